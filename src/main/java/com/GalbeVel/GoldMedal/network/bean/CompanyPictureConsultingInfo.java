package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class CompanyPictureConsultingInfo {

    /*    * id : 12    * order_sn : S2017080724    * case_type : 1    * price : 0.01    * status : PlaceOrder    * pick_user_id : 5    * pick_user : null    * created_at : 2017-08-16 10:08:26 */

    public int id;
    public String order_sn;
    public String case_type;
    public String price;
    public int pick_user_id;
    public String status;
    /**
     * The sample shows pick_user as null beside a numeric pick_user_id, so check it before reading
     * entries.
     */
    public Map<String,Object> pick_user;
    public String created_at;


}
