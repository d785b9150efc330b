package com.GalbeVel.GoldMedal.network.bean;

/**
 * Only a sample reply is noted. No field receives its values.
 */
public class SelectLawyerInfo{
    /*    * id : 1    * user_id : 1    * working_status : enable */
}
