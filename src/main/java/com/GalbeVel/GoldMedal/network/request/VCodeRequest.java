package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries a single phone string for requesting a verification code.
 */
public class VCodeRequest {
    public String phone;
}
