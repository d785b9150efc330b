package com.GalbeVel.GoldMedal.network.request;

/**
 * Buys an enterprise item by int id, with SMS code and pay type strings.
 */
public class EnterpriseBuyRequest {
    public int id;
    public String smsvcode;
    public String pay_type;
}
