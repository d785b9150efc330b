/*
 * Message with sender and receiver ids, content, and both users left untyped.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class MineMessageDataInfo{

    public int user_id;
    public int receiver_id;
    public String content;
    public Object user;
    public Object receiver;


}
