package com.evlato.weiqstore.thirdPart.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b;

public class WeiboTokenStore {
    /**
     * Does nothing when either argument is null; otherwise writes all four fields and commits them
     * synchronously.
     */
    public static void saveAuthInfo(Context context, b token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", token.a());
        editor.putString("access_token", token.b());
        editor.putString("refresh_token", token.c());
        editor.putLong("expires_in", token.d());
        editor.commit();
    }

    public static b loadAuthInfo(Context context) {
        if (context == null) {
            return null;
        }

        // Never null for a non-null context: missing keys load as empty strings and an expiry of
        // 0.
        b token = new b();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.a(pref.getString("uid", ""));
        token.b(pref.getString("access_token", ""));
        token.c(pref.getString("refresh_token", ""));
        token.a(pref.getLong("expires_in", 0));
        return token;
    }
}
