/*
 * Singleton that fetches home-screen banner data through HttpManager, parses banner and news JSON
 * into a PageSwitcherData and a NewsData list, and tells registered MessageHandlers when either
 * changes. The constructor subscribes the instance to both request keys, so responses arrive in
 * onResult, which picks a handler by key. Each handler updates the shared state and then calls
 * notifyUpdate, which refreshes the LoginListenerSet router before dispatching tags to it.
 */
package com.evlato.weiqstore.control.home;

import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.NewsData;
import com.evlato.weiqstore.model.PageSwitcherData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.home.BannerRequest;
import com.evlato.weiqstore.ui.customUi.viewPage.model.BannerItem;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeManager implements ResultListener {

	/**
	 * Keys registered with HttpManager; onResult switches on the same literals, so renaming one
	 * means changing both places.
	 */
	private static final String[] requestTypes = {
		"image switcher req",
		"news req"
	};
	private PageSwitcherData switcherData;
	private List<NewsData> newsList;
	private int newsTotal;
	private int newsPage;

	/**
	 * Created when the class loads, so the HttpManager registration in the constructor happens on
	 * first use of the class.
	 */
	private static HomeManager instance = new HomeManager();

	private Router dispatcher = new LoginListenerSet();

	private HomeManager() {
		HttpManager.getInstance().addListener(requestTypes, this);
		switcherData = new PageSwitcherData();
		newsList = new ArrayList<NewsData>();
		newsTotal = 0;
		newsPage = 0;
	}

	public static HomeManager getInstance() {
		if (instance == null) {
			synchronized (HomeManager.class) {
				if (instance == null) {
					instance = new HomeManager();
				}
			}
		}
		return instance;
	}

	public void addListener(MessageHandler listener) {
		dispatcher.addListener(listener);
	}

	public void removeListener(MessageHandler listener) {
		dispatcher.removeListener(listener);
	}

	/**
	 * Logs each tag, then refreshes the router before dispatching; called with no tags it still
	 * refreshes and dispatches an empty array.
	 */
	public void notifyUpdate(String... tags) {
		for (String tag : tags)
			Log.d("HomeManager", tag);
		dispatcher.refresh();
		dispatcher.dispatch(tags);
	}

	@Override
	public void onResult(String key, String response) {
		switch (key) {
			case "image switcher req":
				handleImageSwitcherResponse(response);
				break;
			case "news req":
				handleNewsResponse(response);
				break;
		}
			
	}

	private void handleImageSwitcherResponse(String response) {
		if(!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject object = new JSONObject(response);
				String statusString = object.getString("status");
				if(statusString.equals("success")) {
					// The server value is in seconds and becomes milliseconds, e.g. second=5 gives
					// 5000; a result of 0 falls back to 2000 ms.
					switcherData.interval = JsonUtils.getLong(object, "second") * 1000L;
					if(switcherData.interval == 0) {
						switcherData.interval = 2000;
					}
					JSONArray imageListJson = JsonUtils.getJsonArray(object, "data");
					// Stays null when data is absent or empty, so images becomes null rather than
					// an empty list and readers of getSwitcherData must allow for that.
					List<BannerItem> imageList = null;
					if(imageListJson != null && imageListJson.length() > 0) {
						imageList = parseImages(imageListJson);
					}
					switcherData.images = imageList;
					notifyUpdate("HomeManager", "page switcher data change");		//send msg handler
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one BannerItem per element; an element that is not a JSON object is logged and
	 * skipped, so the result can be shorter than the array.
	 */
	private List<BannerItem> parseImages(JSONArray jsonArray) {
		List<BannerItem> returnList = new ArrayList<>();
		for(int i = 0; i < jsonArray.length(); i++) {
            BannerItem item = new BannerItem();
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                item.imageUrl = JsonUtils.getString(object, "pic");
                item.linkPage = JsonUtils.getString(object,"cpt_linkpage");
                item.link = JsonUtils.getString(object,"link");
                item.actName = JsonUtils.getString(object,"act_name");
                returnList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
		return returnList;
	}

	private void handleNewsResponse(String response) {
		if(!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject object = new JSONObject(response);
				if(object.getString("status").equals("success")) {
					// Each part is read in its own try, so a missing message_bottom, message_top
					// or msgTotal does not stop the others; those failures are dropped silently.
					JSONArray newsListJson_top = null;
					JSONArray newsListJson_bottom = null;
					try{
						newsListJson_bottom = object.getJSONObject("data").getJSONArray("message_bottom");
					}catch (Exception e) {

					}
					try {
						newsListJson_top = object.getJSONObject("data").getJSONArray("message_top");
					} catch (Exception e) {

					}
					try {
						newsTotal = object.getJSONObject("data").getInt("msgTotal");
						// Handlers are notified here as soon as the total is read and again after
						// the list is set, so one response can notify twice.
						notifyUpdate();
					} catch (Exception e) {

					}


					// A non-empty message_bottom wins; otherwise message_top replaces the list
					// even when it is empty; if neither was read, the previous newsList is kept.
					if( null != newsListJson_bottom && newsListJson_bottom.length()>0 ){
						newsList = parseNews(newsListJson_bottom);
					}else if( null != newsListJson_top ){
						newsList = parseNews(newsListJson_top);
					}

					notifyUpdate();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each item's click listener only reports the click through VdsAgent; elements without a msg
	 * string are skipped silently.
	 */
	private List<NewsData> parseNews(JSONArray jsonArray) {
		List<NewsData> returnList = new ArrayList<>();
		for(int i = 0; i < jsonArray.length(); i++) {
			NewsData item = new NewsData();
			try {
				item.msg = jsonArray.getJSONObject(i).getString("msg");
				item.onClickListener = new View.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
					}
				};
				returnList.add(item);
			}catch(Exception e) {
				
			}
		}
		return returnList;
	}

	public void requestSwitcherData() {
		RequestPackage pack = BannerRequest.create();
		HttpManager.getInstance().addRequest(pack);
	}

	public PageSwitcherData getSwitcherData() {
		return switcherData;
	}

}
