package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries only the int id of the order to complete.
 */
public class CompleteOrderRequest {
    public int id;
}
