/*
 * Singleton that keeps the unread message count. A "get getui message" event from EventDispatcher
 * makes accept request the count, but only when UserManager holds a non-blank token. The
 * HttpManager result under "message box req" is parsed and passed to setUnreadCount, which stores
 * it and informs the one registered UnreadCountListener. Both visibility callbacks clear the count
 * and drop the listener, so a screen must call setCountListener again afterwards to keep receiving
 * counts.
 */
package com.evlato.weiqstore.control.message;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.netWork.ResponseErrorChecker;
import com.evlato.weiqstore.netWork.message.MessageCountRequest;
import com.evlato.weiqstore.util.JsonUtils;
import com.evlato.weiqstore.util.StringUtils;

import org.json.JSONObject;

public class MessageBoxManager implements ItemFilter, VisibilityListener, ResultListener {
	/**
	 * accept and onResult match these same literals, so each key must change in both places.
	 */
	public static final String[] getuiRequestTypes = { "get getui message" };
	public static final String[] messageBoxRequestTypes = {"message box req"};

	private static MessageBoxManager instance = new MessageBoxManager();

	private int unreadCount = 0;
	/**
	 * Holds at most one listener: setCountListener replaces any earlier one, and while this is
	 * null a change is only stored.
	 */
	private UnreadCountListener countListener = null;

	private MessageBoxManager() {
		EventDispatcher.registerListeners(getuiRequestTypes, this);
		HttpManager.getInstance().addListener(messageBoxRequestTypes, this);
	}

	public void setCountListener(UnreadCountListener listener) {
		countListener = listener;
	}

	public static MessageBoxManager getInstance() {
		if (instance == null) {
			synchronized (MessageBoxManager.class) {
				if (instance == null) {
					instance = new MessageBoxManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onShow() {
		unreadCount = 0;
		countListener = null;
	}

	@Override
	public void onHide() {
		unreadCount = 0;
		countListener = null;
	}

	@Override
	public void onResult(String key, String response) {
		switch (key) {
			case "message box req":
				handleMessageBoxResponse(response);
				break;
		}
	}

	private void handleMessageBoxResponse(String response) {
		if(!ResponseErrorChecker.hasError(response)) {
			try {
				JSONObject object = new JSONObject(response);
				String statusString = object.getString("status");
				if(statusString.equals("success")) {
					// The count is the integer under data; a parse failure or a non-success status
					// leaves the stored count unchanged.
					setUnreadCount(JsonUtils.getInt(object, "data"));
				}
			}catch(Exception e) {

			}
		}
	}

	public void setUnreadCount(int count) {
		this.unreadCount = count;
		if(countListener != null) {
			countListener.onCountChanged(count);
		}
	}

	@Override
	public boolean accept(BaseParams params) {
		switch (params.key) {
			case "get getui message":
				requestMessageBox();
				break;
		}
		// Returns true for every key, including keys it ignores.
		return true;
	}

	public void requestMessageBox() {
		String token = UserManager.getInstance().getToken();
		// Without a token no request is sent and the stored count stays as it is.
		if(!StringUtils.isBlank(token)) {
			RequestPackage pack = MessageCountRequest.create();
			HttpManager.getInstance().addRequest(pack);
		}
	}

	public interface UnreadCountListener {
		void onCountChanged(int count);
	}
}
