/*
 * Post comment with the author's id and type, the content and creation time, and the author as a
 * map.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class PostCommentsInfo {

    /**
     * id : 15
     * user_id : 31
     * content : 哈哈哈很好的帖子
     * user_type : user
     * updated_at : 2017-08-05 12:31:44
     * created_at : 2017-08-05 12:35:15
     * user : {"id":31,"nickname":"6046b1","avatar":"ak/xsa58jsh4kEEnuBWDI9TbETNJoo0ibNrSdow9bDN.jpeg","role":"user"}
     */

    public int id;
    public int user_id;
    public String content;
    public String user_type;

    /**
     * The sample's updated_at key has no matching field here, so only created_at is mapped.
     */
    public String created_at;
    public Map<String, Object> user;
}
