/*
 * Describes one row of a generic list or form: type picks which group of fields applies (section,
 * input, image, image group, or the layout value 99), and the other fields hold its text, images,
 * listeners and icons. One instance can be reused for another row by calling clear, which puts
 * every field back to its declared default.
 */
package com.evlato.weiqstore.model.common;

import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

/**
 * 公用数据对象
 */
public class CommonData {
    public int type = DEFAULT_TYPE;//view的类型:0:默认没有type的情况下, 1:section，2:input, 3:image 4:image_group

    public static final int DEFAULT_TYPE = 0;
    public static final int SECTION_TYPE = 1;
    public static final int INPUT_TYPE = 2;
    public static final int IMAGE_TYPE = 3;
    public static final int IMAGE_GROUP_TYPE = 4;
    public static final int LAYOUT_TYPE = 99;

    //------------------------------------------------------------------------------
    //general
    public String label = "";
    public String content = "";
    public SpannableString spanContent;
    public String hint = "";

    //------------------------------------------------------------------------------
    //image
    public ImageData imageData = null;

    //------------------------------------------------------------------------------
    //image group
    public List<ImageData> imageDataList = null;

    //------------------------------------------------------------------------------
    //input
    public boolean enble = false;//是否可操作
    /**
     * Listener fields are plain references, so a row keeps whatever listeners it was given until
     * clear sets them back to null.
     */
    public TextWatcher textWatcher = null;
    public View.OnClickListener textClickListener;//点击事件

    //------------------------------------------------------------------------------
    //section
    public int arrowId = 0;//箭头

    //------------------------------------------------------------------------------
    //右侧图标
    public int icon1 = 0;
    public int icon2 = 0;
    public View.OnClickListener icon1ClickListener = null, icon2ClickListener = null;//图标点击事件

    public int bg = 0;

    //------------------------------------------------------------------------------
    public boolean linkType = false;//是否链接类型,可操作

    //------------------------------------------------------------------------------
    //-- footer
    public View subView = null;

    /**
     * Resets all eighteen fields, including spanContent, textClickListener and subView, to the
     * same values their declarations give, so a reused object carries no listener, image or view
     * from its earlier use.
     */
    public void clear() {
        type = DEFAULT_TYPE;
        //label
        label = "";
        content = "";
        hint = "";

        //image
        imageData = null;

        //image group
        imageDataList = null;

        //input
        enble = false;
        textWatcher = null;

        //section
        arrowId = 0;
        textClickListener = null;

        //右侧图标
        icon1 = 0;
        icon2 = 0;
        icon1ClickListener = null;
        icon2ClickListener = null;
        spanContent = null;

        bg = 0;
        linkType = false;

        //-- footer
        subView = null;
    }

}
