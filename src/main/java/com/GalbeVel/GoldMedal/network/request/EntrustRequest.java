package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds contact name, mobile and address, case type, description, SMS code and pay type as
 * strings, with int region ids and an int user_premium.
 */
public class EntrustRequest {
    public String smsvcode;
    public String contact_name;
    public String contact_mobile;
    public String contact_address;
    public String case_type;
    public String describe;
    public int province_id;
    public int city_id;
    public int area_id;
    public String pay_type;
    public int user_premium;
}
