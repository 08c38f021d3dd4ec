// Stand-in for the Weibo SDK's share API (no registry serves the SDK; no network).
// isWeiboAppSupportAPI tells whether the Weibo client (package com.sina.weibo) is installed; a
// share request is handed on to it as a plain text share only then.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareAPIImpl implements IWeiboShareAPI {
    /** The API level reported by an installed client: it takes multi messages. */
    static final int SUPPORTED_API = 10351;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;

    WeiboShareAPIImpl(Context context) {
        this.context = context;
    }

    /** Registers the app; it succeeds only with the client installed. */
    @Override
    public boolean registerApp() {
        return isWeiboAppSupportAPI();
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWeiboAppSupportAPI() {
        // Always this fixed level when the client is installed, unlike the Weibo SDK, which reads
        // the level from the installed client itself.
        return isWeiboAppSupportAPI() ? SUPPORTED_API : -1;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        handler.onResponse(response);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        return send(activity, request.multiMessage.textObject, request.multiMessage.mediaObject);
    }

    @Override
    public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
        return send(activity, null, request.message.mediaObject);
    }

    /** The web share with a token needs the network, so without the client the listener gets an error. */
    @Override
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                               WeiboAuthListener listener) {
        if (sendRequest(activity, request)) {
            return true;
        }
        listener.onWeiboException(new WeiboException("Weibo client not installed"));
        return false;
    }

    /**
     * Only the text and the media's actionUrl go out, as a plain text share; the image object is
     * dropped, unlike the Weibo SDK, which hands the whole message to the client.
     */
    private boolean send(Activity activity, TextObject text, BaseMediaObject media) {
        if (!isWeiboAppSupportAPI()) {
            return false;
        }
        StringBuilder content = new StringBuilder(text == null || text.text == null ? "" : text.text);
        if (media != null && media.actionUrl != null) {
            content.append(' ').append(media.actionUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.toString().trim());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
