/*
 * Drives the first registration step: the user picks a region, enters a mobile number, gets a
 * verification code and submits it. Tapping the code button checks the number with the server, and
 * only a reply of 1 starts the 60-second countdown and asks for the code. Tapping submit sends the
 * code for checking, and a success reply opens Regist1Activity with the number and area code as
 * extras. Requests go through the HttpManager singleton, and replies come back through onResult,
 * keyed by the three tags in requestTags, only while the activity is resumed. The region text view
 * doubles as state, since each request drops its first character to get the area code.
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
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.region.RegionCodeManager;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.user.CheckMobileRequest;
import com.evlato.weiqstore.netWork.request.user.CheckVcodeRequest;
import com.evlato.weiqstore.netWork.request.user.GetVcodeRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.CountdownButton;
import com.evlato.weiqstore.ui.customUi.panel.RegionPanel;
import com.evlato.weiqstore.ui.screens.htmls.ServiceTermActivity;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultListener so HttpManager can deliver replies for the tags registered in
 * onResume.
 */
public class RegistActivity extends AppCompatActivity implements ResultListener {
    /**
     * Holds the area code as "+" followed by digits; requests read it back with substring(1), so
     * "+86" sends "86".
     */
    private TextView regionText;
    private CountdownButton vcodeButton;
    private EditText mobileInput;
    private EditText vcodeInput;

    private View submitButton;

    /**
     * Each tag must match a case in onResult; a reply for a tag not listed here is never delivered
     * to this activity.
     */
    public static final String[] requestTags = {"get vcode req","check vcode req","check mobile req"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_regist);

        Header header=(Header)findViewById(R.id.header);
        header.setTitle("手机号注册");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        regionText=(TextView)findViewById(R.id.tvRegion);
        mobileInput=(EditText)findViewById(R.id.etMobile);
        vcodeInput=(EditText)findViewById(R.id.etVcode);

