package com.GalbeVel.GoldMedal.network.request;

/**
 * Pairs an int id with the contract file held as a string.
 */
public class UploadContractRequest {
    public int id;
    /**
     * 图片base64
     */
    public String file;
}
