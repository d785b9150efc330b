package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds a phone number and SMS code bundled with third-party identity fields: type, nickname,
 * headimgurl, open_id and unionid.
 */
public class BindPhoneRequest {
    public String mobile;
    public String smsvcode;
    public String type;
    public String nickname;
    public String headimgurl;
    public String open_id;
    public String unionid;
}
