package com.GalbeVel.GoldMedal.network.request;

/**
 * Pairs an int id with the chosen int lawyer_id.
 */
public class SelectLawyerRequest {
    public int id;
    public int lawyer_id;
}
