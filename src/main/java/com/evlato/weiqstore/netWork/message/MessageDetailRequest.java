/*
 * Builds the paged message-detail request: create adds the shared bid, version, timestamp and
 * system fields, the user token from UserManager and the type held by MessageDetailManager, then
 * page and a capped count. Both managers are read at build time, so their state must be in place
 * before create is called.
 */
package com.evlato.weiqstore.netWork.message;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.message.MessageDetailManager;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class MessageDetailRequest extends RequestPackage {

    public static String path = "/message/messagedetail";

    public static RequestPackage create(int page,int count) {
        MessageDetailRequest request = new MessageDetailRequest();
        request.setUrl(path);
        request.setRequestName("msg detail request");
        /******添加内容******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        // The type comes from MessageDetailManager at build time, so set it before calling create.
        request.addParam("type", MessageDetailManager.getInstance().getMessageType());
        // Caps count at 100, so 150 becomes 100, while values of 100 or less, including zero or
        // negative ones, are kept.
        if (count>100) {
            count = 100;
        }
        // Page and count are added as decimal strings, so page 3 is sent as "3".
        request.addParam("page",String.valueOf(page));
        request.addParam("count",String.valueOf(count));
        return request;
    }
}
