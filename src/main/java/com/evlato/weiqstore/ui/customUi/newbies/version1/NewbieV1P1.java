/*
 * First step of a chain of non-cancelable full-screen guide dialogs: it shows layout_newbie_v1_p1
 * under a dimming mask with a cutout, plus two buttons. Continue dismisses this dialog and shows
 * NewbieV1P2, which leads on to later steps; skip dismisses it and stores the app's version name
 * under "Newbie1" in LocalShareManager. The cutout comes from a top-left crop of the newbie_mask
 * drawable, wrapped in a NewbieMask and added to the layout's mask container.
 */
package com.evlato.weiqstore.ui.customUi.newbies.version1;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.Dimens;
import com.evlato.weiqstore.control.LocalShareManager;
import com.evlato.weiqstore.ui.customUi.masks.NewbieMask;
import com.evlato.weiqstore.util.DensityUtil;

public class NewbieV1P1 extends DialogFragment {


    public static NewbieV1P1 newInstance() {
        Bundle bundle = new Bundle();
        NewbieV1P1 newbieV1P1 = new NewbieV1P1();
        newbieV1P1.setArguments(bundle);
        // Not cancelable, so the back key does not close this step.
        newbieV1P1.setCancelable(false);
        return newbieV1P1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);//android.R.style.Theme_Translucent_NoTitleBar 设置无边框
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置状态栏透明

        //加载页面布局
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p1, null);
        Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 1 out of 255 leaves the black window background almost fully transparent.
        d.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(contentView);

        contentView.findViewById(R.id.btnJixu).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("NewbieV1P1", "click btn ji xu");
                // Dismisses before the next step is shown through the same fragment manager.
                dismiss();
                FragmentManager fm = getFragmentManager();
                NewbieV1P2 newbieV1P2 = NewbieV1P2.newInstance();
                // The test is false for any DialogFragment, so VdsAgent.showDialogFragment shows
                // NewbieV1P2.
                if (!(newbieV1P2 instanceof DialogFragment)) {
                    newbieV1P2.show(fm, "NewbieV1P2");
                } else {
                    VdsAgent.showDialogFragment(newbieV1P2, fm, "NewbieV1P2");
                }
            }
        });

        contentView.findViewById(R.id.btnTiaoguo).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                Log.d("NewbieV1P1", "click btn tiao guo");
                // Only the skip path stores this value; continue moves on without saving it.
                LocalShareManager.getInstance().save("Newbie1", Application.getInstance().getVersionName());
            }
        });

        Bitmap maskBackup = BitmapFactory.decodeResource(getResources(), R.drawable.newbie_mask);
        // At 3x density, 395dp by 300dp gives w = 1185 and h = 900; the decoded newbie_mask must
        // be at least that many pixels, or createBitmap throws.
        int w = (int) DensityUtil.dpToPx(395); //根据maskBackup大小而定，坐标点是以左上角(0，0)为起点，向右x为正，向下y为正
        int h = (int) DensityUtil.dpToPx(300);
        Matrix matrix = new Matrix();
        Log.d("NewbieV1P1", "scale: " + 1f);
        // Scale 1 keeps the crop at its full w by h size.
        matrix.setScale(1f, 1f);
        Bitmap maskImage = Bitmap.createBitmap(maskBackup, 0, 0, w, h, matrix, false);
        Log.d("NewbieV1P1", "w:" + w + "  h:" + h + " ");

        // Centres the w-wide cutout across screenWidth, 170dp from the top. For example,
        // screenWidth = 1080 and w = 1185 (395dp at 3x) give x = -52, so the mask overhangs both
        // edges.
        NewbieMask maskLayer = new NewbieMask(contentView.getContext(), maskImage, (Dimens.screenWidth - w) / 2, (int) DensityUtil.dpToPx(170), PorterDuff.Mode.DST_OUT);
        LinearLayout maskContainer = (LinearLayout) contentView.findViewById(R.id.mask);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The mask fills the container, and its screen-sized overlay is drawn from origin 0,0.
        maskContainer.addView(maskLayer, layoutParams);

        return dialog;
    }
}
