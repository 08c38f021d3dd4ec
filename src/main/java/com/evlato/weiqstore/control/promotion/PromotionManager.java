/*
 * Holds the user's promotion list, loaded from the server page by page. loadFirstPage and
 * loadNextPage work out the page number and size from how many items are loaded and queue a
 * PromotionListRequest. The reply reaches onResult, and parseList merges its items by id into
 * promotions. It then copies the whole list into displayPromotions, which getPromotions and
 * findById expose, and calls notifyUpdate. onHide empties both lists.
 */
package com.evlato.weiqstore.control.promotion;

import android.util.Log;

import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.myPromotions.MyPromotionData;
import com.evlato.weiqstore.netWork.promotion.PromotionListRequest;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager implements VisibilityListener, ResultListener {

    private static final String[] NET_KEYS = {
            "my promotion list request",
    };
    private static PromotionManager instance = new PromotionManager();
    private Router observable;
    /**
     * Fixed page size; loadFirstPage and loadNextPage derive page numbers and request sizes from
     * it.
     */
    private int pageSize;

    /**
     * promotions is the working list that replies merge into; displayPromotions is a copy rebuilt
     * after each parsed reply and is the list handed out to callers.
     */
    private List<MyPromotionData> promotions;
    private List<MyPromotionData> displayPromotions;

    private PromotionManager() {
        super();
        observable = new LoginListenerSet();
        pageSize = 20;
        UserManager.getInstance().addListener(this);
        promotions = new ArrayList<>();
        displayPromotions = new ArrayList<>();
        HttpManager.getInstance().addListener(NET_KEYS, this);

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

    /**
     * Clears only the working list; displayPromotions keeps its old entries until the next parsed
     * reply rebuilds it.
     */
    private void resetPromotions() {
        promotions.clear();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        clear();
    }

    public void addListener(MessageHandler h) {
        observable.addListener(h);
    }

    public void removeListener(MessageHandler h) {
        observable.removeListener(h);
    }

    /**
     * Logs each tag, then refreshes and dispatches the tags to registered handlers.
     */
    public void notifyUpdate(String... param) {
        for (String p : param) {
            Log.d("MyPromotionManager",p);

        }
        observable.refresh();
        observable.dispatch(param);
    }


    @Override
    public void onResult(String msgKey, String param) {
        switch (msgKey) {
            case "my promotion list request":
                parseList(param);
                break;

        }
    }

    private void parseList(String param) {
        if (!ResponseErrorChecker.hasError(param)) {
            try {
                JSONObject resp = new JSONObject(param);
                String status = resp.getString("status");
                // A reply without a "data" array throws here, so nothing is merged and handlers
                // are not notified.
                if (status.equals("success")) {
                    JSONArray jsonArray = resp.getJSONArray("data");
                    parseData(jsonArray, promotions);
                    notifyUpdate("MyPromotionManager");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * An item whose id is already present updates the stored entry in place and keeps its
     * position; new ids are appended. Example: stored [id 1], reply [id 1, id 2] gives [updated id
     * 1, id 2].
     */
    private void parseData(JSONArray jsonArray, List<MyPromotionData> array) {
        try {
            int n = jsonArray.length();
            for (int i = 0; i < n; i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                MyPromotionData promotion = new MyPromotionData();
                promotion.id = JsonUtils.getString(data, "id");
                promotion.name = JsonUtils.getString(data, "planname");
                promotion.createTime = JsonUtils.getString(data, "createtime");



                if (!mergeIfExists(promotion, array)) {
                    array.add(promotion);
                }
            }
            // If an item fails to parse, the catch skips this rebuild, so items merged before the
            // failure stay in promotions but not in displayPromotions.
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
        RequestPackage request = PromotionListRequest.create(page, count);
        HttpManager.getInstance().addRequest(request);
        Log.d("MyPromotionManager","send request case list ");
    }

    /**
     * Page 1 is asked for with at least pageSize items, or more if more are loaded, so a refresh
     * covers everything shown: 5 loaded asks for 20, 45 loaded asks for 45. The count is read
     * before the reset, so the size reflects the list as it was.
     */
    public void loadFirstPage() {
        int count = getLoadedCount();
        sendListRequest(1, count < pageSize ? pageSize : count);
        resetPromotions();
    }

    /**
     * Integer division picks the page holding the next item: 40 loaded asks for page 3 (items 41
     * to 60); 45 loaded also asks for page 3, and the 5 repeats are merged by id.
     */
    public void loadNextPage() {
        int count = getLoadedCount();
        sendListRequest(count / pageSize + 1, pageSize);
    }

    private int getLoadedCount() {
        return promotions.size();
    }

    public List<MyPromotionData> getPromotions() {
        return displayPromotions;
    }


    /**
     * Searches the displayed list and returns null when no entry matches; id must not be null.
     */
    public MyPromotionData findById(String id) {
        for (int i = 0; i < getPromotions().size(); i++) {
            if (id.equals(getPromotions().get(i).id)) {
                return getPromotions().get(i);
            }
        }
        return null;
    }
}
