/*
 * Signs a user in with either a username or a phone number plus a password, and links to
 * registration and password recovery. Text watchers keep the UI in step with input. The region
 * picker is shown only when the name starts with a digit. The login button is enabled only when
 * the name is non-blank and the trimmed password has at least six characters. The login button, or
 * the keyboard's send, done or enter action, runs attemptLogin, which checks the name against the
 * region code and sends a LoginRequest. A successful reply fills UserManager with the token and
 * user fields and finishes the activity.
 */
package com.evlato.weiqstore.ui.screens.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.region.RegionCodeManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.request.user.LoginRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;
import com.evlato.weiqstore.ui.customUi.panel.RegionPanel;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.NumberUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ResultListener
{
    /**
     * Must match the case label in onResult. It is registered in onResume and removed in onPause.
     */
    public static final String[] requestTags = { "login req" };
    private EditText nameInput;
    private EditText passInput;
    private WqButton loginButton;

    private TextView regionText;

    private View regionButton;

    private TextView nameLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            // Must stay before setContentView, since Android rejects window feature requests made
            // after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_login);

        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle("WEIQ" + "登录");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        regionText = (TextView) this.findViewById(R.id.tvRegion);
        nameInput = (EditText) this.findViewById(R.id.etName);
        passInput = (EditText) this.findViewById(R.id.etPass);
        nameLabel = (TextView) this.findViewById(R.id.tvLabelName);

        this.findViewById(R.id.btnRegist).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });
        this.findViewById(R.id.btnForget).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(LoginActivity.this, ForgetPassActivity.class);
                startActivity(intent);
            }
        });

        loginButton = (WqButton) this.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("LoginActivity", "click login btn");

                attemptLogin();
            }
        });
        // Starts disabled until updateLoginButton sees a non-blank name and a password of six or
        // more trimmed characters.
        loginButton.setEnabled(false);

        regionButton = this.findViewById(R.id.btnRegion);
        regionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final RegionPanel regionPanel = new RegionPanel(LoginActivity.this);
                addContentView(regionPanel, regionPanel.getLayoutParams());

                int selectedId = -1;
                try
                {
                    // "+86" parses to 86 and preselects that code. Unparsable text leaves
                    // selectedId at -1, so no preselection is made.
                    selectedId = Integer.parseInt(regionText.getText().toString());
                } catch (Exception e)
                {
                }

                Log.d("LoginActivity", "tvRegion text is: " + regionText.getText().toString());
                Log.d("LoginActivity", "selected id is :" + selectedId);

                if (selectedId >= 0)
                {
                    regionPanel.setSelectedItem(RegionCodeManager.getInstance().findIndex(selectedId));
                }

                regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The "+" prefix is required, because attemptLogin and isValidPhoneLogin
                        // strip the first character with substring(1).
                        regionText.setText("+" + regionPanel.getSelectedValue().code);
                        regionPanel.removeFromParent();
                    }
                });
            }
        });

        nameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every name edit, so the region picker appears as soon as the first
                // character is a digit and hides when it is not.
                updateRegionVisibility();

                updateLoginButton(loginButton);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        passInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateLoginButton(loginButton);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        passInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                // Because && binds tighter than ||, the key-event test is one group: a non-null
                // event that is an Enter key-down. Each of the three triggers counts only while
                // loginButton is enabled. Returning false leaves the action unconsumed, so the
                // keyboard still applies its default handling.
                if (loginButton.isEnabled() && (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE || keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN))
                {
                    Log.d("LoginActivity", "key enter...!");
                    attemptLogin();
                }
                return false;
            }
        });

        this.findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("LoginActivity", "click name layout....");
                SystemUtils.showKeyboard(LoginActivity.this.nameInput);
            }
        });
        this.findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("LoginActivity", "click pass layout....");
                SystemUtils.showKeyboard(LoginActivity.this.passInput);
            }
        });

        // The prefill runs after the watchers are attached, so setText fires them. A prefilled
        // number starting with a digit shows the region picker, and the login button is
        // re-evaluated, staying disabled while the password is empty.
        if (getIntent().hasExtra("mobile"))
        {
            nameInput.setText(getIntent().getStringExtra("mobile"));
        }
        if (getIntent().hasExtra("areaCode"))
        {
            // The extra holds the bare code. The "+" is restored so that the later substring(1)
            // reads still yield the code.
            regionText.setText("+" + getIntent().getStringExtra("areaCode"));
        }
    }

    /**
     * Looks only at the first character of the trimmed name: "138..." shows the picker, while
     * "alice" or an empty name hides it. Hiding the picker does not change the area code used for
     * login, which is always read from regionText.
     */
    private void updateRegionVisibility()
    {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0)
        {
            setRegionVisible(false);
        }
        else
        {
            String first = name.substring(0, 1);
            boolean isNum = Pattern.compile("[0-9]").matcher(first).matches();
            setRegionVisible(isNum);
        }
    }

    /**
     * Matches ASCII letters only. A name starting with a digit, an underscore or a non-Latin
     * letter returns false.
     */
    private boolean startsWithLetter()
    {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0)
        {
            return false;
        }
        String first = name.substring(0, 1);
        return Pattern.compile("[a-zA-Z]").matcher(first).matches();
    }

    private boolean isValidPhone()
    {
        String name = nameInput.getText().toString().trim();
        return NumberUtils.isNumeric(name);
    }

    /**
     * A phone login under region 86 needs exactly 11 characters that isValidPhone also accepts,
     * for example "13812345678" with "+86".
     */
    private boolean isValidPhoneLogin()
    {
        String name = nameInput.getText().toString().trim();
        String areaCode = regionText.getText().toString().substring(1);

        return name.length() == 11 && isValidPhone() && areaCode.equals("86");
    }


    /**
     * The picker and the name label swap places, so exactly one of the two is visible after each
     * call.
     */
    private void setRegionVisible(boolean visible)
    {
        if (visible)
        {
            regionButton.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.GONE);
        }
        else
        {
            regionButton.setVisibility(View.GONE);
            nameLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        HttpManager.getInstance().addListener(requestTags, this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        HttpManager.getInstance().removeListener(requestTags, this);
        SystemUtils.hideKeyboard(this);
    }

    private void updateLoginButton(WqButton btnLogin)
    {
        // For example, name "bob" with password "12345" keeps the button disabled, while "123456"
        // enables it. Length is counted after trimming, so spaces around the password do not
        // count.
        if (StringUtils.isBlank(nameInput.getText().toString().trim()) || StringUtils.isBlank(passInput.getText().toString().trim()) || passInput.getText().toString().trim().length() < 6)
        {
            btnLogin.setEnabled(false);
        }
        else
        {
            btnLogin.setEnabled(true);
        }
    }

    /**
     * A name that starts with a letter or passes isValidPhone goes on. Under region 86, a
     * phone-style name must also pass isValidPhoneLogin; under other regions it is sent as is. So
     * "1381234" with "+86" is rejected, but the same text with "+1" is sent. The area code comes
     * from regionText even while the picker is hidden, so a letter-started name is sent with
     * whatever code that text holds.
     */
    private void attemptLogin()
    {
        String name = nameInput.getText().toString().trim();
        String pass = passInput.getText().toString().trim();
        String areaCode = regionText.getText().toString().substring(1);

        if (startsWithLetter() || isValidPhone())
        {
            if (areaCode.equals("86"))
            {
                if (startsWithLetter() || isValidPhoneLogin())
                {
                    attemptLoginReq(name, pass, areaCode);
                }
                else
                {
                    EventDispatcher.postEvent(new StringParams("show message", "请输入有效的用户名或手机号"));
                }
            }
            else
            {
                attemptLoginReq(name, pass, areaCode);
            }
        }
        else
        {
            EventDispatcher.postEvent(new StringParams("show message", "请输入有效的用户名或手机号"));
        }
    }

    private void attemptLoginReq(String name, String pass, String areaCode)
    {
        // With no network, only a message is shown and the button stays enabled. Otherwise the
        // button is disabled until handleLoginResponse re-enables it.
        if (HttpManager.getInstance().isNetworkAvailable())
        {
            RequestPackage req = LoginRequest.create(name, pass,areaCode);
            HttpManager.getInstance().addRequest(req);

            loginButton.setEnabled(false);
        }
        else
        {
            EventDispatcher.postEvent(new StringParams("show message", "当前网络不可用"));
        }
    }

    @Override
    public void onResult(String tag, String result)
    {
        switch (tag)
        {
            case "login req":
                handleLoginResponse(result);
                break;
        }
    }

    private void handleLoginResponse(String result)
    {
        Log.d("LoginActivity", result);

        // Re-enabled before any parsing, so the user can retry after an error reply or a JSON
        // failure.
        loginButton.setEnabled(true);

        if (!ResponseErrorChecker.hasError(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                if (status.equals("success"))
                {
                    // getJSONObject throws JSONException when "data" is missing or is not an
                    // object. The exception is caught below, nothing is stored, and the activity
                    // stays open.
                    JSONObject data = json.getJSONObject("data");

                    // The token and each user field are written into the UserManager instance
                    // before finish. Fields missing from the reply are read through JsonUtils
                    // rather than the throwing JSONObject getters.
                    UserManager.getInstance().setToken(JsonUtils.getString(data, "weiqtoken"));
                    UserManager.getInstance().getUserData().setUserid(JsonUtils.getString(data, "userid"));
                    UserManager.getInstance().getUserData().setUsername(JsonUtils.getString(data, "username"));
                    UserManager.getInstance().getUserData().setAreaCode(JsonUtils.getString(data, "area_code"));
                    UserManager.getInstance().getUserData().setExpire(JsonUtils.getLong(data, "expire"));
                    UserManager.getInstance().getUserData().setRegtime(JsonUtils.getLong(data, "regtime"));
                    UserManager.getInstance().getUserData().setUsertype(JsonUtils.getInt(data, "usertype"));

                    Log.d("LoginActivity", UserManager.getInstance().getUserData().toString());

                    // Finishing closes the login screen and returns to whichever screen started
                    // it.
                    finish();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
