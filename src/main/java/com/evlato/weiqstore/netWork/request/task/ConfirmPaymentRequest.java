/*
 * Builds the payment confirmation for a task on a ConfirmPaymentRequest instance. It sends the
 * amount and task id after the shared header fields and the current user token.
 */
package com.evlato.weiqstore.netWork.request.task;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class ConfirmPaymentRequest extends RequestPackage {

    public static String confirmPaymentPath = "/task/confirmPayment";

    public static RequestPackage create(String money, String taskId) {
        RequestPackage request = new ConfirmPaymentRequest();

        request.setUrl(confirmPaymentPath);
        request.setRequestName("confirm pay req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        // The money value is passed through unchanged as a string, so the caller must do any
        // formatting or rounding.
        request.addParam("money", money);
        // The key is taskid, with no underscore, even though other keys such as twoclass_id use
        // one.
        request.addParam("taskid", taskId);

        return request;
    }

}
