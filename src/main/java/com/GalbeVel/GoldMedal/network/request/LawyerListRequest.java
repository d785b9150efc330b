package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds lawyer list filters, all strings including the region ids, plus an int page number.
 */
public class LawyerListRequest {
    public String province_id;
    public String city_id;
    public String area_id;
    public String practice_year;
    public String case_type;

    /**
     * 共用分页参数
     */
    public int page;
}
