package com.GalbeVel.GoldMedal.network.bean;

/**
 * The sample keys below are not fields, so nothing from that reply is stored.
 */
public class LoginOutInfo{
    /*    * open_id = xxxxx    * union_id = xxxxx    * nickname = xxxx */
}
