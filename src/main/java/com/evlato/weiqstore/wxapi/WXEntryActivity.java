/*
 * Short-lived activity that receives WeChat's callback intent. It hands the intent to the shared
 * WeChat API with itself as the handler and then finishes at once. onResp maps the response code
 * to a WeChatEvent and posts it through EventDispatcher.
 */
package com.evlato.weiqstore.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.thirdPart.share.WeChatManager;
import com.evlato.weiqstore.thirdPart.wechat.event.WeChatEvent;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat comes back here after a share; the reply goes on to WeChatManager as a WeChatEvent:
 * "4" shared, "6" cancelled, "5" failed.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared API when nothing else in this process has done so yet.
        if (WeChatManager.getInstance().api == null) {
            WeChatManager.getInstance().init(getApplicationContext());
        }
        WeChatManager.getInstance().api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventDispatcher.postEvent(new WeChatEvent("4"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventDispatcher.postEvent(new WeChatEvent("6"));
                break;
            // Every code other than success and user cancel is reported as a failure.
            default:
                EventDispatcher.postEvent(new WeChatEvent("5"));
        }
    }
}
