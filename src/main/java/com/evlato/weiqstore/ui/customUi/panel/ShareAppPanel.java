/*
 * Inflates a share layout into a full-size FrameLayout whose three buttons each check that the
 * target client is installed, then hand a fixed title, description, link and bundled icon bitmap
 * to the WeChatManager or WeiboManager singleton. The panel registers as a listener on both
 * managers while it is attached to a window and unregisters on detach, so share results reach it
 * only during that span. Each result shows a toast chosen by its code and re-enables the buttons.
 * Dismissing removes the panel from its parent, and the back key does the same.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.CalloutManager;
import com.evlato.weiqstore.thirdPart.share.MessageListener;
import com.evlato.weiqstore.thirdPart.share.WeChatManager;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;

public class ShareAppPanel extends FrameLayout implements MessageListener,WeiboManager.ShareListener {

    private LinearLayout weixinButton;
    private LinearLayout pyqButton;
    private LinearLayout weiboButton;

    /**
     * Returned by the getLayoutParams override, so a parent that adds this panel without its own
     * params lays it out filling both dimensions.
     */
    private FrameLayout.LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
    );

    private Context context;

    public ShareAppPanel(Context context) {
        super(context);
        // Inflation must come before initViews, because the findViewById calls there only find the
        // buttons once this layout has been inflated into the panel.
        LayoutInflater.from(context).inflate(R.layout.layout_share_app, this);
        initViews(context);
    }

    public ShareAppPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_share_app, this);
        initViews(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and it closes the panel; any other key is reported
        // unhandled by returning false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("ShareAppPanel", "on key down back in share dialog");
                this.dismiss();
                return true;
            default:
                return false;
        }
    }

    private void initViews(Context context) {
        // Kept for the (Activity) casts in the Weibo click handler and in onAttachedToWindow, so
        // the panel must be built from an Activity context or those casts throw
        // ClassCastException.
        this.context = context;

        weiboButton = (LinearLayout) findViewById(R.id.btnWeibo);
        weiboButton.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checked first, so when the client is missing the toast is the only effect: no
                // init, no bitmap decode and no share.
                if (!WeiboManager.getInstance().isWeiboInstalled()) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微博客户端");
                    return;
                }
                // The Weibo manager is set up with the Activity before each share, and the
                // thumbnail goes through a public field rather than an argument, so it must be
                // assigned before shareText is called.
                WeiboManager.getInstance().init((Activity) context);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_108);
                WeiboManager.getInstance().thumbnail = bitmap;
                WeiboManager.getInstance().shareText("ADHUB精选行业营销案例，带您快速入门" + " http://api.adhub.example/owner/down/down.html");
            }
        });

        pyqButton = (LinearLayout) findViewById(R.id.btnPyq);
        pyqButton.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!WeChatManager.getInstance().isWeChatInstalled()) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                // The icon is decoded again on every click; the two WeChat buttons differ only in
                // the last argument, 1 here and 0 for the other button.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_108);
                WeChatManager.getInstance().shareToWeChat(
                        "ADHUB精选行业营销案例，带您快速入门",
                        "一站式服务，专属客户经理30分钟响应全程一对一服务助您完成推广",
                        "http://api.adhub.example/owner/down/down.html",
                        bitmap,
                        1
                );
            }
        });

        weixinButton = (LinearLayout) findViewById(R.id.btnWeixin);
        weixinButton.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!WeChatManager.getInstance().isWeChatInstalled()) {
                    CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_108);
                WeChatManager.getInstance().shareToWeChat(
                        "ADHUB精选行业营销案例，带您快速入门",
                        "一站式服务，专属客户经理30分钟响应全程一对一服务助您完成推广",
                        "http://api.adhub.example/owner/down/down.html",
                        bitmap,
                        0
                );
            }
        });
    }

    /**
     * This toggles enabled state, not visibility, on all three buttons.
     */
    public void setButtonEnable(boolean enabled) {
        weiboButton.setEnabled(enabled);
        pyqButton.setEnabled(enabled);
        weixinButton.setEnabled(enabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a panel added again after dismissal re-registers with both
        // managers and starts with enabled buttons.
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

    /**
     * Does nothing when the panel has no parent, so repeated calls are harmless; removing the view
     * triggers onDetachedFromWindow, which drops the listeners.
     */
    public void dismiss() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    @Override
    public void onShareResult(int code) {
        // The int code is switched on as a string, for example 5 becomes "5" and shows the failure
        // toast; a code other than 4, 5 or 6 shows no toast but still re-enables the buttons.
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
        // msgType must not be null, since a switch on a null String throws NullPointerException;
        // unmatched values show no toast, and the buttons are re-enabled in every case.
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
}
