/*
 * A TextSwitcher that shows one-line HTML news messages one at a time and changes them on a fixed
 * interval, with the in and out animations loaded in init. It acts as its own view factory. Timing
 * comes from outside: as an EnterFrameManager frame observer, onFrame checks elapsed real time on
 * each frame and calls showNextItem once the interval has passed. setResources swaps the list and
 * restarts at the first item. Each item shown also installs its own click listener on the view.
 */
package com.evlato.weiqstore.ui.customUi.texts;

import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.EnterFrameManager;
import com.evlato.weiqstore.model.NewsData;

import java.util.ArrayList;
import java.util.List;

/**
 * auto switch texts in this textview
 */
public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory,
        EnterFrameManager.FrameObserver {
    private Context context;
    /**
     * Index of the item that showNextItem will show next, not the one on screen.
     */
    private int index = 0;
    private long interval = 3000;
    /**
     * Elapsed real time of the last switch. Starting at 0 makes the first frame switch at once
     * whenever device uptime already exceeds the interval.
     */
    private long lastSwitchTime = 0;

    private List<NewsData> items = new ArrayList<NewsData>();

    public TextSwitcherView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    public View makeView() {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(0xff333333);
        view.setLines(1);
        return view;
    }

    private void init() {
        setFactory(this);

        Animation in = AnimationUtils.loadAnimation(context,
                R.anim.in_animation);
        Animation out = AnimationUtils.loadAnimation(context,
                R.anim.out_animation);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setResources(List<NewsData> list) {
        items = list;
        index = 0;
    }

    /**
     * Wraps past the end: with 3 items, index 2 gives 3, and 3 minus 3 gives 0. It is only called
     * after the list is checked to be non-empty.
     */
    private int nextIndex() {
        int i = index + 1;
        if (i > items.size() - 1) {
            i = i - items.size();
        }
        return i;
    }

    public void showNextItem() {
        if (items.size() > 0) {
            // msg is parsed as HTML, so any markup in it is rendered. The shown item's listener
            // replaces the previous one, even when it is null.
            setText(Html.fromHtml(items.get(index).msg));
            setOnClickListener(items.get(index).onClickListener);
            index = nextIndex();
        }
    }

    @Override
    public void onFrame(long deltaTime) {
        long now = SystemClock.elapsedRealtime();
        // Comparing clock time instead of summing deltaTime keeps the pace independent of frame
        // rate. With interval 3000 and the last switch at 10000, the next switch happens on the
        // first frame at or after 13000.
        if (now - lastSwitchTime >= interval) {
            lastSwitchTime = now;
            showNextItem();
        }

    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
