package com.GalbeVel.GoldMedal.network.request;

/**
 * Pays for an order by int order_id, with mobile, SMS code and pay type strings.
 */
public class OrderBuyRequest {
    public int order_id;
    public String mobile;
    public String smsvcode;
    public String pay_type;
}
