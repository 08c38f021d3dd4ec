/*
 * Keeps the device's push client id in memory and in LocalShareManager under "pushId", and reports
 * it to the server. onStart prefers the stored id, falls back to the push SDK's client id, and
 * uploads it with AppPushRequest when non-blank. onShow re-sends it with ClientIdRequest. A "get
 * push id" event replaces it through setPushId.
 */
package com.evlato.weiqstore.control.apps;

import com.igexin.sdk.PushManager;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.control.LocalShareManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.push.AppPushRequest;
import com.evlato.weiqstore.netWork.push.ClientIdRequest;
import com.evlato.weiqstore.thirdPart.getui.error.GetuiException;
import com.evlato.weiqstore.util.StringUtils;

public class PushIdManager implements ItemFilter, LifecycleListener, VisibilityListener{
	/**
	 * Starts as an empty string, so the equals call in setPushId and the isBlank checks work
	 * before any id is known.
	 */
	private String pushId = "";
	public static final String [] PUSH_REQUESTS = new String[]{
		"get push id"};
	
	private static PushIdManager instance;
	
	public PushIdManager(){
		EventDispatcher.registerListeners(PUSH_REQUESTS, this);
	}
	
	public static PushIdManager getInstance(){
		if(instance == null){
			synchronized(PushIdManager.class){
				if(instance == null){
					instance = new PushIdManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onStart() {
		//从本地存储中读取当前的推送id
		String localId = LocalShareManager.getInstance().load("pushId", String.class);
		if(!StringUtils.isBlank(localId)){
			setPushId(localId);
		} else {
			//从推送SDK中读取推送id
			String readedId = PushManager.getInstance().getClientid(Application.getInstance().getApplicationContext());
			// A null id from the SDK leaves pushId unchanged, so the upload below is skipped when
			// nothing was stored either.
			if(readedId != null){
				setPushId(readedId);
			}
		}
		//上传推送id
		if(!StringUtils.isBlank(pushId)){
			uploadPushId();
		}
	}

	@Override
	public void onStop() {	
	}
	
	@Override
	public void onShow() {
		if(!StringUtils.isBlank(pushId)){
			syncPushId();
		}			
	}

	@Override
	public void onHide() {		
	}
	
	/**
	 * Does nothing when push equals the current id. Otherwise it updates memory and writes storage
	 * only if the stored value differs. push must not be null, since equals is called on it.
	 */
	public void setPushId(String push){
		if(!pushId.equals(push)){
			pushId = push;
			//保存推送ID
			String pullpushId = LocalShareManager.getInstance().load("pushId", String.class);
			if(!push.equals(pullpushId)){
				LocalShareManager.getInstance().save("pushId", push);
			}
		}
	}

	@Override
	public boolean accept(BaseParams params) {
		switch(params.key){
		case "get push id":
			// Events with this key are expected to be GetuiException instances whose detail holds
			// the new id. The id is stored here but only sent on the next onStart or onShow.
			GetuiException pushIdEvent = (GetuiException)params;
			String newPushId = pushIdEvent.detail;
			setPushId(newPushId);
			break;
		}
		return true;
	}
	
	private void uploadPushId(){
		//网络请求
		HttpManager.getInstance().addRequest(AppPushRequest.create(pushId));
	}
	
	private void syncPushId(){
		//同步推送id
		//网络请求
		HttpManager.getInstance().addRequest(ClientIdRequest.create(pushId));
	}

}
