/*
 * Treats a JSON response as an error when it carries an "err" or an "error" key. It then posts a
 * "show message" event with the "msg" or "error" text and returns true; otherwise it returns
 * false.
 */
package com.evlato.weiqstore.netWork;

import android.util.Log;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseErrorChecker {

    public static boolean hasError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException for a missing key, so the test passes only when "err"
            // exists. If "err" is present but "msg" is missing, control falls through to the
            // "error" check.
            if (jsonObject.getString("err") != null) {
                EventDispatcher.postEvent(new StringParams("show message", jsonObject.getString("msg").toString()));
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no error!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error") != null) {
                EventDispatcher.postEvent(new StringParams("show message", jsonObject.getString("error").toString()));
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no err!!!");
        }

        return false;
    }
}
