/*
 * Dims the screen with a screen-sized translucent black layer and cuts shapes out of it by drawing
 * a caller's bitmap over it with a chosen PorterDuff mode. The constructor builds the overlay and
 * both paints once; onDraw draws the overlay, then the mask at its offset.
 */
package com.evlato.weiqstore.ui.customUi.masks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;

import com.evlato.weiqstore.control.Dimens;

/**
 * 新手引导用洞空遮照
 */
public class NewbieMask extends View {
    private Bitmap maskBitmap = null;
    private Bitmap overlayBitmap = null;
    private Bitmap placeholderBitmap = null;

    private Paint overlayPaint;
    private Paint cutoutPaint;

    private int offsetX = 0;
    private int offsetY = 0;

    private int paddingX = 0;
    private int paddingY = 0;

    /**
     *
     * @param context
     * @param maskBmp 带有洞空的绘制过程透明的图片，图片非overlay尺寸，绘制后留下的空位由overlay覆盖
     * @param x 将maskBmp贴到x坐标
     * @param y 将maskBmp贴到y坐标
     * @param mode  覆盖蒙板和底图的模式
     */
    public NewbieMask(Context context, Bitmap maskBmp, int x, int y, PorterDuff.Mode mode) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Gives the view its own offscreen bitmap, so the cutout mode combines with the
            // overlay just drawn rather than with the window behind.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Dimens.screenWidth and screenHeight must already be positive, or createBitmap throws.
        this.overlayBitmap = Bitmap.createBitmap(Dimens.screenWidth, Dimens.screenHeight, Bitmap.Config.ARGB_8888);
        this.overlayBitmap.eraseColor(0xaa000000);

        this.maskBitmap = maskBmp;

        this.offsetX = x;
        this.offsetY = y;

        overlayPaint = new Paint();
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        cutoutPaint = new Paint();
        cutoutPaint.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);

        if (this.maskBitmap != null) {
            // With DST_OUT the overlay's alpha (0xaa, 170) is scaled by one minus the mask's
            // alpha: opaque mask pixels clear it, transparent ones leave 170.
            canvas.drawBitmap(maskBitmap, offsetX, offsetY, cutoutPaint);
        }

        canvas.restore();
    }
}
