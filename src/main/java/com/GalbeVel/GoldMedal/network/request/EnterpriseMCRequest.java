package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds an int id with company name, description, contact mobile and contact name strings.
 */
public class EnterpriseMCRequest {
    public int id;
    public String company_name;
    public String describe;
    public String contact_mobile;
    public String contact_name;
}
