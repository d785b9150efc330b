/*
 * Reads this app's own version name. The catch is there for the checked exception, and a manifest
 * with no versionName gives null.
 */
package com.GalbeVel.GoldMedal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ExampleUtil {

    /**
     * The app's version name from the manifest, "" when it cannot be read.
     */
    public static String GetVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
