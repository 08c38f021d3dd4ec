// Stand-in for the Weibo SDK's access token, under the name the app calls (no registry serves it
// so): uid a(), access token b(), refresh token c() and expiry time in milliseconds d(), with
// their setters; a(Bundle) reads them from an authorization reply.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public class b {
    private String uid = "";
    private String accessToken = "";
    private String refreshToken = "";
    private long expiresTime;

    public static b a(Bundle values) {
        b token = new b();
        token.a(values.getString("uid", ""));
        token.b(values.getString("access_token", ""));
        token.c(values.getString("refresh_token", ""));
        token.a(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000);
        return token;
    }

    public String a() {
        return uid;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    public String b() {
        return accessToken;
    }

    public void b(String accessToken) {
        this.accessToken = accessToken;
    }

    public String c() {
        return refreshToken;
    }

    public void c(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long d() {
        return expiresTime;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
