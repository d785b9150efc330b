/*
 * A process-wide singleton that writes the results of JPush tag, alias and tag-check operations to
 * the debug log under one tag. It has no state and changes nothing.
 */
package com.GalbeVel.GoldMedal.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.GalbeVel.GoldMedal.utils.Logger;

/**
 * Receives the results of JPush tag and alias operations; the app sets none itself, so they are
 * only logged.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "GOLD_MEDAL";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    /**
     * The message goes into the log through its toString.
     */
    public void onTagOperatorResult(Context context, JPushMessage message) {
        Logger.d(TAG, "[TagAliasOperatorHelper] tag result: " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Logger.d(TAG, "[TagAliasOperatorHelper] check tag result: " + message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        Logger.d(TAG, "[TagAliasOperatorHelper] alias result: " + message);
    }
}
