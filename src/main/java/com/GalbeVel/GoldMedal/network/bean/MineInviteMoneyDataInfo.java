/*
 * Invite earning record with price and amount as strings; the related order, which the sample
 * shows as a nested object, is kept as an untyped Object.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class MineInviteMoneyDataInfo{
    /*    * id : 5    * price : 12.00    * amount : 3.60    * order : {"id":5,"case_type":1,"order_sn":"S2017090402","evaluation":"非常不错","score":"5","created_at":"2017-09-04 15:18:18"} */

    public int id;
    public String price;
    public String amount;
    public Object order;

}
