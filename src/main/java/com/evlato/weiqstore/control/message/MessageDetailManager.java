/*
 * Singleton that pages through the messages of one message type, fetched with
 * MessageDetailRequest, and merges each page by id into pendingMessages before mirroring it into
 * messages for readers. refresh asks for page 1, sized to cover what is already held, and clears
 * the pending list; loadMore derives the next page number from the pending count. Replies come
 * back through onResult, are kept only when their type matches messageType, and end with
 * notifyUpdate to handlers on the LoginListenerSet router. Hiding the screen or changing the type
 * empties both lists.
 */
package com.evlato.weiqstore.control.message;

import android.util.Log;

import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.control.LoginListenerSet;
import com.evlato.weiqstore.model.messages.MessageData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.message.MessageDetailRequest;
import com.evlato.weiqstore.netWork.message.MessageReadRequest;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailManager implements VisibilityListener, ResultListener {
	private static final String[] requestTypes = { "msg detail request" };

	private static MessageDetailManager instance = new MessageDetailManager();

	public static final String DETAIL_REQUEST = "MessageDetailManager";

	private Router dispatcher = new LoginListenerSet();

	/**
	 * Page size used by loadMore and as the minimum count for refresh.
	 */
	private int pageSize = 20;
	private int messageType = MessageData.XI_TONG_TYPE;

	/**
	 * pendingMessages accumulates parsed pages and is what the page arithmetic counts; messages is
	 * the copy getMessages hands out, rebuilt after each parse.
	 */
	private List<MessageData> pendingMessages = null;
	private List<MessageData> messages = null;

	private MessageDetailManager() {
		UserManager.getInstance().addListener(this);
		pendingMessages = new ArrayList<>();
		messages = new ArrayList<>();

		HttpManager.getInstance().addListener(requestTypes, this);
	}

	public static MessageDetailManager getInstance() {
		if (instance == null) {
			synchronized (MessageDetailManager.class) {
				if (instance == null) {
					instance = new MessageDetailManager();
				}
			}
		}
		return instance;
	}

	public void reset() {
		pendingMessages.clear();
		messages.clear();
	}

	private void clearPending() {
		pendingMessages.clear();
	}

	public void addListener(MessageHandler handler) {
		dispatcher.addListener(handler);
	}

	public void removeListener(MessageHandler handler) {
		dispatcher.removeListener(handler);
	}

	public void notifyUpdate(String... tags) {
		for (String tag : tags) {
			Log.d("MessageDetailManager", tag);
		}
		dispatcher.refresh();
		dispatcher.dispatch(tags);
	}

	@Override
	public void onResult(String key, String response) {
		switch (key) {
			case "msg detail request":
				handleResponse(response);
				break;
		}
	}

	private void handleResponse(String response) {
		if (!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject object = new JSONObject(response);
				// Replies for another type are ignored, so a reply that arrives after
				// setMessageType changes the type does not mix into the new list.
				if (object.getString("status").equals("success") && object.getInt("type") == getMessageType()) {
					JSONArray msgsJson = JsonUtils.getJsonArray(object, "data");
					parseMessages(msgsJson, pendingMessages);
					notifyUpdate(DETAIL_REQUEST);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parseMessages(JSONArray msgsJson, List<MessageData> msgs) {
		try {
			// A null data array adds nothing but still rebuilds messages from msgs.
			if (msgsJson != null) {
				int len = msgsJson.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = msgsJson.getJSONObject(i);
					MessageData data = new MessageData();
					data.id = JsonUtils.getString(obj, "id");
					data.title = JsonUtils.getString(obj, "title");
					data.content = JsonUtils.getString(obj, "content");
					data.time = JsonUtils.getString(obj, "createday");
					data.linkpage = JsonUtils.getString(obj, "linkpage");
					data.wapurl = JsonUtils.getString(obj, "wapurl");
					data.linkid = JsonUtils.getString(obj, "linkid");
					// An id already held is updated in place through copy, so fetching a page
					// again does not duplicate entries.
					if(!mergeMessage(data, msgs)) {
						msgs.add(data);
					}
				}
			}

			messages.clear();
			messages.addAll(msgs);
		}catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when an entry with the same id was found and overwritten; stored entries need a
	 * non-null id because equals is called on it.
	 */
	private <T extends MessageData> boolean mergeMessage(T tmpMessage, List<T> messages) {
		boolean isConflict = false;
		for (T data : messages) {
			if (data.id.equals(tmpMessage.id)) {
				isConflict = true;
				data.copy(tmpMessage);
				break;
			}
		}
		return isConflict;
	}

	public void requestPage(int page, int count) {
		RequestPackage pack = MessageDetailRequest.create(page, count);
		HttpManager.getInstance().addRequest(pack);
		Log.d("MessageDetailManager","send request msg detail list ");
	}

	/**
	 * Requests page 1 with count max(held, 20), e.g. 45 held asks for 45, then clears pending so
	 * the reply rebuilds the list; until the reply arrives, messages still holds the old copy.
	 */
	public void refresh() {
		int current = getPendingCount();
		requestPage(1, current < pageSize ? pageSize : current);
		clearPending();
	}

	public void loadMore() {
		int current = getPendingCount();
		// Integer division: 40 held gives page 3 and 45 held also gives page 3, so a partial last
		// page is asked for again and merged by id.
		int page = current / pageSize + 1;
		requestPage(page, this.pageSize);
	}

	public void requestSummary() {
		RequestPackage pack = MessageReadRequest.create();
		HttpManager.getInstance().addRequest(pack);
	}

	private int getPendingCount() {
		return pendingMessages.size();
	}

	public List<MessageData> getMessages() {
		return messages;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
		reset();
	}

	public int getMessageType() {
		return messageType;
	}

	/**
	 * Clearing on a type change keeps messages of two types out of one list.
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
		reset();
	}
}
