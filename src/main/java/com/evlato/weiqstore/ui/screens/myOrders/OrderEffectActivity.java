/*
 * Shows effect data for one order. onCreate reads the "taskId" extra and queues an effect request
 * on HttpManager, and while the screen is resumed this activity receives the answer in onResult.
 * On a "success" response, parseEffect stores five text fields and puts the page address in the
 * inherited webUrl. showEffect then writes the texts into the layout and calls the parent
 * SimpleWebActivity's loadPageIfOnline.
 */
package com.evlato.weiqstore.ui.screens.myOrders;

import android.os.Bundle;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.order.OrderEffectRequest;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;

import org.json.JSONObject;

public class OrderEffectActivity extends SimpleWebActivity implements ResultListener {
    /**
     * The single key registered with HttpManager; it must match the literal tested in onResult.
     */
    public static final String[] EFFECT_REQ_KEYS = new String[]{"order effect req"};

    private String taskId;
    private String startTime;
    private String taskName;
    private String price;
    private String buyReads;
    private String readCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reloadLayout(R.layout.activity_order_effect);
        // Without an intent, taskId stays null and the request is still sent with it.
        if (getIntent() != null) {
            taskId = getIntent().getStringExtra("taskId");
        }

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("效果数据");


        // The answer reaches onResult only while the listener added in onResume is registered.
        requestEffect();
    }

    @Override
    protected void onResume() {
        super.onResume();

        HttpManager.getInstance().addListener(EFFECT_REQ_KEYS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListener(EFFECT_REQ_KEYS, this);
    }

    private void requestEffect() {
        RequestPackage request = OrderEffectRequest.create(taskId);
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onResult(String key, String response) {
        switch (key) {
            case "order effect req":
                parseEffect(response);
                break;
        }
    }

    private void parseEffect(String response) {
        // Error responses, non-success statuses and any exception during parsing leave the screen
        // unchanged; the exception is dropped without logging.
        if (!ResponseErrorChecker.hasError(response)) {
            try {

                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status");
                if (status.equals("success")) {
                    JSONObject dataObj = JsonUtils.getJsonObject(obj, "data");

                    startTime = JsonUtils.getString(dataObj, "starttime");
                    taskName = JsonUtils.getString(dataObj, "taskname");
                    price = JsonUtils.getString(dataObj, "price");
                    buyReads = JsonUtils.getString(dataObj, "buyreads");
                    readCounts = JsonUtils.getString(dataObj, "readcounts");

                    // Overwrites webUrl inherited from SimpleWebActivity, which loadPageIfOnline
                    // is later called to use.
                    webUrl = JsonUtils.getString(dataObj, "effect_url");

                    // This assumes effect_url already has a query string. For example, "page?id=5"
                    // becomes "page?id=5&system=android&timestamp=" followed by the current-minute
                    // string, so the URL changes once a minute.
                    webUrl += "&system=android&timestamp=" + DateUtils.currentMinuteString();

                    showEffect();
                }


            } catch (Exception e) {

            }
        }
    }

    /**
     * Must run only after parseEffect has set the fields and webUrl, since it copies the fields
     * into the views before calling loadPageIfOnline.
     */
    private void showEffect() {
        ((TextView) findViewById(R.id.tvTime)).setText(startTime);
        ((TextView) findViewById(R.id.tvName)).setText(taskName);
        ((TextView) findViewById(R.id.tvCash)).setText(price);
        ((TextView) findViewById(R.id.tvQuantity)).setText(buyReads);
        ((TextView) findViewById(R.id.tvSold)).setText(readCounts);

        loadPageIfOnline();
    }
}
