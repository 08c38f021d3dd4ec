/*
 * A TextView styled as a button: centered text, white text color, heading text size, default
 * padding and a drawable background that swaps with the enabled state. The AttributeSet
 * constructor notes which of the textSize, background, textColor and padding attributes the layout
 * set, and initStyle applies defaults only for the rest; subclasses extend initStyle.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.Dimens;
import com.evlato.weiqstore.util.DensityUtil;

public class WqButton extends TextView {

    /**
     * Drawable resource ids passed to setBackgroundResource; changing one takes effect on the next
     * setEnabled call.
     */
    private int enableBgColor = R.drawable.btn_with_corners3;

    private int unableBgColor = R.drawable.btn_with_corners_d5;

    private boolean hasTextSize = false;

    private boolean hasBackground = false;

    private boolean hasTextColor = false;

    private boolean hasPadding = false;

    public WqButton(Context context) {
        super(context);
        initStyle();
    }

    public WqButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute names are matched as plain strings, and any one of the five padding names sets
        // hasPadding, so declaring only paddingLeft also drops the default padding on the other
        // sides.
        int l = attrs.getAttributeCount();
        for (int i = 0; i < l; i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if(name.equals("textSize")){
                hasTextSize = true;
            }
            if(name.equals("background")){
                hasBackground = true;
            }
            if(name.equals("textColor")){
                hasTextColor = true;
            }
            if(name.equals("padding") || name.equals("paddingLeft") || name.equals("paddingRight") ||
                name.equals("paddingTop") || name.equals("paddingBottom")){
                hasPadding = true;
            }
        }
        initStyle();
    }

    public int getUnableBgColor() {
        return unableBgColor;
    }

    public void setUnableBgColor(int unableBgColor) {
        this.unableBgColor = unableBgColor;
    }

    public int getEnableBgColor() {
        return enableBgColor;
    }

    public void setEnableBgColor(int enableBgColor) {
        this.enableBgColor = enableBgColor;
    }

    protected void initStyle(){
        setGravity(Gravity.CENTER);
        if(!hasBackground) setBackgroundResource(enableBgColor);
        if(!hasTextColor) setTextColor(Color.WHITE);
        if(!hasTextSize) setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.textSizeHeading);
        // 未设置padding属性时，采用默认内边距
        if(!hasPadding) {
            // The default is 11 dp, converted by DensityUtil.dip2px and applied equally to all
            // four sides.
            int paddingValue = (int) (DensityUtil.dip2px(11.0F));
            setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        }

        // setStateListAnimator exists only from Lollipop, hence the check; clearing it removes any
        // state-change animation the theme supplies.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setStateListAnimator(null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // These colors and backgrounds ignore the has flags, so after any setEnabled call the XML
        // text color and background are replaced.
        if(enabled){
            setTextColor(Color.WHITE);
            setBackgroundResource(enableBgColor);
        }else{
            setTextColor(0xffd7d7d7);
            setBackgroundResource(unableBgColor);
        }
    }
}
