/*
 * System message detail: an id, title, content and creation time.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class SystemInfoDetailsDataInfo{

    public int id;
    public String title;
    public String content;
    public String created_at;
}
