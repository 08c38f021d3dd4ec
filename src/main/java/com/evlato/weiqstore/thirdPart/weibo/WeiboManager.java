/*
 * Holds the app's Weibo state as a lazily created singleton. init stores the activity and builds
 * the auth and SSO handlers, shareText starts WeiboShareActivity, and openUrl opens a link through
 * the system. The constructor registers the manager with EventDispatcher for the seven
 * share-result keys. accept then recycles any pending thumbnail and forwards the key as an int to
 * every registered ShareListener. init must run before shareText, because shareText uses the
 * stored activity.
 */
package com.evlato.weiqstore.thirdPart.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.thirdPart.weibo.event.WeiboTask;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.util.SystemUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

public class WeiboManager implements ItemFilter {

    /**
     * These are the event keys this manager registers for, and accept maps each to the same
     * number, so "4" reaches listeners as 4. WeiboShareActivity posts "4", "6" and "5" from
     * response codes, "5" on failures, and "0" from onActivityResult.
     */
    public static final String[] SHARE_TYPES = {"0", "3", "2", "1", "6", "5", "4"};

    private static WeiboManager instance;
    /**
     * WeiboShareActivity reads this image for an image share. accept recycles and clears it on any
     * WeiboTask, so it must be set again before each image share.
     */
    public Bitmap thumbnail = null;
    private Activity activity;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    private List<ShareListener> listeners = new ArrayList<ShareListener>();

    /**
     * A listener already present is ignored, so each listener is called at most once per result.
     */
    public void addListener(ShareListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ShareListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public void notifyListeners(int result) {
        for (ShareListener listener : listeners) {
            if (listener != null)
                listener.onShareResult(result);
        }
    }


    private WeiboManager() {

        EventDispatcher.registerListeners(SHARE_TYPES, this);

    }

    /**
     * The first call creates the instance, and with it the EventDispatcher registration, so
     * results are forwarded only after some call here.
     */
    public static WeiboManager getInstance() {

        if (instance == null) {
            instance = new WeiboManager();
        }

        return instance;
    }

    /**
     * @param _activity activity上下文
     */
    public void init(Activity _activity) {
        activity = _activity;
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "all");

        ssoHandler = new SsoHandler(activity, authInfo);
        Log.d("WeiboManager", "init weibo ....");
    }

    public void shareText(String content) {
        if (!isWeiboInstalled()) {
            EventDispatcher.postEvent(new StringParams("show message", "您还未安装微博客户端"));
            return;
        }
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        // Type 1 makes WeiboShareActivity send through the installed client. Content 1 selects its
        // image branch, which sends only when thumbnail is set.
        intent.putExtra("key_share_type", 1);
        intent.putExtra("key_share_content", 1);
        intent.putExtra("title", content);
        activity.startActivity(intent);
    }


    public boolean isWeiboInstalled() {
        return SystemUtils.isAppInstalled("com.sina.weibo");
    }

    @Override
    public boolean accept(BaseParams task) {
        // Only WeiboTask events are handled, yet the method returns true for any task.
        if (task instanceof WeiboTask) {


            if(thumbnail != null && !thumbnail.isRecycled()){
                thumbnail.recycle();
                thumbnail = null;
            }

            // A key outside SHARE_TYPES matches no case, so no listener is called, though the
            // thumbnail has already been released.
            switch (task.key) {
                case "0":
                    notifyListeners(0);
                    break;
                case "3":
                    notifyListeners(3);
                    break;
                case "2":
                    notifyListeners(2);
                    break;
                case "1":
                    notifyListeners(1);
                    break;
                case "6":
                    notifyListeners(6);
                    break;
                case "5":
                    notifyListeners(5);
                    break;
                case "4":
                    notifyListeners(4);
                    break;
            }
        }
        return true;
    }

    /**
     * 打开指定的网址
     *
     * @param url
     */
    public void openUrl(String url) {
        // A blank url returns without any feedback.
        if (StringUtils.isBlank(url)) return;
        // Whether or not Weibo is installed, the url opens through an ACTION_VIEW intent started
        // from the application context. That start needs FLAG_ACTIVITY_NEW_TASK because the
        // context is not an activity, and a parse or start failure is only logged.
        boolean result = WeiboManager.getInstance().isWeiboInstalled();
        if (result) {
            try {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.getInstance().getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                Log.d("WeiboManager", "打开网址失败");
            }

        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.getInstance().getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                Log.d("WeiboManager", "打开网址失败");
            }
        }
    }

    /**
     * Receives the numbers passed to notifyListeners, which are the SHARE_TYPES keys converted to
     * int.
     */
    public interface ShareListener {
        public void onShareResult(int result);
    }
}
