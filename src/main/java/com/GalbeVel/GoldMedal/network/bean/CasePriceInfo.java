/*
 * Case price as a string, plus an image value left as an untyped Object.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class CasePriceInfo {
    public Object img;
    public String price;
}
