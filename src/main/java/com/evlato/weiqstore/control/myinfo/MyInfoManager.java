/*
 * Keeps the signed-in user's account summary in one shared MyInfoData and refreshes it from the
 * network. requestInfo queues a request through HttpManager, and the reply comes back through
 * onResult under the "my info req" key. parseMyInfo then copies the response fields into the
 * shared object and calls notifyUpdate, which informs the MessageHandlers registered through
 * addListener. onHide empties the same object, so after hiding, callers see blank data until the
 * next successful reply.
 */
package com.evlato.weiqstore.control.myinfo;

import android.util.Log;

import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.mys.MyInfoData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.user.MyInfoRequest;
import com.evlato.weiqstore.util.JsonUtils;

import org.json.JSONObject;

public class MyInfoManager implements VisibilityListener, ResultListener {
    /**
     * The same string is registered with HttpManager in the constructor and matched in the
     * onResult switch, so the two must stay identical.
     */
    private static final String[] NET_KEYS = new String[]{
            "my info req"
    };
    private static MyInfoManager instance = new MyInfoManager();
    private Router observable;
    /**
     * One object for the manager's whole life: parseMyInfo and onHide clear and refill it in
     * place, so a reference taken from getInfo sees later changes.
     */
    private MyInfoData myInfo;

    /**
     * Runs once from the static field initializer and hooks this instance into UserManager and
     * HttpManager so their callbacks reach it.
     */
    private MyInfoManager() {
        observable = new LoginListenerSet();
        UserManager.getInstance().addListener(this);//注冊回調的信號
        myInfo = new MyInfoData();
        HttpManager.getInstance().addListener(NET_KEYS, this);
    }

    /**
     * The field is set when the class loads, so this normally returns it without entering the
     * locked block.
     */
    public static MyInfoManager getInstance() {
        if (instance == null) {
            synchronized (MyInfoManager.class) {
                if (instance == null) {
                    instance = new MyInfoManager();
                }
            }
        }
        return instance;
    }



    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Clears in place rather than replacing the object, so holders of getInfo's result see the
        // emptied fields.
        myInfo.clear();
    }

    public void addListener(MessageHandler h) {
        observable.addListener(h);
    }

    public void removeListener(MessageHandler h) {
        observable.removeListener(h);
    }

    /**
     * Logs each tag, then calls refresh before dispatch; handlers receive the same tags, for
     * example "MyInfoManager" from parseMyInfo.
     */
    public void notifyUpdate(String... param) {
        for (String p : param) {
            Log.d("MyInfoManager", "update param:" + p);
        }
        observable.refresh();
        observable.dispatch(param);
    }

    @Override
    public void onResult(String msgKey, String param) {
        switch (msgKey) {
            case "my info req":
                parseMyInfo(param);
                break;
        }
    }

    private void parseMyInfo(String param) {
        // Only replies that ResponseErrorChecker passes and whose "status" equals "success" are
        // used; a missing or malformed field throws, parsing stops, and handlers are not notified.
        if (!ResponseErrorChecker.hasError(param)) {
            try {
                JSONObject resp = new JSONObject(param);
                String status = resp.getString("status");
                if (status.equals("success")) {
                    JSONObject data = resp.getJSONObject("data");
                    if (data != null) {
                        // Clearing first ensures no value from an earlier reply survives into this
                        // one.
                        myInfo.clear();
                        myInfo.nick = JsonUtils.getString(data, "username");
                        myInfo.mobile = JsonUtils.getString(data, "mobile");
                        myInfo.cash = JsonUtils.getString(data, "balance");
                        myInfo.freeze = JsonUtils.getString(data, "freeze");
                        // The three order counts are read as ints, the rest as strings.
                        myInfo.paying = JsonUtils.getInt(data, "unpay_count");
                        myInfo.working = JsonUtils.getInt(data, "working");
                        myInfo.complete = JsonUtils.getInt(data, "complete");
                        myInfo.contact = JsonUtils.getString(data, "contact");
                        myInfo.email = JsonUtils.getString(data, "email");
                        myInfo.qq = JsonUtils.getString(data, "qq");
                        myInfo.company = JsonUtils.getString(data, "company");
                        myInfo.goodstype = JsonUtils.getString(data, "goodstype");


                        // Handlers are told only after every field has been filled.
                        notifyUpdate("MyInfoManager");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns at once; the data arrives later through onResult, so read getInfo after the update
     * notification.
     */
    public void requestInfo() {
        RequestPackage request = MyInfoRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    public MyInfoData getInfo() {
        return myInfo;
    }
}
