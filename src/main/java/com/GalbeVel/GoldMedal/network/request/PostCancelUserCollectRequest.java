package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries only the int post_id whose collection is cancelled.
 */
public class PostCancelUserCollectRequest {
    public int post_id;
}
