/*
 * Lists trade-flow records under five filter tabs, with pull-to-refresh, and opens
 * TradingDetailActivity for a tapped record. The data lives in the TradingWaterManager singleton.
 * The activity sets its request type from the selected tab and asks for the first or next page.
 * When a page is ready the manager calls handle, and refreshList redraws. The listener is added in
 * onResume before the first page is requested and removed in onPause, so updates are only received
 * while the screen is visible.
 */
package com.evlato.weiqstore.ui.screens.tradings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.control.tradingwater.TradingWaterManager;
import com.evlato.weiqstore.control.tradingwater.adapter.TradingWaterAdapter;
import com.evlato.weiqstore.model.tradings.TradingWaterData;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.layouts.WarningLayout;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTab;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTabbar;
import com.evlato.weiqstore.util.StringUtils;

// 交易流水
public class TradingWaterActivity extends AppCompatActivity implements MessageHandler{

    private CustomTabbar tabbar;
    private BackButton backButton;

    // list view
    private PullToRefreshListView listView;
    private TradingWaterAdapter adapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_trading_water);

        // header
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("交易流水");

        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // tabbar
        tabbar = (CustomTabbar)findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab customTab;
        customTab = new CustomTab(this);
        customTab.setTitle("全部");
        // Each tab id, 0 to 4, is what onTabChanged passes to setRequestType, so the tab order and
        // the manager's request types must stay aligned.
        customTab.setTabId(0);
        customTab.setLayout(null);
        tabbar.addTab(customTab);

        customTab = new CustomTab(this);
        customTab.setTitle("收入");
        customTab.setTabId(1);
        customTab.setLayout(null);
        tabbar.addTab(customTab);

        customTab = new CustomTab(this);
        customTab.setTitle("支出");
        customTab.setTabId(2);
        customTab.setLayout(null);
        tabbar.addTab(customTab);

        customTab = new CustomTab(this);
        customTab.setTitle("冻结");
        customTab.setTabId(3);
        customTab.setLayout(null);
        tabbar.addTab(customTab);

        customTab = new CustomTab(this);
        customTab.setTitle("解冻");
        customTab.setTabId(4);
        customTab.setLayout(null);
        tabbar.addTab(customTab);

        // Tab and manager both start at 0. The change listener is attached after this call, so
        // this initial selection does not trigger a load; onResume does that.
        tabbar.setSelectId(0);
        TradingWaterManager.getInstance().setRequestType(0);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int selectedId) {
                // Switching tabs sets the new type before reloading, so the first page is fetched
                // with the new filter.
                TradingWaterManager.getInstance().setRequestType(selectedId);
                TradingWaterManager.getInstance().loadFirstPage();
            }
        });

        // list view
        listView = (PullToRefreshListView)findViewById(R.id.pl_refresh);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                TradingWaterData data = adapter.getItem((int) id);
                Intent intent = new Intent(TradingWaterActivity.this, TradingDetailActivity.class);
                // The whole record is sent as the "data" extra, which TradingDetailActivity reads
                // back with getParcelableExtra.
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                TradingWaterManager.getInstance().loadFirstPage();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                TradingWaterManager.getInstance().loadNextPage();
            }
        });
        // BOTH enables both gestures: pulling down reloads the first page, and pulling up appends
        // the next one.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is bound once to the list returned here. refreshList only notifies it, so
        // new data shows only if the manager changes that same list in place.
        adapter = new TradingWaterAdapter(this, R.layout.list_item_trading_water, TradingWaterManager.getInstance().getLatestList());
        listView.setAdapter(adapter);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Kept hidden until onResume starts a load; refreshList hides it once a result arrives.
        progressBar.setVisibility(View.INVISIBLE);

        // empty
        emptyLayout = (WarningLayout)findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringUtils.wrapColor("暂无数据", "#a9a9a9"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added before the load is requested so the completion message is not missed. The first
        // page is reloaded on every resume, including after returning from the detail screen.
        TradingWaterManager.getInstance().addListener(this);
        TradingWaterManager.getInstance().loadFirstPage();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Messages sent while paused are dropped; the reload in onResume makes up for them.
        TradingWaterManager.getInstance().removeListener(this);
    }

    @Override
    public void handle(String... msgs) {
        // Only the first message is checked, and it must match exactly the string the manager
        // sends. Empty calls and other tags are ignored.
        if(msgs.length > 0){
            switch (msgs[0]){
                case "TradingWaterMananger":
                    refreshList();
                    break;
            }
        }
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator for both pull directions; otherwise the spinner would
        // stay after the load finishes.
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        // The empty notice follows the adapter after each update, so it appears only when the
        // loaded page has no records.
        if(adapter.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