        submitButton=findViewById(R.id.btnSubmit);
        // Starts disabled; updateSubmitState enables it once both fields hold non-blank text.
        submitButton.setEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(isMobileValid()) {
                    // Disabled while the check is in flight to stop repeat submissions;
                    // handleCheckVcodeResponse re-evaluates it when a reply arrives.
                    submitButton.setEnabled(false);
                    requestCheckVcode();
                }
            }
        });
        //查看用户协议
        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent=new Intent(RegistActivity.this,ServiceTermActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnRegion).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A new panel is added over the content each time the region button is tapped, and
                // it is removed only through its submit button.
                final RegionPanel regionPanel=new RegionPanel(RegistActivity.this);
                addContentView(regionPanel,regionPanel.getLayoutParams());

                int id=-1;
                // Any parse failure leaves id at -1, and then no item is preselected.
                try{id=Integer.parseInt(regionText.getText().toString());}catch(Exception e){}
                Log.d("RegistActivity","tvRegion text is: "+regionText.getText().toString());
                Log.d("RegistActivity","selected id is :" + id);
                // findIndex maps the numeric code to the panel's list position.
                if(id>=0) {
                    regionPanel.setSelectedItem(RegionCodeManager.getInstance().findIndex(id));
                }

                regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Writes the "+" prefix that the request methods later strip.
                        regionText.setText("+"+regionPanel.getSelectedValue().code );
                        regionPanel.removeFromParent();
                    }
                });
            }
        });

        vcodeButton=(CountdownButton)findViewById(R.id.btnVcode);
        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This sends the mobile check through requestCheckMobile. The code itself is
                // requested only after that check answers 1.
                if(isMobileValid()) {
                    requestCheckMobile();
                }
            }
        });

        // Each text field gets its own watcher calling updateSubmitState, so the button tracks
        // edits to either field.
        mobileInput.addTextChangedListener(new TextWatcher() {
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
        });

        vcodeInput.addTextChangedListener(new TextWatcher() {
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
        });

        //click to show keyboard
        findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("RegistActivity","click name layout....");
                SystemUtils.showKeyboard(mobileInput);
            }
        });
        findViewById(R.id.layoutVcode).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("RegistActivity","click pass layout....");
                SystemUtils.showKeyboard(vcodeInput);
            }
        });
    }

    /**
     * Checks only for non-blank text; length and format are left to isMobileValid at click time.
     */
    private void updateSubmitState(View submitButton) {
        if(StringUtils.isBlank(mobileInput.getText().toString().trim())
                 || StringUtils.isBlank(vcodeInput.getText().toString().trim()))
            submitButton.setEnabled(false);
        else
            submitButton.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening starts here and stops in onPause, so replies arriving while another screen
        // such as Regist1Activity is in front are not handled here.
        HttpManager.getInstance().addListener(requestTags,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListener(requestTags,this);
        SystemUtils.hideKeyboard(this);
    }

    /**
     * This sends GetVcodeRequest with the trimmed mobile text. It is called from
     * handleCheckMobileResponse once the check answers 1.
     */
    private void requestVcode() {
        String mobile=mobileInput.getText().toString().trim();
        // The trailing 1 is also passed to CheckVcodeRequest, so sending and checking the code use
        // the same value.
        HttpManager.getInstance().addRequest(GetVcodeRequest.create(regionText.getText().toString().substring(1),mobile,1));
    }

    private void requestCheckVcode() {
        String mobile=mobileInput.getText().toString().trim();
        HttpManager.getInstance().addRequest(CheckVcodeRequest.create(regionText.getText().toString().substring(1),
                mobile,vcodeInput.getText().toString().trim(),1));
    }

    private void requestCheckMobile() {
        String mobile=mobileInput.getText().toString().trim();
        // The reply comes back under "check mobile req" and decides whether requestVcode runs.
        HttpManager.getInstance().addRequest(CheckMobileRequest.create(regionText.getText().toString().substring(1),mobile));
    }

    /**
     * Length is taken from the raw text, spaces included. The 11-character rule applies only when
     * the region reads "+86": under "+86" a 10-character number posts the format message, while
     * under any other region the same number passes.
     */
    private boolean isMobileValid(){
        String mobile=mobileInput.getText().toString();
        if(mobile.length()==0){
            //show error
            EventDispatcher.postEvent(new StringParams("show message","手机号不能为空"));
            return false;
        }
        if(mobile.length()!=11 && regionText.getText().toString().equals("+86")){
            EventDispatcher.postEvent(new StringParams("show message","手机号不符合要求"));
            return false;
        }
        return true;
    }

    @Override
    public void onResult(String tag, String data) {
        // Each case ends with break, so one reply triggers only its own handler.
        switch(tag){
            case "get vcode req":
                handleVcodeResponse(data);
                break;
            case "check vcode req":
                handleCheckVcodeResponse(data);
                break;
            case "check mobile req":
                handleCheckMobileResponse(data);
                break;
        }
    }

    private void handleCheckMobileResponse(String data) {
        if(ResponseErrorChecker.hasError(data))
            return;
        try{
            JSONObject resp=new JSONObject(data);
            String status=resp.getString("status");
            if(status.equals("success")){
                // A data value of 1 lets the code be sent, and 0 only posts the message that the
                // number already exists. Any other value does nothing.
                int result=JsonUtils.getInt(resp,"data");
                if(result==1) {
                    // The button is disabled and the countdown started before the code request is
                    // queued, so it cannot be tapped again while it stays disabled.
                    vcodeButton.setEnabled(false);
                    vcodeButton.startCountdown(60);
                    requestVcode();
                }
                else if(result==0){
                    EventDispatcher.postEvent(new StringParams("show message","手机号已存在，请直接登录"));
                }
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void handleCheckVcodeResponse(String data) {
        // Runs before the error check, so the submit button disabled by the click handler is
        // re-enabled when the fields are still filled, even if the reply is an error.
        updateSubmitState(submitButton);
        if(ResponseErrorChecker.hasError(data))
            return;
        try{
            JSONObject resp=new JSONObject(data);
            String status=resp.getString("status");
            if(status.equals("success")){
                //save the parameter
                //go to regist activity
                String mobile=mobileInput.getText().toString().trim();
                String areaCode=regionText.getText().toString().substring(1);
                Intent intent=new Intent(this,Regist1Activity.class);
                intent.putExtra("mobile",mobile);
                intent.putExtra("areaCode",areaCode);
                // This activity is not finished, so backing out of Regist1Activity returns here
                // with the fields kept.
                startActivity(intent);
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only posts a confirmation message; the countdown was already started when the mobile check
     * succeeded.
     */
    private void handleVcodeResponse(String data) {
        if(ResponseErrorChecker.hasError(data))
            return;
        try{
            JSONObject resp=new JSONObject(data);
            String status=resp.getString("status");
            if(status.equals("success")){
                EventDispatcher.postEvent(new StringParams("show message","验证码已发送"));
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

}
