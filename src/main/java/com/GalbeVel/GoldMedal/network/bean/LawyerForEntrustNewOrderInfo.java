/*
 * Entrust order as seen by a lawyer. It holds the location as ids plus untyped objects, along with
 * contact, status, price, evaluation, pick details, files and contract.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class LawyerForEntrustNewOrderInfo {

    public int id;
    public String order_sn;
    public int province_id;
    public Object province;
    public int city_id;
    public Object city;
    public int area_id;
    public Object area;
    public String case_type;
    public String describe;
    public String contact_name;
    public String contact_mobile;
    public String status;
    public String price;
    public String evaluation;
    public String user_premium;
    /**
     * Score is an int here, while LawyerEvaluateDataInfo holds score as a String.
     */
    public int score;
    public String pick_type;
    public Object files;
    public Object contract;
    public Object pick_user;
    public String created_at;
    public boolean is_apply;

}
