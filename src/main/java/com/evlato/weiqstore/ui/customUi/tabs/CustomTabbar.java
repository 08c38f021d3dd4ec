/*
 * Horizontal bar that holds CustomTab views in its inflated container and tracks one selected id.
 * addTab lays out each tab, gives it an index id if it has none, passes on any bar colors and
 * wires a click listener. A click on a different tab, or setSelectId, runs updateSelection, which
 * restyles every tab and notifies the change listener. The item listener hears every click, and
 * lastId keeps the selection that was current before the latest click.
 */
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
 * 程序 TAB栏选择 样式
 * 相关 样式调试详见 CustomTab
 */
public class CustomTabbar extends LinearLayout {
    private Context context;
    private LinearLayout container;
    private List<CustomTab> tabs;

    private int selectId = -1;//当前被选中 的ID
    /**
     * Set on every click, even a repeat click, so after re-clicking the selected tab it equals
     * selectId; setSelectId does not change it.
     */
    private int lastId = -1;//上一个被选中的ID


    /**
     * 0 means unset, so fully transparent colors are never passed on to tabs added later.
     */
    private int selectedColor = 0;//选中的TAB 文字的颜色
    private int unselectColor = 0;//未选中TAB 文字的颜色

    public CustomTabbar(Context context) {
        super(context);
        init(context);
    }

    public CustomTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public List<CustomTab> getList() {
        return tabs;
    }

    /**
     * 添加TAB 集合的相关数据，并显示在屏幕上
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tabbar, this);
        container = (LinearLayout) this.findViewById(R.id.container);
        tabs = new ArrayList<>();
    }

    /**
     * 添加一个项目到 TAB 集合中并显示在屏幕上
     *
     * @param tab
     */
    public void addTab(CustomTab tab) {
        // A tab without its own params gets width 0 and weight 1, so such tabs share the width
        // equally.
        if (tab.getLayout() == null) {
            Log.d("CustomTabbar", "layout is null , and set default layout param");
            tab.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            setWeightSum(tabs.size());
        } else {
            tab.setLayoutParams(tab.getLayout());
        }
        //添加该TAB 到 TAB集合上面
        container.addView(tab);
        // Only tabs still at -1 get an index id, taken before the add: the third tab added gets 2.
        // Preset ids are kept, and two tabs sharing an id are selected together.
        if (tab.getId() == -1)
            tab.setTabId(tabs.size());//设置 TAB 项目的 ID
        tabs.add(tab);
        //设置文字和图片 选中颜色和
        if (selectedColor != 0) {
            tab.setSelectedColor(selectedColor);
        }
        if (unselectColor != 0) {
            tab.setUnselectColor(unselectColor);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("CustomTabbar", tab.getId() + " : " + tab.getTitle().getText());
                lastId = selectId;
                // Re-clicking the selected tab skips restyling and the change callback, but the
                // item listener below still fires.
                if (tab.getId() != selectId) {
                    selectId = tab.getId();//更新最新的被选中ID号
                    updateSelection();
                }
                if (clickItemListener != null) {
                    clickItemListener.onItemClick(tab);
                }
            }
        });
    }

    //根据当前 点击的 项目 的ID，重新设置所选中的ID, 状态更新
    private void updateSelection() {
        // Every tab is restyled by comparing its id with selectId, so an id no tab has, such as
        // -1, deselects all; the change listener is told even then.
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            CustomTab tab = tabs.get(i);
            if (tab.getId() == selectId) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
        if (onTabChangedListener != null) {
            onTabChangedListener.onTabChanged(selectId);
        }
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
        // Runs the update and change callback even when the id is unchanged, unlike a click, and
        // leaves lastId as it was.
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

    public int getLastId() {
        return lastId;
    }

    /**
     * 设置 选中TAB 的文字 和图片颜色
     *
     * @param color
     */
    public void setSelectedColor(int color) {
        // Pushes the color to existing tabs, which store it but show it only at their next
        // setSelected.
        this.selectedColor = color;
        for (CustomTab tab : tabs) {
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
        for (CustomTab tab : tabs) {
            tab.setUnselectColor(color);
        }
    }


    /**
     * 点击事件 函数回调监听事件
     */
    public interface ItemClickListener {
        void onItemClick(CustomTab tab);
    }

    /**
     * 切换 TAB 项目，更新 函数回调监听事件
     */
    public interface TabChangedListener {
        void onTabChanged(int selectId);
    }
}
