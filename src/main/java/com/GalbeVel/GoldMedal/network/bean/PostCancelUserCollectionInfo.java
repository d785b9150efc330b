package com.GalbeVel.GoldMedal.network.bean;

/**
 * The reply carries collectioned and collection_number, but no field holds them.
 */
public class PostCancelUserCollectionInfo{
    /*    * collectioned : true    * collection_number : 1 */
}
