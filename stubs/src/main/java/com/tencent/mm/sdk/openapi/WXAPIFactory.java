// Stand-in for the old WeChat SDK's WXAPIFactory (the served SDK uses other packages). The API it
// makes checks whether WeChat (package com.tencent.mm) is installed and, only then, hands a share
// request on to it as a plain text share, and hands its reply (see IWXAPI) to the event handler;
// nothing goes over the network.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Nothing is registered with WeChat here, unlike the WeChat SDK; any non-null id
                // succeeds.
                return appId != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                // The thumbnail and scene are ignored and only title, description and page address
                // go out as plain text, unlike the WeChat SDK.
                String text = req.message.description;
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    text = text + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, req.message.title).putExtra(Intent.EXTRA_TEXT, text)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
