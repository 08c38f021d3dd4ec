/*
 * Builds the fourth screen of a first-run guide as a full-screen, nearly transparent dialog that
 * lays a cut-out mask over its layout. newInstance creates a non-cancelable fragment.
 * onCreateDialog inflates the layout, scales a mask bitmap, positions it near the bottom right of
 * the screen and adds a NewbieMask view inside the layout's mask container. A tap anywhere on the
 * layout dismisses this dialog and opens NewbieV1P5, the next step of the chain.
 */
package com.evlato.weiqstore.ui.customUi.newbies.version1;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.Dimens;
import com.evlato.weiqstore.ui.customUi.masks.NewbieMask;
import com.evlato.weiqstore.util.DensityUtil;

public class NewbieV1P4 extends DialogFragment {

    public static NewbieV1P4 newInstance() {
        Bundle params = new Bundle();

        NewbieV1P4 frag = new NewbieV1P4();
        frag.setArguments(params);

        // Keeps the back key from closing this guide step.
        frag.setCancelable(false);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p4, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 1 of 255 leaves the black window background almost invisible, so the screen
        // underneath shows through.
        d.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(d);

        dialog.getWindow().setContentView(v);

        // Changes the window's own attribute object so the dialog spans the whole screen,
        // centered.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        v.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 @Instrumented
                                 public void onClick(View v) {
                                     VdsAgent.onClick(this, v);
                                     // The dialog is dismissed before the next one is shown, so
                                     // the two guide steps are not on screen at the same time.
                                     dismiss();

                                     NewbieV1P5 frag = NewbieV1P5.newInstance();
                                     FragmentManager fm = getFragmentManager();
                                     // NewbieV1P5 extends DialogFragment, so the next step is
                                     // handed to VdsAgent.showDialogFragment under the tag
                                     // NewbieV1P5.
                                     if (!(frag instanceof DialogFragment)) {
                                         frag.show(fm, "NewbieV1P5");
                                     } else {
                                         VdsAgent.showDialogFragment(frag, fm, "NewbieV1P5");
                                     }
                                 }
                             }
        );


        // 首先将图片加载出来然后再进行拉伸；

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newbie_mask);

        // These are the size of the region cut from the source bitmap, in pixels, for 395 by 300
        // dp.
        int newW = (int)DensityUtil.dpToPx(395f);
        int newH = (int)DensityUtil.dpToPx(300f);

        Matrix matrix = new Matrix();
        float ratio = 0.25f;

        Log.d("NewbieV1P2", "scale: " + ratio);
        matrix.setScale(ratio, ratio);// 宽和高的伸缩倍数

        // Cuts the newW by newH region from the top-left of the decoded bitmap and scales it by
        // the matrix, so the result is about a quarter of that size; if dpToPx(395) gave 1185, the
        // mask would be about 296 pixels wide.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, newW, newH, matrix, false);// 从画板的0，0开始裁切
        Log.d("NewbieV1P2", "w:" + newW + "  h:" + newH + " ");

        Context context =  v.getContext();
        // 遮罩水平居中于屏幕右侧四分之一处，距底部 70dp
        float resizeW =  (newW * 0.25f);
        // resizeW repeats the matrix scale to get the mask's width. Example: with a 1080-pixel
        // screen width and newW of 1185, maskXStart is 810, the quarter is 270 and resizeW is
        // 296.25. maskX is then (int)(810 - 13.125) = 796, so a mask wider than the quarter starts
        // slightly left of it.
        float maskXStart = (Dimens.screenWidth * 3 / 4);
        int maskX =  (int) ( maskXStart + ((Dimens.screenWidth / 4 - resizeW) / 2));
        // Example: on a 1920-pixel-tall screen with dpToPx(70) at 210, maskY is 1710.
        int maskY =  (int) (Dimens.screenHeight - DensityUtil.dpToPx(70f));

        // The scaled bitmap, its position and DST_OUT go to NewbieMask; under the Porter-Duff
        // rules, DST_OUT removes destination pixels where the source is opaque.
        NewbieMask maskView = new NewbieMask(context, resizeBmp, maskX, maskY,  PorterDuff.Mode.DST_OUT);
        LinearLayout contentView = (LinearLayout) v.findViewById(R.id.mask);
        LinearLayout.LayoutParams maskParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The mask matches the container in both directions so it covers the whole mask area of
        // the layout.
        contentView.addView(maskView, maskParams);


        return dialog;
    }

}
