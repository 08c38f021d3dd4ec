/*
 * Hosts the update prompts: the show_type extra chooses which UpdateManager dialog appears on this
 * activity. While resumed, it registers itself with EventDispatcher as an interceptor, and check
 * stores any event keyed "shwo page" in pageEvent. showUpdateDialog later posts that stored event
 * again once the user closes the prompt.
 */
package com.evlato.weiqstore.control.apps.updates;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.apps.UpdateManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.listener.ItemChecker;

public class UpdateActivity extends AppCompatActivity implements ItemChecker {

    /**
     * Null until check catches an event; a later matching event replaces the earlier one.
     */
    public LinkPageEvent pageEvent = null; // 跳转的页面事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UpdateActivity", "on create...");
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions keep the default
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_update);

        if (getIntent() != null) {
            // The values match the ones set by UpdateManager.handleResponse; any other value shows
            // no dialog.
            String showType = getIntent().getStringExtra("show_type");
            Log.d("UpdateActivity", showType);
            if (showType.equals("show_update_dialog")) {
                UpdateManager.getInstance().showUpdateDialog(this);
            } else if (showType.equals("show_force_dialog")) {
                UpdateManager.getInstance().showNewFeatureDialog(this);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册事件拦截,以防止某些对话框在这个页面上还能出现的情况。
        EventDispatcher.addInterceptor(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 注销事件拦截
        EventDispatcher.unregisterInterceptor(this);
    }

    @Override
    public boolean check(BaseParams params) {
        boolean result = false;

        // Params with this key are stored and the method returns true; every other key returns
        // false and leaves pageEvent unchanged.
        if (params.key == "shwo page") {
            pageEvent = (LinkPageEvent) params;
            result = true;
        }

        return result;
    }
}
