/*
 * Binds a list of MessageData to rows of a list widget, showing each message's time, title and
 * content. ArrayAdapter keeps the same list for counting items, while getView reads entries
 * through the stored reference.
 */
package com.evlato.weiqstore.control.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.messages.MessageData;

import java.util.List;

public class MessageContentAdapter extends ArrayAdapter<MessageData> {

	private Context context;
	private List<MessageData> messages;
	private int layoutId;

	public MessageContentAdapter(Context context, int layoutId, List<MessageData> messages) {
		super(context, layoutId, messages);
		this.context = context;
		this.messages = messages;
		this.layoutId = layoutId;
	}

	/**
	 * Inflates layoutId without attaching it to parent, since the list widget adds the returned
	 * row itself; the layout must hold tvTime, tvTitle and tvContent, or the setText calls below
	 * throw a NullPointerException.
	 */
	public View getView(int position, View contentView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		MessageData msg = messages.get(position);

		TextView tvTime = (TextView) rowView.findViewById(R.id.tvTime);
		TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) rowView.findViewById(R.id.tvContent);

		tvTime.setText(msg.time);
		tvTitle.setText(msg.title);
		tvContent.setText(msg.content);

		return rowView;
	}
}
