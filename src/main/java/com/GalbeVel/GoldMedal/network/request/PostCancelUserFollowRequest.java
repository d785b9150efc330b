package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries only the int user_id whose follow is cancelled.
 */
public class PostCancelUserFollowRequest {
    public int user_id;
}
