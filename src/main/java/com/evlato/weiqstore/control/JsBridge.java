/*
 * Exposes one method to page script in a WebView and forwards the strings the page passes to the
 * MessageListener given at construction.
 */
package com.evlato.weiqstore.control;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evlato.weiqstore.listener.MessageListener;

public class JsBridge {


    MessageListener handler;

    public JsBridge(MessageListener handler){
        this.handler = handler;
    }


    /**
     * This annotation is what makes the method callable from JavaScript on API 17 and later.
     */
    @JavascriptInterface
    public void callFromJs(String... params){

        Log.d("JavaScriptInterface", "param:   " + params);
        handler.send(params);

    }

}
