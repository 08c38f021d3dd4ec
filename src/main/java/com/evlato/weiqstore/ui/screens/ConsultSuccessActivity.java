/*
 * Confirms a successful booking and returns to HomeActivity after a five-second countdown.
 * countdownHandler receives a message with what 1 each second. Each time it decrements seconds,
 * shows the new value, and either schedules the next tick or opens HomeActivity at zero. The home
 * button, the back key and onDestroy each remove pending ticks on their own exit paths.
 */
package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.WqButton;

public class ConsultSuccessActivity extends AppCompatActivity {
    private WqButton homeButton;
    private TextView secondsText;
    /**
     * Counts down from 5: ticks at 1 s to 5 s show 4, 3, 2, 1, 0, and the tick that reaches 0
     * opens HomeActivity without scheduling another.
     */
    private int seconds =5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_consult_success);

        final Header header = (Header)findViewById(R.id.header);
        header.setTitle("预约成功");

        secondsText = (TextView) findViewById(R.id.tv_seconds);
        // The first tick is scheduled one second out; each later tick is scheduled by the handler
        // itself.
        Message msg = countdownHandler.obtainMessage(1);
        countdownHandler.sendMessageDelayed(msg, 1000);
        homeButton = (WqButton) findViewById(R.id.btn_return_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i  = new Intent(ConsultSuccessActivity.this, HomeActivity.class);
                startActivity(i);
                // Removing the pending tick stops the countdown from opening HomeActivity a second
                // time.
                countdownHandler.removeMessages(1);
            }
        });
    }

    // 倒计时, 结束后回到首页
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    seconds--;
                    secondsText.setText(""+seconds);
                    if (seconds>0){
                        Message nextTick = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(nextTick, 1000);
                    }else {
                        Intent i = new Intent(ConsultSuccessActivity.this, HomeActivity.class);
                        startActivity(i);
                    }
                    break;
            }
        }
    };


  @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels the countdown and posts a LinkPageEvent named "shwo page" with "0".
        // Default handling then closes the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            EventDispatcher.postEvent(new LinkPageEvent("shwo page","0"));
            countdownHandler.removeMessages(1);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the handler does not start HomeActivity after this page is
        // destroyed.
        countdownHandler.removeMessages(1);
    }

}
