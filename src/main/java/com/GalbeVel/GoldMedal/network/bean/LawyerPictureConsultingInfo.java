/*
 * Picture consulting order: the phone consulting fields without the contact mobile.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class LawyerPictureConsultingInfo {

    public int id;
    public String order_sn;
    public Object user;
    public String case_type;
    public String status;
    public String price;
    public String created_at;

}
