/*
 * Plain holder grouping the bank, account and name strings for adding a bank entry.
 */
package com.GalbeVel.GoldMedal.network.request;

public class AddBankNumRequest {
    public String bank;
    public String account;
    public String name;
}
