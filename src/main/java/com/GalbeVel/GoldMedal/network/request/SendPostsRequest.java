package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds a new post's title, content, picture and video, all as strings.
 */
public class SendPostsRequest {
    public String title;
    public String content;
    public String picture;
    public String video;
}
