/*
 * Mirrors the WeChat Pay order parameters from a server reply, one public field per PayReq value.
 */
package com.GalbeVel.GoldMedal.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay order parameters, handed to the WeChat SDK's PayReq as they are.
 */
public class WechatPayDataInfo {

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Reads either "package" or "packageValue" from JSON and writes "package"; the field cannot be
     * called package because that is a Java keyword.
     */
    @SerializedName(value = "package", alternate = {"packageValue"})
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
