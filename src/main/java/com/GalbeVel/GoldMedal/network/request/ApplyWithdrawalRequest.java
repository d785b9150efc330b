package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds the withdrawal amount as a string, plus mobile, SMS code and an int account_id.
 */
public class ApplyWithdrawalRequest {
    public String mobile;
    public String smsvcode;
    public String amount;
    public int account_id;
}
