package com.GalbeVel.GoldMedal.network.bean;

public class LoginOtherInfo{
    /*    * token : xxxxxxx    * need_bind_phone : true */

    public    String token;

    /**
     * need_bind_phone starts as false, the Java default, until a reply sets it.
     */
    public boolean need_bind_phone;
}
