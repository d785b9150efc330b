/*
 * Sets a request's token field to the access token that UserInfoManager reads through the
 * application context, replacing any earlier value.
 */
package com.GalbeVel.GoldMedal.network;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.request.BaseRequest;

public class Encrypt {

    public static <T extends BaseRequest> void encrypt(T t){
        t.token = UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
    }
}
