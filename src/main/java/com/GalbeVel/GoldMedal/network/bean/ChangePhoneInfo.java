package com.GalbeVel.GoldMedal.network.bean;

//修改手机号

public class ChangePhoneInfo{

/*    * request_id : xxxx */
}
