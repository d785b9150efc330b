// Stand-in for the Alipay SDK's PayTask: no payment can be made here; it answers unpaid (see below).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), which needs Alipay's
 * servers and app. No payment can be made here: payV2 answers unpaid (resultStatus "6001") unless
 * a test has called setPaid(true), which makes the next payV2 answer paid ("9000").
 */
public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Called by a test only: the next payV2 answers paid. */
    public static synchronized void setPaid(boolean next) {
        paid = next;
    }

    /**
     * showPayLoading is ignored; unlike the SDK's map there is no memo key, and result just echoes
     * orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean ok;
        synchronized (PayTask.class) {
            ok = paid;
            paid = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", ok ? "9000" : "6001");
        result.put("result", ok ? orderInfo : "");
        return result;
    }
}
