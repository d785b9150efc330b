/*
 * Invitation stats: an invite count, the invite amount as a double, and the ref code.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class InviteInfo{
    /*    * invite_count : 12    * invite_amount : 3.6    * ref : D2QRET */

    public int invite_count;
    public double invite_amount;
    public String ref;
}
