/*
 * Sets up process-wide state when the app starts: it stores the application context in a static
 * field for code without a Context of its own, then initialises JPush and opens the local
 * database.
 */
package com.GalbeVel.GoldMedal.app;

import android.app.Application;
import android.content.Context;

import com.GalbeVel.GoldMedal.manager.DBManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: keeps the application context for the whole app and starts push and the local
 * database.
 */
public class LvbaoApp extends Application {

    public static Context applicationContext;

    /** The WeChat API, made on first use by the screens that log in or pay with WeChat. */
    public static IWXAPI api;

    // WeChat app id and secret: the real values are outside keys, these are placeholders.
    public static final String APP_ID = "wx0000000000000000";
    public static final String App_Secret = "00000000000000000000000000000000";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before getDB below, because DBManager reads this field to open the
        // database.
        applicationContext = getApplicationContext();
        JPushInterface.init(this);
        DBManager.getInstance().getDB();
    }
}
