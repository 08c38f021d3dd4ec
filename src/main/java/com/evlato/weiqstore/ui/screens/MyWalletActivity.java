/*
 * Shows the wallet's balance and frozen amount and lets the user choose a recharge amount, either
 * from preset buttons or a typed value, then sends a recharge request. Both requests go through
 * HttpManager, and their replies come back through onResult, matched by the two tags in
 * requestTags. The activity is registered for those replies only between onResume and onPause. The
 * chosen amount is kept in selectedMoney: the click handlers set it, requestRecharge sends it, and
 * the recharge reply and payment handler reuse it. A good recharge reply posts the order info as
 * an event, and paymentHandler turns a pay result message into a success screen or a toast.
 */
package com.evlato.weiqstore.ui.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.account.RechargeRequest;
import com.evlato.weiqstore.netWork.account.WalletRequest;
import com.evlato.weiqstore.thirdPart.login.LoginRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;
import com.evlato.weiqstore.ui.screens.pay.PayResult;
import com.evlato.weiqstore.ui.screens.pay.PaySuccessActivity;
import com.evlato.weiqstore.ui.screens.tradings.TradingWaterActivity;
import com.evlato.weiqstore.util.DensityUtil;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener, ResultListener {

    /**
     * Index 0 tags the wallet-info request and index 1 the recharge request; onResult switches on
     * these same literal strings, so a change here must be made there too.
     */
    private static final String[] requestTags = {"my wallet req", "recharge req"};

    private BackButton backButton;
    private TextView balanceText;
    private TextView freezeText;

    private WqButton rechargeButton;
    private Button button1000, button2000, button5000, button8000, button10000;
    private EditText otherMoneyInput;

    /**
     * Amount to recharge. A preset button sets a fixed value, and the recharge click overwrites it
     * with the typed value when the custom field is not empty. resetButtons does not clear it, so
     * a preset value stays until another one replaces it.
     */
    private double selectedMoney;

    private RelativeLayout rootLayout;

    private Button testButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the title bar is removed and the status bar made translucent;
        // requestWindowFeature has to run before setContentView, which is why this block comes
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_wallet);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // Text item added to the right side of the header; tapping it opens TradingWaterActivity.
        TextView bill = new TextView(this);
        bill.setTextColor(Color.WHITE);
        bill.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bill.setText("");
        bill.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyWalletActivity.this, TradingWaterActivity.class);
                startActivity(intent);
            }
        });

        header.addRightItem(bill);

        rootLayout = (RelativeLayout) findViewById(R.id.activity_my_wallet);

        balanceText = (TextView) findViewById(R.id.tv_balance);
        freezeText = (TextView) findViewById(R.id.tv_freeze);

        button1000 = (Button) findViewById(R.id.btn1000);
        button2000 = (Button) findViewById(R.id.btn2000);
        button5000 = (Button) findViewById(R.id.btn5000);
        button8000 = (Button) findViewById(R.id.btn8000);
        button10000 = (Button) findViewById(R.id.btn10000);

        testButton = (Button) findViewById(R.id.btn_test);

        button1000.setOnClickListener(this);
        button2000.setOnClickListener(this);
        button5000.setOnClickListener(this);
        button8000.setOnClickListener(this);
        button10000.setOnClickListener(this);
        testButton.setOnClickListener(this);

        otherMoneyInput = (EditText) findViewById(R.id.et_other_money);
        otherMoneyInput.setOnClickListener(this);
        // Enables the recharge button whenever the custom field holds any text and disables it
        // when the field is emptied. The watcher reads rechargeButton, which is only assigned
        // further down; this works because no text change happens before that assignment. setText
        // calls made in code, such as the clamping below or resetButtons, also fire it.
        otherMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    rechargeButton.setEnabled(false);
                } else {
                    rechargeButton.setEnabled(true);
                }
            }
        });

        // Starts disabled, so nothing can be sent until an amount is chosen or typed.
        rechargeButton = (WqButton) findViewById(R.id.btn_recharge);
        rechargeButton.setEnabled(false);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Disabled at once so repeated taps do not queue more recharge requests;
                // handleRechargeResponse enables it again after a reply without error.
                rechargeButton.setEnabled(false);
                // Typed text wins over a preset; with an empty field, the last preset value in
                // selectedMoney is sent. Text that Double.parseDouble cannot read throws
                // NumberFormatException.
                if (otherMoneyInput.getText().toString() != "" && !otherMoneyInput.getText().toString().equals("")) {
                    selectedMoney = Double.parseDouble(otherMoneyInput.getText().toString());
                }
                requestRecharge();

            }
        });

        // Runs after every layout pass; it is used to notice the soft keyboard closing and then
        // clamp the typed amount into the range 100 to 100000.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Height the window's root view has beyond this layout; when the keyboard makes
                // the layout shrink, this difference grows.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();

                if (heightDiff < DensityUtil.dpToPx(200)) {
                    //keyboard hide event
                    String str = otherMoneyInput.getText().toString();
                    try {
                        if (!str.equals("") && !str.equals("")) {
                            // For example, "50" becomes "100", "250000" becomes "100000", and
                            // "500" is left alone. Both checks parse the original string, so at
                            // most one of them can fire.
                            if (Integer.parseInt(str) < 100) {
                                otherMoneyInput.setText("100");
                            }
                            if (Integer.parseInt(str) > 100000) {
                                otherMoneyInput.setText("100000");
                            }
                        }
                    } catch (Exception ex) {
                        // Text that Integer.parseInt rejects, such as "12.5" or a number past the
                        // int range, empties the field, and the watcher then disables the recharge
                        // button.
                        otherMoneyInput.setText("");
                    }
                }
            }
        });
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each time the screen returns, the selection is reset, this activity is registered for both
     * request tags and the balance is fetched again. Registering before the request is sent means
     * a listener is in place for its reply.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetButtons();
        HttpManager.getInstance().addListener(requestTags, this);
        requestWalletInfo();
    }

    /**
     * Unregisters this activity for both tags, so it is not registered for replies while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(requestTags, this);
    }

    private void requestWalletInfo() {
        RequestPackage requestPackage = WalletRequest.create();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Sends whatever selectedMoney holds at the moment of the call.
     */
    private void requestRecharge() {
        RequestPackage requestPackage = RechargeRequest.create(selectedMoney);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Shared click handler for the preset buttons, the test button and the custom field. Each
     * preset first calls resetButtons, which clears the custom text and disables recharge. It then
     * highlights its own button, stores its amount and enables recharge again.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn1000:
                resetButtons();
                highlightButton(button1000);
                selectedMoney = 1000;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn2000:
                resetButtons();
                highlightButton(button2000);
                selectedMoney = 2000;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn5000:
                resetButtons();
                highlightButton(button5000);
                selectedMoney = 5000;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn8000:
                resetButtons();
                highlightButton(button8000);
                selectedMoney = 8000;
                rechargeButton.setEnabled(true);
                break;
            case R.id.btn10000:
                resetButtons();
                highlightButton(button10000);
                selectedMoney = 10000;
                rechargeButton.setEnabled(true);
                break;
            // Tapping the custom field clears any preset highlight, makes the field editable and
            // styles it as selected. The recharge button stays disabled until text is typed,
            // though selectedMoney still holds the last preset.
            case R.id.et_other_money:
                resetButtons();
                otherMoneyInput.setFocusable(true);
                otherMoneyInput.setFocusableInTouchMode(true);
                otherMoneyInput.setBackgroundResource(R.drawable.banjiao);
                otherMoneyInput.setTextColor(getResources().getColor(R.color.wqRed));
                otherMoneyInput.setText("");
                otherMoneyInput.invalidate();
                break;
            // Selects an amount of 0.01 and highlights the test button like a preset.
            case R.id.btn_test:
                resetButtons();
                highlightButton(testButton);
                selectedMoney = 0.01;
                rechargeButton.setEnabled(true);
                break;
        }

    }

    private void highlightButton(Button button) {
        button.setBackgroundResource(R.drawable.banjiao);
        button.setTextColor(getResources().getColor(R.color.wqRed));
    }

    /**
     * Puts all amount buttons and the custom field back to the unselected style and disables
     * recharge. The field is made non-focusable here and becomes focusable again only when tapped,
     * so typing always starts through that click.
     */
    private void resetButtons() {
        button1000.setBackgroundResource(R.drawable.btn_with_corners2);
        button1000.setTextColor(getResources().getColor(R.color.wqD));

        button2000.setBackgroundResource(R.drawable.btn_with_corners2);
        button2000.setTextColor(getResources().getColor(R.color.wqD));

        button5000.setBackgroundResource(R.drawable.btn_with_corners2);
        button5000.setTextColor(getResources().getColor(R.color.wqD));

        button8000.setBackgroundResource(R.drawable.btn_with_corners2);
        button8000.setTextColor(getResources().getColor(R.color.wqD));

        button10000.setBackgroundResource(R.drawable.btn_with_corners2);
        button10000.setTextColor(getResources().getColor(R.color.wqD));

        testButton.setBackgroundResource(R.drawable.btn_with_corners2);
        testButton.setTextColor(getResources().getColor(R.color.wqD));

        otherMoneyInput.setFocusable(false);
        otherMoneyInput.setBackgroundResource(R.drawable.btn_with_corners2);
        otherMoneyInput.setTextColor(getResources().getColor(R.color.wqD));
        // Clearing the text also fires the TextWatcher, which disables recharge as well.
        otherMoneyInput.setText("");

        rechargeButton.setEnabled(false);
    }

    /**
     * Routes each reply by its tag; a tag other than the two in requestTags is ignored.
     */
    @Override
    public void onResult(String tag, String result) {
        switch (tag) {
            case "my wallet req":
                handleWalletResponse(result);
                break;
            case "recharge req":
                handleRechargeResponse(result);
                break;
        }
    }

    /**
     * Acts only when ResponseErrorChecker finds no error; the "data" string is then taken as the
     * order info. If that key is missing, the JSONException is printed and the button is still
     * re-enabled.
     */
    private void handleRechargeResponse(String result) {
        if (!ResponseErrorChecker.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String orderInfo = json.getString("data");

                // The amount is passed as text, so 1000 becomes "1000.0" and the test amount
                // becomes "0.01".
                LoginRequest loginRequest = new LoginRequest("show pay", this, orderInfo, selectedMoney + "");
                EventDispatcher.postEvent(loginRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            rechargeButton.setEnabled(true);
        }
    }

    /**
     * Fills the balance and frozen fields from the "data" object, but only when the reply has no
     * error and its status is "success"; otherwise both texts keep their previous values.
     */
    private void handleWalletResponse(String result) {
        if (!ResponseErrorChecker.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                if (status.equals("success")) {
                    balanceText.setText("" + JsonUtils.getString(json.getJSONObject("data"), "balance"));
                    freezeText.setText("" + JsonUtils.getString(json.getJSONObject("data"), "freeze"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles payment result messages. Only what == 1 is acted on, and for that case msg.obj is
     * cast to a Map of result fields for PayResult.
     */
    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // status "9000" means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast toast = Toast.makeText(MyWalletActivity.this, "", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                        // The same amount string as before, for example "1000.0", is passed to
                        // PaySuccessActivity under "rechargeMoney".
                        Intent intent = new Intent(MyWalletActivity.this, PaySuccessActivity.class);
                        intent.putExtra("rechargeMoney", selectedMoney + "");
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(MyWalletActivity.this, "", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
