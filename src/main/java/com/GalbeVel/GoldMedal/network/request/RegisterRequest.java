package com.GalbeVel.GoldMedal.network.request;

import com.GalbeVel.GoldMedal.annotation.Encrypt;

/**
 * Registers with mobile, password and SMS code; only password carries the Encrypt annotation.
 */
public class RegisterRequest {

    public String mobile;
    @Encrypt
    public String password;
    public String smsvcode;
}
