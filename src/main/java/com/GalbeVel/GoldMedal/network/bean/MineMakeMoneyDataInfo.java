/*
 * Earning entry: an int reward, an id, an untyped avatar, a nickname and a time.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class MineMakeMoneyDataInfo{

    public int reward;
    public int id;
    public Object avatar;
    public String nickname;
    public String created_at;

}
