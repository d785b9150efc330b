/*
 * Message detail that adds an id, a title and a creation time to the message fields.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class MineMessageDetailsDataInfo{

    public int id;
    public String title;
    public String content;
    public int user_id;
    public int receiver_id;
    public String created_at;
    public Object user;
    public Object receiver;
}
