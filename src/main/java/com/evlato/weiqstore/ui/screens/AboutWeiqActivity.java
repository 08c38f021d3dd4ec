/*
 * Shows the app's version and lets the user ask the server which version is current. A tap on the
 * check button disables it and queues a NewVersionRequest through HttpManager. The activity
 * receives the answer as a ResultListener, registered in onResume and removed in onPause. onResult
 * routes the tagged result to onCheckUpdateResult, which re-enables the button and parses the
 * JSON. On a success status it either posts a "show message" event or opens UpdateActivity.
 */
package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.apps.updates.UpdateActivity;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.version.NewVersionRequest;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;

import org.json.JSONObject;

// 关于页面
public class AboutWeiqActivity extends AppCompatActivity implements ResultListener{
    /**
     * onResult matches on this exact text, so the tag here and the case label there must
     * stay identical.
     */
    public final static String[] REQUEST_NAMES={"cehck update req"};

    private BackButton backButton;
    private View checkButton; // 检查更新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the title bar is removed and the status bar made translucent;
        // requestWindowFeature has to run before setContentView, because Android rejects it once
        // content is set.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_about_weiq);

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("关于WEIQ");

        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        TextView tvVersion = (TextView)findViewById(R.id.tvVersion);

        // The same version name is compared with the server's answer in onCheckUpdateResult.
        tvVersion.setText("版本号V" + Application.getInstance().getVersionName());
        // check update button
        checkButton = findViewById(R.id.btnCheck);
        // The button is disabled before the request is queued, so taps made while a check is
        // pending are ignored; onCheckUpdateResult and onResume turn it back on.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("AboutWeiqActivity", "click check button");

                // disable it
                checkButton.setEnabled(false);
                checkUpdate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with removeListener in onPause, so this activity is registered for the tag only
        // while it is in the foreground.
        HttpManager.getInstance().addListener(REQUEST_NAMES, this);
        // A result that came while paused is lost, so the button comes back here too.
        checkButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListener(REQUEST_NAMES, this);
    }

    // 发起检查更新请求
    private void checkUpdate() {
        // The response is not returned here; it comes back later through onResult.
        RequestPackage request = NewVersionRequest.create();

        HttpManager.getInstance().addRequest(request);
    }

    // 请求的监听
    @Override
    public void onResult(String runTag, String result) {
        // Tags other than the one in REQUEST_NAMES fall through the switch and are ignored.
        switch (runTag){
            case "cehck update req":
                onCheckUpdateResult(result);
                break;
        }
    }

    /**
     * Re-enabling comes first so the button is usable again even when the result is an error or
     * fails to parse.
     */
    private void onCheckUpdateResult(String result){
        // now enable it again
        checkButton.setEnabled(true);

        if(ResponseErrorChecker.hasError(result))
            return;

        // 这里要解析
        try{
            JSONObject json = new JSONObject(result);
            // A missing "status" makes getString throw, which ends handling in the catch; any
            // status other than "success" does nothing.
            String status = json.getString("status");
            switch (status){
                case "success":
                    // Plain string equality decides: with a current version of 2.1.0, data "2.1.0"
                    // shows the up-to-date message, while "2.1.1" or "2.0.9" both open the update
                    // screen.
                    String version = JsonUtils.getString(json, "data");

                    // 有没有新版本
                    if(version.equals(Application.getInstance().getVersionName())){
                        // 没有新版本
                        EventDispatcher.postEvent(new StringParams("show message", "已经是最新版本啦"));
                    }else{
                        // 有新版本, 链接到show update dialog
                        Intent i = new Intent(Application.getInstance().getApplicationContext(), UpdateActivity.class);
                        i.putExtra("show_type", "show_update_dialog");
                        // The activity is started from the application context, which is not an
                        // activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Application.getInstance().getApplicationContext().startActivity(i);
                    }
                    break;
            }

        }catch (Exception e){

        }
    }
}
