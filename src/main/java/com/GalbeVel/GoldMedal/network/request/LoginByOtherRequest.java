package com.GalbeVel.GoldMedal.network.request;

/**
 * Logs in through a third party using type, open_id and unionid, plus a registration_id string.
 */
public class LoginByOtherRequest {
    public String type;
    public String open_id;
    public String unionid;
    public String registration_id;
}
