package com.GalbeVel.GoldMedal.network.bean;

public class CompanyMobileConsultingInfo {

    /*    * id : 12    * order_sn : S2017080724    * case_type : 1    * price : 0.01    * status : PlaceOrder    * pick_user_id : 5    * province_id : 28    * pick_user : null    * city : null    * province : null    * created_at : 2017-08-16 10:08:26 */

    public int id;
    public String order_sn;
    public String case_type;
    public String price;
    public String status;
    public int pick_user_id;
    /**
     * The sample sends pick_user, city and province as null, so check each before casting or
     * reading it.
     */
    public Object pick_user;
    public Object city;
    public Object province;
    public String created_at;

}
