package com.GalbeVel.GoldMedal.network.request;

/**
 * Logs in by SMS code using mobile, code and registration_id, all plain strings.
 */
public class LoginSMSRequest {

    public String mobile;
    public String smsvcode;
    public String registration_id;

}
