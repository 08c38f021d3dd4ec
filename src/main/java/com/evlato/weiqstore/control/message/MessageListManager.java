/*
 * Singleton that fetches the message summary with MessageListRequest and, for each reply, builds
 * three MessageData entries in a fixed order (system, account and business notice), using a
 * placeholder for any kind that is missing. The entries are appended to pendingMessages and copied
 * into messages, which getMessages hands out, and handlers on the LoginListenerSet router are then
 * notified with MESSAGE_REQUEST. refresh and loadMore size their requests from the pending count,
 * and hiding the screen empties both lists.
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
import com.evlato.weiqstore.netWork.message.MessageListRequest;
import com.evlato.weiqstore.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListManager implements VisibilityListener, ResultListener {
	/**
	 * onResult switches on this same literal.
	 */
	private static final String[] requestTypes = { "msg list request" };

	private static MessageListManager instance = new MessageListManager();

	public static final String MESSAGE_REQUEST = "MessageManager";

	private Router dispatcher = new LoginListenerSet();

	private int pageSize = 20;

	/**
	 * pendingMessages grows by three entries per handled reply and drives the page arithmetic;
	 * messages is the copy readers see.
	 */
	private List<MessageData> pendingMessages = null;
	private List<MessageData> messages = null;

	private MessageListManager() {
		UserManager.getInstance().addListener(this);
		pendingMessages = new ArrayList<>();
		messages = new ArrayList<>();

		HttpManager.getInstance().addListener(requestTypes, this);
	}

	public static MessageListManager getInstance() {
		if (instance == null) {
			synchronized (MessageListManager.class) {
				if (instance == null) {
					instance = new MessageListManager();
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
			Log.d("MessageManager", tag);
		}
		dispatcher.refresh();
		dispatcher.dispatch(tags);
	}

	@Override
	public void onResult(String key, String response) {
		switch (key) {
			case "msg list request":
				handleResponse(response);
				break;
		}
	}

	private void handleResponse(String response) {
		if (!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject object = new JSONObject(response);
				if (object.getString("status").equals("success")) {
					// The notices sit under usermessage; if that key is missing, getJSONObject
					// throws, the exception is logged and nothing changes.
					JSONObject msgsJson = object.getJSONObject("usermessage");
					buildMessageList(msgsJson, pendingMessages);
					notifyUpdate(MESSAGE_REQUEST);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends rather than replaces, so two replies without a refresh between them leave six
	 * entries; the order is always system, account, business.
	 */
	private void buildMessageList(JSONObject msgsJson, List<MessageData> msgs) {
		JSONObject systemNotice = JsonUtils.getJsonObject(msgsJson, "system_notice");
		if(systemNotice != null) {
			msgs.add(parseMessage(systemNotice));
		}else {
			msgs.add(createPlaceholder(MessageData.XI_TONG_TYPE));
		}

		JSONObject accountNotice = JsonUtils.getJsonObject(msgsJson, "account_notice");
		if(accountNotice != null) {
			msgs.add(parseMessage(accountNotice));
		}else {
			msgs.add(createPlaceholder(MessageData.ZHANG_HU_TYPE));
		}

		JSONObject businessNotice = JsonUtils.getJsonObject(msgsJson, "business_notice");
		if(businessNotice != null) {
			msgs.add(parseMessage(businessNotice));
		}else {
			msgs.add(createPlaceholder(MessageData.YE_WU_TYPE));
		}

		messages.clear();
		messages.addAll(msgs);
	}

	/**
	 * Uses id "0", empty texts and total 0, so each of the three kinds still has an entry carrying
	 * its type.
	 */
	private MessageData createPlaceholder(int type) {
		MessageData data = new MessageData();
		data.id = "0";
		data.title = "";
		data.content = "";
		data.time = "";
		data.typeName = "";
		data.type = type;
		data.total = 0;
		Log.d("MessageManager",data.toString());
		return data;
	}

	private MessageData parseMessage(JSONObject obj) {
		MessageData data = new MessageData();
		data.id = JsonUtils.getString(obj, "id");
		// The server's content field becomes title, and noticenote becomes content.
		data.title = JsonUtils.getString(obj, "content");
		data.content = JsonUtils.getString(obj, "noticenote");
		data.time = JsonUtils.getString(obj, "createday");
		data.typeName = JsonUtils.getString(obj, "type_name");
		data.type = JsonUtils.getInt(obj, "type");
		// total is 1 when isread is 0 and 0 otherwise; e.g. isread=1 gives total 0.
		data.total = JsonUtils.getInt(obj, "isread") == 0 ? 1: 0;
		Log.d("MessageManager",data.toString());
		return data;
	}

	public void requestPage(int page, int count) {
		RequestPackage pack = MessageListRequest.create(page, count);
		HttpManager.getInstance().addRequest(pack);
		Log.d("MessageManager","send request msg list ");
	}

	public void refresh() {
		int current = getPendingCount();
		// With 3 entries held this asks for page 1 with 20, and with 45 held it asks for 45;
		// pending is then cleared so the reply starts the list again.
		requestPage(1, current < pageSize ? pageSize : current);
		clearPending();
	}

	public void loadMore() {
		int current = getPendingCount();
		// With 3 held, 3/20+1 gives page 1 again, so only a full 20 held moves on to page 2.
		int page = current / pageSize + 1;
		requestPage(page, this.pageSize);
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
}
