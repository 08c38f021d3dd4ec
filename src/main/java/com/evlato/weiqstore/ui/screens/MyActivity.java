package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.listener.AppLifecycleListener;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.control.message.MessageBoxManager;
import com.evlato.weiqstore.control.myinfo.MyInfoManager;
import com.evlato.weiqstore.control.navigation.NavigationHandler;
import com.evlato.weiqstore.control.order.MyOrdersManager;
import com.evlato.weiqstore.model.common.MenuData;
import com.evlato.weiqstore.ui.helper.navigation.TabbarConfigurator;
import com.evlato.weiqstore.ui.customUi.buttons.NewsButton;
import com.evlato.weiqstore.ui.customUi.gridViews.adapters.NineGridMenuAdapter;
import com.evlato.weiqstore.ui.customUi.panel.ContactPanel;
import com.evlato.weiqstore.ui.customUi.tabs.AdvCustomTabbar;
import com.evlato.weiqstore.ui.screens.htmls.HelpCenterActivity;
import com.evlato.weiqstore.ui.screens.messages.MyMessageActivity;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;
import com.evlato.weiqstore.ui.screens.myPromotions.MyPromotionActivity;
import com.evlato.weiqstore.ui.screens.mys.FeedbackActivity;
import com.evlato.weiqstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends AppCompatActivity implements AppLifecycleListener, VisibilityListener, MessageHandler {

    private AdvCustomTabbar tabbar;

    private TextView nickText;
    private TextView mobileText;
    private TextView cashText;
    private TextView freezeText;
    private GridView menuGrid;
    private List<MenuData> menuItems;
    private NineGridMenuAdapter menuAdapter;
    private NewsButton newsButton;
    private MessageBoxManager.UnreadCountListener countListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            Application.getInstance().getMainActivity().addActivity(this);
        } catch (Exception e) {

        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);//hide actionbar
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        }

        setContentView(R.layout.activity_my);

        /// tabbar
        tabbar = TabbarConfigurator.configure(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 0);
        NavigationHandler.getInstance().setTabbar(tabbar);


        nickText = (TextView) findViewById(R.id.tvNick);
        mobileText = (TextView) findViewById(R.id.tvMobile);
        cashText = (TextView) findViewById(R.id.tvCash);
        freezeText = (TextView) findViewById(R.id.tvFreeze);
        menuGrid = (GridView) findViewById(R.id.gridView);
        menuItems = buildMenuItems();
        menuAdapter = new NineGridMenuAdapter(this, R.layout.menu_item_my_order, menuItems);
        menuGrid.setAdapter(menuAdapter);
        refreshInfo();


        findViewById(R.id.btnOrder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyOrdersManager.getInstance().resetFilters();
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);

            }
        });

        findViewById(R.id.btnWallet).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyActivity.this, MyWalletActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyActivity.this, HelpCenterActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnContact).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                ContactPanel panel = new ContactPanel(MyActivity.this);
                MyActivity.this.addContentView(panel, panel.getLayoutParams());
            }
        });
        findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });


        // news button
        newsButton = (NewsButton) this.findViewById(R.id.btnNews);
        newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                Intent intent = new Intent(MyActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });

        // Set while this screen shows (onResume to onPause), so the manager holds no screen that is left.
        countListener = new MessageBoxManager.UnreadCountListener() {

            @Override
            public void onCountChanged(int count) {
                Log.d("MyActivity", "message box change..." + count);

                if (count >= 100) {
                    newsButton.setTipsContent("99+");
                } else if (count > 0) {
                    newsButton.setTipsContent(count + "");
                } else {
                    newsButton.setTipsContent("");
                }

            }

        };


    }

    private List<MenuData> buildMenuItems() {
        List<MenuData> items = new ArrayList<>();

        MenuData item;
        item = new MenuData();
        item.icon = R.drawable.icon_paying;
        item.label = "";
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrdersManager.getInstance().resetFilters();
                MyOrdersManager.getInstance().setKeyword("4");
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);

            }

        };
        items.add(item);

        item = new MenuData();
        item.icon = R.drawable.icon_working;
        item.label = "";
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrdersManager.getInstance().resetFilters();
                MyOrdersManager.getInstance().setKeyword("1");
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);

            }
        };
        items.add(item);

        item = new MenuData();
        item.icon = R.drawable.icon_complete;
        item.label = "";
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrdersManager.getInstance().resetFilters();
                MyOrdersManager.getInstance().setKeyword("2");
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);

            }
        };
        items.add(item);

        item = new MenuData();
        item.bg = R.drawable.menu_item_my_orders_bg;
        item.icon = R.drawable.icon_promotion;
        item.label = "";
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyActivity.this, MyPromotionActivity.class);
                startActivity(intent);

            }
        };
        items.add(item);

        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (StringUtils.isBlank(UserManager.getInstance().getUserData().getWeiqtoken())) {
            this.finish();
        } else {
            MyInfoManager.getInstance().addListener(this);
            NavigationHandler.getInstance().setTabbar(tabbar);
            tabbar.setSelectId(3);
            MyInfoManager.getInstance().requestInfo();

            MessageBoxManager.getInstance().setCountListener(countListener);
            MessageBoxManager.getInstance().requestMessageBox();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);

        MyInfoManager.getInstance().removeListener(this);
        MessageBoxManager.getInstance().setCountListener(null);

    }


    @Override
    public void onAppStart() {

    }


    @Override
    public void onAppExit() {
        Log.d("MyActivity", "app exit");
        this.finish();

    }


    @Override
    public void handle(String... params) {

        if (params.length > 0) {
            Log.d("MyActivity", "MyInfoManager update...." + params[0] + " " + MyInfoManager.getInstance().getInfo().nick + " " + MyInfoManager.getInstance().getInfo().mobile + " " + MyInfoManager.getInstance().getInfo().cash + " " + MyInfoManager.getInstance().getInfo().freeze);
            switch (params[0]) {
                case "MyInfoManager":

                    Log.d("MyActivity", "MyInfoManager update...." + params[0] + " " + MyInfoManager.getInstance().getInfo().nick + " " + MyInfoManager.getInstance().getInfo().mobile + " " + MyInfoManager.getInstance().getInfo().cash + " " + MyInfoManager.getInstance().getInfo().freeze);
                    refreshInfo();
                    break;
            }
        }
    }

    private void refreshInfo() {
        nickText.setText(MyInfoManager.getInstance().getInfo().nick);
        mobileText.setText(StringUtils.replaceRange(MyInfoManager.getInstance().getInfo().mobile, "*", 4, 8));
        cashText.setText(MyInfoManager.getInstance().getInfo().cash + "");
        freezeText.setText(MyInfoManager.getInstance().getInfo().freeze + "");

        for (MenuData item : menuItems) {
            item.tips = "";
        }
        if (MyInfoManager.getInstance().getInfo().paying > 0) {
            menuItems.get(0).tips = MyInfoManager.getInstance().getInfo().paying + "";
        }
        if (MyInfoManager.getInstance().getInfo().working > 0) {
            menuItems.get(1).tips = MyInfoManager.getInstance().getInfo().working + "";
        }
        if (MyInfoManager.getInstance().getInfo().complete > 0) {
            menuItems.get(2).tips = MyInfoManager.getInstance().getInfo().complete + "";
        }

        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            this.finish();
            EventDispatcher.postEvent(new LinkPageEvent("shwo page", ""));
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {


        Log.d("MyActivity", "user logout");
        this.finish();
    }

}
