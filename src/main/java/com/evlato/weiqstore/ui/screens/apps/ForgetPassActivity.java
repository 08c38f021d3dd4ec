/*
 * Runs the first step of password recovery: the user picks a region code, enters a phone number,
 * asks for a verification code and then submits it. The code button first sends a mobile check.
 * Only a check reply whose data is 0 starts the 60-second countdown and sends the code request.
 * The next button sends a code check, and a successful reply opens ForgetPass1Activity with the
 * phone number and the region code without its leading character. The activity registers for the
 * tags in requestTags in onResume and unregisters in onPause, and onResult routes each reply to
 * its handler by tag.
 */
package com.evlato.weiqstore.ui.screens.apps;

import android.content.Intent;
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

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.region.RegionCodeManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.user.CheckMobileRequest;
import com.evlato.weiqstore.netWork.request.user.CheckVcodeRequest;
import com.evlato.weiqstore.netWork.request.user.GetVcodeRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.CountdownButton;
import com.evlato.weiqstore.ui.customUi.panel.RegionPanel;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends AppCompatActivity implements ResultListener
{
    private View nextButton;
    private TextView regionText;
    private EditText mobileInput;
    private EditText vcodeInput;
    private CountdownButton vcodeButton;
    /**
     * Each tag must match a case label in onResult exactly. A tag with no matching case falls
     * through the switch with no effect.
     */
    public static final String[] requestTags = { "get vcode req", "check vcode req",
            "check mobile req" };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which Android enforces, so this
        // block has to stay above the layout inflation. Below KitKat the default window decoration
        // is kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_forget_pass);

        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle("找回密码");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        regionText = (TextView) this.findViewById(R.id.tvRegion);
        mobileInput = (EditText) this.findViewById(R.id.etMobile);
        vcodeInput = (EditText) this.findViewById(R.id.etVcode);

        nextButton = this.findViewById(R.id.btnNext);
        // Starts disabled. The two text watchers below enable it only once both the mobile and
        // code fields hold non-blank text.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validateMobile())
                {
                    // Stays disabled while the code check is in flight. handleCheckVcodeResponse
                    // re-runs updateNextButton as soon as a reply for that tag reaches onResult.
                    nextButton.setEnabled(false);
                    checkVcode();
                }
            }
        });
        this.findViewById(R.id.btnRegion).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final RegionPanel regionPanel = new RegionPanel(ForgetPassActivity.this);
                addContentView(regionPanel, regionPanel.getLayoutParams());

                // Stays -1 when the region text does not parse. Text set by the panel looks like
                // "+86", which Integer.parseInt accepts as 86, so a chosen region is looked up and
                // preselected when the panel reopens. Text with any other characters leaves
                // setSelectedItem uncalled.
                int selectedId = -1;
                try
                {
                    /*
                        原先填写国家码可能无效
                     */
                    selectedId = Integer.parseInt(regionText.getText().toString());
                } catch (Exception e)
                {
                }

                Log.d("ForgetPassActivity", "tvRegion text is: " + regionText.getText().toString());
                Log.d("ForgetPassActivity", "selected id is :" + selectedId);

                if (selectedId >= 0)
                {
                    regionPanel.setSelectedItem(RegionCodeManager.getInstance().findIndex(selectedId));
                }

                regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Stores the code with a leading "+". Every request builder later strips
                        // that first character with substring(1), so the text must keep exactly
                        // this one-character prefix.
                        regionText.setText("+" + regionPanel.getSelectedValue().code);
                        regionPanel.removeFromParent();
                    }
                });
            }
        });

        vcodeButton = (CountdownButton) this.findViewById(R.id.btnVcode);
        vcodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validateMobile())
                {
                    checkMobile();
                }
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Both watchers re-evaluate the same button, so an edit to either field updates
                // its enabled state at once.
                updateNextButton(nextButton);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        vcodeInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateNextButton(nextButton);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        this.findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("ForgetPassActivity", "click name layout....");
                SystemUtils.showKeyboard(ForgetPassActivity.this.mobileInput);
            }
        });
        this.findViewById(R.id.layoutVcode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("ForgetPassActivity", "click pass layout....");
                SystemUtils.showKeyboard(ForgetPassActivity.this.vcodeInput);
            }
        });
    }

    /**
     * Enables btn only when both the mobile and code fields are non-blank after trimming. For
     * example, a field holding only spaces keeps it disabled.
     */
    private void updateNextButton(View btn)
    {
        if (StringUtils.isBlank(mobileInput.getText().toString().trim()) || StringUtils.isBlank(vcodeInput.getText().toString().trim()))
        {
            btn.setEnabled(false);
        } else
        {
            btn.setEnabled(true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registration is tied to the resumed state, so replies for these tags reach this activity
        // only between onResume and onPause. Each addListener here is matched by the
        // removeListener in onPause.
        HttpManager.getInstance().addListener(requestTags, this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        HttpManager.getInstance().removeListener(requestTags, this);

        SystemUtils.hideKeyboard(this);
    }

    private void requestVcode()
    {
        String mobile = mobileInput.getText().toString().trim();

        // substring(1) drops the "+" from the region text, so "+86" becomes "86". The phone number
        // is trimmed before it is sent.
        RequestPackage req = GetVcodeRequest.create(regionText.getText().toString().substring(1), mobile, 2);
        HttpManager.getInstance().addRequest(req);
    }

    private void checkVcode()
    {
        String mobile = mobileInput.getText().toString().trim();

        RequestPackage req = CheckVcodeRequest.create(regionText.getText().toString().substring(1), mobile, vcodeInput.getText().toString().trim(), 2);
        HttpManager.getInstance().addRequest(req);
    }

    private void checkMobile()
    {
        String mobile = mobileInput.getText().toString().trim();
        RequestPackage req = CheckMobileRequest.create(regionText.getText().toString().substring(1), mobile);
        HttpManager.getInstance().addRequest(req);
    }

    private boolean validateMobile()
    {
        // An empty field is rejected. Exactly 11 characters are required only when the region
        // reads "+86". Other regions accept any non-empty length, so "12345" with "+1" passes.
        String mobile = mobileInput.getText().toString();

        if (mobile.length() == 0)
        {
            EventDispatcher.postEvent(new StringParams("show message", "手机号不能为空"));
            return false;
        }
        else if( mobile.length() != 11 && regionText.getText().toString().equals("+86") )
        {
            EventDispatcher.postEvent(new StringParams("show message", "手机号不符合要求"));
            return false;
        }
        return true;
    }

    @Override
    public void onResult(String tag, String result)
    {
        // A tag with no matching case is ignored.
        switch (tag)
        {
            case "get vcode req":
                handleGetVcodeResponse(result);
                break;
            case "check vcode req":
                handleCheckVcodeResponse(result);
                break;
            case "check mobile req":
                handleCheckMobileResponse(result);
                break;
        }
    }

    private void handleCheckMobileResponse(String result)
    {
        // ResponseErrorChecker decides first. Only a reply it passes, and whose status is
        // "success", is acted on; any other reply produces no action in this method.
        if (!ResponseErrorChecker.hasError(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                if (status.equals("success"))
                {
                    int data = JsonUtils.getInt(json, "data");

                    // A data value of 0 lets the code be sent: the button is disabled and a
                    // 60-second countdown starts before the request goes out. A value of 1 shows a
                    // "number not registered" message, and any other value does nothing.
                    if (data == 0)
                    {
                        vcodeButton.setEnabled(false);
                        vcodeButton.startCountdown(60);
                        requestVcode();
                    }
                    else if( data == 1 )
                    {
                        EventDispatcher.postEvent(new StringParams("show message", "该手机号未注册"));
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void handleCheckVcodeResponse(String result)
    {
        // Runs before any parsing, so the next button is re-enabled whatever the reply holds,
        // including error replies and JSON failures, provided both fields are still filled.
        updateNextButton(nextButton);

        if (!ResponseErrorChecker.hasError(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                if (status.equals("success"))
                {
                    String mobile = mobileInput.getText().toString().trim();
                    // Uses the same prefix stripping as the requests. The extras "mobile" and
                    // "areaCode" carry the trimmed number and the bare code to the next step.
                    String areaCode = regionText.getText().toString().substring(1);

                    Intent intent = new Intent(ForgetPassActivity.this, ForgetPass1Activity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("areaCode", areaCode);
                    startActivity(intent);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void handleGetVcodeResponse(String result)
    {
        if (!ResponseErrorChecker.hasError(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                if (status.equals("success"))
                {
                    // Only confirms delivery to the user. The countdown was already started in
                    // handleCheckMobileResponse, so a reply without success here leaves it
                    // running.
                    EventDispatcher.postEvent(new StringParams("show message", "验证码已发送"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
