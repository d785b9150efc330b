package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds nickname, gender, avatar and accept_private_message as strings, and the province, city and
 * area ids as ints.
 */
public class EditUserInfoRequest {


    public String nickname;

    /**
     * 1男，2女
     */
    public String gender;
    public int province_id;
    public int city_id;
    public int area_id;
    public String avatar;

    public String accept_private_message;
}
