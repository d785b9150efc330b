/*
 * Phone consulting order for a lawyer: order number, untyped user, case type, contact mobile,
 * status, price and time.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class LawyerPhoneConsultingInfo{

    public int id;
    public String order_sn;
    public Object user;
    public String case_type;
    public String contact_mobile;
    public String status;
    public String price;
    public String created_at;

}
