/*
 * Exercises the two push paths. For Getui, client ids are delivered to GetuiIntentService and
 * checked on the server, and transmit payloads become notifications whose saved intents are
 * replayed into MainActivity. For JPush, broadcasts are sent straight to the app, then the log and
 * started screens are inspected. push builds the payload and returns the notification posted under
 * the message id. started drains every screen started so far and keeps the last one of the wanted
 * class, so each call consumes the queue.
 */
package com.evlato.weiqstore.thirdPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.thirdPart.getui.GetuiIntentService;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** Push: the Getui client id and notifications, and the JPush receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }

    /**
     * The client id is recorded at start and after login; a push becomes a notification, and opening
     * it routes by its linkpage: to its page in the running app, to its web page on a cold start.
     */
    @Test
    public void getuiPushOpensItsPage() throws Exception {
        StubServer server = AppRunner.reset();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = AppRunner.start(null);
        AppRunner.follow();
        // At start the app sends the Getui client id with no user, which the server records under
        // null.
        assertTrue(server.hasClientId(null, PushManager.getInstance().getClientid(app)));
        Robolectric.buildIntentService(GetuiIntentService.class, new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
                .putExtra(PushConsts.KEY_CLIENT_ID, "cid-registered")).create().handleIntent();
        // Logging in sends the newest client id again, now tied to the account's mobile number.
        AppRunner.logIn("weiqdemo", "123456");
        assertTrue(server.hasClientId("13800138000", "cid-registered"));

        // Message id 7 is also the id the notification is posted under, which is how push finds
        // it.
        Notification shown = push(7, "\"linkpage\":\"15\",\"title\":\"新案例上线\",\"content\":\"小说书城阅读推广\",\"linkid\":\"1\"");
        assertEquals("新案例上线", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what the notification's PendingIntent would deliver when tapped.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        // Delivered to the already running MainActivity as a new intent and resumed. The second of
        // idle time lets it route to the case screen named by linkid.
        new Instrumentation().callActivityOnNewIntent(main, opened);
        new Instrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", started(CaseDetailActivity.class).getStringExtra("caseId"));

        String url = server.getBaseUrl() + "?c=common.help";
        // Here MainActivity is started fresh with the tapped notification's intent, the cold-start
        // path. The URL built from the server base is expected unchanged in the web screen's url
        // extra.
        AppRunner.start(shadowOf(push(8, "\"linkpage\":\"101\",\"title\":\"帮助中心\",\"wapurl\":\"" + url + "\"").contentIntent).getSavedIntent());
        assertEquals(url, started(SimpleWebActivity.class).getStringExtra("url"));
    }

    /** JPush's receiver takes its registration and message broadcasts; an opened notification is reported and opens the page its extras name. */
    @Test
    public void jpushReceiverTakesItsBroadcasts() throws Exception {
        AppRunner.reset();
        Context app = RuntimeEnvironment.getApplication();
        // Three broadcasts: the registration id, a custom message with empty extras, and a tapped
        // notification whose extras name page 15 and case 2.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "title").putExtra(JPushInterface.EXTRA_MESSAGE, "content").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "msg-9").putExtra(JPushInterface.EXTRA_EXTRA, "{\"linkpage\":\"15\",\"linkid\":\"2\"}"));
        AppRunner.idle();
        // Opening the notification starts MainActivity. Starting that intent through AppRunner is
        // what leads on to the case screen.
        AppRunner.start(started(MainActivity.class));
        assertEquals("2", started(CaseDetailActivity.class).getStringExtra("caseId"));
        String logs = "";
        // Every log message is joined, so the one assertion can look for all three lines and print
        // them on failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs += item.msg + "\n";
        }
        assertTrue(logs, logs.contains("jpush 注册id:reg-1") && logs.contains("收到推送消息") && logs.contains("notification opened: msg-9"));
    }

    /** The screen of this type that the app started since the last look (it starts home beside it). */
    private static Intent started(Class<?> screen) {
        Intent found = null;
        // The loop empties the whole queue. A later match replaces an earlier one, so the last
        // matching start wins and others are discarded.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = new ComponentName(RuntimeEnvironment.getApplication(), screen).equals(i.getComponent()) ? i : found; // the permission request has none
        }
        return found;
    }

    /** Delivers a transmit message (its JSON fields beside the message id) to the app's Getui service; returns its notification. */
    private static Notification push(int messageId, String fields) {
        // The payload puts messageid first and the given fields after it. For 8 it begins
        // {"messageid":8,"linkpage":"101", and so on.
        Intent message = new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra(PushConsts.KEY_PAYLOAD, ("{\"messageid\":" + messageId + "," + fields + "}").getBytes());
        GetuiIntentService service = Robolectric.buildIntentService(GetuiIntentService.class, message).create().handleIntent().get();
        AppRunner.idle();
        // Reads the notification from the service's NotificationManager by the message id used as
        // its notification id. The result is null if none was posted.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(messageId);
    }
}
