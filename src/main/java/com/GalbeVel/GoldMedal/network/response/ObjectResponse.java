/*
 * Server reply holding a status code, a message and one payload object.
 */
package com.GalbeVel.GoldMedal.network.response;

/**
 * 对象结果
 * <p/>
 *
 */
public class ObjectResponse<T> {

    public int status = 0;

    public String message;

    public T data;

}
