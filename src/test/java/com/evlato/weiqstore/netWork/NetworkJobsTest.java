/*
 * Simulates connectivity changes by rewriting the shadow ConnectivityManager's network slots and
 * broadcasting CONNECTIVITY_ACTION. This is the path by which NetBroadcastReceiver learns of them.
 * Each test delivers a Getui client id while offline and checks the server has not got it. It then
 * brings the network back and checks that reconnecting sends the id. setNetwork is the one place
 * that shapes the network state, and it must run after the app has started so a receiver is there.
 */
package com.evlato.weiqstore.netWork;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.thirdPart.getui.GetuiIntentService;
import com.igexin.sdk.PushConsts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Network changes reach the app through NetBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }

    /** Offline, a request shows the message; back online, the app restarts what MainActivity dispatches. */
    @Test
    public void lostAndRegainedNetwork() throws Exception {
        StubServer server = AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        // The client id arrives while offline. Any upload of it has to fail now and be retried
        // later.
        Robolectric.buildIntentService(GetuiIntentService.class, new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
                .putExtra(PushConsts.KEY_CLIENT_ID, "cid-offline")).create().handleIntent();
        // A second start makes the app send a request while offline, which is what shows the
        // toast.
        AppRunner.start(null);
        // Polls for the toast for up to 100 rounds. Each round sleeps 20 ms of real time so
        // background work can finish, then advances the main looper by 500 ms.
        for (int i = 0; i < 100 && !ShadowToast.showedToast("当前网络不可用"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(ShadowToast.showedToast("当前网络不可用"));
        assertFalse(server.hasClientId(null, "cid-offline"));
        // Only the broadcast of the regained network happens between these two checks. That
        // broadcast is what gets the id to the server.
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(server.hasClientId(null, "cid-offline"));
    }

    /** A phone without a mobile radio: its wifi going off and on reaches the app as well. */
    @Test
    public void wifiOnAPhoneWithoutAMobileRadio() throws Exception {
        StubServer server = AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        Robolectric.buildIntentService(GetuiIntentService.class, new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
                .putExtra(PushConsts.KEY_CLIENT_ID, "cid-wifi")).create().handleIntent();
        // Unlike the mobile case, no request is made offline here, so only the id upload is
        // checked.
        assertFalse(server.hasClientId(null, "cid-wifi"));
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(server.hasClientId(null, "cid-wifi"));
    }

    /** The network of this type comes or goes; with mobile, wifi is off; with wifi, the phone has no mobile radio. */
    private static void setNetwork(int type, boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One NetworkInfo for the given type, marked CONNECTED or DISCONNECTED to match the
        // connected flag.
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // With no connection there is no active network at all, rather than a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(connected ? network : null);
        // The mobile slot holds the network only when mobile is the type. For wifi it stays null,
        // which stands for a phone with no mobile radio.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE ? network : null);
        // The wifi slot always holds something: the network itself for wifi, or a disconnected
        // wifi entry when mobile is the type.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? network : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Sent only after the manager's state is set, so the receiver reads the new state when it
        // handles the broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.idle();
    }
}
