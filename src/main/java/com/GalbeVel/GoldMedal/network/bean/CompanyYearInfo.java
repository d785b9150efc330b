/*
 * Order record with a target id, a pricing type name, details and a string price; service_price is
 * left as an untyped Object.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class CompanyYearInfo {

    public int id;
    public String order_sn;
    public int target_id;
    public String denominated_type_name;
    public String details;
    public String price;
    public Object service_price;
    public String status;
    public String created_at;
}
