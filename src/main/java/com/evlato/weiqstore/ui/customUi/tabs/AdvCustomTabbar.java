package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays AdvCustomTab items out in the inflated container. A selectId of -1 means no tab is
 * selected.
 */
public class AdvCustomTabbar extends LinearLayout {
    protected Context context;
    protected LinearLayout container;
    protected List<AdvCustomTab> tabs;

    private int selectId = -1;

    /**
     * 0 means unset. addTab only copies non-zero colors, so a fully transparent color cannot be
     * handed through the bar to tabs added later.
     */
    private int selectedColor = 0;
    private int unselectColor = 0;

    public AdvCustomTabbar(Context context) {
        super(context);
        init(context);
    }

    public AdvCustomTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 添加TAB 集合的相关数据，并显示在屏幕上
     *
     * @param context
     */
    protected void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tabbar, this);
        container = (LinearLayout) this.findViewById(R.id.container);
        tabs = new ArrayList<>();
    }

    /**
     * 添加一个项目到 TAB 集合中
     *
     * @param tab
     */
    public void addTab(AdvCustomTab tab) {
        // Width 0 with weight 1 splits the row equally among the tabs.
        this.addTab(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    /**
     * 往 TAB 的集合中 添加新的 item,并指定参数，显示在屏幕上
     *
     * @param tab
     * @param lp
     */
    public void addTab(AdvCustomTab tab, LayoutParams lp) {
        tab.setLayoutParams(lp);
        //添加该TAB 到 TAB集合上面
        container.addView(tab);
        // Read before tabs.add, so ids equal list positions: the first tab gets 0 and the third
        // gets 2. getSelectTab indexes the list with this id.
        tab.setId(tabs.size());
        tabs.add(tab);
        //设置文字和图片 选中颜色和
        if (selectedColor != 0) {
            tab.setSelectedColor(selectedColor);
        }
        if (unselectColor != 0) {
            tab.setUnselectColor(unselectColor);
        }
        //添加点击事件，改变项目的选中状态
        tab.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("AdvCustomTabbar", tab.getId() + " : " + tab.getTitle().getText());
                // Selection and onTabChanged change only when a different tab is clicked.
                if (tab.getId() != selectId) {
                    selectId = tab.getId();
                    updateSelection();
                }
                // Runs on every click, including a repeat click, and after updateSelection, so the
                // listener sees the new selectId.
                if (clickItemListener != null) {
                    clickItemListener.onItemClick(tab);
                }
            }
        });

    }

    //根据当前 点击的 项目 的ID，重新设置所选中的ID, 状态更新
    private void updateSelection() {
        // Every tab is restyled, so the previous selection is cleared without being tracked.
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            AdvCustomTab tab = tabs.get(i);
            if (tab.getId() == selectId) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
        // Also fires when setSelectId passes the id that is already selected.
        if (onTabChangedListener != null) {
            onTabChangedListener.onTabChanged(selectId);
        }
    }

    /**
     * 获取当前被选中的项目，如果无法获取，则 返回 NULL
     *
     * @return
     */
    public AdvCustomTab getSelectTab() {
        // Only -1 maps to null; any other selectId must be a valid list index.
        return selectId == -1 ? null : tabs.get(selectId);
    }

    /**
     * 获取 被选中项目的ID号
     *
     * @return
     */
    public int getSelectId() {
        return selectId;
    }

    /**
     * 根据传过来的ID号 ，更新选中项目对象，并根据 ID号 更新UI
     *
     * @param selectId
     */
    public void setSelectId(int selectId) {
        // Any int is accepted. An id that no tab has leaves every tab unselected but is still
        // reported to onTabChanged.
        this.selectId = selectId;
        updateSelection();
    }

    /**
     * 设置 TAB 的 选中事件监听事件 (未点击选中的状态)
     *
     * @param listener
     */
    public void setOnTabChangedListener(TabChangedListener listener) {
        this.onTabChangedListener = listener;
    }

    private TabChangedListener onTabChangedListener;

    /**
     * 设置 TAB 的 点击事件监听事件
     *
     * @param listener
     */
    public void setClickItemListener(ItemClickListener listener) {
        this.clickItemListener = listener;
    }

    private ItemClickListener clickItemListener;

    /**
     * 设置 选中TAB 的文字 和图片颜色
     *
     * @param color
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        for (AdvCustomTab tab : tabs) {
            tab.setSelectedColor(color);
        }
    }

    /**
     * 设置 未选中TAB 的文字和图片颜色
     *
     * @param color
     */
    public void setUnselectColor(int color) {
        this.unselectColor = color;
        for (AdvCustomTab tab : tabs) {
            tab.setUnselectColor(color);
        }
    }


    public List<AdvCustomTab> getTabs() {
        return this.tabs;
    }

    /**
     * 点击事件 函数回调监听事件
     */
    public interface ItemClickListener {
        void onItemClick(AdvCustomTab tab);
    }

    /**
     * 切换 TAB 项目，更新 函数回调监听事件
     */
    public interface TabChangedListener {
        void onTabChanged(int selectId);
    }
}
