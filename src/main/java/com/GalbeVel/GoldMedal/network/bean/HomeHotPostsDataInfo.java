/*
 * Hot post entry with great and collection counts and the boolean flags collectioned and liked.
 * The nested user, picture and video are kept as untyped maps.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class HomeHotPostsDataInfo{

    public int id;

    public int user_id;
    public String title;
    public String content;
    public int great_number;
    public int collection_number;
    public String user_type;
    public boolean collectioned;
    public boolean liked;
    public String created_at;
    public Map<String,Object> user;
    public Map<String,Object> picture;
    public Map<String,Object> video;
}
