/*
 * Formats a number for display. valueOf goes through the double's decimal text, so 2.675 gives
 * "2.68" and not 2.67.
 */
package com.GalbeVel.GoldMedal.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {

    /**
     * Rounds to two decimals and drops trailing zeros: 90.0 gives "90", 12.345 gives "12.35".
     */
    public static String formatDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
