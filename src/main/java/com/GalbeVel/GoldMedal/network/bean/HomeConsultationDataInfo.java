/*
 * Home consultation category: a case type code and its display name, both strings.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class HomeConsultationDataInfo {

    /*    * case_type : 1    * case_type_name : 劳动 */

   public String case_type;
   public String case_type_name;
}
