package com.GalbeVel.GoldMedal.network.bean;

/**
 * The sample keys below have no matching fields, so none of them is kept.
 */
public class BindPhoneInfo{
    /*    * id : 1    * open_id = xxxx    * user_agent = xxx */
}
