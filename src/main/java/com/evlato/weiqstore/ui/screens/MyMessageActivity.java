/*
 * Shows the user's message screen, which holds only a header titled "我的消息" and a back button that
 * ToolbarManager supplies. The activity sets up no data, list or listener of its own.
 */
package com.evlato.weiqstore.ui.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;

public class MyMessageActivity extends AppCompatActivity {
    // region ui
    private BackButton backButton;
    // endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the title bar is dropped and the status bar made translucent.
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_message);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("我的消息");

        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);
    }
}
