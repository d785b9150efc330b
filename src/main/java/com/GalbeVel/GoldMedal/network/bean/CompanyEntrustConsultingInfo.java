/*
 * Entrust order record that gives its location both as numeric ids and as untyped maps, with price
 * and status kept as strings.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class CompanyEntrustConsultingInfo {
    public int id;
    public int province_id;
    public int city_id;
    public int area_id;
    /**
     * Nested location objects are untyped maps, so this class fixes none of their keys.
     */
    public Map<String,Object> province;
    public Map<String,Object> city;
    public Map<String,Object> area;
    public String case_type;
    public String describe;
    public String order_sn;
    public String status;
    public String price;
    public String created_at;
}
