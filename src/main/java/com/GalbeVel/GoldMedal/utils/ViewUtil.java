/*
 * Checks a required field before submitting. trim drops spaces and control characters, so "  "
 * counts as empty and shows the message.
 */
package com.GalbeVel.GoldMedal.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class ViewUtil {

    /**
     * True, after a short toast of the message, when the field holds no text but blanks.
     */
    public static boolean checkEditEmpty(EditText editText, String message) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            T.showShort(message);
            return true;
        }
        return false;
    }
}
