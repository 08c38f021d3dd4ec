/*
 * Renders one row per MessageData in a message category list: time, title, a category label and an
 * icon chosen from the message type, and a red badge when the message's total count is nonzero.
 * getView builds the row and hands the type-dependent parts to getTypeName and setTypeIcon.
 */
package com.evlato.weiqstore.control.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.messages.MessageData;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<MessageData> {

	private Context context;
	private List<MessageData> messages;
	private int layoutId;

	public MessageListAdapter(Context context, int layoutId, List<MessageData> messages) {
		super(context, layoutId, messages);
		this.context = context;
		this.messages = messages;
		this.layoutId = layoutId;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		MessageData msg = messages.get(position);

		TextView tvTime = (TextView) rowView.findViewById(R.id.tvTime);
		TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);

		tvTime.setText(msg.time);
		tvTitle.setText(msg.title);

		TextView tv = (TextView) rowView.findViewById(R.id.tvName);
		tv.setText(getTypeName(msg.type));

		// Any nonzero total, positive or negative, shows the badge at 80% size; zero hides it with
		// INVISIBLE, which still keeps its space so the row layout does not shift.
		TextView tips = (TextView) rowView.findViewById(R.id.ivTips1);
		if(msg.total != 0) {
			tips.setText("   ");
			tips.setBackgroundResource(R.drawable.shap_tips_red);
			tips.setScaleX(0.8f);
			tips.setScaleY(0.8f);

			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.INVISIBLE);
		}

		ImageView ivIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
		setTypeIcon(msg.type, ivIcon);

		return rowView;
	}
	/**
	 * Maps the three known message types to a label; any other type falls through the switch and
	 * returns the initial value of res.
	 */
	private String getTypeName(int type) {
		String res = "";
		switch(type) {
		case MessageData.XI_TONG_TYPE:
			res = "";
			break;
		case MessageData.YE_WU_TYPE:
			res = "";
			break;
		case MessageData.ZHANG_HU_TYPE:
			res = "";
			break;
		}

		return res;
	}

	/**
	 * Only the three known types set an icon; for any other type the ImageView keeps whatever
	 * image the inflated layout gave it.
	 */
	private void setTypeIcon(int type, ImageView imageView) {
		switch(type) {
		case MessageData.XI_TONG_TYPE:
			imageView.setImageResource(R.drawable.icon_system_msg);

			break;
		case MessageData.YE_WU_TYPE:
			imageView.setImageResource(R.drawable.icon_yewu_msg);
			break;
		case MessageData.ZHANG_HU_TYPE:
			imageView.setImageResource(R.drawable.icon_zhanghu_msg);
			break;
		}
	}
}
