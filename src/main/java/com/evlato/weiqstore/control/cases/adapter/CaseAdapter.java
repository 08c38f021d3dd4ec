/*
 * Renders CaseData rows for a list view. Each call to getView inflates a fresh row from
 * layoutResId and starts the cover image loading through ImageDisplayManager. The listener hides
 * the row's progress bar whether the load succeeds or fails. The row also shows the name, read
 * count, up to three tags, and the tag icon when any tag exists. cases is the same list passed to
 * the superclass, so positions line up with the adapter's items.
 */
package com.evlato.weiqstore.control.cases.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.model.cases.CaseData;

import java.util.ArrayList;
import java.util.List;

public class CaseAdapter extends ArrayAdapter<CaseData>{
	private Context context;
	private List<CaseData> cases;
	private int layoutResId;
	
	public CaseAdapter(Context context, int layoutId, List<CaseData> list){
		super(context, layoutId,list);
		this.context = context;
		this.cases = list;
		this.layoutResId = layoutId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new view is inflated on every call; convertView is not reused.
		View view = inflater.inflate(layoutResId, parent, false);
		
		CaseData data = this.cases.get(position);
		
		final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBarSmall);
		
		ImageView iv = (ImageView)view.findViewById(R.id.ivImage);
		//得到网络图片
		ImageDisplayManager.getInstance().displayImage(data.pic, iv, 0,0, new ImageLoader.ImageListener(){

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				progressBar.setVisibility(View.GONE);				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);	
			}
			
		});
		TextView tvName = (TextView)view.findViewById(R.id.tvName);
		tvName.setText(data.taskname);
		//阅读量
		TextView tvReadCount = (TextView)view.findViewById(R.id.tvReadNum);
		tvReadCount.setText(data.pageview);
		
		//将tag的内容加入到显示列表中
		List<TextView> lstViews = new ArrayList<TextView>();
		lstViews.add((TextView)view.findViewById(R.id.tvTag1));
		lstViews.add((TextView)view.findViewById(R.id.tvTag2));
		lstViews.add((TextView)view.findViewById(R.id.tvTag3));		
		if(data.tag != null){
			// At most three tags are shown; extras are ignored, and with fewer tags the remaining
			// TextViews keep their layout text.
			for(int i =0; i<data.tag.size() && i<3; i++){
				TextView tv = lstViews.get(i);
				tv.setText(data.tag.get(i));
			}
		}
		
		//是否有标签图片
		ImageView ivTag = (ImageView)view.findViewById(R.id.ivTag);
		
		// INVISIBLE rather than GONE keeps the icon's space, so rows without tags keep the same
		// layout.
		if(data.tag.size() > 0){
			ivTag.setVisibility(View.VISIBLE);
		} else {
			ivTag.setVisibility(View.INVISIBLE);
		}
			
		Log.d("CaseAdapter", data.taskname + "/" + data.pic + "/" + data.url);
		return view;
	}
	
}
