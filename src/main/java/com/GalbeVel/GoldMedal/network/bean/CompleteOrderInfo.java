package com.GalbeVel.GoldMedal.network.bean;

/**
 * An empty type. A reply read into it keeps no values.
 */
public class CompleteOrderInfo {
}
