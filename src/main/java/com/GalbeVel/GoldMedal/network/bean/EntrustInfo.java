package com.GalbeVel.GoldMedal.network.bean;

/**
 * Only a sample reply is written down. No field is there to receive it.
 */
public class EntrustInfo{
    /*    * id : 11    * order_sn : S20170906011    * user_id : 20    * case_type : 1    * case_name :  刑事    * area_id : 9653    * city_id : 335    * province_id : 8    * describe : 刑事    * price : 999.00    * status : PlaceOrder    * updated_at : 2017-09-06 19:31:12    * created_at : 2017-09-06 19:31:12 */
}
