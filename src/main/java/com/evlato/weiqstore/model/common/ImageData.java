/*
 * Describes one image either by a resource id or by three URL strings of different sizes, with an
 * optional click listener; clear returns an instance to a remote image with no sources.
 */
package com.evlato.weiqstore.model.common;

import android.text.TextUtils;
import android.view.View;

/**  图片数据对象
 * thumbnail,square,bmiddle 大中小三种尺寸(用于不同场景,如列表页,详情页)
 */
public class ImageData {
    public static final int REMOTE_TYPE = 0;
    public static final int LOCAL_TYPE = 1;

    public int type = REMOTE_TYPE;
    public int rid = 0;
    public String thumbnail = "";
    public String bmiddle = "";
    public String square = "";
    public View.OnClickListener clicListener = null;

    public void clear() {
        this.type = ImageData.REMOTE_TYPE;
        this.rid = 0;
        this.thumbnail = "";
        this.bmiddle = "";
        this.square = "";
        this.clicListener = null;
    }

    /**
     * Compares only thumbnail, square and bmiddle with TextUtils.equals, so two nulls count as
     * equal; type, rid and the listener are ignored, and a null argument gives false.
     */
    public boolean equals(ImageData d) {
        return d != null && (TextUtils.equals(d.thumbnail, this.thumbnail)
                && TextUtils.equals(d.square, this.square)
                && TextUtils.equals(d.bmiddle, this.bmiddle));
    }

    @Override
    public String toString() {
        return "{type:" + type
                + ",thumbnail:" + thumbnail
                + ",square:" + square
                + ",bmiddle:" + bmiddle
                + ",clicListener:" + clicListener
                + "}";
    }
}
