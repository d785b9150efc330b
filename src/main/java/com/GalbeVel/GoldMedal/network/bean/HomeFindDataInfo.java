/*
 * Home discovery item: title, content, url, time, author nick and avatar, plus two int counters,
 * shoucang and dianzan.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class HomeFindDataInfo{

    public String title;
    public int shoucang;
    public String content;
    public int dianzan;
    public String url;
    public String time;
    public String user_nick;
    public String user_avatar;
}
