package com.GalbeVel.GoldMedal.network.request;

/**
 * Carries only the int id of the case the lawyer completes.
 */
public class LawyerCompleteCaseRequest {
    public int id;
}
