/*
 * Third step of the guide chain: a non-cancelable full-screen dialog showing layout_newbie_v1_p3,
 * reached from NewbieV1P2. A tap anywhere on its content dismisses it and shows NewbieV1P4. Its
 * dimming mask has one quarter-size cutout of the newbie_mask crop, near the bottom of the screen
 * in the third quarter of its width, one quarter to the right of the previous step's cutout.
 */
package com.evlato.weiqstore.ui.customUi.newbies.version1;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.Dimens;
import com.evlato.weiqstore.ui.customUi.masks.NewbieMask;
import com.evlato.weiqstore.util.DensityUtil;

public class NewbieV1P3 extends DialogFragment {


    public static NewbieV1P3 newInstance() {
        Bundle bundle = new Bundle();
        NewbieV1P3 newbieV1P3 = new NewbieV1P3();
        newbieV1P3.setArguments(bundle);
        // Not cancelable, so the back key does not close this step.
        newbieV1P3.setCancelable(false);
        return newbieV1P3;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);//android.R.style.Theme_Translucent_NoTitleBar 设置无边框
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置状态栏透明

        //加载页面布局
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p3, null);
        Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 1 out of 255 leaves the black window background almost fully transparent.
        d.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(contentView);

        //设置弹出框显示大小
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        //设置点击外部是否退出弹出框
        dialog.setCanceledOnTouchOutside(true);

        // The whole content view is the click target, so any tap on the guide advances it; the
        // next step is shown under the tag "NewbieV1P2".
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses before the next step is shown through the same fragment manager.
                dismiss();
                FragmentManager fm = getFragmentManager();
                NewbieV1P4 newbieV1P4 = NewbieV1P4.newInstance();
                // newbieV1P4 is always a DialogFragment, so the VdsAgent branch runs.
                if (!(newbieV1P4 instanceof DialogFragment)) {
                    newbieV1P4.show(fm, "NewbieV1P2");
                } else {
                    VdsAgent.showDialogFragment(newbieV1P4, fm, "NewbieV1P2");
                }
            }
        });

        Bitmap maskBackup = BitmapFactory.decodeResource(getResources(), R.drawable.newbie_mask);
        // At 3x density w = 1185 and h = 900 source pixels; the decoded drawable must be at least
        // that large, or createBitmap throws.
        int w = (int) DensityUtil.dpToPx(395); //根据maskBackup大小而定，坐标点是以左上角(0，0)为起点，向右x为正，向下y为正
        int h = (int) DensityUtil.dpToPx(300);
        Matrix matrix = new Matrix();
        float scale = 0.25f;
        Log.d("NewbieV1P2", "scale: " + scale);
        // The matrix shrinks the crop after it is cut, so 1185 by 900 comes out at roughly 296 by
        // 225.
        matrix.setScale(scale, scale);
        Bitmap maskImage = Bitmap.createBitmap(maskBackup, 0, 0, w, h, matrix, false);
        Log.d("NewbieV1P2", "w:" + w + "  h:" + h + " ");

        // Same as the previous step but in the third quarter of screenWidth. For example, 1080
        // gives (270 - 296.25) / 2 + 540 = 526.875, which truncates to 526.
        NewbieMask maskLayer = new NewbieMask(contentView.getContext(), maskImage, (int) ((Dimens.screenWidth / 4 - w * scale) / 2 + 2 * Dimens.screenWidth / 4), (int) (Dimens.screenHeight - DensityUtil.dpToPx(70)), PorterDuff.Mode.DST_OUT);
        LinearLayout maskContainer = (LinearLayout) contentView.findViewById(R.id.mask);
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Added at MATCH_PARENT so the screen-sized overlay covers the whole content area.
        maskContainer.addView(maskLayer, maskParams);

        return dialog;
    }
}
