/*
 * Server reply holding a status code, a message and a list payload.
 */
package com.GalbeVel.GoldMedal.network.response;

import java.util.List;

/**
 * 数组结果
 * <p/>
 *
 */
public class ArrayResponse<T> {

    public int status = 0;

    public String message;

    public List<T> data;

}
