/*
 * Shows the details of one order whose id arrives as the "taskid" intent extra, and offers actions
 * on it that depend on its status. onCreate stores the id in the shared OrderDetailManager
 * singleton and asks it for the detail. While the screen is resumed the activity is registered as
 * that manager's listener, so the manager calls handle(), which reads getDetail() and fills the
 * header fields, the settings list, the content and forward lists and the bottom buttons. Button
 * actions either go back through the manager (setStatus, then requestDetailStatus) or queue a
 * buy-case request on HttpManager, whose answer arrives in onResult and opens PayActivity on
 * success.
 */
package com.evlato.weiqstore.ui.screens.myOrders;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.control.order.OrderDetailManager;
import com.evlato.weiqstore.control.order.adapter.OrderContentAdapter;
import com.evlato.weiqstore.control.order.adapter.OrderForwardAdapter;
import com.evlato.weiqstore.model.common.CommonData;
import com.evlato.weiqstore.model.common.DialogData;
import com.evlato.weiqstore.model.common.ImageData;
import com.evlato.weiqstore.model.myOrders.OrderContentData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.request.task.BuyCaseRequest;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;
import com.evlato.weiqstore.ui.customUi.dialogs.CommonDialog;
import com.evlato.weiqstore.ui.customUi.layouts.ToutiaoLayout;
import com.evlato.weiqstore.ui.customUi.list.ExpandableHeightListView;
import com.evlato.weiqstore.ui.customUi.list.adapter.CommonListAdapter;
import com.evlato.weiqstore.ui.screens.pay.PayActivity;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity implements ResultListener, MessageHandler {
    /**
     * Detail type copied in by buildTaskInfoItems; handle() reads it afterwards to choose which
     * lists to fill, so it only holds the current detail's type after that call.
     */
    private int type = 0;
    /**
     * Refreshed by loadContentList on every handle() call, so it always follows the manager's
     * latest detail.
     */
    private List<OrderContentData> contentList;
    private String taskId;
    private TextView taskIdView, taskStateView, taskNameView, taskTypeView,
            taskMoneyView, taskTimeView;
    private ProgressBar progressBar;
    private ExpandableHeightListView taskInfoListView;
    private ExpandableHeightListView contentListView;
    private ExpandableHeightListView forwardListView;
    /**
     * Holds whichever forward adapter handle() built last; type 2 and the forward branches of
     * types 3 and 4 all overwrite it.
     */
    private OrderForwardAdapter contentAdapter;
    private BackButton backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the title bar is dropped and the status bar made translucent; this
        // has to come before setContentView, because requestWindowFeature cannot be called once
        // content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_order_detail);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("任务详情");
        backButton = ToolbarManager.getInstance().createBackButton(this);

        header.addLeftItem(backButton);

        // The key here is lower-case "taskid"; OrderEffectActivity is started later with the key
        // "taskId" instead.
        taskId = getIntent().getStringExtra("taskid");


        // The manager must hold the order id before requestDetail and any later
        // requestDetailStatus, since neither call takes the id as an argument.
        OrderDetailManager.getInstance().setOrderId(taskId);

        taskIdView = (TextView) findViewById(R.id.tv_taskId);
        taskStateView = (TextView) findViewById(R.id.tv_taskState);
        taskNameView = (TextView) findViewById(R.id.tv_taskName);
        taskTypeView = (TextView) findViewById(R.id.tv_taskType);
        taskMoneyView = (TextView) findViewById(R.id.tv_taskMoney);
        taskTimeView = (TextView) findViewById(R.id.tv_taskTime);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        taskInfoListView = (ExpandableHeightListView) findViewById(R.id.listView);
        taskInfoListView.setExpanded(true);
        contentListView = (ExpandableHeightListView) findViewById(R.id.listView2);
        contentListView.setExpanded(true);
        forwardListView = (ExpandableHeightListView) findViewById(R.id.listView3);
        forwardListView.setExpanded(true);

        // Nothing is returned here; the detail arrives later through handle(), which only runs
        // while this activity is registered as the manager's listener from onResume.
        OrderDetailManager.getInstance().requestDetail();
    }

    /**
     * Hides the spinner and reveals the three sections rl, rl2 and rl3, then copies six fields of
     * the current detail into the header text views. Call it only once the manager holds a detail,
     * since getDetail() is dereferenced on each line.
     */
    private void refreshTaskInfo() {
        progressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.rl).setVisibility(View.VISIBLE);
        findViewById(R.id.rl2).setVisibility(View.VISIBLE);
        findViewById(R.id.rl3).setVisibility(View.VISIBLE);

        // 任务信息
        taskIdView.setText(OrderDetailManager.getInstance().getDetail().id);
        taskStateView.setText(OrderDetailManager.getInstance().getDetail().status_name);
        taskNameView.setText(OrderDetailManager.getInstance().getDetail().taskname);
        taskTypeView.setText(OrderDetailManager.getInstance().getDetail().plattype_name);
        taskMoneyView.setText(OrderDetailManager.getInstance().getDetail().readfee);
        taskTimeView.setText(OrderDetailManager.getInstance().getDetail().createday);
    }


    /**
     * Builds the settings rows: four fixed rows (type name, price per thousand reads, bought read
     * count, publish day) plus a fifth for the forward-text requirement only when that text is
     * non-empty. For example, readprice "12" yields the content "￥12/千次阅读". As a side effect it
     * stores the detail type in the type field that handle() branches on.
     */
    private List<CommonData> buildTaskInfoItems() {
        List<CommonData> items = new ArrayList<>();
        CommonData data = new CommonData();
        data.label = "投放形式：";
        data.content = OrderDetailManager.getInstance().getDetail().type_name;
        items.add(data);

        data = new CommonData();
        data.label = "阅读单价：";
        data.content = "￥" + OrderDetailManager.getInstance().getDetail().readprice + "/千次阅读";
        items.add(data);

        data = new CommonData();
        data.label = "购买阅读量：";
        data.content = OrderDetailManager.getInstance().getDetail().readcount;
        items.add(data);

        data = new CommonData();
        data.label = "发布时间：";
        data.content = OrderDetailManager.getInstance().getDetail().publishday;
        items.add(data);

        type = OrderDetailManager.getInstance().getDetail().type;

        // forwardtext_ask must not be null here, since equals is called on it.
        if (!OrderDetailManager.getInstance().getDetail().forwardtext_ask.equals("")) {
            data = new CommonData();
            data.label = "转发语要求：";
            data.content = OrderDetailManager.getInstance().getDetail().forwardtext_ask;
            items.add(data);
        }

        return items;
    }

    /**
     * Turns one original-post content item into rows: the text row always, an image row when pic
     * is non-empty, and a clickable link row when link is non-empty. pic is split on commas and
     * each piece becomes an ImageData with the same URL as both thumbnail and bmiddle, so
     * "a.jpg,b.jpg" gives two images. An empty pic splits into one empty piece, but the image row
     * is then skipped. pic and link must not be null.
     */
    private List<CommonData> buildYuanfaItems(final OrderContentData content) {
        List<ImageData> imageList = new ArrayList<>();
        String imagesAddr = content.pic;
        String[] imageUrls = imagesAddr.split(",");
        for (int i = 0; i < imageUrls.length; i++) {
            ImageData imageData = new ImageData();
            imageData.thumbnail = imageUrls[i];
            imageData.bmiddle = imageUrls[i];
            imageList.add(imageData);
        }

        List<CommonData> items = new ArrayList<>();

        CommonData data = new CommonData();
        data.label = "原发文案：";
        data.content = content.text;
        items.add(data);

        if (!imagesAddr.equals("")) {
            data = new CommonData();
            data.label = "原发图片：";
            data.imageDataList = imageList;
            data.type = 4;
            items.add(data);
        }

        if (!content.link.equals("")) {
            data = new CommonData();
            data.label = "推广链接：";
            data.content = content.link;
            data.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    OrderDetailActivity.this.openLink(v, content.link);
                }
            };
            items.add(data);
        }

        return items;
    }

    /**
     * Builds the rows for a headline-article item: its type label from typeName, its text, a row
     * of type 99 carrying a ToutiaoLayout built from the item as its sub view, and a clickable
     * link row only when link is non-empty; link must not be null.
     */
    private List<CommonData> buildToutiaoItems(final OrderContentData content) {
        List<CommonData> items = new ArrayList<>();

        CommonData data = new CommonData();

        // 原发类型
        data.label = "原发类型：";
        data.content = typeName(content.type);
        items.add(data);


        // 原发内容
        data = new CommonData();
        data.label = "原发内容：";
        data.content = content.text;
        items.add(data);


        // 头条文章
        data = new CommonData();
        data.type = 99;
        data.label = "头条文章：";
        data.subView = new ToutiaoLayout(this, content);
        items.add(data);

        if (!content.link.equals("")) {
            // 推广链接
            data = new CommonData();
            data.label = "推广链接：";
            data.content = content.link;
            data.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    OrderDetailActivity.this.openLink(v, content.link);
                }
            };
            items.add(data);
        }

        return items;
    }

    /**
     * Blank URLs are ignored; any other URL is handed to WeiboManager.openUrl.
     */
    public void openLink(View v, String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        WeiboManager.getInstance().openUrl(url);
    }

    /**
     * Called by OrderDetailManager whenever it notifies its listeners; the event strings are only
     * logged, and the whole screen is rebuilt from getDetail() on each call.
     */
    @Override
    public void handle(String... events) {
        Log.d("OrderDetailActivity", "update......"+ events);
        for (String s : events) {
            Log.d("OrderDetailActivity", s);
        }

        refreshTaskInfo();
        // Must run before the type branches below, which read contentList.
        loadContentList();

        // 底部按钮
        setupBottomButtons();

        // 订单设置
        taskInfoListView.setAdapter(new CommonListAdapter(this,
                buildTaskInfoItems(), R.layout.list_item_task_detail, 0, 0, 0,
                0));

        // Type 1 shows every content item through OrderContentAdapter in the content list.
        if (type == 1) {
            for (int i = 0; i < contentList.size(); i++) {
                final OrderContentData data = contentList.get(i);
                contentListView.setAdapter(new OrderContentAdapter(this, R.layout.list_item_yuanfa_detail, contentList));
            }
        }

        // Type 2 shows every content item as a forward entry, taken straight from the detail.
        if (type == 2) {
            contentAdapter = new OrderForwardAdapter(this, R.layout.list_item_zhuanfa_detail,
                    OrderDetailManager.getInstance().getDetail().contentList);
            contentListView.setAdapter(contentAdapter);
        }

        // Forward items collected for type 3 or type 4; only one of those branches runs per call,
        // so the list starts empty for it.
        List<OrderContentData> forwardList = new ArrayList<>();
        // Type 3 splits items by their own type: type-2 items go to the forward list, and a type-3
        // item fills the content list with headline-article rows. With items [A type 2, B type 3,
        // C type 2], the forward list ends with an adapter over [A, C] and the content list shows
        // B; a later type-3 item would replace B's adapter.
        if (type == 3) {
            for (int i = 0; i < contentList.size(); i++) {
                final OrderContentData data = contentList.get(i);

                if (data.type == 2) {
                    forwardList.add(data);

                    // A new adapter over the growing list is set after each forward item, so the
                    // one set last covers all of them.
                    contentAdapter = new OrderForwardAdapter(this, R.layout.list_item_zhuanfa_detail,
                            forwardList);
                    forwardListView.setAdapter(contentAdapter);

                }

                if (data.type == 3) {
                    CommonListAdapter adapter = new CommonListAdapter(this,
                            buildToutiaoItems(data),
                            R.layout.list_item_task_detail, 0, 0, R.layout.list_item_task_detail_image, 0);

                    contentListView.setAdapter(adapter);
                }
            }
        }



        // Type 4 works the same way, except that a type-1 item fills the content list with
        // original-post rows from buildYuanfaItems.
        if (type == 4) {
            for (int i = 0; i < contentList.size(); i++) {
                final OrderContentData data = contentList.get(i);

                if (data.type == 2) {
                	forwardList.add(data);
                    contentAdapter = new OrderForwardAdapter(this, R.layout.list_item_zhuanfa_detail,
                            forwardList);
                    forwardListView.setAdapter(contentAdapter);

                }

                if (data.type == 1) {
                    contentListView.setAdapter(new CommonListAdapter(this,
                            buildYuanfaItems(data),
                            R.layout.list_item_task_detail, 0, 0, 0, R.layout.list_item_task_image_group));
                }


            }
        }
    }

    /**
     * 设置底部按钮
     */
    private void setupBottomButtons() {
        // Shows and wires the bottom buttons according to the detail status. Statuses without a
        // case, and status 2 or 4 unless the detail type is 4, hide the whole bottom bar. Clicks
        // that change the status first store the target status in the manager and then call
        // requestDetailStatus, in that order.
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_bottom);

        TextView pay = (TextView) findViewById(R.id.btn_pay);
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        Button pass = (Button) findViewById(R.id.btn_pass);
        Button refuse = (Button) findViewById(R.id.btn_refuse);
        Button readData = (Button) findViewById(R.id.btn_read_data);
        Button delete = (Button) findViewById(R.id.btn_delete);

        switch (OrderDetailManager.getInstance().getDetail().status) {
            // Status 24 offers pass and refuse; pass asks the manager to move the order to status
            // 3, and refuse only shows the notice dialog.
            case 24:
                pass.setVisibility(View.VISIBLE);
                refuse.setVisibility(View.VISIBLE);
                pass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        OrderDetailManager.getInstance().setStatus(3);
                        OrderDetailManager.getInstance().requestDetailStatus();
                    }
                });
                refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showNoticeDialog();
                    }
                });
                break;
            case 2:
            case 4:
                // Only detail type 4 gets the read-data button; it opens OrderEffectActivity with
                // the id under the key "taskId", which that activity reads.
                if (OrderDetailManager.getInstance().getDetail().type == 4) {
                    readData.setVisibility(View.VISIBLE);
                    readData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(OrderDetailActivity.this, OrderEffectActivity.class);
                            intent.putExtra("taskId", taskId);
                            startActivity(intent);
                        }
                    });
                } else {
                    layout.setVisibility(View.GONE);
                }

                break;
            // Status 21 tints the state text and shows pay, pass and refuse; pay queues the
            // buy-case request through requestCancel, and its answer is handled in
            // handlePayResponse.
            case 21:
                taskStateView.setTextColor(taskStateView.getResources().getColor(R.color.wqE));
                pay.setVisibility(View.VISIBLE);
                pass.setVisibility(View.VISIBLE);
                refuse.setVisibility(View.VISIBLE);
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestCancel();
                    }
                });

                pass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        OrderDetailManager.getInstance().setStatus(3);
                        OrderDetailManager.getInstance().requestDetailStatus();
                    }
                });

                refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showNoticeDialog();
                    }
                });
                break;
            // Status 9 hides pass and refuse and shows pay and cancel; cancel asks for status 2
            // and closes the screen right after sending, without waiting for a reply.
            case 9: {
                taskStateView.setTextColor(taskStateView.getResources().getColor(R.color.wqE));
                pass.setVisibility(View.GONE);
                refuse.setVisibility(View.GONE);
                pay.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);

                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestCancel();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        OrderDetailManager.getInstance().setStatus(2);
                        OrderDetailManager.getInstance().requestDetailStatus();
                        finish();
                    }
                });
            }
            break;
            default:
                layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and has one button, which only dismisses it, so the
     * user has to press it. The click listener is attached after the dialog is shown.
     */
    public void showNoticeDialog() {
        DialogData data = new DialogData();
        data.title = "提示信息";
        data.content = "如果文案有误及时联系专属客户经理，进行修改推广文案";
        data.btnLabel1 = "关闭";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        dialog.setCancelable(false);
        FragmentManager fm = getFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "CommonDialog");
        }

        dialog.setPrimaryListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    private void loadContentList() {
        // This stores a reference, not a copy.
        contentList = OrderDetailManager.getInstance().getDetail().contentList;

    }

    /**
     * Both registrations are undone in onPause, so handle and onResult only run for this activity
     * between onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        OrderDetailManager.getInstance().addListener(this);
        HttpManager.getInstance().addListener(BUY_CASE_REQ_KEYS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        OrderDetailManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListener(BUY_CASE_REQ_KEYS, this);
    }

    /**
     * Maps a content type to its label: 1, 2 and 3 have labels, and any other value gives an empty
     * string.
     */
    public static String typeName(int type) {
        String typeName = "";

        switch (type) {
            case 1:
                typeName = "原发";
                break;
            case 2:
                typeName = "转发";
                break;
            case 3:
                typeName = "头条文章";
                break;
        }
        return typeName;
    }


    /**************************************************************************
     * 支付接口
     *************************************************************************/
    public static final String[] BUY_CASE_REQ_KEYS = new String[]{"buy case req"};

    /**
     * Queues a buy-case request for this order with an empty first argument and 2 as the third;
     * the response comes back through onResult under "buy case req".
     */
    public void requestCancel() {
        RequestPackage request = BuyCaseRequest.create("", taskId, 2);

        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Results for any other key are ignored.
     */
    @Override
    public void onResult(String key, String response) {
        switch (key) {
            case "buy case req":
                handlePayResponse(response);
                break;
        }
    }

    /**
     * Does nothing when ResponseErrorChecker reports an error. Otherwise a "success" status opens
     * PayActivity with taskid, money, price, balance and idstr copied from the data object. Any
     * other status does nothing, and a parse failure or a missing "status" field is caught and
     * only printed.
     */
    private void handlePayResponse(String response) {
        if (!ResponseErrorChecker.hasError(response)) {
            try {

                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status");
                if (status.equals("success")) {
                    JSONObject dataObj = JsonUtils.getJsonObject(obj, "data");

                    String taskid = JsonUtils.getString(dataObj, "taskid");
                    String money = JsonUtils.getString(dataObj, "money");
                    String price = JsonUtils.getString(dataObj, "price");
                    String balance = JsonUtils.getString(dataObj, "balance");
                    String idstr = JsonUtils.getString(dataObj, "idstr");


                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("money", money);
                    intent.putExtra("price", price);
                    intent.putExtra("balance", balance);
                    intent.putExtra("idstr", idstr);

                    this.startActivity(intent);
                }


            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
