/*
 * Builds the request that saves the signed-in user's profile fields. It sends them with the shared
 * client fields and the session token.
 */
package com.evlato.weiqstore.netWork.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class EditUserInfoRequest extends RequestPackage {
    public static String path = "/user/edituserinfo";

    /**
     * Fields are sent as given under contact, email, qq, goodstype and company. goodsType is
     * renamed to goodstype. final on contact only stops reassignment inside this method.
     */
    public static RequestPackage create(final String contact, String email, String qq, String goodsType, String company){
        RequestPackage request = new EditUserInfoRequest();
        request.setUrl(path);
        request.setRequestName("edit user info req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("contact", contact);
        request.addParam("email", email);
        request.addParam("qq", qq);
        request.addParam("goodstype", goodsType);
        request.addParam("company", company);
        return request;
    }
}
