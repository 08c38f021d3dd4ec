/*
 * Loads two lookup lists from the server when its lifecycle starts: trade categories as TradeData
 * and budget options as plain strings. onStart queues both requests through HttpManager, and each
 * reply comes back through onResult under one of NET_KEYS. The matching parser then replaces the
 * list's contents in place. Callers read getTrades and getBudgets directly; both are empty until a
 * successful reply has been parsed.
 */
package com.evlato.weiqstore.control.trade;

import android.util.Log;

import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.readPromotion.TradeData;
import com.evlato.weiqstore.netWork.task.BudgetGridRequest;
import com.evlato.weiqstore.netWork.task.TradeGridRequest;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeManager implements LifecycleListener, ResultListener {

    /**
     * Public, and each entry must match a case in onResult; HttpManager receives this array in the
     * constructor.
     */
    public static final String[] NET_KEYS = new String[]{
            "trade grid req",
            "budget grid req",
    };
    private static TradeManager instance = new TradeManager();
    private Router observable;
    /**
     * Both lists are created once and refilled in place, so references returned by the getters
     * stay valid across reloads.
     */
    private List<TradeData> trades;
    private List<String> budgets;


    private TradeManager() {
        super();
        observable = new LoginListenerSet();
        trades = new ArrayList<>();
        budgets = new ArrayList<>();
        HttpManager.getInstance().addListener(NET_KEYS, this);
    }

    public static TradeManager getInstance() {
        if (instance == null) {
            synchronized (TradeManager.class) {
                if (instance == null) {
                    instance = new TradeManager();
                }
            }
        }
        return instance;
    }


    /**
     * The budget request is queued first, but the order of replies is up to HttpManager.
     */
    @Override
    public void onStart() {
        sendBudgetRequest();
        sendTradeRequest();
    }

    private void sendTradeRequest() {
        RequestPackage request = TradeGridRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    private void sendBudgetRequest() {
        RequestPackage request = BudgetGridRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onStop() {

    }


    //回掉
    @Override
    public void onResult(String msgKey, String param) {
        switch (msgKey) {
            case "trade grid req":
                parseTrades(param);
                break;
            case "budget grid req":
                parseBudgets(param);

        }

    }

    private void parseBudgets(String param) {
        if (!ResponseErrorChecker.hasError(param)) {
            try {
                JSONObject resp = new JSONObject(param);
                String status = resp.getString("status");
                if (status.equals("success")) {
                    // The list is cleared only after a successful status and a readable array, so
                    // a failed reply leaves the previous budgets intact.
                    JSONArray items = JsonUtils.getJsonArray(resp, "data");
                    int n = items.length();
                    // An exception partway through the loop leaves budgets holding only the
                    // entries read before it.
                    budgets.clear();
                    for (int i = 0; i < n; i++) {
                        budgets.add(items.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseTrades(String param) {
        // Logs the raw reply before any error check.
        Log.d("ReadPromotionModule", param);
        if (!ResponseErrorChecker.hasError(param)) {
            try {
                JSONObject resp = new JSONObject(param);
                String status = resp.getString("status");
                if (status.equals("success")) {
                    JSONArray items = JsonUtils.getJsonArray(resp, "data");
                    parseTradeList(items, trades);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears before parsing, so a bad item at index 2 of 5 leaves only items 0 and 1. A reply
     * rejected earlier in parseTrades never reaches here and keeps the old list.
     */
    private void parseTradeList(JSONArray items, List<TradeData> list) {
        list.clear();
        try {
            int n = items.length();
            for (int i = 0; i < n; i++) {
                JSONObject json = items.getJSONObject(i);
                TradeData trade = new TradeData();
                trade.id = JsonUtils.getString(json, "id");
                trade.classname = JsonUtils.getString(json, "classname");
                trade.pic = JsonUtils.getString(json, "pic");


                list.add(trade);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list rather than a copy, so it changes when the next reply is parsed.
     */
    public List<String> getBudgets() {
        return budgets;
    }

    /**
     * Also the live list, refilled by parseTradeList.
     */
    public List<TradeData> getTrades() {
        return trades;
    }

}
