/*
 * Wraps layout_pay_panel in a FrameLayout with a payment button and a cancel button. Cancel
 * detaches the panel from its parent, and the payment button's listener passes the click to
 * VdsAgent.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;

public class PayPanel extends FrameLayout {

    private Button alipayButton, cancelButton;

    /**
     * Both constructors inflate the same layout before initViews, which looks up its buttons by
     * id.
     */
    public PayPanel(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_pay_panel, this);

        initViews(context);
    }

    public PayPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_pay_panel, this);

        initViews(context);
    }

    private void initViews(Context context) {
        alipayButton = (Button) findViewById(R.id.btn_alipay);
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });

        // Cancel is the panel's own way of removing itself.
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                removeFromParent();
            }
        });
    }

    /**
     * When the panel has no parent, the call does nothing.
     */
    public void removeFromParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        if(parent != null) {
            parent.removeView(this);
        }
    }
}
