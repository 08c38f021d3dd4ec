/*
 * Runs a swipeable intro of three pages built from the image arrays, with one dot view per page
 * below the ViewPager. Each page change stores currentPage and calls showPage, which selects the
 * matching dot and shows the start button only on the last page. That button opens the home screen
 * and finishes this activity. The back key moves the pager one page left, and on the first page
 * hands off to the application's double-back exit.
 */
package com.evlato.weiqstore.ui.screens.guides;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.ui.screens.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity {

    private ViewPager viewPager;
    private List<View> pages;
    private LinearLayout dotsLayout;
    private TextView startButton;

    /**
     * pageTexts is read at the same index as pageImages, so it must be at least as long; a 0 entry
     * in either array skips that image.
     */
    private int[] pageImages = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    private int[] pageTexts = {0, 0, 0};

    private int currentPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because the window rejects
        // it once content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide_page);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        startButton = (TextView) findViewById(R.id.btnStart);
        // Both start hidden, and showPage runs only on a page change, so page 0 is first displayed
        // without the start button.
        startButton.setVisibility(View.INVISIBLE);
        dotsLayout.setVisibility(View.INVISIBLE);

        // Needs dotsLayout already found, and must run before the adapter is built from pages.
        initPages();

        viewPager.setAdapter(new GuidePagerAdapter(pages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the analytics agent before navigating.
                VdsAgent.onClick(this, view);
                openHome();
            }
        });


    }

    /**
     * Selects only the dot whose child index equals the page index. With three dots, index 2 is
     * the last, so the start button becomes VISIBLE, while index 0 or 1 sets it GONE.
     */
    private void showPage(int index) {
        Log.d("GuidePageActivity", "current page : " + currentPage);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            if (i == index) {
                dotsLayout.getChildAt(i).setSelected(true);
            } else {
                dotsLayout.getChildAt(i).setSelected(false);
            }
        }
        if (index == dotsLayout.getChildCount() - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From page 2, back pre-decrements currentPage to 1 and moves the pager there;
            // onPageSelected then writes the same value again.
            if (currentPage > 0) {
                viewPager.setCurrentItem(--currentPage);
            } else {
                Application.getInstance().exitOnDoubleBack(this);
            }
        }
        // Returns false for every key, reporting the event as not consumed.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_guide, menu);
        return true;
    }


    /**
     * Serves the pre-built views as they are. Each page's view object is its own key, so
     * isViewFromObject compares by identity, and destroyItem only detaches the view, leaving it in
     * pages for reuse.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }

    private void initPages() {
        pages = new ArrayList<>();
        for (int i = 0; i < pageImages.length; i++) {
            pages.add(createPageView(pageImages[i], pageTexts[i]));
        }
        addDots(pageImages.length);
    }

    /**
     * Needs count of at least one, since the first dot is marked selected to match the pager's
     * starting page.
     */
    private void addDots(int count) {
        for (int i = 0; i < count; i++) {
            dotsLayout.addView(createDotView());
        }
        dotsLayout.getChildAt(0).setSelected(true);
    }

    private View createDotView() {
        return LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dot, null);
    }

    private View createPageView(int image, int text) {

        View page = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_guide, null);
        if (image != 0) {
            ((ImageView) page.findViewById(R.id.iguide_img)).setImageResource(image);
        }
        if (text != 0) {
            ((ImageView) page.findViewById(R.id.iguide_text)).setImageResource(text);
        }

        return page;
    }

    private void openHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        // finish takes the guide off the back stack, so back from home does not return here.
        finish();

    }
}
