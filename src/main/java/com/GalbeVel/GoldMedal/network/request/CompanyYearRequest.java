package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds a type string and an int page number for a paged listing.
 */
public class CompanyYearRequest {
    public String type;
    public int page;
}
