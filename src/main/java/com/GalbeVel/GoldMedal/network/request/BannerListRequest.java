package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds one int location that selects which banner list to fetch.
 */
public class BannerListRequest {

    /**
     * 位置，首页1，律师2，我的3，动弹4，法库5
     */
    public int location;
}
