/*
 * A banner carousel made of a ViewPager over an ImagePagerAdapter, with a row of dot indicators.
 * Auto-advance is driven by EnterFrameManager frames once startAutoScroll registers the view.
 * onFrame moves one page forward each interval, but a touch pauses it, and the moment of release
 * restarts the countdown. setImageList replaces the adapter, rebuilds the dots and jumps to the
 * middle of the adapter's very large page count, so swiping either way never reaches an edge. The
 * selected dot follows scrolling by taking the page position modulo the dot count.
 */
package com.evlato.weiqstore.ui.customUi.viewPage;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.EnterFrameManager;
import com.evlato.weiqstore.ui.customUi.viewPage.adapter.ImagePagerAdapter;
import com.evlato.weiqstore.ui.customUi.viewPage.model.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图控件
 */
public class ViewPageSwitcher extends RelativeLayout implements
        EnterFrameManager.FrameObserver {
    private ImagePagerAdapter adapter;
    private Context context;

    private long interval = 3000;
    /**
     * Time of the last touch release or automatic page change. The touch listener and onFrame
     * share it as the start of the current interval.
     */
    private long lastTouchTime;
    private ViewPager viewPager;
    private LinearLayout dotContainer;

    /**
     * False while a finger is down, so onFrame never turns a page under the user.
     */
    private boolean autoScroll = true;

    private List<BannerItem> images = new ArrayList<BannerItem>();

    public ViewPageSwitcher(Context context) {
        super(context);
        initView(context);

        adapter = new ImagePagerAdapter(context, images);
        viewPager.setAdapter(adapter);
        // Returning false leaves the event to the ViewPager, so swiping still works; the listener
        // only watches the touch.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        autoScroll = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }
                return false;
            }
        });
        setupPageListener();
    }

    public ViewPageSwitcher(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);

        // Same setup as the one-argument constructor.
        adapter = new ImagePagerAdapter(context, images);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        autoScroll = true;
                        lastTouchTime = SystemClock.elapsedRealtime();
                        break;
                }
                return false;
            }
        });
        setupPageListener();
    }

    protected void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.layout_view_page_switcher, this);
        viewPager = (ViewPager) findViewById(R.id.vp_home);
        dotContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void refreshDots() {
        // The dots are rebuilt from scratch, one per image, each 10dp square with 10dp gaps. Their
        // look comes from selector_dot through setSelected.
        dotContainer.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.selector_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(10), dpToPx(10));
            params.leftMargin = i == 0 ? 0 : dpToPx(10);
            dot.setLayoutParams(params);
            dotContainer.addView(dot);
        }

        // With one image or none, the dots are hidden but still take up layout space, because
        // INVISIBLE is used rather than GONE.
        if (images.size() <= 1) {
            dotContainer.setVisibility(View.INVISIBLE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
        }
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 1.5, 10dp gives 15.5, which truncates to 15.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    protected void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page on every scroll step, so the
                // dot tracks it even mid-drag. onPageSelected is left empty.
                selectDot(position);
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    public void nextPage() {
        // No wrap-around is needed, because the page count is a million times the list size and
        // setImageList starts in the middle.
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current + 1);
    }

    private void selectDot(int position) {
        if (images.size() > 0) {
            // The size check guards the modulo: with no images there are no dots and the divisor
            // would be zero. With 3 images, start page 1500000 maps to dot 0.
            int index = position % dotContainer.getChildCount();
            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                dotContainer.getChildAt(i).setSelected(i == index);
            }
        }
    }

    @Override
    public void onFrame(long deltaTime) {
        // Skips the frame while a touch is active, when the interval is 0 (which disables auto
        // scroll), or when there is nothing to cycle.
        if (!autoScroll || interval == 0 || images.size() <= 1)
            return;

        long now = SystemClock.elapsedRealtime();
        if (now - lastTouchTime >= interval) {
            nextPage();
            lastTouchTime = now;
        }
    }

    public long getInterval() {
        return interval;
    }

    // in mills
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Resets the countdown, so the first page change comes a full interval after starting.
        lastTouchTime = SystemClock.elapsedRealtime();
        EnterFrameManager.getInstance().addObserver(this);
    }

    public void stopAutoScroll() {
        EnterFrameManager.getInstance().removeObserver(this);
    }

    public void setImageList(List<BannerItem> list) {
        images = list;
        // A fresh adapter replaces the old one, so the page count and the views match the new
        // list.
        adapter = new ImagePagerAdapter(context, images);
        viewPager.setAdapter(adapter);
        refreshDots();
        selectDot(0);
        // Centres the pager: with 3 images the count is 3000000 and the start page is 1500000.
        // With an empty list the count and the start page are both 0.
        viewPager.setCurrentItem((viewPager.getAdapter().getCount()) / 2);
    }
}
