/*
 * Consulting product detail: name, pricing type, introduction, string price and an untyped
 * recommended figure.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class ConsultingDetailInfo{

    public int id;
    public String name;
    public String denominated_type_name;
    public String introduction;
    public String price;
    public Object recommended_figure;
    public String created_at;
}
