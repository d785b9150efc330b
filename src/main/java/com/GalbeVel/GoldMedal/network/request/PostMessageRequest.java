package com.GalbeVel.GoldMedal.network.request;

/**
 * Sends a message to an int user_id, with title and content strings.
 */
public class PostMessageRequest {
    public int user_id;
    public String title;
    public String content;
}
