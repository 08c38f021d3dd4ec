/*
 * Caches the server's lists of order types and order statuses and notifies registered handlers
 * when either changes. onStart sends both requests through HttpManager, and the replies come back
 * to onResult under the keys in ORDER_REQUESTS. Each handler checks the reply and, on "success",
 * rebuilds its list from the "data" array of [id, name] pairs before calling notifyUpdate. Getters
 * and the find methods read the same list objects the parsers refill.
 */
package com.evlato.weiqstore.control.apps;

import android.util.Log;

import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.myOrders.OrderStatus;
import com.evlato.weiqstore.model.myOrders.OrderType;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.order.OrderStatusRequest;
import com.evlato.weiqstore.netWork.order.OrderTypeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoManager implements LifecycleListener, ResultListener{
	/**
	 * Registered with HttpManager in the constructor; onResult switches on these same strings.
	 */
	public static final String [] ORDER_REQUESTS = new String[]{
		"order type req", "order status req"
	};
	
	/**
	 * Holds the MessageHandlers added through addListener and receives the messages from
	 * notifyUpdate.
	 */
	private Router dispatcher = new LoginListenerSet();
	private static OrderInfoManager instance = new OrderInfoManager();
	private List<OrderType> orderTypes = new ArrayList<OrderType>();
	private List<OrderStatus> orderStatuses = new ArrayList<OrderStatus>();
	
	/**
	 * Returns the live list; parseTypes clears and refills this same object, so callers holding it
	 * see later replies.
	 */
	public List<OrderType> getOrderTypes(){
		return this.orderTypes;
	}
	
	public List<OrderStatus> getOrderStatuses(){
		return this.orderStatuses;
	}
	
	/**
	 * Linear search returning the first entry with an equal id, or null. id must not be null,
	 * since equals is called on it.
	 */
	public OrderType findOrderType(String id){
		for(int i=0;i<orderTypes.size();i++){
			if(id.equals(orderTypes.get(i).id)){
				return orderTypes.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as findOrderType, over the status list.
	 */
	public OrderStatus findOrderStatus(String id){
		for(int i=0;i<orderStatuses.size();i++){
			if(id.equals(orderStatuses.get(i).id)){
				return orderStatuses.get(i);
			}
		}
		return null;
	}
	
	private OrderInfoManager(){
		HttpManager.getInstance().addListener(ORDER_REQUESTS, this);
	}
	
	public void addListener(MessageHandler handler){
		dispatcher.addListener(handler);
	}
	
	public void removeListener(MessageHandler handler){
		dispatcher.removeListener(handler);
	}
	
	/**
	 * Each message is logged, then the router is refreshed before the messages are dispatched.
	 */
	public void notifyUpdate(String ... messages){
		for(String message : messages){
			Log.d("OrderInfoModule", message);
		}
		dispatcher.refresh();
		dispatcher.dispatch(messages);
	}
	
	public static OrderInfoManager getInstance(){
		if(instance == null){
			synchronized(OrderInfoManager.class){
				if(instance == null){
					instance = new OrderInfoManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onStart() {	
		//发起请求，订单
		requestOrderTypes();
		requestOrderStatuses();
	}
	
	private void requestOrderTypes(){
		//请求协议
		RequestPackage orderTypeRequest = OrderTypeRequest.create();
		//发送请求
		HttpManager.getInstance().addRequest(orderTypeRequest);		
	}
	
	private void requestOrderStatuses(){
		//请求协议
		RequestPackage orderStatusRequest = OrderStatusRequest.create();
		//发送请求
		HttpManager.getInstance().addRequest(orderStatusRequest);		
	}

	@Override
	public void onStop() {		
	}

	@Override
	public void onResult(String key, String data) {
		switch(key){
		case "order type req" :
			handleTypeResponse(data);
			break;
		case "order status req" :
			handleStatusResponse(data);
			break;
		}
	}

	/**
	 * On an error reply or a status other than "success", the cached list is left as it was. JSON
	 * problems such as a missing "status" are caught here without notifying anyone.
	 */
	private void handleStatusResponse(String data) {
		if(ResponseErrorChecker.hasError(data)){
			return;
		}
		
		try {
			JSONObject result = new JSONObject(data);
			String status = result.getString("status");
			if(status.equals("success")){
				JSONArray statusArray = result.getJSONArray("data");
				//加入到内存中
				parseStatuses(statusArray, orderStatuses);
				notifyUpdate("OrderInfoModule", "order status change");
			}
			
		} catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	/**
	 * Clearing first makes each reply replace the list. For example, [["1","a"],["2","b"]] yields
	 * two entries, ids "1" and "2". If an element is malformed, entries parsed before it stay and
	 * the caller still notifies.
	 */
	private void parseStatuses(JSONArray arr, List<OrderStatus> orders){
		orders.clear();
		try{
			int count = arr.length();
			for(int i=0; i<count;i++){
				JSONArray item = arr.getJSONArray(i);
				OrderStatus data = new OrderStatus();
				// toString turns numeric ids such as 3 into "3", so findOrderStatus can compare
				// strings.
				data.id = item.get(0).toString();
				data.name = item.get(1).toString();
				orders.add(data);
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
	}

	private void handleTypeResponse(String data) {
		if(ResponseErrorChecker.hasError(data)){
			return;
		}
		
		try {
			JSONObject result = new JSONObject(data);
			String status = result.getString("status");
			if(status.equals("success")){
				JSONArray typeArray = result.getJSONArray("data");
				//加入到内存中
				parseTypes(typeArray, orderTypes);
				notifyUpdate("OrderInfoModule", "order type change");
			}
			
		} catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Same replace-then-fill parsing as parseStatuses, applied to order types.
	 */
	private void parseTypes(JSONArray arr, List<OrderType> orders){
		orders.clear();
		try{
			int count = arr.length();
			for(int i=0; i<count;i++){
				JSONArray item = arr.getJSONArray(i);
				OrderType data = new OrderType();
				data.id = item.get(0).toString();
				data.name = item.get(1).toString();
				orders.add(data);
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
	}

}
