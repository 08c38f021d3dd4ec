/*
 * Collects a new password twice for the account given by the "mobile" and "areaCode" extras and
 * sends it as a reset request. Typing in either field re-evaluates whether submit is enabled, and
 * tapping submit runs a stricter check before building the request. Replies arrive through
 * HttpManager by request tag, only while the screen is resumed, and are routed to
 * handleResetResponse. On a "success" status a message event is posted and the login screen is
 * opened with the same phone number and area code.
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

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.user.SetPassRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPass1Activity extends AppCompatActivity implements ResultListener {

    /**
     * Stays empty when the extra is absent, which makes onCreate finish the screen.
     */
    private String mobile = "";
    private String areaCode = "";
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private View submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状体栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_forget_pass1);

        Intent intent = getIntent();
        if(intent.hasExtra("mobile")) {
            mobile = intent.getStringExtra("mobile");
        }

        if(intent.hasExtra("areaCode")) {
            areaCode = intent.getStringExtra("areaCode");
        }

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("重置密码");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        passwordInput = (EditText) findViewById(R.id.etPassNew);
        confirmPasswordInput = (EditText) findViewById(R.id.etPassNew1);
        submitButton = findViewById(R.id.btnSubmit);
        // Starts disabled because both fields are empty on entry.
        submitButton.setEnabled(false);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields share the same rule, so a change in either re-checks both.
                updateSubmitEnabled(submitButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnabled(submitButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the row around a field opens the keyboard for that field, not only tapping the
        // field itself.
        findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ForgetPass1Activity","click pass layout....");
                SystemUtils.showKeyboard(passwordInput);
            }
        });
        findViewById(R.id.layoutPass1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ForgetPass1Activity","click pass layout....");
                SystemUtils.showKeyboard(confirmPasswordInput);
            }
        });

        //提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The enabled state only guarantees length; equality is checked here, so "abc123"
                // and "abc124" enable the button but post the mismatch message and send nothing.
                if(validatePasswords()) {
                    submitNewPassword();
                }
            }
        });
        // Checked after the views are set up; the screen closes when either identifier is missing
        // or blank, since a reset request cannot be built without them.
        if(StringUtils.isBlank(mobile) || StringUtils.isBlank(areaCode)) {
            finish();
        }
    }


    private void submitNewPassword() {
        String pass1 = passwordInput.getText().toString().trim();
        // Both values are trimmed, so "  abc123 " is sent as "abc123".
        String pass2 = confirmPasswordInput.getText().toString().trim();


        // The result comes back asynchronously through onResult, which is only reached if the
        // listener registered in onResume is still attached.
        HttpManager.getInstance().addRequest(SetPassRequest.create(mobile,areaCode,pass1,pass2));
    }


    /**
     * Each tag must equal a case label in onResult; a reply whose tag is not listed here never
     * reaches this screen.
     */
    public static final String[] requestTags = {
            "forget and reset password req",
    };



    @Override
    protected void onResume() {
        super.onResume();

        // Registered in onResume and removed in onPause, so replies that arrive while the screen
        // is in the background are not delivered here.
        HttpManager.getInstance().addListener(requestTags, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListener(requestTags, this);
        SystemUtils.hideKeyboard(this);
    }



    @Override
    public void onResult(String requestTag, String result) {
        switch (requestTag) {
            case "forget and reset password req":
                handleResetResponse(result);
                break;
        }
    }

    private void handleResetResponse(String result) {
        if (!ResponseErrorChecker.hasError(result)) {

            try {
                JSONObject root = new JSONObject(result);
                String status = root.getString("status");
                // Any status other than "success" is silently ignored; a reply without a "status"
                // key throws and is only printed.
                if (status.equals("success")) {
                    //更改成功
                    EventDispatcher.postEvent(new StringParams("show message", "修改成功,请使用新密码重新登录"));
                    //重定向到登陆页面

                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    // Passes the same identifiers on to the login screen so the user does not have
                    // to enter them again.
                    loginIntent.putExtra("mobile",mobile);
                    loginIntent.putExtra("areaCode",areaCode);
                    startActivity(loginIntent);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private boolean validatePasswords() {
        boolean verifyResult = false;
        String pass1 = passwordInput.getText().toString().trim();
        String pass2 = confirmPasswordInput.getText().toString().trim();
        // Length is measured after trimming: " abc12 " counts as 5 and is rejected.
        if(pass1.length() < 6 || pass2.length() < 6) {

            EventDispatcher.postEvent(new StringParams("show message","密码不符合规范"));
        } else {
            if(!pass1.equals(pass2)) {
                EventDispatcher.postEvent(new StringParams("show message","确认密码不正确"));
            }else {
                verifyResult = true;
            }
        }
        return verifyResult;
    }

    private void updateSubmitEnabled(View submitButton) {
        // Blank fields disable the button before length is considered, so every path below sets
        // the state explicitly.
        if(StringUtils.isBlank(passwordInput.getText().toString().trim()) ||
                StringUtils.isBlank(confirmPasswordInput.getText().toString().trim())) {
            //禁用
            submitButton.setEnabled(false);
        } else {
            // Needs at least 6 trimmed characters in each field; 5 and 8 keeps the button
            // disabled.
            if(passwordInput.getText().toString().trim().length() >= 6 &&
                    confirmPasswordInput.getText().toString().trim().length() >= 6) {
                //启用
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
