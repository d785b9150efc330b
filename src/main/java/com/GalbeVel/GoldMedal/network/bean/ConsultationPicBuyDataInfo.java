package com.GalbeVel.GoldMedal.network.bean;

/**
 * WeChat Pay order parameters of a consultation purchase, handed to the WeChat SDK's PayReq as they are.
 */
public class ConsultationPicBuyDataInfo extends WechatPayDataInfo {
}
