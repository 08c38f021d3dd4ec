/*
 * Renders transaction records as list rows showing the type name, amount, labelled balance and
 * time. The amount goes through colorizeAmount, which wraps it in green or red color markup for
 * the two listed type names and leaves it unchanged otherwise. The result is parsed with
 * Html.fromHtml before display.
 */
package com.evlato.weiqstore.control.tradingwater.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.tradings.TradingWaterData;
import com.evlato.weiqstore.util.StringUtils;

import java.util.List;

public class TradingWaterAdapter extends ArrayAdapter<TradingWaterData> {


    private Context context;
    private List<TradingWaterData> items;
    private int layoutResId;


    public TradingWaterAdapter(Context context, int textViewResourceId, List<TradingWaterData> items) {
        super(context, textViewResourceId, items);

        this.context = context;
        this.items = items;
        layoutResId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every call inflates a new row; convertView is not reused.
        View view = vi.inflate(layoutResId, parent, false);

        TradingWaterData item = items.get(position);


        TextView tvType = (TextView) view.findViewById(R.id.tvType);
        TextView tvCash = (TextView) view.findViewById(R.id.tvCash);
        TextView tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);

        tvType.setText(item.typeName);

        tvCash.setText(Html.fromHtml(colorizeAmount(item.typeName,item.cash)));

        tvBalance.setText("余额：" + item.balance);

        tvTime.setText(item.time);

        return view;
    }


    /**
     * Picks the color by exact match on tradingType, which must not be null because a switch on a
     * null String throws NullPointerException. Any other type returns cash unchanged.
     */
    public String colorizeAmount(String tradingType, String cash)
    {
        switch(tradingType)
        {
            case "收入":
                cash = StringUtils.wrapColor(cash,"#27c55f");
                break;
            case "支出":
                cash = StringUtils.wrapColor(cash,"#ff3e59");
                break;
            default:
                break;
        }
        return cash;
    }
}
