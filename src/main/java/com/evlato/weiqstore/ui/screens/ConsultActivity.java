/*
 * Collects a consultation booking: a name, a mobile number, and a promotion type picked from an
 * overlay panel. A further link-or-name field takes a hint that depends on that type. Every edit
 * re-checks the three text fields, and the reserve button is enabled only when none of them is
 * blank after trimming. Choosing a type in ConsultPanel sets promoteType and reveals the link
 * field. reserve sends a ConsultRequest through HttpManager, and a "success" status in the reply
 * opens ConsultSuccessActivity. On each resume a blank weiq token closes the page; otherwise the
 * activity listens for its request tag until onPause.
 */
package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.util.SystemUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.consult.ConsultRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.panel.ConsultPanel;
import com.evlato.weiqstore.ui.customUi.panel.ContactPanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultActivity extends AppCompatActivity implements ResultListener{
    /**
     * Must equal the case label in onResult.
     */
    public final static String[] REQUEST_NAMES={"consult req"};
    private BackButton backButton; // 返回按钮
    private EditText nameEdit;  // 输入姓名的框
    private EditText mobileEdit; // 手机号
    /**
     * Stays 0 until a type is confirmed in the panel; the six options map to 1 through 6 in list
     * order, and reserve sends whatever value is current.
     */
    private int promoteType = 0;
    /**
     * Label inside reserveLayout whose color follows the state set by setReserveEnabled.
     */
    private TextView buttonText;
    private EditText wechatEdit;
    /**
     * Replaced each time showConsultPanel runs; the confirm listener reads selectedItem from the
     * panel held here.
     */
    private ConsultPanel consultPanel;
    private LinearLayout selectContentLayout;
    private LinearLayout wechatLayout;
    private TextView promoteContentText;
    private LinearLayout reserveLayout;
    private LinearLayout callLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_consult);

        final Header header = (Header)findViewById(R.id.header);
        header.setTitle("预约咨询");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);


        nameEdit = (EditText) findViewById(R.id.et_name);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        promoteContentText = (TextView) findViewById(R.id.tv_promote_content);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        wechatEdit = (EditText) findViewById(R.id.et_wechat);
        selectContentLayout = (LinearLayout) findViewById(R.id.ll_select_content);
        buttonText = (TextView) findViewById(R.id.tv_button_text);
        reserveLayout = (LinearLayout) findViewById(R.id.ll_reserve_consult);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is re-checked before truncation; the setText below re-enters this
                // watcher, so the final state reflects the cut text.
                updateReserveButton(reserveLayout);
                // Name limit of 15 characters: typing an 18-character name keeps the first 15 and
                // posts one over-limit message.
                int maxNum = 15;

                if(s.length() > maxNum) {
                    nameEdit.setText(s.toString().substring(0, maxNum));
                    nameEdit.setSelection(maxNum);

                    EventDispatcher.postEvent(new StringParams("show message", "你输入的字数已超限"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReserveButton(reserveLayout);

                // Only length is enforced here, at 11 characters; 14 typed characters are cut to
                // the first 11.
                int maxNum = 11;

                if(s.length() > maxNum) {
                    mobileEdit.setText(s.toString().substring(0, maxNum));
                    mobileEdit.setSelection(maxNum);

                    EventDispatcher.postEvent(new StringParams("show message", "你输入的数字已超限"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        wechatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field has no length cap; it only refreshes the reserve button.
                updateReserveButton(reserveLayout);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        selectContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes the soft keyboard, if it is showing, before the picker panel is added
                // over the form.
                if (SystemUtils.isInputMethodActive()){
                    // 键盘
                    SystemUtils.hideKeyboard(ConsultActivity.this);
                }
                showConsultPanel();
            }
        });

        // Both calls are needed: setEnabled stops clicks on the layout, while setReserveEnabled
        // only sets the colors; the button starts off because all three fields begin empty.
        reserveLayout.setEnabled(false);
        setReserveEnabled(false);
        reserveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 发起预约
                reserve();
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each tap adds a new ContactPanel on top of the content, using the panel's own
                // layout params.
                ContactPanel panel = new ContactPanel(ConsultActivity.this);
                ConsultActivity.this.addContentView(panel, panel.getLayoutParams());

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 先检查Weiq token, 是否是登录用户?
        if(StringUtils.isBlank(UserManager.getInstance().getUserData().getWeiqtoken())){
            // 非登录用户要退出这个页面
            this.finish();
        }else{
            // Reached only when a weiq token is present; the check repeats on every resume, so a
            // user who logged out elsewhere has this page closed on return.
            HttpManager.getInstance().addListener(REQUEST_NAMES, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListener(REQUEST_NAMES, this);
    }

    /**
     * Always called with reserveLayout. Each field is trimmed before the blank test, so name "A",
     * mobile "123" and a link field of only spaces still leave the button disabled.
     */
    private void updateReserveButton(LinearLayout layout) {
        if(StringUtils.isBlank(nameEdit.getText().toString().trim()) || StringUtils.isBlank(mobileEdit.getText().toString().trim())
                || StringUtils.isBlank(wechatEdit.getText().toString().trim())){
            layout.setEnabled(false);
            setReserveEnabled(false);
        }else{
            layout.setEnabled(true);
            setReserveEnabled(true);
        }
    }

   /**
    * Only recolors the label and background; clickability is set separately with setEnabled.
    */
   private void setReserveEnabled(boolean able){
       if(able){
           buttonText.setTextColor(Color.WHITE);
           reserveLayout.setBackgroundColor(0xffff3e59);
       }else {
           buttonText.setTextColor(0xffd7d7d7);
           reserveLayout.setBackgroundColor(0xffe9e9e9);
       }
   }

    /**
     * Reads the trimmed field values and the current promoteType; each tap queues a fresh request,
     * and the reply is handled in onResult.
     */
    private void reserve() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String weixin = wechatEdit.getText().toString().trim();

        RequestPackage request = ConsultRequest.create(name, mobile, promoteType, weixin);

        HttpManager.getInstance().addRequest(request);
    }

    private void showConsultPanel() {
        // The option strings must match the case labels in the confirm listener below, since
        // promoteType and the hint are chosen by text.
        List<String> data = new ArrayList<>();
        data.add("书城");
        data.add("增粉");
        data.add("电商");
        data.add("APP");
        data.add("游戏");
        data.add("其他");
        // A new panel is built on every open and added full-screen over the current content.
        consultPanel = new ConsultPanel(this, data);
        ConsultActivity.this.addContentView(consultPanel,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        consultPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                promoteContentText.setText(consultPanel.selectedItem);
            // For example, confirming "电商" sets the hint to ask for a shop link or name and
            // promoteType to 3; a value outside the six labels leaves both unchanged.
            switch (consultPanel.selectedItem){
                case "书城":
                    wechatEdit.setHint("请填写书城链接或名称");
                    promoteType = 1;
                    break;
                case "增粉":
                    wechatEdit.setHint("请填写增粉账号或名称");
                    promoteType = 2;
                    break;
                case "电商":
                    wechatEdit.setHint("请填写店铺链接或名称");
                    promoteType = 3;
                    break;
                case "APP":
                    wechatEdit.setHint("请填写app链接或名称");
                    promoteType = 4;
                    break;
                case "游戏":
                    wechatEdit.setHint("请填写游戏链接或名称");
                    promoteType = 5;
                    break;
                case "其他":
                    wechatEdit.setHint("请填写链接或名称");
                    promoteType = 6;
                    break;
            }
            // The panel is removed and the link field shown after any confirmation, whatever the
            // selected value.
            consultPanel.removeFromParent();
            wechatLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    // 实现ResultListener接口，监听正在发生的网络请求状态
    @Override
    public void onResult(String run, String result) {
        // Only the "consult req" tag is handled; other tags are ignored.
        switch (run){
            case "consult req":
                onConsultResult(result);
                break;
        }
    }

    private void onConsultResult(String result) {
        // On an error reply nothing happens, and the form keeps its contents.
        if(ResponseErrorChecker.hasError(result))
            return;
        // 此处解析,解析成功跳转success页
        try{
            JSONObject json = new JSONObject(result);
            String status = json.getString("status");

            switch (status){
                case "success":
                    //打开预约成功
                    startActivity(new Intent(this, ConsultSuccessActivity.class));
                    break;
            }

        }catch (Exception e){
            // Parse failures are only printed; statuses other than "success" fall through
            // silently.
            e.printStackTrace();
        }

    }
}
