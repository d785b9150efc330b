/*
 * Hot entrust list entry: case details, description, string price, an int auction_number and an
 * untyped user object.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class HotEntrustListDataInfo{

    public int id;
    public int user_id;
    public String case_type;
    public String describe;
    public String case_name;
    public String price;
    public int auction_number;
    public Object user;
    public String created_at;
}
