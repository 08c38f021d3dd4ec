/*
 * Runs the change-password screen, where the user types the current password, a new one and the
 * new one again. The submit button becomes enabled only once each trimmed field has at least six
 * characters. A tap on submit runs validateInputs, which posts a "show message" event and stops on
 * failure; otherwise submitReset sends the three trimmed strings as one request through
 * HttpManager. The reply comes back through onResult under the "reset password req" tag, which the
 * activity listens for only between onResume and onPause, and a success status shows a message and
 * closes the screen.
 */
package com.evlato.weiqstore.ui.screens.apps;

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
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.request.user.EditPasswordRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面。
 *
 */
public class ResetPassActivity extends AppCompatActivity implements ResultListener {

    /**
     * Tags this screen listens for; onResult's switch matches the same string, so the two must
     * change together.
     */
    public static final String[] RESET_PASS_TAGS = new String[]{
            "reset password req"
    };

    private EditText etPass;

    private EditText etPassNew;

    private EditText etPassNew1;

    private View btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the window drops its title and gets a translucent status bar;
        // requestWindowFeature has to run before setContentView below, as Android rejects it once
        // content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_reset_pass);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("修改密码");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        etPass = (EditText) findViewById(R.id.etPass);
        etPassNew = (EditText) findViewById(R.id.etPassNew);
        etPassNew1 = (EditText) findViewById(R.id.etPassNew1);

        btnSubmit = findViewById(R.id.btnSubmit);

        // Starts disabled because all three fields are empty; the watchers below enable it as text
        // is typed.
        btnSubmit.setEnabled(false);

        // Each of the three watchers reruns updateSubmitState on every change, so the button state
        // follows whichever field was edited.
        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState(btnSubmit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPassNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState(btnSubmit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPassNew1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState(btnSubmit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping anywhere on a field's row opens the keyboard on that field, so the whole row
        // acts as a target for the EditText.
        findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("ResetPassActivity", "click name layout....");
                SystemUtils.showKeyboard(etPass);
            }
        });

        findViewById(R.id.layoutPassNew).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("ResetPassActivity", "click pass layout....");
                SystemUtils.showKeyboard(etPassNew);
            }
        });

        findViewById(R.id.layoutPassNew1).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("ResetPassActivity", "click pass layout....");
                SystemUtils.showKeyboard(etPassNew1);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The enabled button only guarantees six characters per field; validateInputs also
                // checks that the two new entries match before anything is sent.
                if (validateInputs()) {
                    submitReset();
                }
            }
        });
    }

    /**
     * Sends the same trimmed strings that validateInputs checked, so surrounding spaces never
     * reach the request.
     */
    private void submitReset() {
        RequestPackage requestPackage = EditPasswordRequest.create(
                etPass.getText().toString().trim(),
                etPassNew.getText().toString().trim(),
                etPassNew1.getText().toString().trim());

        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the removal in onPause, so reset replies are handled only while this screen
        // is in front.
        HttpManager.getInstance().addListener(RESET_PASS_TAGS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListener(RESET_PASS_TAGS, this);

        // Closes any keyboard opened by the row taps when the screen leaves the front.
        SystemUtils.hideKeyboard(this);
    }

    private boolean validateInputs() {
        String pass = etPass.getText().toString().trim();
        String passNew = etPassNew.getText().toString().trim();
        String passNew1 = etPassNew1.getText().toString().trim();

        // Length is tested before the match, so short input always gets the format message; e.g.
        // "123456", "abcdef", "abcdeg" passes here and then fails the match below with the
        // confirm-password message.
        if (pass.length() < 6 || passNew.length() < 6 || passNew1.length() < 6) {
            EventDispatcher.postEvent(new StringParams("show message", "密码不符合规范"));
            return false;
        }

        if (!passNew.equals(passNew1)) {
            EventDispatcher.postEvent(new StringParams("show message", "确认密码不正确"));
            return false;
        }

        return true;
    }

    /**
     * Enables the button only when each trimmed field holds at least six characters; e.g. "12345 "
     * trims to five characters and keeps it disabled. The parameter shadows the field but is the
     * same view at every call.
     */
    private void updateSubmitState(View btnSubmit) {
        if (StringUtils.isBlank(etPass.getText().toString().trim())
                || StringUtils.isBlank(etPassNew.getText().toString().trim())
                || StringUtils.isBlank(etPassNew1.getText().toString().trim())
                || etPass.getText().toString().trim().length() < 6
                || etPassNew.getText().toString().trim().length() < 6
                || etPassNew1.getText().toString().trim().length() < 6) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onResult(String tag, String data) {
        switch (tag) {
            case "reset password req":
                handleResetResult(data);
                break;
        }
    }

    private void handleResetResult(String data) {
        // Only a reply with no error and status "success" shows the message and finishes; any
        // other status, or a missing status key whose JSONException is caught, leaves the screen
        // open with nothing shown here.
        if (!ResponseErrorChecker.hasError(data)) {
            try {
                JSONObject object = new JSONObject(data);

                String status = object.getString("status");
                if (status.equals("success")) {
                    EventDispatcher.postEvent(new StringParams("show message", "修改成功"));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
