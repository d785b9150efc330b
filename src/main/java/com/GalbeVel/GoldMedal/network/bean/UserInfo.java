/*
 * User profile bean that is Serializable and also carries an xUtils @Id key, so the one class can
 * be passed as an object and stored as a local database row.
 */
package com.GalbeVel.GoldMedal.network.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class UserInfo implements Serializable {

   @Id//自增
   public int _id;

    public int id;
    public String nickname;
    public String realname;
    public String gender;
    public String mobile;
    public boolean email_verified;
    public boolean mobile_verified;
    public boolean accept_private_message;
    public Object avatar;
    public Object lawyer;
    public Object province;
    public Object city;
    public Object area;
    public String role;
    public String rong_token;
    public String share_uri;
    public String review_status;


    /**
     * 是否是第一次登录
     */
    public boolean is_first_login;
}
