package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds evaluation text with an int score for the given int id.
 */
public class SendEvaluationRequest {
    public int id;
    public int score;
    public String evaluation;
}
