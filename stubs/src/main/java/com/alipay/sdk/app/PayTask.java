// Stand-in for the Alipay SDK's PayTask (not served by any registry). It is a billing stand-in:
// no payment is made and payV2 answers "not paid" (resultStatus 6001, the user cancelled).
// Only a test's own call to answerPaidInTests may make it answer paid (9000); no start, setting or
// app code sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidInTests;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void answerPaidInTests(boolean paid) {
        paidInTests = paid;
    }

    /**
     * Returns at once and ignores orderInfo and showLoading; the Alipay SDK opens its payment
     * screen and blocks the calling thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidInTests ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paidInTests ? "" : "用户取消");
        return result;
    }
}
