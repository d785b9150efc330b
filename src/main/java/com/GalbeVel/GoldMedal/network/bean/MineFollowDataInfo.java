package com.GalbeVel.GoldMedal.network.bean;

public class MineFollowDataInfo{
    /*    * target_id : 25    * target_type : Lawyer    * target : {"id":25,"nickname":"nick 3","avatar":null,"gender":null} */

    public String target_type;
    public int target_id;
    /**
     * Same shape as MineCollectDataInfo. target is an untyped nested object.
     */
    public Object target;
}
