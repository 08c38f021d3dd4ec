package com.evlato.weiqstore.ui.screens;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.listener.AppLifecycleListener;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.control.EnterFrameManager;
import com.evlato.weiqstore.control.apps.PageDispatcher;
import com.evlato.weiqstore.control.apps.step.Step;
import com.evlato.weiqstore.control.cases.CaseListManager;
import com.evlato.weiqstore.control.cases.adapter.CaseAdapter;
import com.evlato.weiqstore.control.home.HomeManager;
import com.evlato.weiqstore.control.message.MessageBoxManager;
import com.evlato.weiqstore.control.navigation.NavigationHandler;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.ui.helper.navigation.TabbarConfigurator;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.NewsButton;
import com.evlato.weiqstore.ui.customUi.layouts.WarningLayout;
import com.evlato.weiqstore.ui.customUi.newbies.version1.NewbieV1P1;
import com.evlato.weiqstore.ui.customUi.tabs.AdvCustomTabbar;
import com.evlato.weiqstore.ui.customUi.viewPage.ViewPageSwitcher;
import com.evlato.weiqstore.ui.customUi.viewPage.model.BannerItem;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.PromotionWebActivity;
import com.evlato.weiqstore.ui.screens.messages.MyMessageActivity;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements AppLifecycleListener, MessageHandler, Step, EnterFrameManager.FrameObserver {

    private AdvCustomTabbar tabbar;
    private ViewPageSwitcher bannerSwitcher;
    private Header header;
    private PullToRefreshListView caseList;
    private CaseAdapter caseAdapter;
    private NewsButton newsButton;
    private WarningLayout emptyWarning;
    private ProgressBar progressBar;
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

        setContentView(R.layout.activity_home);


        header = (Header) findViewById(R.id.header);
        header.setTitle("");


        /// tabbar
        tabbar = TabbarConfigurator.configure(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 0);
        NavigationHandler.getInstance().setTabbar(tabbar);


        // banner
        bannerSwitcher = new ViewPageSwitcher(this);

        bannerSwitcher.startAutoScroll();


        // news button
        newsButton = (NewsButton) this.findViewById(R.id.btnNews);
        newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                Intent intent = new Intent(HomeActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });


        caseList = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        caseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int positionId, long id) {

                CaseData data = caseAdapter.getItem((int) id);
                if (data.is_open.equals("3")) {
                    Intent intent = new Intent(HomeActivity.this, CaseDetailActivity.class);
                    intent.putExtra("caseId", data.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, PromotionWebActivity.class);
                    intent.putExtra("caseId", data.id);
                    intent.putExtra("title", data.taskname);
                    intent.putExtra("url", data.url);
                    startActivity(intent);
                }

            }
        });
        caseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                CaseListManager.getInstance().reload();
                HomeManager.getInstance().requestSwitcherData();
                MessageBoxManager.getInstance().requestMessageBox();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                CaseListManager.getInstance().loadNextPage();
            }
        });


        caseList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {




            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                if (bannerSwitcher != null) {
                    Log.d("HomeActivity", bannerSwitcher.getY() + "");

                    int y = Math.abs((int) bannerSwitcher.getY());
                    if (y == 0) {
                        setHeaderAlpha(0);
                    } else {
                        setHeaderAlpha(y / (float) (bannerSwitcher.getHeight() - header.getHeight()));
                    }


                }


            }

        });
        caseList.setMode(PullToRefreshBase.Mode.BOTH);
        caseAdapter = new CaseAdapter(this, R.layout.list_item_an_li, CaseListManager.getInstance().getDisplayCases());
        caseList.setAdapter(caseAdapter);


        caseList.getRefreshableView().addHeaderView(bannerSwitcher);


        // loading bar

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);


        // empty case  warning layout

        emptyWarning = (WarningLayout) findViewById(R.id.empty);
        emptyWarning.setIcon(R.drawable.icon_case_empty);
        emptyWarning.setVisibility(View.GONE);
        emptyWarning.setText(StringUtils.wrapColor("", ""));


        // Set while this screen shows (onResume to onPause), so the manager holds no screen that is left.
        countListener = new MessageBoxManager.UnreadCountListener() {

            @Override
            public void onCountChanged(int count) {
                Log.d("HomeActivity", "message box change..." + count);

                if (count >= 100) {
                    newsButton.setTipsContent("99+");
                } else if (count > 0) {
                    newsButton.setTipsContent(count + "");
                } else {
                    newsButton.setTipsContent("");
                }
            }

        };


        PageDispatcher.getInstance().dispatchPage(this);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Application.getInstance().exitOnDoubleBack(this);

        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        HomeManager.getInstance().addListener(this);
        CaseListManager.getInstance().addListener(this);
        NavigationHandler.getInstance().setTabbar(tabbar);
        tabbar.setSelectId(0);
        HomeManager.getInstance().requestSwitcherData();


        CaseListManager.getInstance().reload();

        bannerSwitcher.startAutoScroll();

        if (CaseListManager.getInstance().getDisplayCases().size() <= 0) {

            progressBar.setVisibility(View.VISIBLE);
        }

        updateNewsButton();

        MessageBoxManager.getInstance().setCountListener(countListener);
        MessageBoxManager.getInstance().requestMessageBox();

    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(0, 0);

        HomeManager.getInstance().removeListener(this);
        CaseListManager.getInstance().removeListener(this);
        bannerSwitcher.stopAutoScroll();
        MessageBoxManager.getInstance().setCountListener(null);


    }


    @Override
    public void onAppStart() {

    }


    @Override
    public void onAppExit() {
        Log.d("HomeActivity", "app exit");
        this.finish();
    }


    @Override
    public void handle(String... params) {

        if (params.length > 0) {

            switch (params[0]) {
                case "CaseListMananger":
                    refreshCaseList();

                    break;
            }
        }

        if (params.length > 0 && params[0].equals("HomeManager")) {

            switch (params[1]) {
                case "page switcher data change":
                    updateBanner();
                    break;

            }
        }

    }


    private void refreshCaseList() {
        Log.d("HomeActivity", "update case list!!!! " + CaseListManager.getInstance().getDisplayCases());
        caseAdapter.notifyDataSetChanged();

        caseList.onRefreshComplete();


        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_alpha_animation);
        progressBar.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                progressBar.setVisibility(View.GONE);


            }

        });


        if (caseAdapter.isEmpty()) {
            emptyWarning.setVisibility(View.VISIBLE);
        } else {
            emptyWarning.setVisibility(View.GONE);
        }


    }

    private void updateBanner() {


        // fall back to a bundled image when no banner images were delivered
        if (HomeManager.getInstance().getSwitcherData().images == null) {
            HomeManager.getInstance().getSwitcherData().images = new ArrayList<BannerItem>();
            BannerItem banner = new BannerItem();
            banner.imageRes = R.drawable.wqd1;
            HomeManager.getInstance().getSwitcherData().images.add(banner);
        }
        bannerSwitcher.setVisibility(View.VISIBLE);
        bannerSwitcher.setImageList(HomeManager.getInstance().getSwitcherData().images);
        bannerSwitcher.setInterval(HomeManager.getInstance().getSwitcherData().interval);

    }


    @Override
    public void onFrame(long frame) {


        startActivity(new Intent(this, CaseDetailActivity.class));

    }

    public void setHeaderAlpha(float alpha) {

        if (alpha > 1) {
            alpha = 1;
        }

        this.header.setAlpha(alpha);
    }

    private void updateNewsButton() {
        if (StringUtils.isBlank(UserManager.getInstance().getToken())) {
            newsButton.setVisibility(View.GONE);
        } else {
            newsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void execute() {

        Log.d("HomeActivity", "show newbie    page:" + this);


        NewbieV1P1 dialog = NewbieV1P1.newInstance();
        FragmentManager fm = getFragmentManager();
        dialog.show(fm, "NewbieV1P1");

    }

}
