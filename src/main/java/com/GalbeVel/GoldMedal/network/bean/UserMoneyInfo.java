/*
 * Balance pair: the available and locked amounts, kept as decimal strings.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class UserMoneyInfo{
    /*    * balance_available : 11935.60    * balance_locked : 16.00 */

    public String balance_available;
    public String balance_locked;

}
