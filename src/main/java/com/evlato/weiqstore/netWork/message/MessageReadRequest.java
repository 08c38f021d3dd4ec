package com.evlato.weiqstore.netWork.message;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.message.MessageDetailManager;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class MessageReadRequest extends RequestPackage {

    public static String path = "/message/read";

    /**
     * Builds the /message/read request for the current user and the message type currently held by
     * MessageDetailManager.
     */
    public static RequestPackage create() {
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("message read req");
        /******添加内容******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        // The type is read from MessageDetailManager when the request is built, so it must be set before
        // calling create.
        request.addParam("type", MessageDetailManager.getInstance().getMessageType());
        return request;
    }
}
