package com.GalbeVel.GoldMedal.network.bean;

public class CaseSelectInfo {
    /*    * key : other    * name : 其他 -    * child :     [] */

    public String key;
    public String name;
    /**
     * Unlike the other fields, child is private, so code outside this class cannot read it.
     */
    private Object child;
}
