/*
 * Displays the transaction-flow page: it applies the translucent status bar on KitKat and later,
 * inflates the layout, and fills the header with its title and a back button.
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

public class BillingActivity extends AppCompatActivity {

    private BackButton backButton;   // 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_billing);

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("交易流水");
        // The back button is built by ToolbarManager for this activity and placed in the header's
        // left slot.
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);
    }
}
