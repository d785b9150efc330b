package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds string id, mobile, SMS code, case type and pay type, with int province, city and area ids
 * and an int number.
 */
public class ConsultatuonPicBuyRequest {
    public String id;
    public String mobile;
    public String smsvcode;
    public String case_type;
    public String pay_type;
    public int province_id;
    public int city_id;
    public int area_id;
    public int number;
}
