/*
 * Builds the pay-success report. It carries the resultStatus, result and memo strings together
 * with the current user's token.
 */
package com.evlato.weiqstore.netWork.request.pay;

import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;

public class PaySuccessRequest extends RequestPackage {

    public static String paySuccessPath = "/account/paySuccess";


    public static RequestPackage create(String resultStatus, String result, String memo) {
        RequestPackage request = new PaySuccessRequest();

        request.setUrl(paySuccessPath);
        request.setRequestName("pay success req");
        // Unlike most requests here, it adds no bid, version, timestamp or system fields. It sends
        // only the token and the three result values.
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("resultStatus", resultStatus);
        request.addParam("result", result);
        request.addParam("memo", memo);

        return request;
    }


}
