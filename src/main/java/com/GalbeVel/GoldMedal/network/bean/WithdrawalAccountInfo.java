/*
 * Withdrawal account: an id, a name, a bank and an account number.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class WithdrawalAccountInfo {

    public int id;
    public String name;
    public String bank;
    public String account;
}
