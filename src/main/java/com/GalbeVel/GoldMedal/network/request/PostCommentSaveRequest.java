package com.GalbeVel.GoldMedal.network.request;

/**
 * Pairs comment text with the int id it is saved against.
 */
public class PostCommentSaveRequest {
    public int id;
    public String content;
}
