// Stand-in for the Weibo SDK's share handler, under the name the app calls (no registry serves it
// so; no network). a() tells whether the Weibo client (package com.sina.weibo) is installed; a
// share request is handed on to it as a plain text share only then. The client's reply reaches
// the caller as an Intent carrying the code (see c) under EXTRA_ERR_CODE: a(Intent, e.a) hands it
// to the callback.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.exception.WeiboException;

public class f {
    public static final String EXTRA_ERR_CODE = "com.sina.weibo.sdk.ERR_CODE";
    /** The API level reported by an installed client: it takes multi messages. */
    public static final int SUPPORTED_API = 10351;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;

    f(Context context) {
        this.context = context;
    }

    /** Registers the app; it succeeds only with the client installed. */
    public boolean c() {
        return a();
    }

    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int b() {
        return a() ? SUPPORTED_API : -1;
    }

    public boolean a(Intent intent, e.a handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        c response = new c();
        response.b = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        handler.a(response);
        return true;
    }

    public boolean a(Activity activity, i request) {
        return send(activity, request.c.a, request.c.c);
    }

    public boolean a(Activity activity, g request) {
        return send(activity, null, request.c.a);
    }

    /** The web share with a token needs the network, so without the client the listener gets an error. */
    public boolean a(Activity activity, i request, a_2 authInfo, String token, com.sina.weibo.sdk.a.c listener) {
        if (a(activity, request)) {
            return true;
        }
        listener.a(new WeiboException("Weibo client not installed"));
        return false;
    }

    private boolean send(Activity activity, TextObject text, BaseMediaObject media) {
        if (!a()) {
            return false;
        }
        StringBuilder content = new StringBuilder(text == null || text.g == null ? "" : text.g);
        if (media != null && media.a != null) {
            content.append(' ').append(media.a);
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
