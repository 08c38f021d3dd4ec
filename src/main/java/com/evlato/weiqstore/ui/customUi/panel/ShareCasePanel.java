/*
 * Shares a caller-supplied ShareData record to one of three targets, two WeChatManager variants
 * and WeiboManager. setShareData must be called before any share button is pressed, because
 * shareTo reads its fields without a null check. shareTo builds a thumbnail either from a bitmap
 * loaded asynchronously from picUrl through ImageDisplayManager or from the in-memory picData,
 * then disables the buttons until a result arrives. Results come back through onShareResult or
 * onMessage, which reach the panel only while it is attached, since it registers with both
 * managers on attach and unregisters on detach; each result shows a toast and re-enables the
 * buttons.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.BitmapCache;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.model.common.ShareData;
import com.evlato.weiqstore.thirdPart.share.MessageListener;
import com.evlato.weiqstore.thirdPart.share.WeChatManager;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;
import com.evlato.weiqstore.util.StringUtils;

public class ShareCasePanel extends FrameLayout implements MessageListener,WeiboManager.ShareListener{

    private Button closeButton;
    private Button weixinButton;
    private Button pyqButton;
    private Button weiboButton;

    private Context context;

    /**
     * Null until setShareData is called; each click reads title, content, url and the picture
     * source (picUrl or picData) from it.
     */
    private ShareData shareData;

    public ShareCasePanel(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_case_share, this);
        initViews(context);
    }

    public ShareCasePanel(Context context, AttributeSet as){
        super(context, as);
        LayoutInflater.from(context).inflate(R.layout.layout_case_share, this);
        initViews(context);
    }

    private void initViews(Context c){
        // Used by the (Activity) cast in onAttachedToWindow, so the panel must be created with an
        // Activity context.
        this.context = c;

        closeButton = (Button)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Removing the panel from its parent triggers onDetachedFromWindow, which
                // unregisters the panel from both managers.
                dismiss();
            }
        });

        weixinButton = (Button)findViewById(R.id.btn_weixin);
        weixinButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // shareTo maps the type codes this way: 1 calls shareToWeChat with 0, 2 calls it
                // with 1, and any other value (3 here) goes to Weibo.
                shareTo(1);
            }
        });

        pyqButton = (Button)findViewById(R.id.btn_pyq);
        pyqButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareTo(2);
            }
        });

        weiboButton = (Button)findViewById(R.id.btn_weibo);
        weiboButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareTo(3);
            }
        });
    }

    /**
     * The URL and picData branches are independent. With both set, each starts its own share; with
     * neither, nothing is shared and the buttons stay enabled.
     */
    private void shareTo(final int type){
        Log.d("ShareCasePanel",""+shareData.picUrl);
        // When picUrl is set, the share does not happen during this call but later, inside the
        // image callback.
        if(!StringUtils.isBlank(shareData.picUrl)){
            ImageDisplayManager.getInstance().displayImage(shareData.picUrl, null, 0, 0, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bmp = response.getBitmap();
                    // the loader may answer at once without a bitmap before the download finishes
                    if(bmp == null){
                        return;
                    }
                    // The share call receives a mutable copy, not the loaded bitmap itself.
                    Bitmap thumbBmp = bmp.copy(bmp.getConfig(),true);
                    if(type == 1) {

                        WeChatManager.getInstance().shareToWeChat(shareData.title, shareData.content, shareData.url, thumbBmp, 0);
                    }
                    else if(type == 2) {

                        WeChatManager.getInstance().shareToWeChat(shareData.title, shareData.content, shareData.url, thumbBmp, 1);
                    }
                    else{
                        // Weibo takes its thumbnail from a public field, so the field is set
                        // before shareText; the text joins title and url with one space, so title
                        // "A" and url "u" give "A u".
                        WeiboManager.getInstance().thumbnail = thumbBmp;
                        WeiboManager.getInstance().shareText(shareData.title + " " + shareData.url);
                    }
                    // Debug log only: it looks up the same picUrl in BitmapCache and has no effect
                    // on the share.
                    Log.d("ShareCasePanel",""+BitmapCache.getInstance().getSizedBitmap(shareData.picUrl));
                }

                // A failed load starts no share: it is reported as a failed share, which enables
                // the buttons again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    onMessage("5");
                }
            });
        }
        // Runs whether or not the picUrl branch ran, and shares picData at once within this call.
        if(shareData.picData != null){
            Bitmap bmp = shareData.picData;
            Bitmap thumbBmp = bmp.copy(bmp.getConfig(),true);
            if(type == 1){
                WeChatManager.getInstance().shareToWeChat(shareData.title, shareData.content, shareData.url, thumbBmp, 0);
            }
            else if(type == 2){
                WeChatManager.getInstance().shareToWeChat(shareData.title, shareData.content, shareData.url, thumbBmp, 1);
            }
            else{
                WeiboManager.getInstance().thumbnail = thumbBmp;
                WeiboManager.getInstance().shareText(shareData.title + " " + shareData.url);
            }
        }

        // The buttons are disabled only if at least one branch started; for picUrl this happens
        // before the image callback arrives, and a share result or a load error re-enables them.
        if(!StringUtils.isBlank(shareData.picUrl) || shareData.picData != null){
            setButtonEnable(false);
        }
    }

    /**
     * Only the three share buttons are toggled; the close button stays usable while a share is
     * pending.
     */
    public void setButtonEnable(boolean enabled){
        weixinButton.setEnabled(enabled);
        pyqButton.setEnabled(enabled);
        weiboButton.setEnabled(enabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach: the Weibo manager is re-initialised with the Activity, both
        // listeners are added and the buttons are enabled, so a panel re-added after dismissal
        // starts fresh.
        WeiboManager.getInstance().init((Activity) context);
        WeiboManager.getInstance().addListener(this);
        WeChatManager.getInstance().addListener(this);
        setButtonEnable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeiboManager.getInstance().removeListener(this);
        WeChatManager.getInstance().removeListener(this);
    }

    public void dismiss() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    @Override
    public void onShareResult(int code) {
        // The int code is switched on as a string; a code other than 4, 5 or 6 shows no toast, but
        // the buttons are re-enabled either way.
        switch (""+code){
            case "4":{
                CalloutManager.getInstance().showHtmlToast("微博分享成功");
                break;
            }
            case "5":{
                CalloutManager.getInstance().showHtmlToast("微博分享失败");
                break;
            }
            case "6":{
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                break;
            }
        }
        setButtonEnable(true);
    }

    @Override
    public void onMessage(String msgType) {
        // Also called directly with "5" when the picUrl load fails; msgType must not be null,
        // since a String switch on null throws NullPointerException.
        switch (msgType){
            case "4":{
                CalloutManager.getInstance().showHtmlToast("分享成功");
                break;
            }
            case "5":{
                CalloutManager.getInstance().showHtmlToast("分享失败");
                break;
            }
            case "6":{
                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
                break;
            }
        }
        setButtonEnable(true);
    }

    /**
     * Replaces the data used by later clicks; a share still waiting on its image callback reads
     * this field when the callback runs, so it uses the new data.
     */
    public void setShareData(ShareData data){
        this.shareData = data;
    }
}
