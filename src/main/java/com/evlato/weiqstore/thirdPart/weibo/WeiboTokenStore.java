/*
 * Saves and loads a Weibo OAuth token in the com_weibo_sdk_android shared preferences, one field
 * per key; loadAuthInfo reads back what saveAuthInfo wrote.
 */
package com.evlato.weiqstore.thirdPart.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
    public static void saveAuthInfo(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and gives no signal.
        if (context == null || token == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // commit writes synchronously before the method returns.
        editor.commit();
    }

    public static Oauth2AccessToken loadAuthInfo(Context context) {
        if (context == null) {
            return null;
        }

        // A token object comes back for any non-null context. Keys never saved read as empty
        // strings and zero expiry, so callers cannot detect a missing token by null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
