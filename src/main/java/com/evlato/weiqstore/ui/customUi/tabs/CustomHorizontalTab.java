/*
 * Horizontal tab built on AdvCustomTab that adds a right-hand icon and an underline. setRid must
 * be called first, because it inflates the layout and is the only place iconRight and line are
 * looked up. setSelected then adds underline and right-icon state on top of what the parent
 * already sets.
 */
package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evlato.weiqstore.R;

/**
 * 程序 TAB页面 栏目横行的格式
 *
 * 文字和图片 都为横行排列
 */
public class CustomHorizontalTab extends AdvCustomTab {
    private ImageView iconRight;//右方图片 ICON
    private ImageView line;

    public CustomHorizontalTab(Context context) {
        super(context);
    }

    @Override
    public void setRid(int resources) {
        super.setRid(resources);
        this.iconRight = (ImageView) this.findViewById(R.id.iconRight);
        this.line = (ImageView) this.findViewById(R.id.line);
        // The right icon starts hidden and stays so until setIconRight shows it.
        this.iconRight.setVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.selected) {
            this.iconRight.setSelected(true);
            this.line.setVisibility(VISIBLE);
            // MULTIPLY tints the underline with the selected color; when deselected it goes
            // INVISIBLE and keeps its space.
            this.line.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else {
            this.iconRight.setSelected(false);
            this.line.setVisibility(INVISIBLE);
        }
    }

    public ImageView getIconRight() {
        return iconRight;
    }

    public ImageView getLine() {
        return line;
    }


    public void setIconRight(int resource) {
        iconRight.setImageResource(resource);
        iconRight.setVisibility(VISIBLE);
    }

    public void setIconRight(Drawable drawable) {
        iconRight.setImageDrawable(drawable);
        iconRight.setVisibility(VISIBLE);
    }
}
