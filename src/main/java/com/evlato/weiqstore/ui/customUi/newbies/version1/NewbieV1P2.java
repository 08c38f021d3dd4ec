/*
 * Second step of the guide chain: a non-cancelable full-screen dialog showing layout_newbie_v1_p2
 * under a dimming mask with one quarter-size cutout near the bottom of the screen. A tap anywhere
 * on the content dismisses it and shows NewbieV1P3. The cutout is the same top-left crop of
 * newbie_mask as in the first step, shrunk by a scale matrix and drawn by NewbieMask with DST_OUT.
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

public class NewbieV1P2 extends DialogFragment {


    public static NewbieV1P2 newInstance() {
        Bundle bundle = new Bundle();
        NewbieV1P2 newbieV1P2 = new NewbieV1P2();
        newbieV1P2.setArguments(bundle);
        // Not cancelable, so the back key does not close this step.
        newbieV1P2.setCancelable(false);
        return newbieV1P2;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);//android.R.style.Theme_Translucent_NoTitleBar 设置无边框
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置状态栏透明

        //加载页面布局
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p2, null);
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
                dismiss();
                FragmentManager fm = getFragmentManager();
                NewbieV1P3 newbieV1P3 = NewbieV1P3.newInstance();
                // The test is false for any DialogFragment, so VdsAgent.showDialogFragment shows
                // NewbieV1P3.
                if (!(newbieV1P3 instanceof DialogFragment)) {
                    newbieV1P3.show(fm, "NewbieV1P2");
                } else {
                    VdsAgent.showDialogFragment(newbieV1P3, fm, "NewbieV1P2");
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

        // Centres the quarter-size cutout in the second quarter of screenWidth, 70dp above the
        // screenHeight edge. screenWidth / 4 is integer division. For example, 1080 gives (270 -
        // 296.25) / 2 + 270 = 256.875, which truncates to 256.
        NewbieMask maskLayer = new NewbieMask(contentView.getContext(), maskImage, (int) ((Dimens.screenWidth / 4 - w * scale) / 2 + Dimens.screenWidth / 4), (int) (Dimens.screenHeight - DensityUtil.dpToPx(70)), PorterDuff.Mode.DST_OUT);
        LinearLayout maskContainer = (LinearLayout) contentView.findViewById(R.id.mask);
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Added at MATCH_PARENT so the screen-sized overlay covers the whole content area.
        maskContainer.addView(maskLayer, maskParams);

        return dialog;
    }
}
