package com.GalbeVel.GoldMedal.network.bean;

/**
 * Only a sample reply is documented. No fields exist to hold it.
 */
public class ChangeLawyerInfo{
    /*    * id : 1    * user_id : 1    * working_status : enable */
}
