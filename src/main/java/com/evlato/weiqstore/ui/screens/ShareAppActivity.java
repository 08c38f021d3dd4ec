/*
 * Share screen that sets up the same title-less, translucent window and the same header with a
 * back button as the other screens. It then creates a ShareAppPanel in code and places it in the
 * layout's container frame.
 */
package com.evlato.weiqstore.ui.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.panel.ShareAppPanel;

public class ShareAppActivity extends AppCompatActivity {
    private BackButton backButton;
    private ShareAppPanel sharePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the window setup runs first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_share_app);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // The panel is created here rather than in the layout XML and is added with the layout
        // params it carries itself.
        FrameLayout root = (FrameLayout) findViewById(R.id.container);
        sharePanel = new ShareAppPanel(this);
        root.addView(sharePanel, sharePanel.getLayoutParams());
    }
}
