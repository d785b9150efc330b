/*
 * Opens the app database file through xUtils DbUtils, using the application context stored by
 * LvbaoApp.
 */
package com.GalbeVel.GoldMedal.manager;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.lidroid.xutils.DbUtils;

/**
 * The app's local database (the signed-in user's row).
 */
public class DBManager {

    private static final String DB_NAME = "lvbao.db";
    private static final DBManager instance = new DBManager();

    public static DBManager getInstance() {
        return instance;
    }

    public DbUtils getDB() {
        // Depends on LvbaoApp.onCreate having set applicationContext; called earlier, it would
        // receive a null context.
        return DbUtils.create(LvbaoApp.applicationContext, DB_NAME);
    }
}
