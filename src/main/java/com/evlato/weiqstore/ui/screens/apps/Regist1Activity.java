/*
 * Collects a user name and a password typed twice for a mobile number and area code handed in by
 * the previous screen, and sends them as a registration request. Text watchers keep the submit
 * button enabled only while all three fields are non-blank and both passwords reach six
 * characters. The click handler then runs the full length and match checks before submitting. The
 * activity listens for the "regist req" tag only between onResume and onPause. On a success reply
 * it copies the returned token and user fields into the UserManager singleton and closes itself.
 */
package com.evlato.weiqstore.ui.screens.apps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.user.RegisterRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network replies through onResult, routed by the tag strings in requestTags.
 */
public class Regist1Activity extends AppCompatActivity implements ResultListener {

    private EditText userNameInput;
    private EditText passInput;
    private EditText confirmPassInput;

    private View submitButton;

    private TextWatcher textWatcher;

    /**
     * Both start empty so that a missing extra is caught by the blank check at the end of
     * onCreate.
     */
    private String mobile="";
    private String areaCode="";

    /**
     * Passed to HttpManager on resume and pause; it must list the same string that onResult
     * switches on, or replies never reach this screen.
     */
    public static final String[] requestTags = {"regist req"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request has to come before setContentView, which is why this block runs
        // before the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_regist1);


        Header header=(Header)findViewById(R.id.header);
        header.setTitle("设置密码");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        userNameInput=(EditText)findViewById(R.id.etUserName);
        passInput=(EditText)findViewById(R.id.etPass);
        confirmPassInput=(EditText)findViewById(R.id.etPass1);


        // Validates the user name when the field loses focus, so the length message shows before
        // the user moves on; the boolean result is ignored here.
        userNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){

                        isUserNameValid();


                }
            }
        });

        submitButton=findViewById(R.id.btnSubmit);
        submitButton.setEnabled(false);

        // One watcher instance is shared by all three fields, so an edit in any of them
        // re-evaluates the button state.
        textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState(submitButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        userNameInput.addTextChangedListener(textWatcher);
        passInput.addTextChangedListener(textWatcher);
        confirmPassInput.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Because of short-circuit order, the password message is posted only when the
                // user name is already 6 to 20 characters.
                if(isUserNameValid() && isPasswordValid()) {
                    submitRegister();

                }
            }
        });

        //click to show keyboard
        findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("Regist1Activity","click name layout....");
                SystemUtils.showKeyboard(userNameInput);
            }
        });
        findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("Regist1Activity","click pass layout....");
                SystemUtils.showKeyboard(passInput);
            }
        });
        findViewById(R.id.layoutPass1).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("Regist1Activity","click pass layout....");
                SystemUtils.showKeyboard(confirmPassInput);
            }
        });

        // Both extras are required; if either is absent or blank, the activity finishes right
        // after setup.
        Intent intent=getIntent();
        if(intent.hasExtra("mobile")){
            mobile=intent.getStringExtra("mobile");
        }
        if(intent.hasExtra("areaCode")){
            areaCode=intent.getStringExtra("areaCode");
        }
        if(StringUtils.isBlank(mobile) || StringUtils.isBlank(areaCode)){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause means a reply that arrives while the activity
        // is paused is not handled by this screen.
        HttpManager.getInstance().addListener(requestTags,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(requestTags,this);
        SystemUtils.hideKeyboard(this);
    }


    /**
     * Accepts only when both trimmed values are 6 to 20 characters and equal. For example,
     * "abc123" and "abc124" pass the length test but fail the match and post the mismatch message.
     * A 5-character password posts the format message whatever the confirmation holds.
     */
    private boolean isPasswordValid(){
        String pass=passInput.getText().toString().trim();
        String pass1=confirmPassInput.getText().toString().trim();
        if(pass.length()>=6 && pass1.length()>=6 && pass.length()<=20 && pass1.length()<=20) {
            if (!pass.equals(pass1)) {
                EventDispatcher.postEvent(new StringParams("show message","确认密码不正确"));
                return false;
            }
        }
        else{
            EventDispatcher.postEvent(new StringParams("show message","密码不符合规范"));
            return false;
        }
        return true;
    }

    /**
     * Length bounds are inclusive after trimming surrounding spaces: 6 and 20 characters pass,
     * while 5 or 21 fail.
     */
    private boolean isUserNameValid(){
            String userName=userNameInput.getText().toString().trim();
            if(userName.length()<6 || userName.length()>20){
                EventDispatcher.postEvent(new StringParams("show message","用户名不少于6个字符"));
                return false;
            }
        return true;
    }


    /**
     * A lighter check used only to enable the button; the full 6 to 20 rules are applied later by
     * the click handler.
     */
    private void updateSubmitState(View submitButton) {
        if(StringUtils.isBlank(userNameInput.getText().toString().trim())
                 || StringUtils.isBlank(passInput.getText().toString().trim())
                || StringUtils.isBlank(confirmPassInput.getText().toString().trim())
                || userNameInput.getText().toString().trim().length()<1
                || passInput.getText().toString().trim().length()<6
                || confirmPassInput.getText().toString().trim().length()<6){

            submitButton.setEnabled(false);
        }
        else
            submitButton.setEnabled(true);
    }

    private void submitRegister(){
        String userName=userNameInput.getText().toString().trim();
        String pass=passInput.getText().toString().trim();
        // This only queues the call; its result comes back later through onResult with the "regist
        // req" tag.
        HttpManager.getInstance().addRequest(RegisterRequest.create(userName,mobile,areaCode,pass));
    }

    @Override
    public void onResult(String tag, String data) {
        switch(tag){
            case "regist req":
                handleRegisterResponse(data);
        }
    }

    /**
     * Returns early when ResponseErrorChecker reports an error. A JSONException from a missing
     * "status" or "data" key is printed and leaves the activity open.
     */
    private void handleRegisterResponse(String data) {
        if(ResponseErrorChecker.hasError(data))
            return;

        try{
            JSONObject resp=new JSONObject(data);
            String status=resp.getString("status");
            if(status.equals("success")){
                EventDispatcher.postEvent(new StringParams("show message","注册成功"));
                JSONObject info=resp.getJSONObject("data");
                // Stores the token first, then fills the shared user data object field by field
                // from the "data" object.
                UserManager.getInstance().setToken(JsonUtils.getString(info,"weiqtoken"));
                UserManager.getInstance().getUserData().setUserid(JsonUtils.getString(info,"userid"));
                UserManager.getInstance().getUserData().setUsername(JsonUtils.getString(info,"username"));
                UserManager.getInstance().getUserData().setAreaCode(JsonUtils.getString(info,"area_code"));
                UserManager.getInstance().getUserData().setExpire(JsonUtils.getLong(info,"expire"));
                UserManager.getInstance().getUserData().setRegtime(JsonUtils.getLong(info,"regtime"));
                UserManager.getInstance().getUserData().setUsertype(JsonUtils.getInt(info,"usertype"));

                Log.d("Regist1Activity",UserManager.getInstance().getUserData().toString());
                // Finishing here returns the user to the previous activity in the back stack.
                finish();

            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }
}
