/*
 * Robolectric tests that drive the signed-in user's area of the app: the "me" screen, profile
 * editing, feedback, settings and about, update checks and downloads, sharing, and the help and
 * web pages. Each test resets the app through AppRunner (directly or inside me()), clicks real
 * views, and then checks three things. The first is the next started intent, via next(). The
 * second is toasts, via the polling toasted(). The third is what the stub server now holds, read
 * back with HttpManager.sendRequest. Because next() consumes one recorded start per call, the
 * tests drain old starts with started() or open() before asserting on new ones.
 */
package com.evlato.weiqstore.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.apps.UpdateManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.control.apps.updates.UpdateActivity;
import com.evlato.weiqstore.control.order.MyOrdersManager;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.model.cases.CaseData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.message.MessageListRequest;
import com.evlato.weiqstore.netWork.user.FeedbackRequest;
import com.evlato.weiqstore.netWork.user.MyInfoRequest;
import com.evlato.weiqstore.thirdPart.getui.GetuiIntentService;
import com.evlato.weiqstore.thirdPart.weibo.WeiboShareActivity;
import com.evlato.weiqstore.ui.screens.apps.ResetPassActivity;
import com.evlato.weiqstore.ui.screens.htmls.HelpCenterActivity;
import com.evlato.weiqstore.ui.screens.htmls.ServiceTermActivity;
import com.evlato.weiqstore.ui.screens.messages.MyMessageActivity;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;
import com.evlato.weiqstore.ui.screens.myPromotions.MyPromotionActivity;
import com.evlato.weiqstore.ui.screens.mys.FeedbackActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.igexin.sdk.PushConsts;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The "me" jobs: me, profile, feedback, settings, about and updates, sharing, help pages. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Runs after every test, passed or failed, so a test that breaks midway still stops the app
     * before the next test resets it.
     */
    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }
    /**
     * The one toast text that every download failure path is expected to show; both download tests
     * compare against it.
     */
    private static final String DOWNLOAD_FAILED = "下载失败：中途断网或出现异常，请稍后重试";
    /**
     * The stub server returned by AppRunner.reset, kept to build URLs; me() sets it, so tests that
     * start through me() also have it.
     */
    private StubServer server;

    @Test
    public void meShowsTheAccountAndOpensItsPages() throws Exception {
        MyActivity me = me("weiqdemo");
        // The header shows the user name, the masked phone and the two counts the stub account
        // holds for this user.
        assertTrue(AppRunner.texts(me).containsAll(Arrays.asList("weiqdemo", "1380****000", "9500", "0")));
        GridView grid = me.findViewById(R.id.gridView);
        // Grid cell 2 carries a badge of one; getView with a null convertView builds a fresh cell
        // from the adapter.
        assertEquals("1", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tvTips)).getText().toString());
        // Parallel to grid cells 0, 1 and 2: after clicking cell i, MyOrdersManager must hold
        // states[i] as its keyword, e.g. cell 0 selects "4".
        String[] states = {"4", "1", "2"};
        for (int i = 0; i < states.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            // next() idles first, so the start posted by the click is recorded before it is
            // popped; each click is checked before the next one is made.
            assertEquals(MyOrderActivity.class.getName(), next().getComponent().getClassName());
            assertEquals(states[i], MyOrdersManager.getInstance().getKeyword());
        }
        // Cell 3 leads to promotions rather than orders, so it stays out of the loop above.
        grid.getAdapter().getView(3, null, grid).performClick();
        assertEquals(MyPromotionActivity.class.getName(), next().getComponent().getClassName());
        // buttons and pages are parallel arrays: button i must start pages[i], so their order must
        // match.
        int[] buttons = {R.id.btnOrder, R.id.btnWallet, R.id.btnHelp, R.id.btnFeedback, R.id.btnSetting, R.id.btnNews};
        Class<?>[] pages = {MyOrderActivity.class, MyWalletActivity.class, HelpCenterActivity.class,
                FeedbackActivity.class, SettingActivity.class, MyMessageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            me.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getName(), next().getComponent().getClassName());
        }
        // Contact starts no screen; it only puts the number into the view tree.
        me.findViewById(R.id.btnContact).performClick();
        assertTrue(AppRunner.texts(me).contains("4001234567"));
    }

    /** Me, once left, takes no more unread counts: a push no longer reaches its views. */
    @Test
    public void leftMeTakesNoMoreUnreadCounts() throws Exception {
        MyActivity me = me("weiqdemo");
        // The unread badge is a child of the news button, not a view of its own on the screen.
        TextView badge = me.findViewById(R.id.btnNews).findViewById(R.id.ivTips1);
        assertEquals("2", badge.getText().toString());
        // Pausing and then destroying through Instrumentation runs the activity's teardown
        // callbacks in the order the system would.
        new Instrumentation().callActivityOnPause(me);
        new Instrumentation().callActivityOnDestroy(me);
        // Sending feedback makes the stub add one more unread message, so a later push has a new
        // count to report.
        HttpManager.sendRequest(FeedbackRequest.create("希望增加案例分类")); // one more unread
        // Delivers a push straight to the intent service with the message-data action and a JSON
        // payload, as the push SDK would.
        Robolectric.buildIntentService(GetuiIntentService.class, new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra(PushConsts.KEY_PAYLOAD, "{\"title\":\"感谢您的反馈\"}".getBytes())).create().handleIntent();
        AppRunner.idle();
        // The badge keeps its old value of 2 because the destroyed screen no longer takes updates.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void profileEditsReachTheServer() throws Exception {
        // The profile loads the stub's record for this user: name, email, two numbers, industry
        // and account type.
        Activity info = profile(me("weiqme"));
        assertTrue(AppRunner.texts(info).containsAll(Arrays.asList(
                "weiqme", "李四", "me@example.com", "20002", "13700137000", "图书出版", "个人")));
        // Rows are addressed by child index: 1 name, 2 email, 3 the number field, 4 password, 6
        // industry, 7 company.
        ListView rows = info.findViewById(R.id.settingList);
        ((EditText) rows.getChildAt(1).findViewById(R.id.tvContent)).setText("王五");
        ((EditText) rows.getChildAt(2).findViewById(R.id.tvContent)).setText("new@example.com");
        ((EditText) rows.getChildAt(3).findViewById(R.id.tvContent)).setText("30003");
        // The password row opens its own screen instead of editing in place.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        assertEquals(ResetPassActivity.class.getName(), next().getComponent().getClassName());
        // industry: the wheel opens on its second entry, which the user takes
        rows.performItemClick(rows.getChildAt(6), 6, 6);
        // Confirms the wheel's choice; click() finds the button by its text in the whole window,
        // dialog included.
        click(info.getWindow().getDecorView(), "确定");
        rows.performItemClick(rows.getChildAt(7), 7, 7);
        // The company row starts a screen for a result. Robolectric does not run that screen, so
        // the test builds it from the same intent and hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        Activity company = Robolectric.buildActivity(BusinessNameActivity.class, asked.intent).setup().get();
        company.findViewById(R.id.rl_select_business).performClick();
        ((EditText) company.findViewById(R.id.et_name)).setText("新书店");
        company.findViewById(R.id.btn_ok).performClick();
        shadowOf(info).receiveResult(asked.intent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        AppRunner.idle();
        // Both chosen values are shown only after the result has been delivered and the main
        // looper has idled.
        assertTrue(AppRunner.texts(info).containsAll(Arrays.asList("电商零售", "新书店")));

        // A successful save finishes the screen; afterwards the server's record must hold every
        // edited value.
        click(info.getWindow().getDecorView(), "保存");
        AppRunner.idle();
        assertTrue(info.isFinishing());
        String held = HttpManager.sendRequest(MyInfoRequest.create());
        for (String value : new String[]{"王五", "new@example.com", "30003", "电商零售", "新书店"}) {
            // Each value is searched with surrounding quotes, so it must appear as a whole JSON
            // string, not as part of another value.
            assertTrue(held, held.contains("\"" + value + "\""));
        }
    }

    @Test
    public void industryRowWaitsForTheIndustryList() throws Exception {
        MyActivity me = me("weiqme");
        // Port 1 refuses connections. The base URL is swapped only after sign-in, so only the
        // industry list fails.
        HttpManager.baseUrl = "http://127.0.0.1:1" + StubServer.PATH; // the industry list doesn't come
        Activity info = profile(me);
        ListView rows = info.findViewById(R.id.settingList);
        rows.performItemClick(rows.getChildAt(6), 6, 6);
        assertTrue(AppRunner.texts(info).contains("图书出版"));
        // With no list, tapping the industry row opens no wheel (no confirm button) and the old
        // value stays.
        assertFalse(AppRunner.texts(info).contains("确定"));
    }

    @Test
    public void feedbackCountsDownAndReachesTheServer() throws Exception {
        me("weiqme").findViewById(R.id.btnFeedback).performClick();
        Activity feedback = AppRunner.follow();
        TextView counter = feedback.findViewById(R.id.labelNumber);
        // The counter shows the characters left out of 150; the six-character text below leaves
        // 150 - 6 = 144.
        assertEquals("150", counter.getText().toString());
        ((EditText) feedback.findViewById(R.id.inputFeedback)).setText("列表加载很快");
        assertEquals("144", counter.getText().toString());
        feedback.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        assertTrue(feedback.isFinishing());
        // The stub answers feedback with a thank-you message, so its presence in the list proves
        // the feedback arrived.
        assertTrue(HttpManager.sendRequest(MessageListRequest.create(1, 20)).contains("感谢您的反馈"));
    }

    @Test
    public void screensRefuseEmptyOrUnchangedInput() throws Exception {
        MyActivity me = me("weiqme");
        // Snapshot of the message list, so it can be proved that a refused submit sent nothing.
        String messages = HttpManager.sendRequest(MessageListRequest.create(1, 20));
        me.findViewById(R.id.btnFeedback).performClick();
        Activity feedback = AppRunner.follow();
        ((EditText) feedback.findViewById(R.id.inputFeedback)).setText("   ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        assertFalse(feedback.isFinishing());
        assertEquals(messages, HttpManager.sendRequest(MessageListRequest.create(1, 20)));

        Activity info = profile(me);
        String before = HttpManager.sendRequest(MyInfoRequest.create());
        View screen = info.getWindow().getDecorView();
        // Saving with nothing changed is refused before any field is checked.
        click(screen, "保存");
        assertTrue(toasted("内容未修改不可提交"));
        ListView rows = info.findViewById(R.id.settingList);
        EditText email = rows.getChildAt(2).findViewById(R.id.tvContent);
        String oldEmail = email.getText().toString();
        email.setText("");
        click(screen, "保存");
        assertTrue(toasted("请输入电子邮箱"));
        // The email is restored before the next field is emptied, so each toast is caused by
        // exactly one empty field.
        email.setText(oldEmail);
        ((EditText) rows.getChildAt(3).findViewById(R.id.tvContent)).setText("");
        click(screen, "保存");
        assertTrue(toasted("请输入QQ号"));
        assertFalse(info.isFinishing());
        // None of the refused saves changed the server's record.
        assertEquals(before, HttpManager.sendRequest(MyInfoRequest.create()));
    }

    @Test
    public void settingsRowsAndAbout() throws Exception {
        me("weiqdemo").findViewById(R.id.btnSetting).performClick();
        ListView rows = AppRunner.follow().findViewById(R.id.settingList);
        Class<?>[] pages = {MyInfoActivity.class, ServiceTermActivity.class, ShareAppActivity.class};
        for (int i = 0; i < pages.length; i++) {
            // Rows 0 to 2 start their pages directly; the id passed is the adapter's own id for
            // the row.
            rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
            assertEquals(pages[i].getName(), next().getComponent().getClassName());
        }
        rows.performItemClick(rows.getChildAt(3), 3, rows.getItemIdAtPosition(3));
        Activity about = AppRunner.follow();
        // The about screen shows the installed version name.
        assertTrue(AppRunner.texts(about).contains("版本号V1.0.0"));
        about.findViewById(R.id.btnCheck).performClick();
        AppRunner.idle();
        assertTrue(toasted("已经是最新版本啦"));
        // After the check finishes the button is enabled again, so the user can check a second
        // time.
        assertTrue(about.findViewById(R.id.btnCheck).isEnabled());
    }

    @Test
    public void updateAtStartCanWaitForLater() throws Exception {
        // reset without me(), since the update screen must appear at start, before any sign-in.
        AppRunner.reset();
        installedVersion("0.9.0");
        AppRunner.start(null);
        // open() drains every recorded start and builds the last UpdateActivity among them.
        ActivityController<UpdateActivity> update = open(UpdateActivity.class);
        View dialog = dialog(update.get());
        assertEquals("有新版本啦！", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // the page the start asks for waits behind the dialog
        EventDispatcher.postEvent(new LinkPageEvent("shwo page", "0"));
        AppRunner.idle();
        assertNull(next());
        click(dialog, "稍后再说");
        assertTrue(update.get().isFinishing());
        // Home starts only once the dismissed update screen is paused, not when it finishes.
        update.pause();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void updateDownloadsThePackageInPartsAndChecksIt() throws Exception {
        server = AppRunner.reset();
        installedVersion("0.9.0");
        // Points the download at the stub server's package path, so the real part-by-part download
        // code runs against it.
        UpdateManager.downloadUrl = "http://127.0.0.1:" + server.getPort() + StubServer.APK;
        AppRunner.start(null);
        click(dialog(open(UpdateActivity.class).get()), "马上更新");
        assertTrue(toasted(DOWNLOAD_FAILED));
        // every byte arrived; then the check refused the package (unsigned, as this build makes it)
        long size = Files.size(Paths.get("target/resources.ap_"));
        assertEquals(size, UpdateManager.progressDialog.getMax());
        assertEquals(size, UpdateManager.progressDialog.getProgress());
        assertFalse(UpdateManager.progressDialog.isShowing());
        // After the refused check: no package is left in external storage, no install screen is
        // started, and the process is not killed.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "weiqstore.apk").exists());
        assertNull(next());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aFailedDownloadSaysSoAndClosesItsDialog() throws Exception {
        server = AppRunner.reset();
        installedVersion("0.9.0");
        AppRunner.start(null);
        UpdateActivity update = open(UpdateActivity.class).get();
        // Port 0 picks a free port. A request without a Range header gets 200 with 3 bytes, so the
        // size is learned; any ranged part request gets 500.
        HttpServer parts = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // tells the size, then fails each part
        parts.createContext("/", e -> {
            e.sendResponseHeaders(e.getRequestHeaders().containsKey("Range") ? 500 : 200, 3);
            e.getResponseBody().write(new byte[3]);
            e.close();
        });
        parts.start();
        // Three ways to fail: a stub URL that returns no package, a refused port, and a server
        // whose part requests fail.
        String[] urls = {server.getBaseUrl() + "?c=none", "http://127.0.0.1:1" + StubServer.APK,
                "http://127.0.0.1:" + parts.getAddress().getPort() + StubServer.APK};
        for (String url : urls) {
            UpdateManager.downloadUrl = url;
            UpdateManager.getInstance().showProgressDialog(update);
            // The URL is the assertion message, so a failure names the case that broke.
            assertEquals(url, DOWNLOAD_FAILED, AppRunner.toast());
            assertFalse(url, UpdateManager.progressDialog.isShowing());
        }
        parts.stop(0);
    }

    @Test
    public void onlyAnOlderVersionAsksForTheUpdate() throws Exception {
        AppRunner.reset();
        // Only index 3, version 0.9.9, must start the update screen; the equal version and the
        // newer ones must not.
        String[] installed = {"1.0.0", "2.0.0", "1.1.0", "0.9.9"};
        for (int i = 0; i < installed.length; i++) {
            installedVersion(installed[i]);
            // Start is called again without a reset; started() drains every start of that run
            // before the next version is set.
            AppRunner.start(null);
            assertEquals(installed[i], i == 3, started().contains(UpdateActivity.class.getName()));
        }
    }

    @Test
    public void shareTheAppAndHearTheReplies() throws Exception {
        me("weiqdemo").findViewById(R.id.btnSetting).performClick();
        ListView rows = AppRunner.follow().findViewById(R.id.settingList);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Activity share = AppRunner.follow();
        share.findViewById(R.id.btnWeixin).performClick();
        // With the client not installed, the app only toasts and starts nothing.
        assertTrue(toasted("您还未安装微信客户端"));
        assertNull(next());

        // Installing a PackageInfo in the shadow package manager is what makes the
        // installed-client checks pass.
        install("com.tencent.mm");
        install("com.sina.weibo");
        share.findViewById(R.id.btnWeixin).performClick();
        Intent sent = next();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text ends with the app's download page.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://api.adhub.example/owner/down/down.html"));
        weChatReplies(BaseResp.ErrCode.ERR_OK);
        assertTrue(toasted("分享成功"));
        share.findViewById(R.id.btnPyq).performClick();
        assertEquals("com.tencent.mm", next().getPackage());
        // A cancel reply gets its own toast, distinct from a failure.
        weChatReplies(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(toasted("您取消了本次分享"));

        share.findViewById(R.id.btnWeibo).performClick();
        ActivityController<WeiboShareActivity> weibo = open(WeiboShareActivity.class);
        assertEquals("com.sina.weibo", next().getPackage());
        // A reply with error code 2 reaches the open share screen as a new intent; it toasts the
        // failure and finishes.
        weibo.newIntent(new Intent().putExtra(IWeiboShareAPI.EXTRA_ERR_CODE, 2));
        AppRunner.idle();
        assertTrue(toasted("微博分享失败"));
        assertTrue(weibo.get().isFinishing());

        String page = "http://api.adhub.example/owner/down/down.html";  // a web page share with no thumbnail
        // Started directly with share type 2 and a URL: the text sent out ends with that page.
        Robolectric.buildActivity(WeiboShareActivity.class, new Intent().putExtra("key_share_content", 2).putExtra("url", page)).setup();
        assertTrue(next().getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
        share.findViewById(R.id.btnWeibo).performClick();
        // Removed after the button's click but before the screen is built, so the screen sees no
        // client when it starts.
        shadowOf(app().getPackageManager()).removePackage("com.sina.weibo");  // gone before the share screen starts
        // Clears the earlier failure toast, so the check below can pass only on a new one.
        ShadowToast.reset();
        assertTrue(open(WeiboShareActivity.class).get().isFinishing());
        assertTrue(toasted("微博分享失败"));
    }

    @Test
    public void shareACaseFromItsDetail() throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        // The first start is followed and then start is called again, the same sequence me() uses
        // to reach home.
        AppRunner.follow();
        AppRunner.start(null);
        ListView cases = ((PullToRefreshListView) AppRunner.follow().findViewById(R.id.pl_refresh)).getRefreshableView();
        int first = 0;
        // Skips list items that are not cases, such as headers, to find the first real case.
        while (!(cases.getAdapter().getItem(first) instanceof CaseData)) {
            first++;
        }
        cases.performItemClick(null, first, cases.getAdapter().getItemId(first));
        Activity detail = AppRunner.follow();
        install("com.tencent.mm");
        click(detail.getWindow().getDecorView(), "分享");
        View weixin = detail.findViewById(R.id.btn_weixin);
        weixin.performClick();
        // The button stays disabled while the share is in progress, so a second tap cannot start
        // another share.
        assertFalse(weixin.isEnabled());
        Intent sent = null;
        // Polls in real time for at most 250 × 20 ms = 5 s, because the picture is fetched off the
        // main thread before the share intent is sent.
        for (int i = 0; i < 250 && sent == null; i++) {  // the case's picture comes from the server first
            Thread.sleep(20);
            sent = next();
        }
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?c=common.casedetail&id=1"));
        // An error code of -3 ends as a failure and enables the button again.
        weChatReplies(-3);
        assertTrue(toasted("分享失败"));
        assertTrue(weixin.isEnabled());
    }

    @Test
    public void aCasePictureThatFailsToLoadEndsTheShareAsFailed() throws Exception {
        server = AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        // Opens a case detail directly by page type and id instead of through the list.
        Activity detail = AppRunner.open("15", "1");
        install("com.tencent.mm");
        // Stopping the stub makes the picture fetch fail, which must end the share without sending
        // anything.
        server.stop(); // the picture can't come
        click(detail.getWindow().getDecorView(), "分享");
        View weixin = detail.findViewById(R.id.btn_weixin);
        weixin.performClick();
        assertTrue(toasted("分享失败"));
        assertTrue(weixin.isEnabled());
        assertNull(next());
    }

    @Test
    public void helpTermsAndWebPages() throws Exception {
        MyActivity me = me("weiqdemo");
        me.findViewById(R.id.btnHelp).performClick();
        // serves() checks both that the WebView loaded the URL and that the server really returns
        // the page's title for it.
        assertTrue(serves(AppRunner.follow(), server.getBaseUrl() + "?c=common.help", "帮助中心"));
        me.findViewById(R.id.btnSetting).performClick();
        ListView rows = AppRunner.follow().findViewById(R.id.settingList);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(serves(AppRunner.follow(), server.getBaseUrl() + "?c=common.service", "服务条款"));

        String url = server.getBaseUrl() + "?c=common.casedetail&id=2";
        // Opens a web page screen directly with a title and a URL.
        Activity page = AppRunner.open("101", "案例", url);
        assertTrue(AppRunner.texts(page).contains("案例"));
        assertTrue(serves(page, url, "新书上架转发推广"));
        WebView web = page.findViewById(R.id.webShow);
        // one picture of the page fails: the page stays
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // A failed sub-resource leaves the page's URL loaded.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The older callback reports a whole-page failure: the WebView switches to the bundled
        // error page and a toast appears.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals("file:///android_asset/webview_error.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(toasted("加载网页失败"));
    }

    /** Signs in as the user from home and taps the "me" tab. */
    private MyActivity me(String user) throws Exception {
        // Each call starts from a fresh stub server, which is stored for the test to build URLs
        // with.
        server = AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        // A second start after following the first reaches the home screen.
        AppRunner.start(null);
        Activity home = AppRunner.follow();
        AppRunner.logIn(user, "123456");
        // Drains every start recorded so far, so the next() calls made by the caller see only
        // starts that happen after this point.
        started();
        ViewGroup tabs = home.findViewById(R.id.menuBar).findViewById(R.id.container);
        // Child 3 of the menu bar's container is the "me" tab.
        tabs.getChildAt(3).performClick();
        AppRunner.idle();
        return AppRunner.follow();
    }

    /**
     * Reaches the profile through settings row 0, the same path a user takes.
     */
    private static Activity profile(MyActivity me) {
        me.findViewById(R.id.btnSetting).performClick();
        ListView rows = AppRunner.follow().findViewById(R.id.settingList);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return AppRunner.follow();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper so that posted starts are recorded, then pops the oldest one; returns
     * null when none are left.
     */
    private static Intent next() {
        AppRunner.idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = next()) != null; ) {
            // Implicit intents have no component, so their action is listed instead.
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    /** Builds the last screen of this type that the app started. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent found = null;
        for (Intent i; (i = next()) != null; ) {
            // Keeps overwriting, so the last matching start wins and the queue is empty
            // afterwards.
            found = i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : found;
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, found).setup();
        AppRunner.idle();
        return screen;
    }

    private static View dialog(Activity activity) {
        // The app shows its dialogs as a fragment tagged "CommonDialog"; its root view holds the
        // text and the buttons.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("CommonDialog")).getView();
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the last match in traversal order, then climbs to the nearest ancestor with a
        // click listener, because the text often sits inside a clickable container.
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits for the toast: "show message" texts come out one per half second. */
    private static boolean toasted(String text) throws InterruptedException {
        // Up to 500 rounds of a 20 ms real sleep plus 600 ms of looper time, so a queued message
        // comes due each round; this covers both background work and the pacing of the messages.
        for (int i = 0; i < 500 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        return ShadowToast.showedToast(text);
    }

    private static void installedVersion(String version) {
        // Changes the version name the package manager reports for the app itself, which is what
        // the update check reads.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = version;
    }

    private static void install(String pkg) {
        // A PackageInfo with only the package name set is enough for a lookup of that package to
        // succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** WeChat comes back to the activity that the app registers for its replies. */
    private static void weChatReplies(int code) {
        Intent reply = new Intent().setClassName(app(), app().getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(BaseResp.EXTRA_ERR_CODE, code);
        // Confirms the manifest registers the reply activity under the package's wxapi name, so a
        // real reply could land there; the activity is then built directly.
        assertNotNull(app().getPackageManager().resolveActivity(reply, 0));
        Robolectric.buildActivity(com.evlato.weiqstore.wxapi.WXEntryActivity.class, reply).setup();
        AppRunner.idle();
    }

    /** The page's WebView loads the url, and the server serves it with the text. */
    private static boolean serves(Activity page, String url, String text) throws Exception {
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webShow)).getLastLoadedUrl());
        // Opens a real HTTP connection to the stub server and decodes the body as UTF-8 before
        // searching it for the text.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text);
        }
    }
}
