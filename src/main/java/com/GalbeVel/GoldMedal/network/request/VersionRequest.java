package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds a client_no string; client_type starts as "1" unless the caller reassigns it.
 */
public class VersionRequest {
    public String client_type = "1";
    public String client_no;
}
