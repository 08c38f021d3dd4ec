package com.evlato.weiqstore.control.myinfo;

import android.util.Log;

import com.evlato.weiqstore.app.user.LoginManager;
import com.evlato.weiqstore.interfaces.ILoginListener;
import com.evlato.weiqstore.interfaces.INetListener;
import com.evlato.weiqstore.interfaces.IObservable;
import com.evlato.weiqstore.interfaces.IObserver;
import com.evlato.weiqstore.control.DataObservable;
import com.evlato.weiqstore.model.mys.MyInfoData;
import com.evlato.weiqstore.netWork.NetworkManager;
import com.evlato.weiqstore.netWork.NetRequest;
import com.evlato.weiqstore.netWork.ResponseUtils;
import com.evlato.weiqstore.netWork.user.MyInfoRequest;
import com.evlato.weiqstore.util.JsonUtils;

import org.json.JSONObject;

public class MyInfoManager implements ILoginListener, INetListener {
    private static final String[] NET_KEYS = new String[]{
            "my info req"
    };
    private static MyInfoManager instance = new MyInfoManager();
    private IObservable observable;
    private MyInfoData myInfo;

    private MyInfoManager() {
        observable = new DataObservable();
        LoginManager.getInstance().addListener(this);//注冊回調的信號
        myInfo = new MyInfoData();
        NetworkManager.getInstance().addListener(NET_KEYS, this);
    }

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
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        myInfo.clear();
    }

    public void addObserver(IObserver h) {
        observable.addObserver(h);
    }

    public void removeObserver(IObserver h) {
        observable.removeObserver(h);
    }

    public void notifyUpdate(String... param) {
        for (String p : param) {
            Log.d("MyInfoManager", "update param:" + p);
        }
        observable.setChanged();
        observable.notifyObservers(param);
    }

    @Override
    public void onResponse(String msgKey, String param) {
        switch (msgKey) {
            case "my info req":
                parseMyInfo(param);
                break;
        }
    }

    private void parseMyInfo(String param) {
        if (!ResponseUtils.isInvalid(param)) {
            try {
                JSONObject resp = new JSONObject(param);
                String success = resp.getString("status");
                if (success.equals("success")) {
                    JSONObject data = resp.getJSONObject("data");
                    if (data != null) {
                        myInfo.clear();
                        myInfo.nick = JsonUtils.getString(data, "username");
                        myInfo.mobile = JsonUtils.getString(data, "mobile");
                        myInfo.cash = JsonUtils.getString(data, "balance");
                        myInfo.freeze = JsonUtils.getString(data, "freeze");
                        myInfo.paying = JsonUtils.getInt(data, "unpay_count");
                        myInfo.working = JsonUtils.getInt(data, "working");
                        myInfo.complete = JsonUtils.getInt(data, "complete");
                        myInfo.contact = JsonUtils.getString(data, "contact");
                        myInfo.email = JsonUtils.getString(data, "email");
                        myInfo.qq = JsonUtils.getString(data, "qq");
                        myInfo.company = JsonUtils.getString(data, "company");
                        myInfo.goodstype = JsonUtils.getString(data, "goodstype");


                        notifyUpdate(new String[0]);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void requestMyInfo() {
        NetRequest r = MyInfoRequest.create();
        NetworkManager.getInstance().sendRequest(r);
    }

    public MyInfoData getMyInfo() {
        return myInfo;
    }
}
