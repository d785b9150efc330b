/*
 * Customer service contact details: a wechat id, a phone number and working hours text.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class CallServiceInfo {

    public String wechat;
    public String phone;
    public String work_time;
}
