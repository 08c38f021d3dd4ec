/*
 * Keeps a paged list of account transaction records and tells registered handlers when it changes.
 * Pages are queued through HttpManager. Replies arrive in onResult and are checked for errors,
 * status and a matching type, then parsed into cachedList, where entries with a known id are
 * updated and new ones appended. latestList is then refilled from cachedList, and the dispatcher
 * is refreshed and handed the message. Paging is derived from the cached row count, and onHide
 * empties both lists.
 */
package com.evlato.weiqstore.control.tradingwater;

import android.util.Log;

import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.tradings.TradingWaterData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.account.TradingWaterRequest;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingWaterManager implements VisibilityListener,ResultListener {

    private static final String[] requestTypes = {"trading water request"};
    private static TradingWaterManager instance = new TradingWaterManager();
    private Router dispatcher = new LoginListenerSet();
    private int pageSize = 20;
    /**
     * Transaction type the caller wants; replies carrying any other type are dropped. It is 0
     * until setRequestType is called.
     */
    private int requestType;

    /**
     * cachedList accumulates parsed rows across pages and drives paging; latestList is the
     * snapshot handed out by getLatestList.
     */
    private List<TradingWaterData> cachedList;
    private List<TradingWaterData> latestList;

    /**
     * Subscribes to UserManager, and to trading water replies from HttpManager, as soon as the
     * singleton is built.
     */
    private TradingWaterManager() {

        UserManager.getInstance().addListener(this);

        cachedList = new ArrayList<TradingWaterData>();
        latestList = new ArrayList<TradingWaterData>();

        HttpManager.getInstance().addListener(requestTypes, this);
    }

    public static TradingWaterManager getInstance() {
        if (instance == null) {
            synchronized (TradingWaterManager.class) {
                if (instance == null) {
                    instance = new TradingWaterManager();
                }
            }
        }
        return instance;
    }

    public void clearData() {
        cachedList.clear();
        latestList.clear();
    }

    private void clearCache() {
        cachedList.clear();
    }

    public void addListener(MessageHandler listener)
    {
        dispatcher.addListener(listener);

    }

    public void removeListener(MessageHandler listener)
    {
        dispatcher.removeListener(listener);
    }

    public void notifyUpdate(final String... message)
    {
        for(int i=0;i<message.length;i++) Log.d("TradingWaterMananger",message[i]);
        for(int i =0;i< latestList.size();i++) Log.d("TradingWaterMananger",latestList.get(i).toString());
        dispatcher.refresh();
        dispatcher.dispatch(message);
    }

    @Override
    public void onResult(final String requestName, final String message) {
        switch (requestName) {
            case "trading water request":

                handleResponse(message);

                break;
        }

    }

    /**
     * Returns without notifying anyone on an error found by ResponseErrorChecker, on a status
     * other than success, or on a type other than getRequestType. Any exception is caught and
     * printed.
     */
    private void handleResponse(final String message) {
        if (ResponseErrorChecker.hasError(message)) {
            return;
        }

        try {
            JSONObject responseJson = new JSONObject(message);
            String status = responseJson.getString("status");
            if (!status.equals("success")) return;

            // ignore responses for a different trading type than the one currently requested
            int type = responseJson.getInt("type");
            if(type!=getRequestType())return;

            JSONObject jsonObject = JsonUtils.getJsonObject(responseJson,
                    "data");

            JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject,
                    "data");

            // A missing inner data array leaves both lists unchanged, but handlers are still
            // notified.
            if (jsonArray != null) {
                parseList(jsonArray, cachedList);
            }

            notifyUpdate("TradingWaterMananger");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id and waterId both come from the id key. latestList is refilled only after the whole array
     * parses, so a JSONException midway leaves it unchanged while listToMerge keeps the rows
     * already added.
     */
    private void parseList(JSONArray jsonArray, List<TradingWaterData> listToMerge) {
        try {
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                TradingWaterData data = new TradingWaterData();

                data.id = JsonUtils.getString(jsonObject, "id");
                data.waterId = JsonUtils.getString(jsonObject, "id");
                data.type = JsonUtils.getInt(jsonObject, "type");
                data.typeName  = JsonUtils.getString(jsonObject, "type_name");
                data.cash = JsonUtils.getString(jsonObject, "fee");
                data.balance = JsonUtils.getString(jsonObject, "balance");
                data.time = JsonUtils.getString(jsonObject, "date");

                boolean merged = mergeExisting(data, listToMerge);
                if (!merged) {
                    listToMerge.add(data);
                }
            }
            latestList.clear();
            latestList.addAll(listToMerge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear search by id. The first match takes the new values through copy and true is returned,
     * so a repeated id updates a single row. False means no entry matched.
     */
    private  <T extends TradingWaterData> boolean mergeExisting(T item,   List<T> listToMerge) {
        boolean merged = false;


        for (T existing : listToMerge) {
            if (existing.id.equals(item.id)) {

                existing.copy(item);

                merged = true;
                break;
            }
        }

        return merged;
    }

    public void requestPage(int page, int pageSize) {

        RequestPackage requestPackage = TradingWaterRequest.create(page,pageSize);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Reloads from page 1 with enough rows to cover what is cached: 45 cached rows with pageSize
     * 20 ask for 45 rows, and 5 cached ask for 20. The size is read before clearCache, which drops
     * cachedCount to zero.
     */
    public void loadFirstPage() {
       int size = cachedCount()<pageSize?pageSize:cachedCount();

        requestPage(1, size);

        clearCache();
    }

    public void loadNextPage() {
        // The next page number comes from integer division: 40 cached rows give page 40/20+1 = 3,
        // and 45 rows also give page 3.
        requestPage((cachedCount()/pageSize) + 1, pageSize);
    }

    private int cachedCount() {

        return cachedList.size();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        clearData();
    }

    /**
     * Returns the live list, not a copy; clearData and parseList change it in place.
     */
    public List<TradingWaterData> getLatestList() {

        return latestList;
    }


    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
