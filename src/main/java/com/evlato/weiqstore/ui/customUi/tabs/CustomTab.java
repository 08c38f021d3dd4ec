/*
 * Single tab view that inflates its own layout with a left icon, right icon, title and underline,
 * and changes their look when selected. Icons and title start hidden, and each setter reveals its
 * view. setSelected applies the stored colors to the title and underline and toggles the icons'
 * selected state. Its id is a separate tabId that CustomTabbar reads through getId to match clicks
 * and selection.
 */
package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.weiqstore.R;

/**
 * 单个 TAB 标签项目
 */
public class CustomTab extends LinearLayout {
    protected Context context;
    /**
     * -1 means no id yet; CustomTabbar then assigns the tab's list index when it is added.
     */
    protected int tabId = -1;//标签 ID
    protected ImageView icon;//标题栏的图片，在 标题文字 之前
    protected ImageView iconRight;//右方图片 ICON
    protected ImageView line;//一个在 TAB 下方的线条
    protected TextView title;//标题 文字
    /**
     * Null tells CustomTabbar.addTab to use its default equal-width layout params instead.
     */
    protected LinearLayout.LayoutParams layout = null;//布局参数

    /**
     * 标注该项目是不是 处在 被选中的状态，如果该项目是被选中，那么 他的图片和文字 就需要改成选中的颜色和图片
     */
    protected boolean selected;
    /**
     * Both colors stay 0, fully transparent, until set; setting them does not repaint, and the new
     * value shows at the next setSelected.
     */
    protected int selectedColor;
    protected int unselectColor;

    public CustomTab(Context context) {
        super(context);
        init(context);
    }

    public CustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Overridable so subclasses can inflate another layout; CustomTabOrder's version assigns only
     * title, which is why the methods below check each view for null.
     */
    protected void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_item, this);
        icon = (ImageView) this.findViewById(R.id.icon);
        iconRight = (ImageView) this.findViewById(R.id.iconRight);
        title = (TextView) this.findViewById(R.id.title);
        line = (ImageView) this.findViewById(R.id.line);
        // The underline keeps whatever visibility the layout gives it until setSelected runs.
        icon.setVisibility(GONE);
        iconRight.setVisibility(GONE);
        title.setVisibility(GONE);
    }

    public ImageView getIcon() {
        return icon;
    }

    public ImageView getIconRight() {
        return iconRight;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getLine() {
        return line;
    }

    /**
     * 设置 TAB 内 所显示的 图片 ICON
     *
     * @param resource
     */
    public void setIcon(int resource) {
        // Each setter writes the content and makes the view VISIBLE, or does nothing when the
        // layout has no such view.
        if (icon != null) {
            icon.setImageResource(resource);
            icon.setVisibility(VISIBLE);
        }
    }

    public void setIconRight(int resource) {
        if (iconRight != null) {
            iconRight.setImageResource(resource);
            iconRight.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置 tab 内显示的 icon
     *
     * @param drawable
     */
    public void setIcon(Drawable drawable) {
        if (icon != null) {
            icon.setImageDrawable(drawable);
            icon.setVisibility(VISIBLE);
        }
    }

    public void setIconRight(Drawable drawable) {
        if (iconRight != null) {
            iconRight.setImageDrawable(drawable);
            iconRight.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置 tab 内 标题，文字
     *
     * @param title
     */
    public void setTitle(String title) {
        if (this.title != null) {
            this.title.setText(title);
            this.title.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置 tab 内 标题，文字
     *
     * @param resources
     */
    public void setTitle(int resources) {
        if (title != null) {
            title.setText(resources);
            this.title.setVisibility(VISIBLE);
        }
    }

    /**
     * 选中时 文字和图片颜色
     *
     * @param color
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    /**
     * 未选中时 文字和图片颜色
     *
     * @param color
     */
    public void setUnselectColor(int color) {
        this.unselectColor = color;
    }

    /**
     * 获取该项目 是否处在 被选中的状态
     *
     * @return
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置 是否被选中的状态，如果设置为 TRUE,那么被选中 文字和图片颜色 会变成和选中的颜色
     *
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        // Icons get only their selected flag, so their look changes only if their drawables react
        // to that state.
        this.selected = selected;
        if (this.selected) {
            if (title != null) title.setTextColor(selectedColor);
            if (icon != null) icon.setSelected(true);
            if (iconRight != null) iconRight.setSelected(true);
            if (line != null) {
                line.setVisibility(VISIBLE);
                line.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (title != null) title.setTextColor(unselectColor);
            if (icon != null) icon.setSelected(false);
            if (iconRight != null) iconRight.setSelected(false);
            // INVISIBLE rather than GONE keeps the underline's space, so the tab keeps its size.
            if (line != null) line.setVisibility(INVISIBLE);
        }
    }

    /**
     * 获取 TAB 的 ID
     *
     * @return
     */
    @Override
    public int getId() {
        // Returns tabId, not the view id; View.setId is not overridden, so calling it does not
        // change this value.
        return tabId;
    }

    /**
     * 设置 TAB 的 ID
     *
     * @param id
     */
    public void setTabId(int id) {
        this.tabId = id;
    }

    public LinearLayout.LayoutParams getLayout() {
        return layout;
    }

    /**
     * 单个 TAB 的 参数设定
     *
     * @param layout
     */
    public void setLayout(LinearLayout.LayoutParams layout) {
        // Only stored here; CustomTabbar.addTab applies it as the tab's layout params when the tab
        // is added.
        this.layout = layout;
    }
}
