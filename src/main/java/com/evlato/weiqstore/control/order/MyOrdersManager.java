/*
 * Keeps the current user's order list, fetching it page by page over HTTP and telling registered
 * handlers when it changes. Requests go out through HttpManager under the "my orders request" tag,
 * and HttpManager calls back onResult, which merges the parsed page into pendingOrders and mirrors
 * that into orders for getOrders. refresh and loadMore size their requests from how many orders
 * are already pending, and onHide clears filters and both lists.
 */
package com.evlato.weiqstore.control.order;

import android.util.Log;

import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.myOrders.MyOrderData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.order.OrderListRequest;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersManager implements VisibilityListener, ResultListener {

	private static final String[] REQUEST_TAGS = new String[] {
		"my orders request",
	};

	private static MyOrdersManager INSTANCE = new MyOrdersManager();
	private Router dispatcher = new LoginListenerSet();

	/**
	 * Accumulates the orders received since the last refresh; page numbers and page sizes are
	 * derived from its size.
	 */
	private List<MyOrderData> pendingOrders;
	private List<MyOrderData> orders;

	private int pageSize = 20;

	private String status = "0";
	private String platformType = "99";
	private String keyword = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		if(!this.status.equals(status)) {
			this.status = status;
		}
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		if(!this.platformType.equals(platformType)) {
			this.platformType = platformType;
		}
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		if(!this.keyword.equals(keyword)) {
			this.keyword = keyword;
		}
	}

	private MyOrdersManager() {
		UserManager.getInstance().addListener(this);

		pendingOrders = new ArrayList<>();
		orders = new ArrayList<>();

		HttpManager.getInstance().addListener(REQUEST_TAGS, this);
	}

	public static MyOrdersManager getInstance() {
		if (INSTANCE == null) {
			synchronized(MyOrdersManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new MyOrdersManager();
				}
			}
		}
		return INSTANCE;
	}

	private void clearPendingOrders() {
		pendingOrders.clear();
	}

	/**
	 * Restores the default filters and empties both lists, so the next refresh or loadMore starts
	 * counting from zero pending orders.
	 */
	public void resetState() {
		status = "0";
		platformType = "99";
		keyword = "";

		pendingOrders.clear();
		orders.clear();
	}

	public void resetFilters() {
		setStatus("0");
		setPlatformType("99");
		setKeyword("0");
	}

	public void addListener(MessageHandler messageHandler) {
		dispatcher.addListener(messageHandler);
	}

	public void removeListener(MessageHandler messageHandler) {
		dispatcher.removeListener(messageHandler);
	}

	public void notifyUpdate(String... message) {
		for(String m : message) {
			Log.d("MyOrdersMananger", m);
		}
		dispatcher.refresh();
		dispatcher.dispatch(message);
	}

	@Override
	public void onResult(String tag, String response) {
		switch(tag) {
		case "my orders request":
			handleOrderListResponse(response);
			break;
		}
	}

	private void handleOrderListResponse(String response) {
		if(!ResponseErrorChecker.hasError(response)) {
			// parse data
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");

				// Other statuses leave both lists untouched and notify no one; a missing data or
				// list key throws before parsing and is caught below with the same result.
				if(status.equals("success")) {
					JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
					parseOrders(array, pendingOrders);
					notifyUpdate("MyOrdersMananger");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each entry is merged into newOrders by taskid, then orders is replaced with newOrders'
	 * contents. If a JSONException stops the loop midway, newOrders keeps the entries added so far
	 * but orders is not updated, and handlers are still notified.
	 */
	private void parseOrders(JSONArray array, List<MyOrderData> newOrders) {
		try {
			int n = array.length();
			for (int i = 0; i < n; i++) {
				JSONObject json = array.getJSONObject(i);

				MyOrderData order = new MyOrderData();
				order.id = JsonUtils.getString(json, "taskid");
				order.taskName = JsonUtils.getString(json, "taskname");
				order.cash = JsonUtils.getString(json,"price");
				order.createTime = JsonUtils.getString(json, "createday");
				order.state = JsonUtils.getInt(json, "status");
				order.stateName = JsonUtils.getString(json, "statusname");
				order.typeName = JsonUtils.getString(json, "type_name");
				order.plattype = JsonUtils.getString(json, "plattype");
				order.type = JsonUtils.getString(json, "type");

				// orders already in the list are updated in place instead of added again
				if(!mergeOrder(order, newOrders)) {
					newOrders.add(order);
				}
			}

			orders.clear();
			orders.addAll(newOrders);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies myOrder into the first list element with the same id and returns true; returns false
	 * when no id matches, so the caller appends it. For example, a page repeating an already
	 * pending taskid updates that entry instead of adding a duplicate.
	 */
	private<T extends MyOrderData> boolean mergeOrder(T myOrder, List<T> list) {
		boolean merged = false;
		for(T mo : list) {
			if(mo.id.equals(myOrder.id)) {
				mo.copy(myOrder);
				merged = true;
				break;
			}
		}
		return merged;
	}

	public void requestPage(int pageNum, int pageLength) {
		RequestPackage request = OrderListRequest.create(pageNum, pageLength);
		HttpManager.getInstance().addRequest(request);

		Log.d("MyOrdersMananger", "send request orders list ");
	}

	/**
	 * Reloads from page one with enough items to cover everything already pending, but never fewer
	 * than pageSize: 45 pending orders request 45 items, 5 pending request 20. pendingOrders is
	 * emptied after the request is queued, so a reply parsed later fills an empty list.
	 */
	public void refresh() {
		int pageLength = getPendingCount();
		if(pageLength < pageSize) {
			pageLength = pageSize;
		}

		requestPage(1, pageLength);

		clearPendingOrders();
	}

	/**
	 * Integer division picks the page after the last full one: 40 pending gives page 3, while 25
	 * pending gives page 2, whose entries already received are merged by id rather than
	 * duplicated.
	 */
	public void loadMore() {
		int pageNum = (getPendingCount() / pageSize) + 1;
		requestPage(pageNum, pageSize);
	}

	private int getPendingCount() {
		return pendingOrders.size();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		resetState();
	}

	public List<MyOrderData> getOrders() {
		return orders;
	}
}
