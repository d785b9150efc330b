/*
 * User profile with a rong_token string, verification and messaging flags, is_stranger and
 * collectioned flags, a post count, and an untyped avatar.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class RongUserInfo{

    public int id;
   public boolean mobile_verified;
    public boolean accept_private_message;
    public String working_status;
    public String role;
    public String rong_token;
    public String nickname;
    public boolean email_verified;
    public boolean is_stranger;
    public int post_count;
    public String gender;
    public Object avatar;
    public boolean collectioned;
}
