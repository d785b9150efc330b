/*
 * System message with an id, title, content, type, message_type and time, plus a target given by
 * its type, its id and an untyped object.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class SystemInfoDataInfo{

    public String target_type;
    public int target_id;
    public String message_type;
    public String content;
    public Object target;
    public String created_at;
    public String title;
    public String type;
    public int id;

}
