/*
 * Builds one list row per order. Each call inflates a fresh row, fills in the time, task name,
 * type, total and state text, and colors the state label through applyStateColor.
 * showActionButtons then picks which action buttons to show from the numeric state. getView can
 * then hide some of them: the result button unless type is "4", and the detail button and arrow
 * unless the platform and state pass the check near the end. Click handlers either queue delete or
 * pay requests on the shared HttpManager or start the detail or effect screens from the stored
 * context.
 */
package com.evlato.weiqstore.control.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.model.myOrders.MyOrderData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.request.task.BuyCaseRequest;
import com.evlato.weiqstore.netWork.order.OrderDeleteRequest;
import com.evlato.weiqstore.ui.screens.myOrders.OrderDetailActivity;
import com.evlato.weiqstore.ui.screens.myOrders.OrderEffectActivity;

import java.util.List;

/**
 * Binds MyOrderData items to rows inflated from the layout id given at construction.
 */
public class MyOrderAdapter extends ArrayAdapter<MyOrderData> {

    private Context context;
    /**
     * The same list handed to the ArrayAdapter superclass, so positions from getView index
     * straight into it.
     */
    private List<MyOrderData> orders;
    private int layoutId;

    public MyOrderAdapter(Context context, int layoutId, List<MyOrderData> orders) {
        super(context, layoutId, orders);
        this.context = context;
        this.orders = orders;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row from layoutId, so each row gets its own views and its own
        // listeners bound to this position's order.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(layoutId, parent, false);

        TextView tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        TextView tvState = (TextView) itemView.findViewById(R.id.tvState);
        TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
        TextView tvType = (TextView) itemView.findViewById(R.id.tvType);
        TextView tvCash = (TextView) itemView.findViewById(R.id.tvCash);

        final TextView btnWaiting = (TextView) itemView.findViewById(R.id.btnWaiting);
        final TextView btnDelete = (TextView) itemView.findViewById(R.id.btnDelete);
        final TextView btnResult = (TextView) itemView.findViewById(R.id.btnResult);
        final TextView btnPay = (TextView) itemView.findViewById(R.id.btnPay);
        final TextView btnDetail = (TextView) itemView.findViewById(R.id.btnDetail);

        // All four buttons start hidden so that only the ones showActionButtons reveals end up
        // visible.
        btnWaiting.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnResult.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);

        // Final so the anonymous click listeners below capture this row's order.
        final MyOrderData data = this.orders.get(position);
        this.applyStateColor(data, tvState);


        tvTime.setText(data.createTime);
        tvName.setText(data.taskName);
        tvType.setText(data.typeName);
        // The label "合计：" ("total") is followed by the cash value, which StringUtils.wrapColor
        // wraps in the color #ff3e59 and Html.fromHtml renders as styled text.
        tvCash.setText(Html.fromHtml("合计：" + StringUtils.wrapColor(data.cash, "#ff3e59")));
        tvState.setText(data.stateName);


        // This must run before the type and platform checks below, because those checks only hide
        // buttons that this call has revealed.
        showActionButtons(data.state, itemView);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                Log.d("MyOrderAdapter", data.id + " click delete button");
                // Queues an OrderDeleteRequest for this order id on the shared HttpManager; the
                // row itself is not removed from the list here.
                RequestPackage request = OrderDeleteRequest.create(data.id);
                HttpManager.getInstance().addRequest(request);
            }
        });

        btnWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                Log.d("MyOrderAdapter", data.id + " click waiting handling button");
                // Only platform types "20", "21" and "22" open OrderDetailActivity. The extra key
                // is "taskid" here, while the result button below uses "taskId".
                if (isSpecialPlatform(data.plattype)) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("taskid", data.id);
                    context.startActivity(intent);
                }
            }
        });

        // Overrides showActionButtons for states 2 and 4. For example, state 2 with type "1" hides
        // the result button, while type "4" leaves it visible.
        if (!data.type.equals("4")) {
            btnResult.setVisibility(View.GONE);
        }
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                Log.d("MyOrderAdapter", data.id + " click data pic button");
                Intent intent = new Intent(context, OrderEffectActivity.class);
                intent.putExtra("taskId", data.id);
                context.startActivity(intent);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                Log.d("MyOrderAdapter", data.id + " click paying button");
                // Pay queues a BuyCaseRequest built from an empty string, this order id and 2.
                RequestPackage request = BuyCaseRequest.create("", data.id, 2);
                HttpManager.getInstance().addRequest(request);
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                Log.d("MyOrderAdapter", data.id + " click detail button");
                if (isSpecialPlatform(data.plattype)) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("taskid", data.id);
                    context.startActivity(intent);
                }
            }
        });

        ImageView ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);

        // The arrow shows only for platform "20", "21" or "22" when the state is not 0, 20, 22, 23
        // or 7; otherwise the arrow and the detail button are both hidden. For example, plattype
        // "21" with state 9 keeps the arrow and the detail button, while plattype "21" with state
        // 22, or plattype "5" with any state, hides both.
        if ((data.plattype.equals("20") || data.plattype.equals("21") || data.plattype.equals("22"))
                && data.state != 0
                && data.state != 20
                && data.state != 22
                && data.state != 23
                && data.state != 7) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
            btnDetail.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Matches only the exact strings "20", "21" and "22". A null plattype throws
     * NullPointerException because equals is called on it.
     */
    public boolean isSpecialPlatform(String plattype) {
        return (plattype.equals("20") || plattype.equals("21") || plattype.equals("22"));
    }


    /**
     * 根据状态，显示不同的颜色
     */
    private void applyStateColor(MyOrderData data, TextView tvState) {
        // States 9, 21 and 22 get color wqE; every other state gets wqD1.
        switch (data.state) {
            case 9:
            case 21:
            case 22:
                tvState.setTextColor(tvState.getResources().getColor(R.color.wqE));
                break;
            default:
                tvState.setTextColor(tvState.getResources().getColor(R.color.wqD1));
                break;
        }
    }

    /**
     * Looks the buttons up again in itemView, hides all five, including btnDetail, and then
     * reveals a set chosen by state.
     */
    private void showActionButtons(int state, View itemView) {
        final TextView btnWaiting = (TextView) itemView.findViewById(R.id.btnWaiting);
        final TextView btnDelete = (TextView) itemView.findViewById(R.id.btnDelete);
        final TextView btnResult = (TextView) itemView.findViewById(R.id.btnResult);
        final TextView btnPay = (TextView) itemView.findViewById(R.id.btnPay);
        final TextView btnDetail = (TextView) itemView.findViewById(R.id.btnDetail);

        btnWaiting.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnResult.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        btnDetail.setVisibility(View.GONE);

        // Every branch, including default, shows btnDetail. States 0, 3 and 5 add nothing else; 2
        // and 4 add result; 24 adds waiting; 21 adds waiting and pay.
        switch (state) {
            case 0:
            case 3:
            case 5:
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                btnResult.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                break;
            // State 9 shows delete, pay and detail; state 22 enters the next case directly and
            // shows only pay and detail.
            case 9:
                btnDelete.setVisibility(View.VISIBLE);
                // falls through: also shows pay and detail
            case 22:
                btnPay.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 24:
                btnWaiting.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                break;
            case 21:
                btnWaiting.setVisibility(View.VISIBLE);
                btnDetail.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                break;
            // Covers any other state, such as 1, 7, 20 or 23, and shows only the detail button.
            default:
                btnDetail.setVisibility(View.VISIBLE);
                break;
        }


    }
}
