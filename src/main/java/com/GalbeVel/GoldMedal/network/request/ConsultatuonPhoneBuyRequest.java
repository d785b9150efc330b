package com.GalbeVel.GoldMedal.network.request;

/**
 * Has the same fields as ConsultatuonPicBuyRequest plus contact_mobile; the region ids and number
 * are ints, and the rest are strings.
 */
public class ConsultatuonPhoneBuyRequest {
    public String id;
    public String mobile;
    public String smsvcode;
    public String case_type;
    public String pay_type;
    public int province_id;
    public int city_id;
    public int area_id;
    public int number;
    public String contact_mobile;
}
