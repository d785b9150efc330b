package com.GalbeVel.GoldMedal.network.request;

/**
 * Holds the current password and the new password entered twice, all as plain strings.
 */
public class ChangePasswordRequest {
    public String password;
    public String new_password;
    public String new_passwordsame;
}
