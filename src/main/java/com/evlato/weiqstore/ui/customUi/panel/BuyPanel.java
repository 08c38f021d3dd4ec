/*
 * Shows a purchase sheet for one CaseData item and sends the buy request. The constructor inflates
 * the layout and fills a five-row summary list from the case. The submit button captures the
 * remark text and disables itself. It then either sends the request or, when the user is not
 * logged in, opens LoginActivity so that a later LoginIntentManager callback to handle() sends it.
 * Listeners on LoginIntentManager and HttpManager are held only while the panel is attached to a
 * window. A successful buy reply opens PayActivity with the returned order fields and finishes the
 * host Activity.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.control.LoginIntentManager;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.model.common.CommonData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.task.BuyCaseRequest;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;
import com.evlato.weiqstore.ui.customUi.list.ExpandableHeightListView;
import com.evlato.weiqstore.ui.customUi.list.adapter.CommonListAdapter;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.pay.PayActivity;
import com.evlato.weiqstore.util.DensityUtil;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.SoftKeyboardHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuyPanel extends FrameLayout implements MessageHandler, ResultListener {

    private EditText otherEdit; // 其他
    private LinearLayout container;
    private WqButton submitButton;
    private RelativeLayout closeLayout;

    private String remark = "";
    private CaseData caseData;

    private Context context;
    /**
     * These fields are filled from the last successful buy reply and passed to PayActivity as
     * extras.
     */
    private String taskId, money, price, balance, idStr;



    public BuyPanel(Context context, CaseData caseData) {
        super(context);

        // This must be assigned before initViews, which builds the summary list from caseData's
        // fields; a null caseData fails there.
        this.caseData = caseData;

        LayoutInflater.from(context).inflate(R.layout.layout_buy_panel, this);

        initViews(context);

    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Re-enables submit whenever window visibility changes, for example when the window is
        // hidden behind LoginActivity and shown again, so the button does not stay disabled after
        // leaving the screen.
        submitButton.setEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment so a detached panel stops receiving login and buy
        // callbacks; the matching removals are in onDetachedFromWindow.
        LoginIntentManager.getInstance().addListener(this);
        HttpManager.getInstance().addListener(BUY_CASE_TAGS, this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginIntentManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListener(BUY_CASE_TAGS, this);
    }

    private void initViews(final Context context) {
        this.context = context;
        ExpandableHeightListView list = (ExpandableHeightListView) findViewById(R.id.list);
        list.setExpanded(true);
        list.setAdapter(new CommonListAdapter(context, getListData(), R.layout.list_item_buyinfo,0,0,0,0));

        container = (LinearLayout) findViewById(R.id.container);
        submitButton = (WqButton) findViewById(R.id.btnSubmit);
        otherEdit = (EditText) findViewById(R.id.tvOther);
        closeLayout = (RelativeLayout)findViewById(R.id.rl_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                removeFromParent();
            }
        });

        // These casts mean the context passed to the constructor must be an Activity.
        Log.d("BuyPanel", "screen height : " + DensityUtil.getScreenHeight((Activity) context) + "/ width : " + DensityUtil.getScreenWidth((Activity) context));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The remark is read at tap time and kept in a field, so a buy sent later from
                // handle() still uses it.
                remark = otherEdit.getText().toString().trim();
                // The button is disabled so repeated taps do not send duplicate requests; a
                // handled reply or a window visibility change enables it again.
                submitButton.setEnabled(false);

                // 如果没有登陆要重新登陆

                UserManager accountManager = UserManager.getInstance();
                // When not logged in, the buy is not sent here. It is sent from handle() once
                // LoginIntentManager notifies.
                if (!accountManager.isLoggedIn()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    requestBuy();
                }
            }
        });




    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // On every layout pass while the remark field has focus, the two named layouts are passed
        // to SoftKeyboardHelper.adjustLayout.
        if(otherEdit.isFocused()) {
            SoftKeyboardHelper.adjustLayout(context, findViewById(R.id.frameLayout), findViewById(R.id.relativeLayout1));
        }
    }

    /**
     * Builds the summary rows in fixed order: product type, placement form, amount, unit price and
     * reading count, each with its unit appended as text. For example, money 500 becomes 500元 and
     * effect 10 becomes 10万阅读.
     */
    private List<CommonData> getListData() {
        List<CommonData> list = new ArrayList<>();

        CommonData data = new CommonData();
        data.label = "产品类型：";
        data.content = caseData.form;
        list.add(data);

        data = new CommonData();
        data.label = "投放形式：";
        data.content = caseData.type;
        list.add(data);

        data = new CommonData();
        data.label = "购买金额：";
        data.content = caseData.money+"元";
        list.add(data);

        data = new CommonData();
        data.label = "阅读单价：";
        data.content = caseData.price+"元/千次阅读";
        list.add(data);

        data = new CommonData();
        data.label = "购买阅读量：";
        data.content = caseData.effect + "万阅读";
        list.add(data);

        return list;
    }



    public void removeFromParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        if(parent != null) {
            parent.removeView(this);
        }
    }

    
    // 登陆结果回调
    @Override
    public void handle(String... tags) {
        // Only the first tag is checked; an empty call or any other first tag is ignored. A
        // LoginIntentManager notification sends the buy for the current remark and case.
        if (tags.length > 0) {
            switch (tags[0]) {
                case "LoginIntentManager":
                    onLoginSucceeded();
                    break;
            }
        }
    }


    private void onLoginSucceeded() {
        requestBuy();
    }




    /**
     * Must match the case label in onResult, or responses are dropped.
     */
    public static final String[] BUY_CASE_TAGS = new String[]{"buy case req"};
    /**
     * Sends a buy for caseData.id with the current remark and the constant 1; the reply comes back
     * through onResult under the tag in BUY_CASE_TAGS.
     */
    public void requestBuy() {
        RequestPackage request = BuyCaseRequest.create(
                remark,
                caseData.id,
                1);
        HttpManager.getInstance().addRequest(request);
    }
    
    // 购买回调
    @Override
    public void onResult(String tag, String response) {
        // Tags other than the buy tag are ignored.
        switch (tag) {
            case "buy case req":
                handleBuyResponse(response);
                break;
        }
    }

    private void handleBuyResponse(String response) {
        // When ResponseErrorChecker reports an error, nothing else happens here and the submit
        // button stays disabled until the next window visibility change.
        if (!ResponseErrorChecker.hasError(response)) {

            try {

                JSONObject mainObject = new JSONObject(response);
                String status = mainObject.getString("status");
                // Any other status skips navigation but still re-enables the button below. A
                // missing status throws, is caught and ends the same way.
                if (status.equals("success")) {
                    JSONObject dataJson = JsonUtils.getJsonObject(mainObject, "data");
                    taskId = JsonUtils.getString(dataJson, "taskid");
                    money = JsonUtils.getString(dataJson, "money");
                    price = JsonUtils.getString(dataJson, "price");
                    balance = JsonUtils.getString(dataJson, "balance");
                    idStr = JsonUtils.getString(dataJson, "idstr");

                    // 提交成功
                    Intent i = new Intent(context, PayActivity.class);

                    i.putExtra("taskid", taskId);
                    i.putExtra("money", money);
                    i.putExtra("price", price);
                    i.putExtra("balance", balance);
                    i.putExtra("idstr", idStr);

                    i.putExtra("flag", "flag");

                    // PayActivity is started before the host is finished; the cast requires the
                    // panel's context to be an Activity.
                    context.startActivity(i);

                    ((Activity) context).finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is reached after success, after another status or after a parse exception, but
            // not for responses that fail the error check.
            submitButton.setEnabled(true);
        }
    }

}
