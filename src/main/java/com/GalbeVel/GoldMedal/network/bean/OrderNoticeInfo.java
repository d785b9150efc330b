package com.GalbeVel.GoldMedal.network.bean;

//未读信息数量
public class OrderNoticeInfo{

/*    * count : 2 */

public int count;

}
