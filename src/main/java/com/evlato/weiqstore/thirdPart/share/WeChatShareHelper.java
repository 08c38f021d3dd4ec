/*
 * Builds WeChat webpage share requests with a 50x50 PNG thumbnail and sends them through
 * WeChatManager's api. shareToMoments works directly from its arguments and lets the caller choose
 * the scene. The handler does the same for messages whose what is 1: it takes the bitmap from
 * msg.obj and the texts from the title, url and link fields, and always targets the timeline
 * scene.
 */
package com.evlato.weiqstore.thirdPart.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

@SuppressLint("HandlerLeak")
public class WeChatShareHelper {



    /**
     * new Handler() binds to the Looper of the thread that constructs the helper, so case 1 runs
     * on that thread.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                case 1:
                    try{
                        WXWebpageObject webpageObject = new WXWebpageObject(WeChatShareHelper.this.url);

                        WXMediaMessage mediaMessage = new WXMediaMessage();
                        mediaMessage.mediaObject = webpageObject;
                        mediaMessage.title = WeChatShareHelper.this.title;
                        mediaMessage.description = WeChatShareHelper.this.title;


                        Bitmap bitmap = (Bitmap)msg.obj;
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }


                        // The scaled thumbnail is recycled inside bitmapToPngBytes after encoding;
                        // the bitmap from msg.obj was already recycled above.
                        mediaMessage.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp,true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = createTransaction("img");
                        req.message = mediaMessage;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;

                        boolean sent = WeChatManager.getInstance().api.sendReq(req);
                        if (!sent) {

                            // Thrown only to reach the catch below, which prints it; a failed send
                            // is not reported anywhere else.
                            throw new Exception("发送请求失败!");
                        }
                        else
                        {
                            System.out.println("分享图片成功, 地址：" + WeChatShareHelper.this.link);
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);

            }

        }
    };

    protected String title, url, link;

    public void shareToMoments(String title, String description, String link, Bitmap thumb, int type){






        WXWebpageObject webpageObject = new WXWebpageObject(link);

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = webpageObject;
        mediaMessage.title = title;
        mediaMessage.description = description;


        // The caller's thumb is recycled right after scaling, so it must not be drawn or reused
        // once this returns.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 50, 50, true);
        if (thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
        }


        mediaMessage.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp,true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = mediaMessage;
        // Unlike in the handler, the scene is whatever the caller passes as type.
        req.scene = type;

        boolean sent = WeChatManager.getInstance().api.sendReq(req);
        if (!sent) {

            System.out.println("分享到朋友圈失败：");
        }
        else
        {
            System.out.println("分享到朋友圈成功, 地址：" + link);
        }
    }
    private String createTransaction(final String type) {
        // Yields "img" followed by the current millisecond time, or just the millisecond digits
        // for a null type.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
