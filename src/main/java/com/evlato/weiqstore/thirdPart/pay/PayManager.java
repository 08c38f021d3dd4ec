/*
 * Runs an Alipay payment and reports its outcome to the server. A "show pay" event supplies the
 * activity, order string and price. startPay calls payV2 on a new thread and passes the result map
 * to a Handler, which sends a report through HttpManager. The reply comes to onResult. On status
 * success it opens PaySuccessActivity for a task payment or posts a message event for a wallet
 * recharge. activity, orderInfo and price are shared fields, so a new event replaces them before
 * an earlier reply is handled.
 */
package com.evlato.weiqstore.thirdPart.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.pay.PaySuccessRequest;
import com.evlato.weiqstore.thirdPart.login.LoginRequest;
import com.evlato.weiqstore.ui.screens.pay.PayResult;
import com.evlato.weiqstore.ui.screens.pay.PaySuccessActivity;

import java.util.Map;

import org.json.JSONObject;

public class PayManager implements ItemFilter, ResultListener {
    /**
     * Request names whose replies HttpManager passes to onResult. The constructor registers them.
     */
    private static final String[] payRequestKeys = {"pay success req"};
    //支付宝支付的订单信息
    private String orderInfo;
    private Activity activity;
    /**
     * Event keys that EventDispatcher routes to accept.
     */
    public static final String[] showPayKeys = {"show pay"};
    /**
     * Created eagerly when the class loads, which runs the constructor and registers both
     * listeners.
     */
    private static PayManager instance = new PayManager();
    private String price;
    /**
     * Each construction registers this object with HttpManager and with EventDispatcher.
     */
    public PayManager(){
        HttpManager.getInstance().addListener(payRequestKeys,this);
        EventDispatcher.registerListeners(showPayKeys, this);
    }

    /**
     * The field is already set at class load, so the locked null check creates an instance only if
     * the field is null at call time.
     */
    public static PayManager getInstance(){
        if(instance == null){
            synchronized (PayManager.class){
                if(instance == null){
                    instance = new PayManager();
                }
            }
        }
        return  instance;
    }

    /**
     * Only "show pay" acts. It reads the event as a LoginRequest, taking authState as the order
     * string and authCode as the price, then starts payment. Other keys are ignored and true is
     * still returned.
     */
    @Override
    public boolean accept(BaseParams params) {
        switch (params.key){
            case "show pay":
                activity = ((LoginRequest) params).activity;
                orderInfo = ((LoginRequest) params).authState;
                price = ((LoginRequest) params).authCode;
                startPay();
                break;
        }
        return true;
    }


    /**
     * payV2 waits for the Alipay flow to end, so it runs on its own thread. Its result map is
     * handed to handler as a message with what set to 1.
     */
    private void startPay(){
        Runnable payRunnable  = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created by the field initializer, so it is bound to the looper of the thread that constructs
     * PayManager. Only what == 1 is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Wraps the map from payV2 so status, result text and memo can be read
                    // separately.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // Reports resultStatus, result and memo to the server; onResult handles the reply
                    // only if it comes under "pay success req".
                    RequestPackage requestPackage = PaySuccessRequest.create(payResult.getResultStatus(), resultInfo, payResult.getMemo());
                    HttpManager.getInstance().addRequest(requestPackage);
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Replies under any other key are ignored.
     */
    @Override
    public void onResult(String key, String result) {
        switch (key){
            case "pay success req":
                handlePayResult(result);
                break;
        }
    }
    private void handlePayResult(String result){
        // Replies flagged by ResponseErrorChecker are dropped. A missing status key throws
        // JSONException, which the catch below absorbs.
        if(!ResponseErrorChecker.hasError(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success")){
                    Intent intent = new Intent(activity, PaySuccessActivity.class);
                    // Task payments are told apart from wallet recharges by the activity's full
                    // class name string. If PayActivity is renamed or moved, task payments fall
                    // into the recharge branch.
                    if(activity.getClass().toString().equals("class com.evlato.weiqstore.ui.screens.pay.PayActivity")){
                        //任务支付成功
                        intent.putExtra("price", price);
                        activity.startActivity(intent);
                    }
                    else {
                        //钱包充值成功，弹出提示即可
                        intent.putExtra("rechargeMoney", price);
                        // The recharge branch starts no activity. It only posts a "show message"
                        // event.
                        EventDispatcher.postEvent(new StringParams("show message", "充值成功"));
                    }

                }
            }catch(Exception e){
                // If no "show pay" event has set activity, the resulting NullPointerException is
                // caught here too and only printed.
                e.printStackTrace();
            }
        }

    }
}
