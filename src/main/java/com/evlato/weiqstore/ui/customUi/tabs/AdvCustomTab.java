package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.util.StringUtils;

/**
 * A tab whose views come from the layout passed to setRid. Until setRid runs, icon and title are
 * null and every setter here throws.
 */
public class AdvCustomTab extends LinearLayout {
    protected Context context;

    protected int layoutId;

    protected ImageView icon;//标题栏的图片，在 标题文字 之前
    protected TextView title;//标题 文字

    /**
     * 标注该项目是不是 处在 被选中的状态，如果该项目是被选中，那么 他的图片和文字 就需要改成选中的颜色和图片
     */
    protected boolean selected;
    protected int tabId;
    protected int selectedColor;
    protected int unselectColor;

    public AdvCustomTab(Context context) {
        super(context);
        setContext(context);
    }


    protected void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置 该项目 的 resources 文件
     *
     * @param resources
     */
    public void setRid(int resources) {
        layoutId = resources;
        // Inflates into this tab itself, so the layout must contain views with the ids icon and
        // title.
        LayoutInflater.from(context).inflate(resources, this);
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        // Both stay hidden until setIcon or setTitle gives them content.
        icon.setVisibility(GONE);
        title.setVisibility(GONE);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * 设置 TAB 内 所显示的 图片 ICON
     *
     * @param resource
     */
    public void setIcon(int resource) {
        // A resource id of 0 means no icon, so the view is hidden instead of loaded.
        if (resource == 0) {
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(resource);
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置 tab 内显示的 icon
     *
     * @param drawable
     */
    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(VISIBLE);
    }

    /**
     * 设置 tab 内 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // A blank title uses INVISIBLE, not GONE, so the tab keeps its text space and the row does
        // not reflow.
        if (StringUtils.isBlank(title)) {
            this.title.setVisibility(INVISIBLE);
        } else {
            this.title.setText(title);
            this.title.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置 tab 内 标题
     *
     * @param resources
     */
    public void setTitle(int resources) {
        title.setText(resources);
        this.title.setVisibility(VISIBLE);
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
        // Colors never set are 0, which the TextView draws as fully transparent text. The icon
        // only gets its selected state, so a state-list drawable decides its look.
        this.selected = selected;
        if (this.selected) {
            title.setTextColor(selectedColor);
            icon.setSelected(true);
        } else {
            title.setTextColor(unselectColor);
            icon.setSelected(false);
        }
    }

    /**
     * 获取 TAB 的 ID
     *
     * @return
     */
    @Override
    public int getId() {
        // getId and setId are overridden to use tabId. This is the value the tabbar assigns and
        // compares with selectId.
        return tabId;
    }

    /**
     * 设置 TAB 的 ID
     *
     * @param id
     */
    @Override
    public void setId(int id) {
        this.tabId = id;
    }
}
