package com.GalbeVel.GoldMedal.network.request;

import com.GalbeVel.GoldMedal.annotation.Encrypt;

/**
 * Logs in with mobile and password; only password carries the Encrypt annotation, while mobile and
 * registration_id do not.
 */
public class LoginRequest {
    public String mobile;
    @Encrypt
    public String password;

    /**
     * 极光推送唯一id
     */
    public String registration_id;
}
