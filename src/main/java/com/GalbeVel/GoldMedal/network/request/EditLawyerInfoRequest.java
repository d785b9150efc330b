package com.GalbeVel.GoldMedal.network.request;

/**
 * A flat set of profile fields a lawyer can edit. The province, city and area ids are ints, while
 * every other field is a String, practice_year included, so numeric text such as the year arrives
 * as text.
 */
public class EditLawyerInfoRequest {
    public String nickname;

    /**
     * 1男，2女
     */
    public String gender;
    public String introduction;
    public String realname;
    public int province_id;
    public int city_id;
    public int area_id;
    public String practice_number;
    public String practice_annual_inspection_photo;
    public String practice_inside_photo;
    public String practice_year;
    /**
     * 擅长类型，英文逗号分割
     */
    public String case_type;

    /**
     * 律所
     */
    public String lawyer;
    public String avatar;
}
