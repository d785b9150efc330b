package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds the recharge amount as an int, with the pay type string.
 */
public class MoneyRechargeRequest {
    public int amount;
    public String pay_type;
}
