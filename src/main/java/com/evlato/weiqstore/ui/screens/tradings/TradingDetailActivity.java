/*
 * Shows a single trade-flow record that arrives as the Parcelable "data" extra: its type name, its
 * cash amount colored by type, and a four-row list built from the same record. The screen makes no
 * network calls and reads nothing else.
 */
package com.evlato.weiqstore.ui.screens.tradings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.common.CommonData;
import com.evlato.weiqstore.model.tradings.TradingWaterData;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.list.ExpandableHeightListView;
import com.evlato.weiqstore.ui.customUi.list.adapter.CommonListAdapter;
import com.evlato.weiqstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

// 交易流水流水详情
public class TradingDetailActivity extends AppCompatActivity {

    /**
     * Set from the "data" extra in onCreate and read by every later method, so it must be present
     * when the screen starts.
     */
    private TradingWaterData waterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_trading_detail);

        // header
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("流水详情");
        header.addLeftItem(ToolbarManager.getInstance().createBackButton(this));

        // parameter
        Intent intent = getIntent();
        waterData = intent.getParcelableExtra("data");
        // ui
        TextView tvType, tvCash;
        tvType = (TextView)findViewById(R.id.tvType);
        tvCash = (TextView)findViewById(R.id.tvCash);
        tvType.setText(waterData.typeName);
        // colorByType may wrap the amount in color markup, so the text is rendered through
        // Html.fromHtml rather than set as plain text.
        tvCash.setText(Html.fromHtml(colorByType(waterData.type, waterData.cash)));
        // info
        ExpandableHeightListView listInfo = (ExpandableHeightListView)findViewById(R.id.listInfo);
        listInfo.setExpanded(true);
        listInfo.setAdapter(new CommonListAdapter(this, buildInfoItems(), R.layout.list_item_trading_water_detail, 0, 0, 0, 0));
    }

    private List<CommonData> buildInfoItems(){
        // Builds rows in the order time, type, serial number, balance. Each row gets its own
        // CommonData, because the list keeps references; reusing one object would make every row
        // show the last label.
        List<CommonData> list  = new ArrayList<>();
        CommonData data = new CommonData();
        data.label = "时间：" + waterData.time;
        list.add(data);

        data = new CommonData();
        data.label = "类型：" + waterData.typeName;
        list.add(data);

        data = new CommonData();
        data.label = "流水号：" + waterData.waterId;
        list.add(data);

        data = new CommonData();
        data.label = "余额：" + waterData.balance;
        list.add(data);

        return list;
    }

    /**
     * Only types 1 and 2 get a color (2 is marked as expense); any other type returns cash
     * unchanged. For example, type 2 with cash "50" returns "50" wrapped in the second color by
     * StringUtils.wrapColor.
     */
    public String colorByType(int type, String cash){
        switch (type){
            case 1:
                cash = StringUtils.wrapColor(cash, "#27c55f");
                break;
            // 支出
            case 2:
                cash = StringUtils.wrapColor(cash, "#ff3e59");
                break;
        }
        return cash;
    }
}
