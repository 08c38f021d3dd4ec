/*
 * Drives the messages features through AppRunner's running app and the server it resets. Most
 * tests first reach a signed-in home with homeSignedIn. feedback makes the server record a new
 * system message, and the test then checks that the badge, the category dots and the lists reflect
 * it. Unread counts are compared against a baseline read from the screen, so the server's starting
 * data only matters through its increments. Replies to the badge request are also fed straight
 * into HttpManager's listeners to exercise the display rules without the server.
 */
package com.evlato.weiqstore.control.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.messages.MessageData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.thirdPart.getui.GetuiIntentService;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;
import com.evlato.weiqstore.ui.screens.messages.MyMessageActivity;
import com.evlato.weiqstore.ui.screens.myOrders.OrderDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushConsts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.Predicate;

/** Messages: the unread badge on the news button, the message categories and a category's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * AppRunner keeps the app between calls, so every test ends by stopping it. The next test's
     * reset then begins from a fresh start.
     */
    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }

    /** Signed in on home: the badge shows the server's unread count, again on a pull-down and on a push. */
    @Test
    public void unreadBadgeFollowsTheServer() throws Exception {
        Activity home = homeSignedIn();
        // The starting count is read, not assumed, so only the increments are asserted. For
        // example, 1 on screen means 2 is expected after the pull-down.
        int unread = badge(home);
        feedback();
        // The feedback's message is only counted once home asks the server again, which the
        // pull-down triggers.
        pullDown(home);
        assertEquals(unread + 1, badge(home));
        feedback();
        // The second feedback was recorded without a refresh. Handling this push is what makes
        // home recount, so the badge jumps to unread + 2.
        Intent push = new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra(PushConsts.KEY_PAYLOAD, "{\"title\":\"感谢您的反馈\"}".getBytes());
        // create().handleIntent() runs the service's work on the test thread. The idle that
        // follows then delivers whatever it posted to the main looper.
        Robolectric.buildIntentService(GetuiIntentService.class, push).create().handleIntent();
        AppRunner.idle();
        assertEquals(unread + 2, badge(home));
    }

    /** The badge: "99+" past 99, hidden at 0, kept on an error reply; no news button when signed out. */
    @Test
    public void badgeRules() throws Exception {
        // The first start shows the guide, so a second start is needed to reach home. No login
        // follows, which is why the news button must be GONE.
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.start(null);
        Activity home = AppRunner.follow();
        assertEquals(View.GONE, home.findViewById(R.id.btnNews).getVisibility());
        TextView tips = home.findViewById(R.id.btnNews).findViewById(R.id.ivTips1);
        // Each reply pairs with the entry of shown at the same index. 100 gives "99+". The error
        // reply leaves "99+" in place. 99 gives "99". 0 hides the badge, written as null.
        String[] replies = {"{\"status\":\"success\",\"data\":100}", "{\"err\":4001,\"msg\":\"\"}", "{\"status\":\"success\",\"data\":99}",
                "{\"status\":\"success\",\"data\":0}"};
        String[] shown = {"99+", "99+", "99", null};
        for (int i = 0; i < replies.length; i++) {
            // The reply is handed to the listeners under the request's key, as if the server had
            // answered. ivTips1 is still updated inside the GONE button, so its own visibility is
            // what gets checked.
            HttpManager.getInstance().notifyListeners("message box req", replies[i]);
            AppRunner.idle();
            assertEquals(shown[i], tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : null);
        }
    }

    /**
     * The news button opens the categories with the latest notice and an unread dot; a category lists
     * its messages and marks them read; a message opens its page or its web page.
     */
    @Test
    public void messagesByCategory() throws Exception {
        Activity home = homeSignedIn();
        feedback();
        // After the feedback the categories screen lists the newest notice text. Type 1's row then
        // shows the unread dot.
        home.findViewById(R.id.btnNews).performClick();
        AppRunner.idle();
        MyMessageActivity categories = AppRunner.follow();
        assertTrue(AppRunner.texts(categories).contains("感谢您的反馈"));
        assertEquals(View.VISIBLE, dot(categories, 1));

        // The progress bar being GONE shows that the category's list finished loading before its
        // texts are read.
        Activity system = tap(categories, m -> m.type == 1);
        assertEquals(View.GONE, system.findViewById(R.id.progressBar).getVisibility());
        assertTrue(AppRunner.texts(system).containsAll(Arrays.asList("感谢您的反馈", "帮助中心上线", "欢迎注册")));
        SimpleWebActivity web = tap(system, m -> m.title.equals("帮助中心上线"));
        assertTrue(web.getIntent().getStringExtra("url").endsWith("?c=common.help"));

        // Finishing the list and resuming the categories makes them reload. Opening the category
        // marked its messages read, so the dot becomes INVISIBLE rather than VISIBLE.
        system.finish();
        new Instrumentation().callActivityOnResume(categories);
        AppRunner.idle();
        assertEquals(View.INVISIBLE, dot(categories, 1));
        // Two taps in a row: type 2's category, then its order message. The order screen gets the
        // message's task id as the taskid extra.
        OrderDetailActivity order = tap(tap(categories, m -> m.type == 2), m -> m.title.equals("订单已完成"));
        assertEquals("1001", order.getIntent().getStringExtra("taskid"));
    }

    /**
     * Reaches home on a second start, since the first start shows the guide. It then logs in and
     * follows the screen the login leads to. Resuming home by hand lets it reload as signed in, so
     * the news button and badge reflect the account.
     */
    private static Activity homeSignedIn() throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.start(null);
        Activity home = AppRunner.follow();
        AppRunner.logIn("weiqdemo", "123456");
        AppRunner.follow();
        new Instrumentation().callActivityOnResume(home);
        AppRunner.idle();
        return home;
    }

    /** Sends a feedback, for which the server records a system message. */
    private static void feedback() {
        // The page AppRunner.open("12") returns holds the feedback input and submit button. The
        // idle lets the submission reach the server before the caller reads anything.
        Activity page = AppRunner.open("12");
        ((TextView) page.findViewById(R.id.inputFeedback)).setText("希望增加案例分类");
        page.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
    }

    private static int badge(Activity screen) {
        TextView tips = screen.findViewById(R.id.btnNews).findViewById(R.id.ivTips1);
        // A hidden badge counts as 0. Only counts up to 99 parse; "99+" would throw
        // NumberFormatException here.
        return tips.getVisibility() == View.VISIBLE ? Integer.parseInt(tips.getText().toString()) : 0;
    }

    private static void pullDown(Activity screen) {
        View list = screen.findViewById(R.id.pl_refresh);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position, all at x 10 and at the same time t. The small
        // moves start a drag, then the jump to 900 pulls far enough down to refresh before the
        // finger lifts.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        AppRunner.idle();
    }

    private static int dot(Activity categories, int type) {
        // Finds the first row holding a MessageData of this type; header rows fail the instanceof
        // test. It builds a fresh row view with no view to reuse, so the dot reflects the
        // adapter's current data.
        ListView list = ((PullToRefreshListView) categories.findViewById(R.id.pl_refresh)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MessageData && ((MessageData) list.getItemAtPosition(i)).type == type) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.ivTips1).getVisibility();
            }
        }
        throw new AssertionError("no category " + type);
    }

    /** Taps the first row whose message matches, and builds the screen it opens. */
    private static <T extends Activity> T tap(Activity screen, Predicate<MessageData> row) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pl_refresh)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MessageData && row.test((MessageData) item)) {
                // No row view is passed. The click still reaches the list's item-click listener
                // with the row's position and id.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                AppRunner.idle();
                // The screen comes back as whatever type the caller assigns it to. A wrong
                // expectation therefore fails there with a ClassCastException.
                return AppRunner.follow();
            }
        }
        throw new AssertionError("no such row");
    }
}
