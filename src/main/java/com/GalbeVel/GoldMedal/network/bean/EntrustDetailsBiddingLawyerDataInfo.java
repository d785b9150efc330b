/*
 * Bidding lawyer entry: a user id, plus the user held as a plain string.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class EntrustDetailsBiddingLawyerDataInfo {

    public int user_id;
    public String user;

}
