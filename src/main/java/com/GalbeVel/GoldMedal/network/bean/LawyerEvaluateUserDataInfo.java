/*
 * User profile nested in an evaluation: nickname, avatar map, gender, status and role, plus three
 * boolean flags for verification and messaging.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class LawyerEvaluateUserDataInfo{

    public int id;
    public String nickname;
    public Map<String,Object> avatar;
    public String gender;
    public String working_status;
    public String role;
    public boolean mobile_verified;
    public boolean email_verified;
    public boolean accept_private_message;

}
