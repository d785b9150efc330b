package com.GalbeVel.GoldMedal.network.request;

/**
 * lawyer_id is an int, so leaving it unset gives the 0 expected for phone purchases.
 */
public class ConsultatuonBuyDetailRequest {

    /**
     * 购买方式，文字图文文字 text 视频 video 电话，phone
     */
    public String type;

    /**
     * 视频必传，购买电话接口传0
     */
    public int lawyer_id;
}
