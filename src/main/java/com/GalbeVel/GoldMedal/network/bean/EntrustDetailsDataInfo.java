/*
 * Wrapper for entrust details in which order and lawyer are untyped Objects, so reading their
 * fields needs a cast or conversion; the sample shows lawyer as null.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class EntrustDetailsDataInfo {

    /**
     * order : {"id":6,"order_sn":"S2017081737","user_id":1,"case_type":1,"case_name":"常州","area_id":9653,"city_id":335,"province_id":8,"describe":"常州","price":"1000.00","status":"PlaceOrder","created_at":"2017-08-17 19:59:50","auction_number":0,"updated_at":"2017-08-17 19:59:50"}
     * lawyer : null
     */

    public Object order;
    public Object lawyer;



}
