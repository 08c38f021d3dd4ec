/*
 * Shows a contact menu with call, copy and cancel buttons. Call dials a fixed number once
 * CALL_PHONE is granted. Copy puts the call button's label on the clipboard and shows a toast, and
 * both copy and cancel detach the panel. getLayoutParams always returns fixed match-parent params,
 * and the buttons are exposed so callers can change their handlers.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.util.SystemUtils;

public class ContactPanel extends FrameLayout {
    private Button telButton, copyButton, cancelButton;

    private Context context;

    public ContactPanel(Context context) {
        super(context, null);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_contact_us_menu, this);

        telButton = (Button) findViewById(R.id.btnTel);
        copyButton = (Button) findViewById(R.id.btnCopy);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        telButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callPhone();
            }
        });


        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Copies the label shown on the call button, which is separate from the number in
                // the call intent.
                SystemUtils.copyToClipboard(telButton.getText().toString());
                CalloutManager.getInstance().showHtmlToast( "已将号码复制到粘贴板");

                removeFromParent();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                removeFromParent();
            }
        });


    }

    /**
     * getLayoutParams returns this whatever the parent set, so adding the panel with addView(view)
     * and no params makes it fill the parent.
     */
    private FrameLayout.LayoutParams defaultLayoutParams
            = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    @Override
    public android.widget.FrameLayout.LayoutParams getLayoutParams() {
        return defaultLayoutParams;
    }

    private void callPhone() {

        // Nothing happens when the context is not an Activity, since the permission request needs
        // one.
        if (context instanceof Activity) {
            /*
            请求电话的动作，需要进行动态请求，进行动态调用
            */
            // Check if we have CALL_PHONE permission
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:4001234567"));
            int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            // Without the permission, this method only requests it with code 10 and places no
            // call. The result goes to the host Activity's onRequestPermissionsResult.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new
                                String[]{Manifest.permission.CALL_PHONE},
                        10);
            } else {
                // On a device with no app for ACTION_CALL, the tap has no effect.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }

    }

    public void removeFromParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        if(parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Calling setOnClickListener on these buttons replaces the handler set in the constructor.
     */
    public Button getBtnCancel() {
        return cancelButton;
    }

    public Button getBtnTel() {
        return telButton;
    }

    public Button getBtnCopy() {
        return copyButton;
    }
}
