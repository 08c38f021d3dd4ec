/*
 * Lazily created singleton that owns the WeChat IWXAPI handle, checks whether WeChat is installed,
 * hands shares to WeChatShareHelper and relays WeChatEvent keys to its MessageListeners. Creating
 * the instance registers it with EventDispatcher under eventKeys, and accept forwards the key of
 * any WeChatEvent it is handed. The api field stays null until init, which isWeChatInstalled calls
 * on demand with the application's base context.
 */
package com.evlato.weiqstore.thirdPart.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.thirdPart.wechat.event.WeChatEvent;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WeChatManager implements ItemFilter, LifecycleListener {

    public static final String[] eventKeys = {"3","2","1","6","5","4"};

    private static WeChatManager instance;

    private String state = "";
    private WeChatShareHelper shareHelper = new WeChatShareHelper();
    private ShareTracker tracker = new ShareTracker();

    public String appId;


    public IWXAPI api;
    public Context context;

    private List<MessageListener> listeners = new ArrayList<>();


    private WeChatManager(){

        EventDispatcher.registerListeners(eventKeys, this);

    }

    public static WeChatManager getInstance(){

        if(instance == null){
            instance = new WeChatManager();
        }
        return instance;
    }

    public void init(Context ctx){
        this.context = ctx;
        api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWeChatInstalled(){
        if(api == null){
            init(Application.getInstance().getBaseContext());
        }
        return api.isWXAppInstalled();
    }


    public void shareToWeChat(String title, String description, String link, Bitmap thumb, int type){

        // isWeChatInstalled also initializes api when it is null, so shareToMoments, which reads
        // the singleton's api, finds it set.
        if(!isWeChatInstalled()){
            EventDispatcher.postEvent(new StringParams("show message", "您还未安装微信客户端"));
        }
        else {
            shareHelper.shareToMoments(title, description, link, thumb, type);
        }
    }




    public boolean dispatchMessage(String msg) {

        // A listener that calls addListener or removeListener from onMessage would change the list
        // during this for-each loop, which ArrayList rejects with ConcurrentModificationException.
        for(MessageListener listener : listeners){
            if(listener != null){
                listener.onMessage(msg);
            }
        }

        return true;
    }



    public void addListener(MessageListener listener){
        // Duplicates, judged by equals, are ignored, so a listener added twice is still notified
        // once per message.
        if(!this.listeners.contains(listener)){
            this.listeners.add(listener);
        }
    }
    public void removeListener(MessageListener listener){
        if(this.listeners.contains(listener)){
            this.listeners.remove(listener);
        }
    }


    @Override
    public boolean accept(BaseParams e) {

        if(e instanceof WeChatEvent) {
            // Every event returns true, since dispatchMessage always does.
            return dispatchMessage(e.key);

        }

        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
