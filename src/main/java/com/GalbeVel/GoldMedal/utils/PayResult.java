/*
 * Copies two entries out of the pay result map once. A missing key makes its getter return null,
 * and all other entries are dropped.
 */
package com.GalbeVel.GoldMedal.utils;

import java.util.Map;

/**
 * The map returned by the Alipay PayTask: "resultStatus" ("9000" is paid) and "result".
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
