/*
 * Provides a lazily created shared instance that builds back buttons; each button is inflated from
 * the back_button layout, reports every click to the GrowingIO VdsAgent and then finishes the
 * hosting Activity.
 */
package com.evlato.weiqstore.ui.helper.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;

public class ToolbarManager {
    //单例
    private static ToolbarManager instance;
    public ToolbarManager() {
    }
    public static ToolbarManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner one stops two threads that both saw null from each creating one.
        if (instance == null) {
            Log.d("TextInputManager", ".........................create");
            synchronized (ToolbarManager.class) {
                if (instance == null) {
                    instance = new ToolbarManager();
                }
            }
        }
        return instance;
    }

    public BackButton createBackButton(final Context context){
        BackButton backButton = new BackButton(context, R.layout.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A context that is not an Activity gets only the click report; nothing is closed.
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        });
        return backButton;
    }
}
