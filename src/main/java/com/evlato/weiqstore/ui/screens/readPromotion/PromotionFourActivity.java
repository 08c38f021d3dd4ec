package com.evlato.weiqstore.ui.screens.readPromotion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.task.PopularizeRequest;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.texts.TextInput;

import org.json.JSONObject;

public class PromotionFourActivity extends AppCompatActivity implements ResultListener {
    /**
     * This one key is used both to register and to unregister with HttpManager, and it must match
     * the case label in onResult.
     */
    private static final String[] requestKeys = {"popularize req"};
    private BackButton backButton;
    private View submitButton;

    private String twoClassId;
    private String aims;
    private String budget;

    private TextInput descriptionInput;
    private TextInput extraInput;

    private String descriptionText = "";
    private String extraText = "";

    /**
     * Holds the number of one-second ticks left before the red background is reset. Every failed
     * check sets it back to 3.
     */
    private int countdown = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_promotion_four);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // getStringExtra gives null for a missing extra. These values are passed through unchanged
        // to the request and to the next screen.
        twoClassId = getIntent().getStringExtra("twoclass_id");
        aims = getIntent().getStringExtra("aims");
        budget = getIntent().getStringExtra("budget");

        // heard from here on: the screen opens PromotionSubmitActivity at once, so it is paused when the answer comes
        HttpManager.getInstance().addListener(requestKeys, this);

        descriptionInput = (TextInput) findViewById(R.id.text_input1);
        extraInput = (TextInput) findViewById(R.id.text_input2);

        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When pasted text brings the length to 520, it is cut to the first 500 characters
                // and the cursor moves to the end. The setText call fires this method again, but
                // the length is then 500, so the branch does not repeat.
                if(s.length() > 500) {
                    descriptionInput.setText(s.toString().substring(0, 500));
                    descriptionInput.setSelection(500);
                    EventDispatcher.postEvent(new StringParams("show message", "\u4f60\u8f93\u5165\u7684\u5b57\u6570\u5df2\u8d85\u9650"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        extraInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same 500-character cap to the extra-notes field, with the same
                // message.
                if(s.length() > 500) {
                    extraInput.setText(s.toString().substring(0, 500));
                    extraInput.setSelection(500);
                    EventDispatcher.postEvent(new StringParams("show message", "\u4f60\u8f93\u5165\u7684\u5b57\u6570\u5df2\u8d85\u9650"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both texts are trimmed, so a description of only spaces counts as empty and is
                // accepted.
                descriptionText = descriptionInput.getText().toString().trim();
                extraText = extraInput.getText().toString().trim();
                // The || stops early, so isValidUrl and its red-background side effect run only
                // for non-empty text.
                if(descriptionText.equals("") || isValidUrl(descriptionText)) {
                    // The request is queued first, and then the next screen opens with the
                    // carried-in extras, not with the typed text.
                    submitPromotion();

                    Intent intent = new Intent(PromotionFourActivity.this, PromotionSubmitActivity.class);
                    intent.putExtra("twoclass_id", twoClassId);
                    intent.putExtra("aims", aims);
                    intent.putExtra("budget", budget);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        HttpManager.getInstance().removeListener(requestKeys, this);
    }

    private boolean isValidUrl(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            return true;
        }
        EventDispatcher.postEvent(new StringParams("show message", ""));
        descriptionInput.setBackgroundResource(R.drawable.bg_with_corners_red);
        countdown = 3;
        // A pending tick is dropped before the first one is posted. Repeated failed taps therefore
        // restart a single countdown instead of running several chains that would reset the
        // background early.
        delayHandler.removeMessages(1);
        Message message = delayHandler.obtainMessage(1);
        delayHandler.sendMessageDelayed(message, 1000);

        return false;
    }

    /**
     * A Handler built without a Looper uses the creating thread's looper, which here is the main
     * thread, since this is an activity field. Trace: a tick at 1 s brings countdown to 2 and
     * reposts, a tick at 2 s brings it to 1 and reposts, and a tick at 3 s brings it to 0 and
     * restores the normal background.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countdown--;
                    if(countdown > 0) {
                        Message message = delayHandler.obtainMessage(1);
                        delayHandler.sendMessageDelayed(message, 1000);
                    }else {
                        descriptionInput.setBackgroundResource(R.drawable.btn_with_corners2);
                    }
                    break;
                default:

            }
        }
    };

    private void submitPromotion() {
        // The description and notes are the trimmed values captured in the click handler just
        // before this call.
        RequestPackage requestPackage = PopularizeRequest.create(twoClassId, aims, budget, descriptionText, extraText);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResult(String key, String data) {
        // Only the popularize key is handled, and any other key falls through with no effect.
        switch (key) {
            case "popularize req":
                handlePromotionResponse(data);
                break;
            default:

        }
    }

    private void handlePromotionResponse(String data) {
        // The JSON is parsed only when ResponseErrorChecker reports no error. A parse failure is
        // printed and swallowed.
        if (!ResponseErrorChecker.hasError(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                boolean successful = jo.getString("status").equals("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
