package com.evlato.weiqstore.control.promotion;

import android.util.Log;

import com.evlato.weiqstore.app.user.LoginManager;
import com.evlato.weiqstore.interfaces.ILoginListener;
import com.evlato.weiqstore.interfaces.INetListener;
import com.evlato.weiqstore.interfaces.IObservable;
import com.evlato.weiqstore.interfaces.IObserver;
import com.evlato.weiqstore.control.DataObservable;
import com.evlato.weiqstore.model.myPromotions.MyPromotionData;
import com.evlato.weiqstore.netWork.requests.myPromotions.MyPromotionListRequest;
import com.evlato.weiqstore.netWork.NetRequest;
import com.evlato.weiqstore.netWork.NetworkManager;
import com.evlato.weiqstore.netWork.ResponseUtils;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager implements ILoginListener, INetListener {

    private static final String[] NET_KEYS = {
            "my promotion list request",
    };
    private static PromotionManager instance = new PromotionManager();
    private IObservable observable;
    private int pageSize;

    private List<MyPromotionData> promotions;
    private List<MyPromotionData> displayPromotions;

    private PromotionManager() {
        super();
        observable = new DataObservable();
        pageSize = 20;
        LoginManager.getInstance().addListener(this);
        promotions = new ArrayList<>();
        displayPromotions = new ArrayList<>();
        NetworkManager.getInstance().addListener(NET_KEYS, this);

    }

    public static PromotionManager getInstance() {
        if (instance == null) {
            synchronized (PromotionManager.class) {
                if (instance == null) {
                    instance = new PromotionManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        promotions.clear();
        displayPromotions.clear();
    }

    private void resetPromotions() {
        promotions.clear();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        clear();
    }

    public void addObserver(IObserver h) {
        observable.addObserver(h);
    }

    public void removeObserver(IObserver h) {
        observable.removeObserver(h);
    }

    public void notifyUpdate(String... param) {
        for (String p : param) {
            Log.d("MyPromotionManager",p);

        }
        observable.setChanged();
        observable.notifyObservers(param);
    }


    @Override
    public void onResponse(String msgKey, String param) {
        switch (msgKey) {
            case "my promotion list request":
                parseList(param);
                break;

        }
    }

    private void parseList(String param) {
        if (!ResponseUtils.isInvalid(param)) {
            try {
                JSONObject resp = new JSONObject(param);
                String status = resp.getString("status");
                if (status.equals("success")) {
                    JSONArray jsonArray = resp.getJSONArray("data");
                    parseData(jsonArray, promotions);
                    notifyUpdate(new String[]{"MyPromotionManager"});

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    private void parseData(JSONArray jsonArray, List<MyPromotionData> array) {
        try {
            int n = jsonArray.length();
            for (int i = 0; i < n; i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                MyPromotionData x = new MyPromotionData();
                x.id = JsonUtils.getString(data, "");
                x.name = JsonUtils.getString(data, "planname");
                x.createTime = JsonUtils.getString(data, "createtime");



                if (!mergeIfExists(x, array)) {
                    array.add(x);
                }
            }
            displayPromotions.clear();
            displayPromotions.addAll(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 已存在相同 id 的条目时用新数据覆盖它
    private <T extends MyPromotionData> boolean mergeIfExists(T p, List<T> all) {
        for (T t : all) {
            if (t.id.equals(p.id)) {
                t.copy(p);
                return true;
            }
        }
        return false;
    }

    public void sendListRequest(int page, int count) {
        NetRequest request = MyPromotionListRequest.create(page, count);
        NetworkManager.getInstance().sendRequest(request);
        Log.d("MyPromotionManager","send request case list ");
    }

    public void refresh() {
        int count = getLoadedCount();
        sendListRequest(1, count < pageSize ? pageSize : count);
        resetPromotions();
    }

    public void loadMore() {
        int count = getLoadedCount();
        sendListRequest(count / pageSize + 1, pageSize);
    }

    private int getLoadedCount() {
        return promotions.size();
    }

    public List<MyPromotionData> getList() {
        return displayPromotions;
    }


    public MyPromotionData findById(String id) {
        for (int i = 0; i < getList().size(); i++) {
            if (id.equals(getList().get(i).id)) {
                return getList().get(i);
            }
        }
        return null;
    }
}
