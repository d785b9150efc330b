/*
 * Evaluation entry: author id, evaluation text, string score, time and an untyped user.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class LawyerEvaluateDataInfo{

    public int user_id;
    public String evaluation;
    public String score;
    public String created_at;
    public Object user;
}
