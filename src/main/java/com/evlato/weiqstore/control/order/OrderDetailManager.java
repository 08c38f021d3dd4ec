/*
 * Holds the detail of one order and updates it from the server. Callers set orderId, plus status
 * for a status change, then call requestDetail or requestDetailStatus; HttpManager answers through
 * onResult with one of the two registered tags. A detail reply overwrites the fields of the single
 * shared OrderDetailData and rebuilds its content list. A successful status change posts a message
 * event, asks for the detail again and notifies handlers.
 */
package com.evlato.weiqstore.control.order;

import android.util.Log;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.myOrders.OrderContentData;
import com.evlato.weiqstore.model.myOrders.OrderDetailData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.order.OrderDetailRequest;
import com.evlato.weiqstore.netWork.order.OrderStatusUpdateRequest;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailManager implements ResultListener {

	/**
	 * One instance for the manager's lifetime; detail replies overwrite its fields rather than
	 * replacing it, so a reference obtained from getDetail stays current.
	 */
	private OrderDetailData detail;

	private static final String[] REQUEST_KEYS = new String[] {
		"order detail req",
		"order detail status req",
	};

	private static OrderDetailManager INSTANCE = new OrderDetailManager();
	private Router dispatcher = new LoginListenerSet();

	/**
	 * Read when a request is built, so setOrderId, and setStatus before requestDetailStatus, must
	 * be called before the matching request is sent.
	 */
	private String orderId;
	private int status;

	private OrderDetailManager() {
		HttpManager.getInstance().addListener(REQUEST_KEYS, this);

		detail = new OrderDetailData();
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public OrderDetailData getDetail() {
		return this.detail;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public static OrderDetailManager getInstance() {
		if (INSTANCE == null) {
			synchronized(OrderDetailManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new OrderDetailManager();
				}
			}
		}
		return INSTANCE;
	}

	public void requestDetail() {
		RequestPackage request = OrderDetailRequest.create(orderId);
		HttpManager.getInstance().addRequest(request);
	}

	public void requestDetailStatus() {
		RequestPackage request = OrderStatusUpdateRequest.create(orderId, status);
		HttpManager.getInstance().addRequest(request);
	}

	public void addListener(MessageHandler messageHandler) {
		dispatcher.addListener(messageHandler);
	}

	public void removeListener(MessageHandler messageHandler) {
		dispatcher.removeListener(messageHandler);
	}
	public void notifyUpdate(String... message) {
		for(String m : message) {
			Log.d("OrderDetailManager", m);
		}
		dispatcher.refresh();
		dispatcher.dispatch(message);
	}

	@Override
	public void onResult(String tag, String response) {
		switch(tag) {
			case "order detail req":
				handleDetailResponse(response);
				break;
			case "order detail status req":
				handleStatusResponse(response);
				break;
		}
	}

	private void handleStatusResponse(String response) {
		if(!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");

				if(status.equals("success")) {
					// Uses the taskname of the detail already held, because the new detail is only
					// requested on the next line.
					EventDispatcher.postEvent(new StringParams("show message", ""+detail.taskname+""));
					requestDetail();
					// Handlers are notified here for the status change and again by
					// handleDetailResponse once the requested detail is parsed successfully.
					notifyUpdate("OrderDetailManager");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a reply that passes ResponseErrorChecker and has status "success" changes detail; a
	 * missing data object throws before any field is written and is caught below, leaving detail
	 * as it was.
	 */
	private void handleDetailResponse(String response) {
		// parse data
		if(!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");

				if(status.equals("success")) {
					JSONObject data = jsonObject.getJSONObject("data");
					detail.id = JsonUtils.getString(data, "id");
					detail.taskname = JsonUtils.getString(data, "taskname");
					detail.status = JsonUtils.getInt(data, "status");
					detail.status_name = JsonUtils.getString(data, "status_name");
					detail.plattype = JsonUtils.getString(data, "plattype");
					detail.plattype_name = JsonUtils.getString(data, "plattype_name");

					detail.type = JsonUtils.getInt(data, "type");
					detail.type_name = JsonUtils.getString(data, "type_name");

					detail.readprice = JsonUtils.getString(data, "readprice");
					detail.readfee = JsonUtils.getString(data, "readfee");
					detail.readcount = JsonUtils.getString(data, "readcount");
					detail.createday = JsonUtils.getString(data, "createday");
					detail.publishday = JsonUtils.getString(data, "publishday");
					detail.forwardtext_ask = JsonUtils.getString(data, "forwardtext_ask");

					// A new list is made for each reply, so contents from an earlier reply do not
					// pile up before parseContents fills it.
					detail.contentList = new ArrayList<>();
					parseContents(JsonUtils.getJsonArray(data, "content"));
					notifyUpdate("OrderDetailManager");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends one OrderContentData per array entry to detail.contentList; an exception at any
	 * entry stops the loop, keeps the entries already added and is caught here, so
	 * handleDetailResponse still notifies handlers.
	 */
	private void parseContents(JSONArray array) {
		try {
			int n = array.length();
			for (int i = 0; i < n; i++) {
				JSONObject json = array.getJSONObject(i);
				OrderContentData content = new OrderContentData();

				content.id = JsonUtils.getString(json, "id");
				content.type = JsonUtils.getInt(json, "type");
				content.text = JsonUtils.getString(json, "text");
				content.pic = JsonUtils.getString(json, "pic");
				content.pic_id = JsonUtils.getString(json, "pic_id");
				content.forwardid = JsonUtils.getString(json, "forwardid");
				content.forwardurl = JsonUtils.getString(json, "forwardurl");
				content.link = JsonUtils.getString(json, "link");
				content.longtitle = JsonUtils.getString(json, "longtitle");
				content.longguide= JsonUtils.getString(json, "longguide");
				content.longcontent= JsonUtils.getString(json, "longcontent");
				content.status= JsonUtils.getString(json, "status");
				content.topArt_url= JsonUtils.getString(json, "topArt_url");

				detail.contentList.add(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
