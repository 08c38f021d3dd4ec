package com.evlato.weiqstore.control;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evlato.weiqstore.interfaces.JsHandler;

public class JsBridge {


    JsHandler handler;

    public JsBridge(JsHandler handler){
        this.handler = handler;
    }


    @JavascriptInterface
    public void callFromJs(String... params){

        Log.d("JavaScriptInterface", "param:   " + params);
        handler.send(params);

    }

}
