package com.GalbeVel.GoldMedal.network.bean;

/**
 * Every field is text. The sample sends all but withdrawal_fee (0.01) as null, so null-check each
 * before use.
 */
public class ConfigInfo {
    /*    * first_proportion : null    * newxt_proportion : null    * withdrawal_fee : 0.01    * register_service_agreement : null    * lawyer_service_agreement : null */

    /**
     * 服务协议
     */
    public String register_service_agreement;
    /**
     * 律师协议
     */
    public String lawyer_service_agreement;

    /**
     * 第一次提成
     */
    public String first_proportion;

    /**
     * 以后提成
     */
    public String newxt_proportion;

    /**
     * 提现手续费
     */
    public String withdrawal_fee;


}
