/*
 * Hot entrust item: a case type code and a case name, both strings.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class HomeHotEntrustDataInfo {

    /*    * case_type : 1    * case_name : 常州 */

    public String case_type;
    public String case_name;
}
