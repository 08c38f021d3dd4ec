/*
 * Runs the first form step. It shows TradeManager's trade list in a grid and sends the chosen
 * trade's id as the "id" extra to PromotionTwoActivity. The next button starts disabled and is
 * enabled only by a grid tap, so selectedPosition has been set by a tap before the button can read
 * it. On each resume an empty trade list makes TradeManager.onStart run.
 */
package com.evlato.weiqstore.ui.screens.readPromotion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.selector.TradeAdapter;
import com.evlato.weiqstore.control.trade.TradeManager;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.gridViews.ExpandableGridView;

/**
 * 选择行业
 */
public class PromotionOneActivity extends AppCompatActivity {
    private BackButton backButton;
    private View submitButton;
    private TradeAdapter tradeAdapter;

    /**
     * Holds the grid index of the last tapped trade, which is an index into TradeManager's list.
     */
    private int selectedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_promotion_one);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionOneActivity.this, PromotionTwoActivity.class);
                // The trade is looked up again in TradeManager's list at click time, at the index
                // recorded by the last tap.
                intent.putExtra("id", TradeManager.getInstance().getTrades().get(selectedPosition).id);
                startActivity(intent);
            }
        });

        ExpandableGridView gridView = (ExpandableGridView) findViewById(R.id.gridView);
        tradeAdapter = new TradeAdapter(this, R.layout.item_grid_trade, TradeManager.getInstance().getTrades());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                submitButton.setEnabled(true);
                // The adapter highlights the tapped cell, and selectedPosition keeps the same
                // index for the click handler.
                tradeAdapter.setSelectedPosition(position);
                selectedPosition = position;
            }
        });
        gridView.setAdapter(tradeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded only when it holds no trades, such as on a first visit.
        if (TradeManager.getInstance().getTrades().size() <= 0) {
            TradeManager.getInstance().onStart();
        }
    }
}
