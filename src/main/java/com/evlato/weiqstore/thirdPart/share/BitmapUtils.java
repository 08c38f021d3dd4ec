/*
 * Encodes a Bitmap as PNG bytes, optionally recycling it.
 */
package com.evlato.weiqstore.thirdPart.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] bitmapToPngBytes(Bitmap image, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written the pixels, so the returned bytes are
        // complete; when needRecycle is true the caller must not use the bitmap afterward.
        if (needRecycle) {
            image.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
