package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries a single token string and no other fields.
 */
public class BaseRequest {

    public String token;
}
