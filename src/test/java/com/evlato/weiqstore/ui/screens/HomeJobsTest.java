/*
 * Covers the start flow, home and case detail against the server AppRunner.reset returns. Most
 * tests reach home through home(), which reuses the server kept in the server field. Views, list
 * rows and overlays are read through the helpers at the bottom. Screens a tap opens are taken with
 * AppRunner.follow, which yields null when nothing started. started drains the launcher's started
 * intents after a second so the splash has run out. serverCases reaches into StubServer by
 * reflection to empty its case list for a test. Later starts differ from the first: once the guide
 * has been passed, starts go straight to home.
 */
package com.evlato.weiqstore.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.ui.customUi.panel.BuyPanel;
import com.evlato.weiqstore.ui.customUi.panel.ShareCasePanel;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.PromotionWebActivity;
import com.evlato.weiqstore.ui.screens.guides.GuidePageActivity;
import com.evlato.weiqstore.ui.screens.htmls.HelpCenterActivity;
import com.evlato.weiqstore.ui.screens.messages.MyMessageActivity;
import com.evlato.weiqstore.ui.screens.readPromotion.PromotionActivity;
import com.evlato.weiqstore.ui.screens.readPromotion.PromotionOneActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Start, guide, home (banner, cases, paging, empty list, news), newbie overlays, case detail and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }
    /**
     * JUnit makes a new instance per test, so this is null until the test or home() resets. A test
     * that resets first keeps its own server for home().
     */
    private StubServer server;

    @Test
    public void firstStartShowsTheGuideThenHomeAndLaterStartsGoHome() throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        GuidePageActivity guide = AppRunner.follow();
        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        ViewGroup dots = guide.findViewById(R.id.guide_dots);
        View start = guide.findViewById(R.id.btnStart);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // The start button only shows on the last of the three pages.
        assertFalse(start.isShown());

        pages.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(0).isSelected());
        assertTrue(start.isShown());
        // Back on the last page steps back to page 1 instead of leaving the guide.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, pages.getCurrentItem());
        assertFalse(start.isShown());
        pages.setCurrentItem(2);
        start.performClick();
        assertTrue(guide.isFinishing());
        HomeActivity home = AppRunner.follow();
        // The first text on home is the first case's name from the server.
        assertEquals("小说书城阅读推广", AppRunner.texts(home).get(0));

        AppRunner.start(null);
        assertTrue(AppRunner.follow() instanceof HomeActivity);
    }

    @Test
    public void theStartOpensOnePageAndOnlyANewIntentOpensAnother() throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        // The launch starts exactly one screen.
        assertEquals(1, started().size());
        // Coming back from another screen must not start one again.
        AppRunner.main.pause().resume(); // back from another screen
        assertEquals(0, started().size());
        AppRunner.main.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weiqFromWeb://15/2"))).resume();
        assertEquals(Arrays.asList(CaseDetailActivity.class.getName()), started());
    }

    @Test
    public void aDenialIsAskedOnceAndAGrantInTheSettingsStartsTheApp() throws Exception {
        AppRunner.reset();
        // Built directly rather than through AppRunner, so the answer to its permission request
        // comes from this test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        main.pause();
        // Both permissions denied while the screen is paused, as when the system dialog covers it.
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        main.resume();
        // The same request object means resuming did not ask a second time, and nothing was
        // started.
        assertSame(asked, shadowOf(main.get()).getLastRequestedPermission());
        assertEquals(0, started().size());
        // AppRunner.hold(true, ...) grants the requested permissions, as done in the system
        // settings. The next resume then opens the guide.
        AppRunner.hold(true, asked.requestedPermissions);
        main.pause().resume();
        assertEquals(Arrays.asList(GuidePageActivity.class.getName()), started());
    }

    @Test
    public void bannerComesFromTheServerAndItsTapsOpenTheirPages() throws Exception {
        HomeActivity home = home();
        ViewPager banner = home.findViewById(R.id.vp_home);
        assertTrue(banner.getHeight() > 0);
        // ll_container holds one child per banner page, 3 here.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_container)).getChildCount());
        ImageView first = (ImageView) banner.getAdapter().instantiateItem(banner, 0);
        // The banner image loads off the main thread, so this waits up to 200 rounds of 10 ms with
        // the looper idled between them.
        for (int i = 0; i < 200 && first.getDrawable() == null; i++) {
            Thread.sleep(10);
            AppRunner.idle();
        }
        assertNotNull(first.getDrawable());

        tapBanner(banner, 1);
        SimpleWebActivity web = AppRunner.follow();
        assertTrue(AppRunner.texts(web).contains("帮助中心"));
        assertEquals(server.getBaseUrl() + "?c=common.help", shadowOf((WebView) web.findViewById(R.id.webShow)).getLastLoadedUrl());

        // The third banner item opens no screen.
        tapBanner(banner, 2);
        assertNull(AppRunner.follow());

        // The first banner item needs an account. Login leads on to PromotionActivity.
        tapBanner(banner, 0);
        assertTrue(AppRunner.follow() instanceof LoginActivity);
        AppRunner.logIn("weiqdemo", "123456");
        assertTrue(AppRunner.follow() instanceof PromotionActivity);
    }

    @Test
    public void bannerTurnsOnAfterATouchOnItIsCancelled() throws Exception {
        ViewPager banner = home().findViewById(R.id.vp_home);
        int page = banner.getCurrentItem();
        // One interval turns the banner by exactly one page.
        assertEquals(page + 1, turn(banner));
        // a finger lands on it as it turns, and the touch is cancelled (the screen takes it over)
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Had the cancelled touch left the banner stopped, the page would stay at page + 1.
        assertEquals(page + 2, turn(banner));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownReloads() throws Exception {
        HomeActivity home = home();
        PullToRefreshListView list = home.findViewById(R.id.pl_refresh);
        List<String> names = caseNames(list);
        assertEquals(20, names.size());

        // Up to 10 upward drags of 300 px, stopping as soon as the second page's row appears.
        for (int i = 0; i < 10 && caseNames(list).size() == 20; i++) {
            AppRunner.drag(list, -300);
        }
        names = caseNames(list);
        // The server's second page holds a single case, so the list ends at 21.
        assertEquals(21, names.size());
        assertEquals("汽车试驾邀约推广", names.get(20));

        // a case's detail counts a view on the server: the reloaded list shows it
        int views = Integer.parseInt(row(list, 0, R.id.tvReadNum));
        openCase(list, 0);
        AppRunner.follow();
        // Drags back to the top, at most 10 times, then one more pull down to reload.
        for (int i = 0; i < 10 && list.getRefreshableView().getFirstVisiblePosition() > 0; i++) {
            AppRunner.drag(list, 600);
        }
        AppRunner.drag(list, 300);
        // The reload shows one view more than before the detail was opened. It also keeps all 21
        // rows.
        assertEquals(String.valueOf(views + 1), row(list, 0, R.id.tvReadNum));
        assertEquals(21, caseNames(list).size());
    }

    @Test
    public void emptyCaseListShowsTheWarningUntilCasesCome() throws Exception {
        server = AppRunner.reset();
        List<Object> cases = serverCases();
        // The list object belongs to the server and is emptied in place. A copy keeps its cases so
        // the finally block can put them back even after a failure.
        List<Object> held = new ArrayList<>(cases);
        try {
            cases.clear();
            HomeActivity home = home();
            PullToRefreshListView list = home.findViewById(R.id.pl_refresh);
            assertEquals(0, caseNames(list).size());
            assertTrue(home.findViewById(R.id.empty).isShown());

            cases.addAll(held);
            // The pull-down reload fetches the restored cases and hides the warning.
            AppRunner.drag(list, 300);
            assertEquals(20, caseNames(list).size());
            assertFalse(home.findViewById(R.id.empty).isShown());
        } finally {
            cases.clear();
            cases.addAll(held);
        }
    }

    @Test
    public void skippedOverlaysStayAwayNewsOnlyWhenLoggedInBackTwiceToLeave() throws Exception {
        HomeActivity home = home();
        // Skipping the first overlay removes the whole sequence.
        overlay(home).findViewById(R.id.btnTiaoguo).performClick();
        AppRunner.idle();
        assertNull(overlay(home));
        assertFalse(home.findViewById(R.id.btnNews).isShown());
        // One back press shows a toast and keeps home open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次按下退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        AppRunner.logIn("weiqdemo", "123456");
        // The skip is remembered, so the next start shows no overlay. Signed in, home now shows
        // the news button.
        AppRunner.start(null);
        home = AppRunner.follow();
        assertNull(overlay(home));
        View news = home.findViewById(R.id.btnNews);
        assertTrue(news.isShown());
        news.performClick();
        assertTrue(AppRunner.follow() instanceof MyMessageActivity);
    }

    @Test
    public void webLinkOpensItsPageWithItsArgs() throws Exception {
        server = AppRunner.reset();
        AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("weiqFromWeb://10")));
        assertTrue(AppRunner.follow() instanceof HelpCenterActivity);

        // a case the server doesn't hold: its message shows, and the buttons wait for a case
        AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("weiqFromWeb://15/999")));
        CaseDetailActivity detail = AppRunner.follow();
        assertEquals("999", detail.getIntent().getStringExtra("caseId"));
        // Case 999 is unknown to the server. The screen still opens with its id as caseId, and the
        // toast carries the server's message.
        assertEquals("案例不存在", AppRunner.toast());
        detail.findViewById(R.id.btn_buy).performClick();
        detail.findViewById(R.id.ll_consult).performClick();
        // With no case loaded, buy adds no panel and consult starts no screen.
        assertEquals(0, panels(detail, BuyPanel.class));
        assertNull(AppRunner.follow());
    }

    @Test
    public void newbieOverlaysRunThroughOnceThenAreRemembered() throws Exception {
        HomeActivity home = home();
        // btnJixu moves to the next overlay. Steps 2 to 5 advance by a tap on each overlay's
        // content, after which none is left.
        overlay(home).findViewById(R.id.btnJixu).performClick();
        AppRunner.idle();
        for (int step = 2; step <= 5; step++) {
            ((ViewGroup) overlay(home).findViewById(android.R.id.content)).getChildAt(0).performClick();
            AppRunner.idle();
        }
        assertNull(overlay(home));

        // The finished sequence is remembered, so a later start shows no overlay.
        AppRunner.start(null);
        assertNull(overlay(AppRunner.follow()));
    }

    @Test
    public void caseDetailShowsTheServersCaseAndItsButtonsWork() throws Exception {
        HomeActivity home = home();
        PullToRefreshListView list = home.findViewById(R.id.pl_refresh);
        // Row index 5 opens PromotionWebActivity on case id 6. Row 1 opens CaseDetailActivity on
        // id 2, whose URL also carries system and timestamp parameters.
        openCase(list, 5);
        PromotionWebActivity promotion = AppRunner.follow();
        assertTrue(AppRunner.texts(promotion).contains("品牌活动原发推广"));
        assertEquals(server.getBaseUrl() + "?c=common.casedetail&id=6", shadowOf((WebView) promotion.findViewById(R.id.webShow)).getLastLoadedUrl());

        openCase(list, 1);
        CaseDetailActivity detail = AppRunner.follow();
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webShow)).getLastLoadedUrl()
                .startsWith(server.getBaseUrl() + "?c=common.casedetail&id=2&system=android&timestamp="));
        ((ViewGroup) detail.findViewById(R.id.rightItems)).getChildAt(0).performClick();
        assertEquals(1, panels(detail, ShareCasePanel.class));
        detail.findViewById(R.id.btn_buy).performClick();
        assertEquals(1, panels(detail, BuyPanel.class));
        List<String> texts = AppRunner.texts(detail);
        assertTrue(texts.toString(), texts.contains("1600元") && texts.contains("20元/千次阅读"));
        // rl_close closes the buy panel, whose texts were read above.
        detail.findViewById(R.id.rl_close).performClick();

        // Consult needs an account. Login leads on to ConsultActivity, and the free case button
        // then opens PromotionOneActivity.
        detail.findViewById(R.id.ll_consult).performClick();
        assertTrue(AppRunner.follow() instanceof LoginActivity);
        AppRunner.logIn("weiqdemo", "123456");
        assertTrue(AppRunner.follow() instanceof ConsultActivity);
        detail.findViewById(R.id.btn_freecase).performClick();
        assertTrue(AppRunner.follow() instanceof PromotionOneActivity);
    }

    @Test
    public void caseDetailLoadsAHandedCase() throws Exception {
        server = AppRunner.reset();
        AppRunner.start(null);
        // A case handed in the intent needs only detailurl. The web view loads it exactly as
        // given, with no parameters added.
        CaseData handed = new CaseData();
        handed.detailurl = server.getBaseUrl() + "?c=common.casedetail&id=2";
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class)
                .putExtra(CaseData.TAG, handed).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        CaseDetailActivity detail = AppRunner.follow();
        assertEquals(handed.detailurl, shadowOf((WebView) detail.findViewById(R.id.webShow)).getLastLoadedUrl());
    }

    @Test
    public void tabsOpenTheirScreensAfterLogin() throws Exception {
        HomeActivity home = home();
        // Tab 0 is home itself and opens nothing.
        tab(home, 0);
        assertNull(AppRunner.follow());
        // Tab 3 needs an account; login leads on to MyActivity. Tabs 1 and 2 then open their
        // screens directly.
        tab(home, 3);
        assertTrue(AppRunner.follow() instanceof LoginActivity);
        AppRunner.logIn("weiqdemo", "123456");
        assertTrue(AppRunner.follow() instanceof MyActivity);

        tab(home, 1);
        assertTrue(AppRunner.follow() instanceof ConsultActivity);
        tab(home, 2);
        assertTrue(AppRunner.follow() instanceof PromotionActivity);
    }

    /** Home shown again after me was left counts the unread messages itself. */
    @Test
    public void homeShownAgainCountsTheUnreadMessages() throws Exception {
        HomeActivity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        AppRunner.follow();
        // Lifecycle calls are made by hand in the order of a real return: pause home, open me,
        // pause and destroy me, resume home. After the idle, home has counted its unread messages
        // and shows 2.
        new Instrumentation().callActivityOnPause(home);
        tab(home, 3);
        Activity me = AppRunner.follow();
        new Instrumentation().callActivityOnPause(me);
        new Instrumentation().callActivityOnDestroy(me);
        new Instrumentation().callActivityOnResume(home);
        AppRunner.idle();
        assertEquals("2", ((TextView) home.findViewById(R.id.btnNews).findViewById(R.id.ivTips1)).getText().toString());
    }

    /** Home as a user reaches it on a later start (the first start shows the guide). */
    private HomeActivity home() throws Exception {
        // Resets only when the test has no server yet, so a test that reset earlier keeps its
        // data. The first start shows the guide and the second reaches home.
        if (server == null) {
            server = AppRunner.reset();
        }
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.start(null);
        return AppRunner.follow();
    }

    /** Lets the banner's interval pass and a frame come: the page it shows then. */
    private static int turn(ViewPager banner) throws InterruptedException {
        // Moves the shadow clock by 4 seconds; the real 50 ms sleep gives background work time
        // before the looper runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        Thread.sleep(50);
        AppRunner.idle();
        return banner.getCurrentItem();
    }

    private static void tapBanner(ViewPager banner, int index) {
        ((View) banner.getAdapter().instantiateItem(banner, index)).performClick();
        AppRunner.idle();
    }

    private static void tab(HomeActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.container)).getChildAt(index).performClick();
        AppRunner.idle();
    }

    private static void openCase(PullToRefreshListView list, int index) {
        ListView rows = list.getRefreshableView();
        // Header rows come first in the list, so the case index is shifted past them.
        int position = rows.getHeaderViewsCount() + index;
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
        AppRunner.idle();
    }

    /** The screens the app started since the last look, once the splash has run out. */
    private static List<String> started() {
        // One second of looper time lets the splash finish before its started screens are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) { // not the permission dialog
                // Inserting at index 0 reverses the order in which getNextStartedActivity returns
                // the screens.
                names.add(0, i.getComponent().getClassName());
            }
        }
        return names;
    }

    private static List<String> caseNames(PullToRefreshListView list) {
        List<String> names = new ArrayList<>();
        ListView rows = list.getRefreshableView();
        // Counts only case rows: headers and footers are subtracted from the total.
        for (int i = 0; i < rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount(); i++) {
            names.add(row(list, i, R.id.tvName));
        }
        return names;
    }

    private static String row(PullToRefreshListView list, int index, int id) {
        ListView rows = list.getRefreshableView();
        // Builds a fresh view for the row, so its text reflects the adapter's current data.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The newbie overlay showing over home, or null. */
    private static Dialog overlay(Activity home) {
        for (Fragment f : home.getFragmentManager().getFragments()) {
            // Returns the dialog of the first dialog fragment currently showing.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    private static int panels(Activity activity, Class<? extends View> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Counts only direct children of the content view, where the panels are added.
            count += type.isInstance(content.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }

    /** The server stand-in's case list, to empty it for a while. */
    @SuppressWarnings("unchecked")
    private List<Object> serverCases() throws Exception {
        // Follows StubServer's api, then its data, then the public cases field, by reflection. It
        // throws if any of these fields is missing.
        Field api = StubServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Object apiValue = api.get(server);
        Field data = apiValue.getClass().getDeclaredField("data");
        data.setAccessible(true);
        Object dataValue = data.get(apiValue);
        return (List<Object>) dataValue.getClass().getField("cases").get(dataValue);
    }
}
