/*
 * Company consulting order record: order number, description, contact, company name, status and
 * creation time as strings.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class CompanyConsultingInfo {
    public int id;
    public String order_sn;
    public String describe;
    public String contact_name;
    public String contact_mobile;
    public String company_name;
    public String status;
    public String created_at;
}
