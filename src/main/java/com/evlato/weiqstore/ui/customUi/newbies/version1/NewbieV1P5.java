/*
 * Shows the last step of the first-run guide as a frameless, transparent dialog opened from
 * NewbieV1P4. A tap anywhere on its layout dismisses it and records the app's version name under
 * the key Newbie1 through LocalShareManager.
 */
package com.evlato.weiqstore.ui.customUi.newbies.version1;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.LocalShareManager;

public class NewbieV1P5 extends DialogFragment {
    public static NewbieV1P5 newInstance() {
        Bundle params = new Bundle();

        NewbieV1P5 frag = new NewbieV1P5();
        frag.setArguments(params);

        frag.setCancelable(false);
        // STYLE_NO_FRAME with the platform Theme removes the dialog frame around the inflated
        // layout.
        frag.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("NewbieV1P5", "on createview");

        View v = inflater.inflate(R.layout.layout_newbie_v1_p5, container);


        // The window feature and background are set here, before the DialogFragment puts the
        // returned view into the dialog, since requestWindowFeature has to come before content is
        // set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();

                // The current version name is stored under Newbie1 each time the user taps
                // through.
                LocalShareManager.getInstance().save("Newbie1",
                        Application.getInstance().getVersionName());
            }
        });

        return v;
    }

}
