/*
 * Runs one Weibo share from intent extras and reports the outcome through EventDispatcher as a
 * WeiboTask. onCreate reads the share type and content kind, builds text, image and web page
 * objects as needed, and passes them to sendShare. Type 1 sends through the installed client,
 * choosing one object or several by the client's API level. Type 2 sends with an auth token from
 * WeiboTokenStore. Client replies reach onResponse through onNewIntent or a recreated onCreate,
 * and onResponse maps the error code to a key and finishes the activity.
 */
package com.evlato.weiqstore.thirdPart.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.thirdPart.weibo.event.WeiboTask;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {

    /**
     * It is created in onCreate, and onNewIntent relies on it being set there first.
     */
    private IWeiboShareAPI shareHandler = null;
    private int shareType = 1;//1 直接调用客户端分享  2 带授权信息分享
    private int shareContent = 0; //0纯文本 1 带图片 2 带网页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window neither takes focus nor receives touches, so taps pass through to whatever
        // lies beneath while the share runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        setContentView(R.layout.activity_weibo_share);

        shareType = getIntent().getIntExtra("key_share_type", 1);
        // A missing content extra gives plain text; WeiboManager.shareText passes 1, and no caller
        // shown passes 2.
        shareContent = getIntent().getIntExtra("key_share_content", 0);


        shareHandler = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        shareHandler.registerApp();
        // Only a recreated activity handles a reply here; on a fresh start the reply arrives later
        // through onNewIntent.
        if (savedInstanceState != null) {
            shareHandler.handleWeiboResponse(getIntent(), this);
        }
        // A content value other than 0, 1 or 2 sends nothing, posts nothing, and leaves the
        // activity open.
        switch (shareContent) {
            case 0://纯文本
                String textTitle = getIntent().getStringExtra("title");
                TextObject txt = createTextObject(textTitle);
                sendShare(txt, null, null);
                break;
            case 1: {//带图片
                String titleImage = getIntent().getStringExtra("title");
                Bitmap bitmap = WeiboManager.getInstance().thumbnail;
                // With no thumbnail set, nothing is sent or posted and the activity is not
                // finished here.
                if (bitmap != null) {
                    TextObject textObject = createTextObject(titleImage);
                    ImageObject imageObject = createImageObject(bitmap);
                    sendShare(textObject, imageObject, null);
                }
                break;
            }
            case 2: {//带网页
                String titleWeb = getIntent().getStringExtra("title");
                String descriptionWeb = getIntent().getStringExtra("description");
                Bundle bundle = this.getIntent().getExtras();
                // Expects a Bitmap under the thumb extra; the same bitmap feeds both the image
                // object and the web page. Without one the page goes without an image.
                Bitmap imgWeb = (Bitmap) bundle.get("thumb");
                String urlWeb = getIntent().getStringExtra("url");
                TextObject textObject = createTextObject(titleWeb);
                ImageObject imageObject = imgWeb != null ? createImageObject(imgWeb) : null;
                WebpageObject webpageObject = createWebpageObject(titleWeb, descriptionWeb, imgWeb, urlWeb);
                sendShare(textObject, imageObject, webpageObject);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WeiboShareActivity", "weibo share activity on destroy....");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("WeiboShareActivity", "weibo share activity on resume....");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WeiboShareActivity", "weibo share activity on Activity Result...." + requestCode + "/" + resultCode + "/" + data);
        // Any activity result, whatever its codes, is posted as key "0", which listeners receive
        // as 0.
        EventDispatcher.postEvent(new WeiboTask("0"));
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The intent goes to VdsAgent first, and then handleWeiboResponse routes the client's
        // reply to onResponse.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        Log.d("WeiboShareActivity", "微博返回的数据：" + intent);
        shareHandler.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Log.d("WeiboShareActivity", "微博分享返回值：" + baseResponse);
        // Codes 0, 1 and 2 become keys "4", "6" and "5". Any other code posts nothing, yet the
        // activity still finishes.
        switch (baseResponse.errCode) {
            case 0:
                EventDispatcher.postEvent(new WeiboTask("4"));
                break;
            case 1:
                EventDispatcher.postEvent(new WeiboTask("6"));
                break;
            case 2:
                EventDispatcher.postEvent(new WeiboTask("5"));
                break;
        }
        finish();
    }

    /**
     * A shareType other than 1 or 2 sends nothing and posts no event.
     */
    private void sendShare(TextObject txt, ImageObject imageObject, BaseMediaObject baseMediaObject) {
        //调起客户微博客户端分享
        if (shareType == 1) {
            // For type 1 the share goes out only when this check passes; otherwise it is reported
            // as failed and the screen finishes.
            if (shareHandler.isWeiboAppSupportAPI()) {
                int supportApi = shareHandler.getWeiboAppSupportAPI();
                Log.d("WeiboShareActivity", "supportApi: ******   " + supportApi);
                // At or above this level text, image and media go together. Below it one object
                // is sent: the media, else the image, else the text.
                if (supportApi >= 10351) {
                    sendMultiMessage(txt, imageObject, baseMediaObject);
                } else {
                    // For example, the web page branch sends its WebpageObject, the image branch
                    // sends its ImageObject, and plain text sends the TextObject.
                    sendSingleMessage(baseMediaObject != null ? baseMediaObject : imageObject != null ? imageObject : txt);
                }
            } else {
                Log.d("WeiboShareActivity", "不支持微博api");
                EventDispatcher.postEvent(new WeiboTask("5"));
                finish();
            }
        }
        //调起手机微博客户端分享
        else if (shareType == 2) {
            // Type 2 skips the client support check and always sends the multi message.
            sendMultiMessage(txt, imageObject, baseMediaObject);

        }
    }

    /**
     * Null parts are left unset, so a plain-text share carries only textObject.
     */
    private void sendMultiMessage(TextObject txt, ImageObject imageObject, BaseMediaObject baseMediaObject) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (txt != null) {
            weiboMessage.textObject = txt;
        }
        if (imageObject != null) {
            weiboMessage.imageObject = imageObject;
        }
        if (baseMediaObject != null) {
            weiboMessage.mediaObject = baseMediaObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        //直接调用客户端的分享接口
        if (shareType == 1) {
            shareHandler.sendRequest(this, request);
        }
        else if (shareType == 2) {
            // Type 2 builds its own AuthInfo rather than using the one built in WeiboManager.init.
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html", "all");
            // loadAuthInfo returns an object for any non-null context, so with nothing saved the
            // token here is an empty string rather than null.
            Oauth2AccessToken mAccessToken = WeiboTokenStore.loadAuthInfo(getApplicationContext());
            String token = "";
            if (mAccessToken != null) {
                token = mAccessToken.getToken();
            }

            shareHandler.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                    Log.d("WeiboShareActivity", "error share weibo....:" + e);
                    EventDispatcher.postEvent(new WeiboTask("5"));
                    finish();
                }

                @Override
                public void onComplete(Bundle values) {
                    // The token from the auth flow is parsed and saved, so later type 2 shares
                    // reuse it. This callback posts no event and does not finish.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                    // 保存token
                    WeiboTokenStore.saveAuthInfo(getApplicationContext(), newToken);

                    Log.d("WeiboShareActivity", "weibo token saved");
                }

                @Override
                public void onCancel() {
                    // A cancel only logs; no WeiboTask is posted and the activity is not finished
                    // here.
                    Log.d("WeiboShareActivity", "cancel share weibo....");
                }
            });
        }

    }

    /**
     * Sends exactly one object as the message's media; sendShare uses it when the client API is
     * below 10351.
     */
    private void sendSingleMessage(BaseMediaObject baseMediaObject) {
        WeiboMessage weiboSingleMessage = new WeiboMessage();
        weiboSingleMessage.mediaObject = baseMediaObject;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboSingleMessage;
        shareHandler.sendRequest(this, request);
    }

    private TextObject createTextObject(String content) {
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }

    private ImageObject createImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        // The full bitmap becomes the image, and a 50 by 50 copy, stretched without keeping the
        // aspect ratio, becomes the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        imageObject.setImageObject(bitmap);
        imageObject.setThumbImage(thumbBmp);
        return imageObject;
    }

    private WebpageObject createWebpageObject(String title, String description, Bitmap bitmap, String url) {
        WebpageObject webpageObj = new WebpageObject();
        // Each web page object gets a freshly generated GUID.
        webpageObj.identify = Utility.generateGUID();
        webpageObj.title = title;
        webpageObj.description = description;
        // This receives the same bitmap as the image object, at full size, and it is null when no
        // thumb extra was passed.
        webpageObj.setThumbImage(bitmap);
        webpageObj.actionUrl = url;
        webpageObj.defaultText = "Webpage 默认文案";
        return webpageObj;
    }
}
