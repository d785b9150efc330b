package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class PostDetailsInfo{
    /*    * id : 8    * content : 的点点滴滴 地方截图大不不大    * great_number : 1    * collection_number : 2    * user_id : 1    * title : 测试    * user_type : user    * updated_at : 2017-07-06 05:07:32    * created_at : 2017-07-06 05:07:32    * liked : false    * collectioned : true    * picture :     * user : {"id":1,"nickname":"nickname 1","avatar":null,"role":"admin"}    * video : {"id":1,"title":"test","status":"enable"}    * is_lock : false*/


   public String share_uri;
    public int id;

    /**
     * great_number and collection_number are text even though the sample shows numbers. Parse them
     * before counting or comparing.
     */
    public String great_number;
    public String user_type;

    public String content;
    public String collection_number;
    public boolean collectioned;
    public boolean is_lock;
    public int user_id;
    public String title;
    public boolean liked;
    public String created_at;
    /**
     * picture is untyped. The sample sends it empty, while video is a nested object.
     */
    public Object picture;
    public Object video;
    public Map<String,Object> user;


}
