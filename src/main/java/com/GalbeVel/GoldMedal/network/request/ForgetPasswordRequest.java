/*
 * Resets a password using mobile and SMS code; only the two password fields carry the Encrypt
 * annotation.
 */
package com.GalbeVel.GoldMedal.network.request;

import com.GalbeVel.GoldMedal.annotation.Encrypt;

public class ForgetPasswordRequest {

    public String mobile;
    @Encrypt
    public String password;
    @Encrypt
    public String passwordsame;
    public String smsvcode;
}
