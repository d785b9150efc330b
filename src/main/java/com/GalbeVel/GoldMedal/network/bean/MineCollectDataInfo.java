/*
 * Collected item: a target type and id, with the target itself as an untyped Object.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class MineCollectDataInfo{

    /*    * target_id : 16    * target_type : Lawyer    * target : {"id":16,"nickname":"visitor#885pmk","avatar":null,"gender":null} */

    public String target_type;
    public int target_id;
    public Object target;
}
