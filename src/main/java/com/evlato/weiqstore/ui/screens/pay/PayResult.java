/*
 * Copies the three values out of the map once, at construction, so later changes to the map are
 * not seen. A key mapped to null is treated like a missing one, so the getters never return null.
 */
package com.evlato.weiqstore.ui.screens.pay;

import java.util.Map;

/**
 * 支付宝payV2返回结果的封装
 * resultStatus为"9000"表示支付成功，result为支付结果数据，memo为说明
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    /**
     * 缺少的键保持空字符串，map为null时全部为空
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        if (rawResult.get("resultStatus") != null) resultStatus = rawResult.get("resultStatus");
        if (rawResult.get("result") != null) result = rawResult.get("result");
        if (rawResult.get("memo") != null) memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
