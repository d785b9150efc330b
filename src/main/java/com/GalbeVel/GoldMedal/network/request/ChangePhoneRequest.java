package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds a new mobile number with the SMS code that goes with it.
 */
public class ChangePhoneRequest {
    public String mobile;
    public String smsvcode;
}
