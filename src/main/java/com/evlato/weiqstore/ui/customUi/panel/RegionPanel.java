/*
 * Shows a wheel picker of region codes from RegionCodeManager and reports the chosen one.
 * initViews inflates the layout and builds one label per sorted region code, in the same order as
 * RegionCodeManager's array. It starts the wheel at the index findIndex(86) returns. Callers read
 * the choice through getSelectedItem or getSelectedValue and attach their own handler to
 * getBtnSubmit, while cancel detaches the panel.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.region.RegionCodeManager;
import com.evlato.weiqstore.ui.customUi.wheelPicker.used.LoopView;
import com.evlato.weiqstore.ui.customUi.wheelPicker.used.WheelItemListener;
import com.evlato.weiqstore.util.SystemUtils;

import java.util.ArrayList;

public class RegionPanel extends FrameLayout {

    private View submitButton;
    private Context context;
    private LoopView wheel;
    private ArrayList<String> items;

    public RegionPanel(Context context) {
        super(context);

        initViews(context);
    }

    public RegionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_region_panel, this);

        wheel = (LoopView) findViewById(R.id.loopView);

        items = new ArrayList<>();
        // Position i in items matches getSortedRegionCodes()[i], which getSelectedValue relies on;
        // a code of 1 with label A becomes "+1 A".
        for(int i = 0; i < RegionCodeManager.getInstance().getSortedRegionCodes().length; i++) {
            items.add("+" + RegionCodeManager.getInstance().getSortedRegionCodes()[i].code + " " +
                    RegionCodeManager.getInstance().getSortedRegionCodes()[i].label);
        }

        wheel.setItemsVisible(7);
        wheel.setLineSpacingMultiplier(3.f);
        wheel.setTextSize(19);
        wheel.setListener(new WheelItemListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("RegionPanel", "Item " + index);
            }
        });
        wheel.setItems(items);

        int index = RegionCodeManager.getInstance().findIndex(86);
        wheel.setInitPosition(index);

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                removeFromParent();
            }
        });

        submitButton = findViewById(R.id.btnOk);

        if (context instanceof Activity) {
            // Hides any open soft keyboard when the panel is built inside an Activity.
            SystemUtils.hideKeyboard((Activity)context);
        }
    }

    /**
     * Moves the wheel through setInitPosition; index is a position in the sorted region array.
     */
    public void setSelectedItem(int index) {
        wheel.setInitPosition(index);
    }


    public int getSelectedItem() {
        return wheel.getSelectedItem();
    }


    /**
     * Maps the wheel position back to a RegionCode, relying on the wheel's positions lining up
     * with the sorted array.
     */
    public RegionCodeManager.RegionCode getSelectedValue() {
        return RegionCodeManager.getInstance().getSortedRegionCodes()[wheel.getSelectedItem()];
    }

    public View getBtnSubmit() {
        return submitButton;
    }

    private FrameLayout.LayoutParams defaultLayoutParams
            = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    @Override
    public android.widget.FrameLayout.LayoutParams getLayoutParams() {
        return defaultLayoutParams;
    }

    /**
     * This is an overload, not an override, of View.setLayoutParams: it only replaces the value
     * getLayoutParams returns. Calls whose argument is typed as plain ViewGroup.LayoutParams go to
     * View's method instead.
     */
    public void setLayoutParams(android.widget.FrameLayout.LayoutParams lp) {
        defaultLayoutParams = lp;
    }

    public void removeFromParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        if(parent != null) {
            parent.removeView(this);
        }
    }
}
