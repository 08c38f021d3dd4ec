/*
 * Shows the payment summary for a task order passed in by intent extras and confirms the payment
 * with the server. Tapping pay disables the button and queues a ConfirmPaymentRequest. HttpManager
 * delivers the reply to onResult while the activity is resumed. handlePayResult then re-enables
 * the button and either opens PaySuccessActivity or posts a "show pay" event. When the "flag"
 * extra is present, both the header back button and the hardware back key open a confirmation
 * dialog instead of leaving, and its second button goes to MyOrderActivity.
 */
package com.evlato.weiqstore.ui.screens.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.model.common.DialogData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.request.task.ConfirmPaymentRequest;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.thirdPart.login.LoginRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;
import com.evlato.weiqstore.ui.customUi.dialogs.CommonDialog;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;

import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends AppCompatActivity implements ResultListener {
    /**
     * Single tag whose string "confirm pay req" is also the case matched in onResult.
     */
    public static final String[] CONFIRM_PAY_REQ_TAG = {"confirm pay req"};
    private BackButton backButton;

    /**
     * These values are read from intent extras in onCreate; any extra the caller omits stays null.
     */
    private String taskId;
    private String money;
    private String price;
    private String balance;
    private String orderId;

    private TextView idText, priceText, balanceText, balance2Text, otherMoneyText;
    private WqButton payButton;

    /**
     * Holds the "data" value from the latest confirm-payment reply.
     */
    private String payStatus;

    private RelativeLayout balanceLayout,otherMoneyLayout;
    /**
     * Non-null only when the caller passed a "flag" extra; it switches back navigation to the exit
     * dialog and is forwarded to MyOrderActivity.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pay);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rule as onKeyDown: with a flag the dialog decides, and without
                // one the screen simply closes.
                if(flag!=null){
                    showExitDialog();
                }else{
                    finish();
                }
            }
        });

        taskId = getIntent().getStringExtra("taskid");
        money = getIntent().getStringExtra("money");
        price = getIntent().getStringExtra("price");
        balance = getIntent().getStringExtra("balance");
        orderId = getIntent().getStringExtra("idstr");
        flag  = getIntent().getStringExtra("flag");

        // bindViews must run before fillViews, which writes into the views it looks up.
        bindViews();
        fillViews();

        payButton = (WqButton) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until handlePayResult runs, so repeated taps cannot
                // queue duplicate confirmations while a reply is pending.
                payButton.setEnabled(false);

                // money is sent as the payment amount, together with the task id.
                RequestPackage requestPackage = ConfirmPaymentRequest.create(money, taskId);
                HttpManager.getInstance().addRequest(requestPackage);
            }
        });
    }

    //当点击为安卓返回键的时候，弹出提示框
    private void showExitDialog(){
        //弹出提示框
        DialogData data = new DialogData();
        data.title = "确认要离开？";
        data.content = "你的任务已生成，请尽快完成支付。";
        data.btnLabel1 = "";
        data.btnLabel2 = "";
        final CommonDialog dialog = CommonDialog.newInstance(data);
        // The dialog is not cancelable, so the user must pick a button; the primary one only
        // dismisses, keeping the user on this screen.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "CommonDialog");
        dialog.setPrimaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setSecondaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //进入我的订单
                Intent intent = new Intent(PayActivity.this,MyOrderActivity.class);
                // flag passes through to the orders screen, and this activity finishes so that
                // going back from there does not return here.
                intent.putExtra("flag", flag);
                startActivity(intent);
                finish();
            }
        });
    }

    //监听安卓返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so the dialog replaces the default finish;
        // without a flag the superclass handles it normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(flag!=null){
                showExitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        idText = (TextView) findViewById(R.id.tv_id);
        priceText = (TextView) findViewById(R.id.tv_price);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balance2Text = (TextView) findViewById(R.id.tv_balance2);
        otherMoneyText = (TextView) findViewById(R.id.tv_other_money);
        balanceLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        otherMoneyLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
    }

    private void fillViews() {
        idText.setText(orderId);
        // Concatenating with "" turns a missing extra into the text "null" instead of throwing.
        priceText.setText("" + price);
        balanceText.setText("" + balance + "");

        // With price "50" and money "0", balance2Text shows "50" and the balance and other-money
        // rows are hidden. Calling equals on the constant sends a null money to the else branch
        // instead of throwing.
        if("0".equals(money)){
            balance2Text.setText("" + price);
            balanceLayout.setVisibility(View.GONE);
            otherMoneyLayout.setVisibility(View.GONE);
        }else{
            balance2Text.setText("" + balance);
            otherMoneyText.setText(""+money);
        }
    }


    @Override
    public void onResult(String tag, String content) {

        // Only the confirm-pay tag is handled; results under any other tag are ignored.
        switch (tag) {
            case "confirm pay req":
                handlePayResult(content);
                break;

            default:
                break;
        }
    }

    private void handlePayResult(String content) {
        // The button is re-enabled before any check, so the user can retry even when the reply
        // carries an error or fails to parse.
        payButton.setEnabled(true);
        if (!ResponseErrorChecker.hasError(content)) {
            try {
                JSONObject payObj = new JSONObject(content);
                payStatus = JsonUtils.getString(payObj, "data");
                // "1" opens the success screen with the price. Any other value goes out as a "show
                // pay" LoginRequest event carrying the status and price. An exception while
                // parsing or comparing is printed and the screen stays as it is.
                if (payStatus.equals("1")) {
                    Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                    intent.putExtra("price",price);
                    startActivity(intent);
                }else{
                    EventDispatcher.postEvent(new LoginRequest("show pay", this, payStatus,price));
                }
            }catch(Exception  e){
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListener(CONFIRM_PAY_REQ_TAG, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(CONFIRM_PAY_REQ_TAG, this);
    }

    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only messages whose what is 1 are handled, and their obj must be a Map of
                    // strings. A status of "9000" shows a toast and opens the success screen with
                    // the price; anything else only shows a toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("price", price);
                        startActivity(intent);
                    } else {
                        Toast.makeText(PayActivity.this, "", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                default:
                    break;

            }
        }
    };
}
