/*
 * Hot lawyer entry: names, working status and share uri as strings, while avatar, lawyer and the
 * location fields stay untyped Objects.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class HomeHotLawyerDataInfo {

    public int id;
    public String nickname;
    public String realname;
    public Object avatar;
    public String working_status;
    public String share_uri;
    public Object lawyer;
    public Object province;
    public Object city;
    public Object area;
}
