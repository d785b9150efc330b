package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries only the int id of the post being liked.
 */
public class PostLikeRequest {
    public int id;
}
