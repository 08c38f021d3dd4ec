/*
 * Shows a wheel picker over a list of strings and exposes the user's choice through public fields.
 * The wheel listener updates selectedItem and a one-based selectedIndex. The caller attaches its
 * own handler to the public confirmButton, while cancel detaches the panel.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.ui.customUi.wheelPicker.used.LoopView;
import com.evlato.weiqstore.ui.customUi.wheelPicker.used.WheelItemListener;

import java.util.List;

public class ConsultPanel extends FrameLayout {

    public TextView confirmButton;
    private TextView cancelButton;
    private LoopView wheel;
    /**
     * These defaults stay in place until the wheel listener first fires. The listener writes index
     * plus one, so picking the third item gives selectedIndex 3 and selectedItem items.get(2).
     */
    public String selectedItem = "增粉";
    public int selectedIndex = 0;
    private List<String> items;

    public ConsultPanel(Context context, List<String> items) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_single_wheel, this);
        // The list must be set before initViews, which hands it to the wheel and reads it in the
        // listener.
        this.items = items;
        initViews(context);
    }
    private void initViews(Context context) {

        // set cancel button listener
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                removeFromParent();
            }
        });

        // init wheel
        wheel = (LoopView) findViewById(R.id.loopView);
        wheel.setItems(items);
        wheel.setItemsVisible(7);
        wheel.setLineSpacingMultiplier(3.f);
        wheel.setTextSize(19);
        wheel.setInitPosition(1);
        wheel.setListener(new WheelItemListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("ConsultPanel", "Item " + index);
                selectedItem = items.get(index);
                selectedIndex = index + 1;
            }
        });

        // No listener is set here; the caller wires confirmButton.
        confirmButton = (TextView) findViewById(R.id.tv_ok);

    }


    public void removeFromParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        if(parent != null) {
            parent.removeView(this);
        }
    }
}
