/*
 * A title bar that inflates one of two title layouts into itself, chosen by API level, and keeps a
 * title view plus left, center and right containers that callers fill by setting the title and
 * appending views.
 */
package com.evlato.weiqstore.ui.customUi;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.weiqstore.R;

import java.util.List;

public class Header extends LinearLayout {

    private TextView titleView;
    private LinearLayout leftContainer;
    private LinearLayout centerContainer;
    private LinearLayout rightContainer;
    private Context context;
    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        //4.4及以上使用另一套标题布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LayoutInflater.from(context).inflate(R.layout.title_layout_with_bar, this);
        }else{
            LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        }
        this.context = context;
        // Lookups must come after the inflate call, since the child views exist only then; an id
        // missing from the chosen layout leaves its field null.
        titleView = (TextView) findViewById(R.id.textTitle);
        leftContainer = (LinearLayout)findViewById(R.id.leftItems);
        centerContainer = (LinearLayout)findViewById(R.id.centerItems);
        rightContainer = (LinearLayout)findViewById(R.id.rightItems);
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        // A null titleView means the layout had no textTitle view, so a plain TextView is created
        // once, appended to the center container and reused afterwards.
        if (titleView == null)
        {
            titleView = new TextView(context);
            centerContainer.addView(titleView);
        }
        titleView.setText(title);
    }

    public void setLeftItems(List<View> leftViews){
        // Views are appended after any already present, in list order; an empty list changes
        // nothing and a view that already has a parent makes addView throw.
        for (View v:leftViews) {
            leftContainer.addView(v);
        }
    }

    public void setRightItems(List<View> rightViews){
        for (View v:rightViews) {
            rightContainer.addView(v);
        }
    }

    public LinearLayout getCenterContainer() {
        return centerContainer;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public LinearLayout getLeftContainer() {
        return leftContainer;
    }

    public void addLeftItem(View btnBack) {
        leftContainer.addView(btnBack);
    }

    public void addRightItem(View v){
        rightContainer.addView(v);
    }
}
