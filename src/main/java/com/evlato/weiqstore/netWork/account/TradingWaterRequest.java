/*
 * Builds a paged request for the account's financial record list. It carries the session token
 * from the loaded user data and a record type that TradingWaterManager holds at build time.
 */
package com.evlato.weiqstore.netWork.account;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.control.tradingwater.TradingWaterManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class TradingWaterRequest extends RequestPackage {
    public static String path = "/account/financialrecord";
    /**
     * page passes through unchanged. count is sent as a String.
     */
    public static RequestPackage create(int page, int count){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("trading water request");
        request.addParam("bid", "1102");
        request.addParam("version",Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        // Throws NullPointerException if getUserData() returns null, so user data must be loaded
        // first.
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        // Caps count at 100, so create(2, 250) sends page "2" and count "100". Values of 100 or
        // less, including zero or negatives, go out as given.
        if(count > 100){
            count = 100;
        }
        request.addParam("page",String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        // The type is read at build time, so set it on TradingWaterManager before calling create.
        request.addParam("type", TradingWaterManager.getInstance().getRequestType());
        return request;
    }
}
