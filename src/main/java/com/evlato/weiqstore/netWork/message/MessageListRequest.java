/*
 * Builds the paged message-list request: create adds the shared bid, version, timestamp and system
 * fields and the user token read from UserManager at build time, then page and a capped count sent
 * as strings.
 */
package com.evlato.weiqstore.netWork.message;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class MessageListRequest extends RequestPackage {

    public static String path = "/message/messages";

    public static RequestPackage create(int page,int count) {
        MessageListRequest request = new MessageListRequest();
        request.setUrl(path);
        request.setRequestName("msg list request");
        /******添加内容******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        // Counts over 100 become 100 (500 gives 100), while page is passed on as given.
        if (count>100) {
            count = 100;
        }
        request.addParam("page",String.valueOf(page));
        request.addParam("count",String.valueOf(count));
        return request;
    }
}
