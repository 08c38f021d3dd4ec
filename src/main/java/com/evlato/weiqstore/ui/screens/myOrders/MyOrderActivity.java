/*
 * Shows the signed-in user's order list under three filter menus: promotion, order type and order
 * status. The current filter values live in the MyOrdersManager singleton as status, platform type
 * and keyword. Each menu is rebuilt from PromotionManager or OrderInfoManager data, and an item is
 * marked selected when its id equals the matching filter value. Managers report back through
 * handle() with a source name, and HttpManager reports back through onResult() with a request
 * name. Listeners are added in onResume and removed in onPause, so updates arrive only while the
 * screen is in front. Choosing a menu item writes all three selections back to MyOrdersManager and
 * reloads the orders.
 */
package com.evlato.weiqstore.ui.screens.myOrders;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.apps.OrderInfoManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.control.order.MyOrdersManager;
import com.evlato.weiqstore.control.order.adapter.MyOrderAdapter;
import com.evlato.weiqstore.control.order.adapter.SelectListAdapter;
import com.evlato.weiqstore.control.promotion.PromotionManager;
import com.evlato.weiqstore.model.common.SelectListData;
import com.evlato.weiqstore.model.myOrders.MyOrderData;
import com.evlato.weiqstore.model.myOrders.OrderStatus;
import com.evlato.weiqstore.model.myOrders.OrderType;
import com.evlato.weiqstore.model.myPromotions.MyPromotionData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.layouts.WarningLayout;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTab;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTabOrder;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTabbar;
import com.evlato.weiqstore.ui.screens.pay.PayActivity;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends AppCompatActivity implements ResultListener, MessageHandler {

    /**
     * Request names this screen subscribes to through HttpManager. onResult switches on the same
     * literals, so a name changed here must also change there.
     */
    public static final String[] REQUEST_NAMES = new String[]{
            "buy case req",
            "order delete req"
    };

    /**
     * Header back button. When the screen was opened with a price or flag extra, it posts a
     * LinkPageEvent instead of finishing.
     */
    private BackButton backButton;

    /**
     * Tab ids 0, 1 and 2 select the promotion, order-type and order-status menus. updateTabTitles
     * reaches the tabs by list position 0 to 2, so the order they are added in onCreate must match
     * their ids.
     */
    private CustomTabbar tabbar;
    /**
     * One list view serves all three menus. showMenu swaps its adapter, and only the promotion
     * menu gets pull-up paging.
     */
    private PullToRefreshListView menuListView;
    /**
     * Wrapper that is shown or hidden to open or close the menu.
     */
    private LinearLayout menuContainer;

    private PullToRefreshListView orderListView;
    /**
     * Built on MyOrdersManager's own orders list, so notifyDataSetChanged after the manager
     * updates that list shows the new rows.
     */
    private MyOrderAdapter orderAdapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;


    /**
     * Adapter currently shown in menuListView. selectMenuItem reads and marks items through it, so
     * showMenu must have set it before any menu click; onCreate does this.
     */
    private SelectListAdapter currentMenuAdapter;
    private SelectListAdapter promotionMenuAdapter;
    private SelectListAdapter orderTypeMenuAdapter;
    private SelectListAdapter orderStatusMenuAdapter;

    /**
     * The load methods clear and refill these same list objects rather than replacing them, so the
     * adapters built on them in onCreate keep seeing current data.
     */
    private List<SelectListData> promotionItems = new ArrayList<>();
    private List<SelectListData> orderTypeItems = new ArrayList<>();
    private List<SelectListData> orderStatusItems = new ArrayList<>();

    /**
     * Taken from intent extras and may be null. A non-empty price or any non-null flag changes
     * what back does.
     */
    private String price;
    private String flag;

    /**
     * Builds the header, tabs, order list, empty view and menu, and wires their listeners. Data
     * requests start in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, otherwise the platform
        // rejects it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_order);

        price = getIntent().getStringExtra("price");
        flag = getIntent().getStringExtra("flag");
        //标题栏
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("");
        backButton = ToolbarManager.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // In this case the activity is not finished by this button; a LinkPageEvent is
                // posted for another page to be shown.
                if ((price != null && !price.equals("")) || flag != null) {
                    EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
                } else {
                    finish();
                }
            }
        });

        //标签栏
        tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqD));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqD));

        // Each tab title starts empty and is replaced by the name found for the current
        // MyOrdersManager filter value. A null lookup leaves the title empty.
        CustomTab promotionTab = new CustomTabOrder(this);
        promotionTab.setTitle("");
        MyPromotionData promotionData = PromotionManager.getInstance().findById(MyOrdersManager.getInstance().getStatus());
        if (promotionData != null) {
            promotionTab.setTitle(promotionData.name);
        }
        promotionTab.setTabId(0);
        promotionTab.setLayout(null);
        tabbar.addTab(promotionTab);

        CustomTab orderTypeTab = new CustomTabOrder(this);
        orderTypeTab.setTitle("");
        OrderType orderType = OrderInfoManager.getInstance().findOrderType(MyOrdersManager.getInstance().getPlatformType());
        if (orderType != null) {
            orderTypeTab.setTitle(orderType.name);
        }
        orderTypeTab.setTabId(1);
        orderTypeTab.setLayout(null);
        tabbar.addTab(orderTypeTab);

        CustomTab orderStatusTab = new CustomTabOrder(this);
        orderStatusTab.setTitle("");
        OrderStatus orderStatus = OrderInfoManager.getInstance().findOrderStatus(MyOrdersManager.getInstance().getKeyword());
        if (orderStatus != null) {
            orderStatusTab.setTitle(orderStatus.name);
        }
        orderStatusTab.setTabId(2);
        orderStatusTab.setLayout(null);
        tabbar.addTab(orderStatusTab);

        // -1 matches no tab id, so no tab starts highlighted. The same value is used whenever the
        // menu closes.
        tabbar.setSelectId(-1);
        tabbar.setClickItemListener(new CustomTabbar.ItemClickListener() {
            @Override
            public void onItemClick(CustomTab tab) {
                Log.d("MyOrderActivity", "on click tab : " + tab.getTitle() + "" + tab.getId());
                // Tapping the tab whose id equals tabbar.getLastId() closes the menu, so a second
                // tap on the same tab works as a toggle. menuListView is assigned later in
                // onCreate, but this runs only on later clicks, after it is set.
                if (tabbar.getLastId() == tab.getId()) {
                    hideMenu();
                } else {
                    switch (tab.getId()) {
                        case 0:
                            // Only the promotion menu allows pulling from the end, because
                            // PromotionManager paging is the only refresh wired to menuListView.
                            menuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            showMenu(promotionMenuAdapter);
                            break;
                        case 1:
                            menuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            showMenu(orderTypeMenuAdapter);
                            break;
                        case 2:
                            menuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            showMenu(orderStatusMenuAdapter);
                            break;
                        default:
                            break;
                    }

                }
            }
        });

        orderListView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // The row id, cast to int, is used as the index into orderAdapter.
                MyOrderData model = orderAdapter.getItem((int) id);
                // The detail screen opens only when plattype is one of the three listed codes and
                // state is none of the five listed codes. Taps on any other order do nothing.
                if ((model.plattype.equals("20") ||
                        model.plattype.equals("21") ||
                        model.plattype.equals("22")) &&
                        (model.state != 0 &&
                                model.state != 20 &&
                                model.state != 22 &&
                                model.state != 23 &&
                                model.state != 7)) {
                    Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("taskid", model.id);
                    startActivity(intent);
                }

            }
        });
        // Pull-down reloads from the start and pull-up loads more. Both answer through
        // handle("MyOrdersMananger"), where onOrdersLoaded ends the pull indicator.
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyOrdersManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyOrdersManager.getInstance().loadMore();
            }
        });
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);

        orderAdapter = new MyOrderAdapter(this, R.layout.list_item_my_orders, MyOrdersManager.getInstance().getOrders());
        orderListView.setAdapter(orderAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays hidden unless onResume finds the order list empty.
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringUtils.wrapColor("", ""));

        menuContainer = (LinearLayout) findViewById(R.id.menuContainer);
        menuListView = (PullToRefreshListView) findViewById(R.id.pl_refresh_menu);
        menuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Each list is filled before its adapter is built. The order-type and status lists may
        // still be empty here until OrderInfoManager reports back.
        loadPromotionItems();
        promotionMenuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, promotionItems);
        loadOrderTypeItems();
        orderTypeMenuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, orderTypeItems);
        loadOrderStatusItems();
        orderStatusMenuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, orderStatusItems);
        // Sets currentMenuAdapter so a menu is ready. The container is hidden again at the end of
        // onCreate, so no menu shows at start.
        showMenu(promotionMenuAdapter);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // As in the order list, the row id is the index passed to selectMenuItem.
                selectMenuItem((int) id);
            }
        });

        // Pull-down does nothing here. Pull-up asks for the next promotion page, which arrives
        // through handle("MyPromotionManager") and ends the indicator.
        menuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PromotionManager.getInstance().loadNextPage();
            }
        });
        menuContainer.setVisibility(View.GONE);
    }

    /**
     * Single choice: clears every flag in the current menu, then marks the chosen item. Example:
     * picking row 2 of the order-type menu sets tab 1's title to that item's name and the platform
     * type to its id. The list then reloads with the new filters.
     */
    private void selectMenuItem(int id) {
        for (int i = 0; i < currentMenuAdapter.getCount(); i++) {
            currentMenuAdapter.getItem(i).setSelected(false);
        }
        SelectListData item = currentMenuAdapter.getItem(id);
        Log.d("MyOrderActivity", "menu item: " + item.getId() + " / " + item.getName());
        item.setSelected(true);
        // Redraws the menu so the new mark shows when it is opened again.
        currentMenuAdapter.notifyDataSetChanged();
        menuContainer.setVisibility(View.GONE);
        // Must run before refresh so MyOrdersManager already holds all three new filter values
        // when it reloads.
        updateTabTitles();
        tabbar.setSelectId(-1);
        MyOrdersManager.getInstance().refresh();
    }

    /**
     * Closes the menu and clears the tab highlight without changing any filter.
     */
    public void hideMenu() {
        menuContainer.setVisibility(View.GONE);
        tabbar.setSelectId(-1);
    }

    /**
     * For each non-empty menu, takes the first selected item, or index 0 if none is selected, and
     * sets that tab's title and the matching MyOrdersManager filter. Example: with no promotion
     * marked, item 0 (the id "0" entry) is used, so status becomes "0". An empty menu is skipped
     * and its filter stays as it was.
     */
    private void updateTabTitles() {
        if (promotionMenuAdapter.getCount() > 0) {
            int selectId = 0;
            for (int i = 0; i < promotionMenuAdapter.getCount(); i++) {
                if (promotionMenuAdapter.getItem(i).isSelected()) {
                    selectId = i;
                    break;
                }
            }
            // Tabs are reached by list position, which relies on the order they were added in
            // onCreate.
            tabbar.getList().get(0).setTitle(promotionMenuAdapter.getItem(selectId).getName());
            MyOrdersManager.getInstance().setStatus(promotionMenuAdapter.getItem(selectId).getId());
        }

        if (orderTypeMenuAdapter.getCount() > 0) {
            int selectId = 0;
            for (int i = 0; i < orderTypeMenuAdapter.getCount(); i++) {
                if (orderTypeMenuAdapter.getItem(i).isSelected()) {
                    selectId = i;
                    break;
                }
            }
            tabbar.getList().get(1).setTitle(orderTypeMenuAdapter.getItem(selectId).getName());
            MyOrdersManager.getInstance().setPlatformType(orderTypeMenuAdapter.getItem(selectId).getId());

        }

        if (orderStatusMenuAdapter.getCount() > 0) {
            int selectId = 0;
            for (int i = 0; i < orderStatusMenuAdapter.getCount(); i++) {
                if (orderStatusMenuAdapter.getItem(i).isSelected()) {
                    selectId = i;
                    break;
                }
            }
            tabbar.getList().get(2).setTitle(orderStatusMenuAdapter.getItem(selectId).getName());
            MyOrdersManager.getInstance().setKeyword(orderStatusMenuAdapter.getItem(selectId).getId());
        }
    }

    /**
     * Makes the menu visible and swaps its adapter. It leaves the pull mode alone; the tab click
     * sets that beforehand.
     */
    private void showMenu(SelectListAdapter adapter) {
        menuContainer.setVisibility(View.VISIBLE);
        currentMenuAdapter = adapter;
        menuListView.setAdapter(currentMenuAdapter);
    }

    /**
     * If any promotions exist, first adds an extra item with id "0", then one item per promotion.
     * Example: three promotions give four items. With none, the list stays empty and
     * updateTabTitles skips it.
     */
    private void loadPromotionItems() {
        promotionItems.clear();
        if (PromotionManager.getInstance().getPromotions().size() > 0) {
            SelectListData model0 = new SelectListData();
            model0.setId("0");
            model0.setName("");
            // equals is called on the literal id, so a null status just leaves this item
            // unselected.
            model0.setSelected(model0.getId().equals(MyOrdersManager.getInstance().getStatus()));
            promotionItems.add(model0);
        }
        for (int i = 0; i < PromotionManager.getInstance().getPromotions().size(); i++) {
            SelectListData model = new SelectListData();
            model.setId(PromotionManager.getInstance().getPromotions().get(i).id);
            model.setName(PromotionManager.getInstance().getPromotions().get(i).name);
            // When status matches no item, nothing is marked and updateTabTitles falls back to the
            // first item.
            model.setSelected(model.getId().equals(MyOrdersManager.getInstance().getStatus()));
            promotionItems.add(model);
        }
    }

    /**
     * One item per order type, with no extra leading item. Selection compares against the platform
     * type filter.
     */
    private void loadOrderTypeItems() {
        orderTypeItems.clear();
        for (int i = 0; i < OrderInfoManager.getInstance().getOrderTypes().size(); i++) {
            SelectListData model = new SelectListData();
            model.setId(OrderInfoManager.getInstance().getOrderTypes().get(i).id);
            model.setName(OrderInfoManager.getInstance().getOrderTypes().get(i).name);
            model.setSelected(model.getId().equals(MyOrdersManager.getInstance().getPlatformType()));
            orderTypeItems.add(model);
        }
    }

    /**
     * One item per order status. Selection compares against the keyword filter.
     */
    private void loadOrderStatusItems() {
        orderStatusItems.clear();
        for (int i = 0; i < OrderInfoManager.getInstance().getOrderStatuses().size(); i++) {
            SelectListData model = new SelectListData();
            model.setId(OrderInfoManager.getInstance().getOrderStatuses().get(i).id);
            model.setName(OrderInfoManager.getInstance().getOrderStatuses().get(i).name);
            model.setSelected(model.getId().equals(MyOrdersManager.getInstance().getKeyword()));
            orderStatusItems.add(model);
        }
    }

    /**
     * Closes the screen when the user has no weiqtoken. Otherwise it adds the four listeners, then
     * requests fresh orders and the first promotion page each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (StringUtils.isBlank(UserManager.getInstance().getUserData().getWeiqtoken()))
            finish();
        else {
            MyOrdersManager.getInstance().addListener(this);
            PromotionManager.getInstance().addListener(this);
            OrderInfoManager.getInstance().addListener(this);
            HttpManager.getInstance().addListener(REQUEST_NAMES, this);

            // The spinner is shown only when there are no rows yet, so existing orders stay
            // visible during a refresh. onOrdersLoaded hides it.
            if (MyOrdersManager.getInstance().getOrders().size() <= 0) {
                progressBar.setVisibility(View.VISIBLE);
            }


            MyOrdersManager.getInstance().refresh();
            PromotionManager.getInstance().loadFirstPage();

            // Order types and statuses are fetched only while either menu is still empty. Results
            // arrive through handle("OrderInfoModule").
            if (orderTypeMenuAdapter.getCount() <= 0 || orderStatusMenuAdapter.getCount() <= 0) {
                OrderInfoManager.getInstance().onStart();
            }
        }

    }

    /**
     * Removes exactly the listeners added in onResume, so no callbacks reach this screen in the
     * background. The two lists must stay in step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyOrdersManager.getInstance().removeListener(this);
        PromotionManager.getInstance().removeListener(this);
        OrderInfoManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListener(REQUEST_NAMES, this);
    }

    /**
     * Dispatches on the first parameter, which names the manager that changed. The strings must
     * match exactly what the managers send. A call with no parameters is ignored.
     */
    @Override
    public void handle(String... params) {

        if (params.length > 0) {
            switch (params[0]) {
                case "MyOrdersMananger":
                    onOrdersLoaded();
                    break;

                case "MyPromotionManager":
                    onPromotionsChanged();
                    break;

                // Rebuilds both lists in place and redraws them. Tab titles are left unchanged
                // until the next menu choice.
                case "OrderInfoModule":
                    loadOrderTypeItems();
                    orderTypeMenuAdapter.notifyDataSetChanged();
                    loadOrderStatusItems();
                    orderStatusMenuAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Also ends the menu's pull-up indicator started by loadNextPage.
     */
    private void onPromotionsChanged() {
        loadPromotionItems();
        promotionMenuAdapter.notifyDataSetChanged();
        menuListView.onRefreshComplete();
    }

    /**
     * Redraws from the shared orders list, ends the pull indicator and hides the spinner. The
     * empty notice shows only when the adapter has no rows.
     */
    private void onOrdersLoaded() {
        Log.d("MyOrderActivity", MyOrdersManager.getInstance().getOrders().toString());
        orderAdapter.notifyDataSetChanged();
        orderListView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        if (orderAdapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Names not listed here are ignored.
     */
    @Override
    public void onResult(String name, String content) {
        switch (name) {
            case "buy case req":
                handleBuyResult(content);
                break;
            case "order delete req":
                handleDeleteResult(content);
                break;
            default:
                break;

        }
    }

    /**
     * Only when the checker finds no error and status is "success" does it post a message event.
     * It then reloads the list so the deleted order disappears.
     */
    private void handleDeleteResult(String content) {
        if (!ResponseErrorChecker.hasError(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.getString("status").equals("success")) {

                    StringParams messageParams = new StringParams("show message",
                            "");
                    EventDispatcher.postEvent(messageParams);
                    MyOrdersManager.getInstance().refresh();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * On success, reads five fields from the data object and passes them to PayActivity as string
     * extras.
     */
    private void handleBuyResult(String content) {
        if (!ResponseErrorChecker.hasError(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.getString("status").equals("success")) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    String taskid = JsonUtils.getString(data, "taskid");
                    String money = JsonUtils.getString(data, "money");
                    // This local variable hides the price field, so the field that controls back
                    // behaviour is not changed.
                    String price = JsonUtils.getString(data, "price");
                    String balance = JsonUtils.getString(data, "balance");
                    String idstr = JsonUtils.getString(data, "idstr");

                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("money", money);
                    intent.putExtra("price", price);
                    intent.putExtra("balance", balance);
                    intent.putExtra("idstr", idstr);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For the back key after being opened with a price or flag, finishes and posts a
     * LinkPageEvent. super still runs for every key, so normal back handling also applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((price != null && !price.equals("")) || flag != null) {
                finish();
                EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
