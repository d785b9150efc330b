package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds one id, typed long, unlike the int ids in the sibling requests.
 */
public class PostUserCollectionRequest {

    /**
     * 作用于请求 我收藏的律师id
     */
    public long id;
}
