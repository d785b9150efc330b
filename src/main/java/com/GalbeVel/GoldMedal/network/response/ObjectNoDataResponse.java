/*
 * Server reply holding only a status code and a message, with no payload.
 */
package com.GalbeVel.GoldMedal.network.response;

/**
 * 对象结果
 * <p/>
 *
 */
public class ObjectNoDataResponse<T> {

    public int status = 0;

    public String message;

}
