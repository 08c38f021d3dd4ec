/*
 * Runs the app end to end under Robolectric against a freshly reset server, from launch through
 * buying cases, paying from the balance or by Alipay, the my-orders list with its filters, paging
 * and row buttons, order detail and the effect screen. setUp takes the server that
 * AppRunner.reset() hands back. tearDown stops the app and sets PayTask's test answer back to not
 * paid, so a test that switches it to paid leaves nothing behind. The helpers chain home() →
 * openBuyPanel → buy → buyAndPay along the home list, case detail and pay screen. After each tap
 * they call AppRunner.idle(), take the opened screen from AppRunner.follow(), and pass each left
 * screen to leave().
 */
package com.evlato.weiqstore.ui.screens.myOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.model.myOrders.MyOrderData;
import com.evlato.weiqstore.netWork.order.OrderStatusUpdateRequest;
import com.evlato.weiqstore.netWork.request.task.BuyCaseRequest;
import com.evlato.weiqstore.ui.customUi.panel.BigImagePanel;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTabbar;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.pay.PayActivity;
import com.evlato.weiqstore.ui.screens.pay.PaySuccessActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Buying a case, paying for it, my orders, an order's detail and its effect, from the app's start.
 * The input: the demo user (balance 9500, a done order 1001 and a cancelled one 1002) buys case 1
 * (3000, paid from the balance) and case 3 (8000, more than the 6500 left, so paid by Alipay).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Case names as the home list and my orders show them: CASE1 is the home list's row 0, CASE3
     * row 2 and CASE4 row 3, which is also the case of the seeded done order 1001. Expected rows
     * are built as "name state" strings from these.
     */
    private static final String CASE1 = "小说书城阅读推广", CASE3 = "电商大促头条推广", CASE4 = "手游首发混合推广";
    /**
     * Kept so a test can point HttpManager.baseUrl back at it after breaking it, and can build the
     * URLs it expects.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the seeded data: balance 9500 and orders 1001 and 1002, with
        // nothing bought yet.
        server = AppRunner.reset();
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.stop();
        // Only alipayAnsweringPaidPaysTheRestAndOpensPaySuccess switches the answer to paid;
        // resetting it here keeps the default for every other test.
        PayTask.answerPaidInTests(false);
    }

    @Test
    public void buyFromCaseDetailLoggedOutGoesThroughLogin() {
        // Nobody is logged in yet, so the buy panel opens on case 1 but submitting it cannot
        // create an order straight away.
        Activity detail = openBuyPanel(home(), 0);
        List<String> rows = AppRunner.texts(detail);
        // The panel's rows carry case 1's plan figures, among them the price 3000 and the unit
        // price per thousand reads.
        assertTrue(rows.containsAll(Arrays.asList("按阅读投放", "微信原发", "3000元", "30元/千次阅读", "10万阅读")));
        ((EditText) detail.findViewById(R.id.tvOther)).setText("周末发布");
        // The remark typed here has to survive the detour through login and reach the server along
        // with the order.
        detail.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();

        Activity login = AppRunner.follow();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.etName)).setText("weiqdemo");
        ((EditText) login.findViewById(R.id.etPass)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        AppRunner.idle();

        // After a successful login the app goes straight on to pay the order, and the case detail
        // screen that started the purchase is already finishing.
        Activity pay = AppRunner.follow();
        assertTrue(pay instanceof PayActivity);
        assertTrue(detail.isFinishing());
        // The pay screen shows the order number it received as the "idstr" extra and the 3000
        // price.
        assertTrue(AppRunner.texts(pay).containsAll(Arrays.asList(pay.getIntent().getStringExtra("idstr"), "3000")));
        // the remark reached the server with the order
        assertTrue(AppRunner.texts(detail(pay.getIntent().getStringExtra("taskid"))).contains("周末发布"));
    }

    @Test
    public void payFromTheBalanceOrByAlipayWhichAnswersNotPaid() throws Exception {
        Activity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        // Case 1 costs 3000, which the 9500 balance covers, so it is paid from the balance with no
        // Alipay step; 6500 is left.
        buyAndPay(home, 0);
        Activity success = AppRunner.follow();
        assertTrue(success instanceof PaySuccessActivity);
        assertTrue(AppRunner.texts(success).contains("3000"));
        leave(success);

        // Case 3 costs 8000 against 6500 left, so the screen shows 8000, 6500 and 8000 − 6500 =
        // 1500 to pay by Alipay.
        Activity pay = buy(home, 2);
        assertTrue(AppRunner.texts(pay).containsAll(Arrays.asList("8000", "6500", "1500")));
        // With PayTask answering not paid, the server refuses the report with code 1010, and that
        // reply is what payByAlipay returns.
        assertTrue(payByAlipay(pay).contains("1010"));
        // A refused payment opens no screen; the user stays on the pay screen.
        assertNull(AppRunner.follow());

        // leaving asks first, and stays until answered; its second button goes to my orders, where the order waits unpaid
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRunner.idle();
        // A single back press only opens the confirm dialog; the screen stays until a button is
        // chosen.
        assertFalse(pay.isFinishing());
        DialogFragment dialog = (DialogFragment) pay.getFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("确认要离开？", ((TextView) dialog.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        dialog.getDialog().findViewById(R.id.btnSecondary).performClick();
        AppRunner.idle();
        leave(pay);
        Activity orders = AppRunner.follow();
        assertTrue(orders instanceof MyOrderActivity);
        // The server puts each new order at the front, so the list runs newest first: CASE3 still
        // unpaid, CASE1 paid and waiting, then the two seeded orders.
        assertEquals(Arrays.asList(CASE3 + " 待付款", CASE1 + " 待审核", "本地餐饮到店推广 已取消", CASE4 + " 已完成"), orders(orders));
    }

    @Test
    public void payButtonComesBackWhenTheServerRefusesThePayment() {
        Activity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        Activity pay = buy(home, 0);
        // meanwhile the order is deleted elsewhere, so the server refuses to take its payment
        HttpManager.getInstance().addRequest(OrderStatusUpdateRequest.create(pay.getIntent().getStringExtra("taskid"), 2));
        AppRunner.idle();
        pay.findViewById(R.id.btn_pay).performClick();
        AppRunner.idle();
        // After the refusal the pay button is enabled again, so the user is not left with a dead
        // screen.
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void alipayAnsweringPaidPaysTheRestAndOpensPaySuccess() throws Exception {
        Activity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        // Set before buying so that the Alipay step started from this pay screen reports a paid
        // result.
        PayTask.answerPaidInTests(true);
        // Case 4 costs 10500 against a balance of 9500, so the screen shows 10500, 9500 and 10500
        // − 9500 = 1000 to pay.
        Activity pay = buy(home, 3);
        assertTrue(AppRunner.texts(pay).containsAll(Arrays.asList("10500", "9500", "1000")));
        // The server adds the 1000 to the balance, making 10500, which now covers the order. It
        // then pays the order from the balance, freezing the 10500 and moving the order to
        // waiting.
        assertTrue(payByAlipay(pay).contains("success"));
        leave(pay);
        Activity success = AppRunner.follow();
        assertTrue(success instanceof PaySuccessActivity);
        assertTrue(AppRunner.texts(success).contains("10500"));

        // The finish button on pay success leads to my orders, whose newest row is the order just
        // paid.
        success.findViewById(R.id.btn_finish).performClick();
        AppRunner.idle();
        assertEquals(CASE4 + " 待审核", orders(AppRunner.follow()).get(0));
    }

    @Test
    public void myOrdersFiltersByStatusPlatformAndPlan() {
        // The "me" page's first tile opens my orders filtered to unpaid orders, so only CASE3 is
        // listed.
        Activity orders = ordersFromMyTile(boughtTwo());
        assertEquals(Arrays.asList(CASE3 + " 待付款"), orders(orders));

        // Tabs in order are plan (0), platform (1) and status (2). Status item 0 lifts the unpaid
        // filter, so all four orders show.
        pick(orders, 2, 0);
        assertEquals(4, orders(orders).size());
        // Filters add up: platform item 1 together with all statuses keeps only the CASE1 and
        // CASE4 orders.
        pick(orders, 1, 1);
        assertEquals(Arrays.asList(CASE1 + " 待审核", CASE4 + " 已完成"), orders(orders));
        // Adding plan item 1 leaves only the seeded order 1001, the one order that belongs to a
        // plan.
        pick(orders, 0, 1);
        assertEquals(Arrays.asList(CASE4 + " 已完成"), orders(orders));
        // Each tab shows the name picked in it: the plan, the platform and the status choice.
        assertTrue(AppRunner.texts(orders).containsAll(Arrays.asList("下载注册推广计划", "微信", "全部")));
    }

    @Test
    public void myOrdersMenusFillWhenTheTypesArriveAfterItOpens() {
        HttpManager.baseUrl = "http://127.0.0.1:1" + StubServer.PATH; // the server can't be reached while the app starts
        // Starting against the unreachable address means the menus' types fail to load during
        // launch; only what loads after my orders opens can fill them.
        home();
        HttpManager.baseUrl = server.getBaseUrl();
        AppRunner.logIn("weiqdemo", "123456");
        // Opened this way, with no tile, the list carries no status filter.
        Activity orders = AppRunner.open("4");
        pick(orders, 1, 1);
        // The platform menu still works, so it was filled from types fetched after the screen
        // opened.
        assertEquals(Arrays.asList(CASE4 + " 已完成"), orders(orders));
    }

    @Test
    public void myOrdersRowsActByState() {
        boughtTwo();
        // With no filter all four orders show, newest first.
        Activity orders = AppRunner.open("4");
        // unpaid: delete, pay, detail; paid and waiting: waiting, detail; cancelled: detail
        assertEquals(Arrays.asList(R.id.btnDelete, R.id.btnPay, R.id.btnDetail), buttons(row(orders, 0)));
        assertEquals(Arrays.asList(R.id.btnWaiting, R.id.btnDetail), buttons(row(orders, 1)));
        assertEquals(Arrays.asList(R.id.btnDetail), buttons(row(orders, 2)));
        // The done seeded order 1001 offers its result and its detail.
        assertEquals(Arrays.asList(R.id.btnResult, R.id.btnDetail), buttons(row(orders, 3)));

        // The unpaid row's pay button reopens the pay screen for CASE3: price 8000 with 1500 left
        // to pay.
        row(orders, 0).findViewById(R.id.btnPay).performClick();
        AppRunner.idle();
        Activity pay = AppRunner.follow();
        assertTrue(AppRunner.texts(pay).containsAll(Arrays.asList("8000", "1500")));
        leave(pay);

        // For a paid order waiting for review, the waiting button opens its detail.
        row(orders, 1).findViewById(R.id.btnWaiting).performClick();
        AppRunner.idle();
        Activity detail = AppRunner.follow();
        assertTrue(AppRunner.texts(detail).contains(CASE1));
        leave(detail);
        // The cancelled order has only a detail button, but tapping the row itself also opens its
        // detail.
        tapRow(orders.findViewById(R.id.pl_refresh), 2);
        assertTrue(AppRunner.texts(AppRunner.follow()).contains("已取消"));

        // Deleting the unpaid order removes it on the server, and the list reloads without it; no
        // confirmation step is asserted here.
        row(orders, 0).findViewById(R.id.btnDelete).performClick();
        AppRunner.idle();
        assertEquals(Arrays.asList(CASE1 + " 待审核", "本地餐饮到店推广 已取消", CASE4 + " 已完成"), orders(orders));
    }

    @Test
    public void myOrdersPullUpLoadsTheNextPageAndPullDownReloads() {
        Activity home = boughtTwo();
        // seventeen more orders (for case 2) make the list longer than a page of 20
        for (int i = 0; i < 17; i++) {
            HttpManager.getInstance().addRequest(BuyCaseRequest.create("", "2", 1));
            AppRunner.idle();
        }
        Activity orders = ordersFromMyTile(home);
        // Status item 0 clears the unpaid filter that the tile set, so the first page fills all 20
        // rows.
        pick(orders, 2, 0);
        assertEquals(20, orders(orders).size());
        // Newest first, so row 0 is the last case-2 order created by the loop.
        assertEquals("新书上架转发推广 待付款", orders(orders).get(0));
        PullToRefreshListView list = orders.findViewById(R.id.pl_refresh);
        // Each drag pulls up near the end of the list. The loop stops as soon as a second page
        // adds rows, or after 10 tries.
        for (int i = 0; i < 10 && orders(orders).size() == 20; i++) {
            AppRunner.drag(list, -400);
        }
        // Row 20, the only row on page two, is the oldest order: the seeded done order 1001.
        assertEquals(CASE4 + " 已完成", orders(orders).get(20));

        // the paid order's content is passed elsewhere; pulling down shows it under way
        String paid = ((MyOrderData) list.getRefreshableView().getItemAtPosition(list.getRefreshableView().getHeaderViewsCount() + 18)).id;
        // Type 3 on a paid, waiting order moves its frozen money out as spent and sets the order
        // to its under-way state.
        HttpManager.getInstance().addRequest(OrderStatusUpdateRequest.create(paid, 3));
        AppRunner.idle();
        // Scroll back to the top first, because only a pull down from the first row reloads the
        // list.
        for (int i = 0; i < 10 && list.getRefreshableView().getFirstVisiblePosition() > 0; i++) {
            AppRunner.drag(list, 600);
        }
        AppRunner.drag(list, 400);
        // The reload keeps all 21 rows, and row 18 now shows CASE1's new state.
        assertEquals(21, orders(orders).size());
        assertEquals(CASE1 + " 推广中", orders(orders).get(18));
    }

    @Test
    public void orderDetailShowsContentsByTypeAndButtonsByStatus() {
        Activity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        // Case 1 is paid from the balance and leaves 6500; the orders for the cases at index 1 and
        // 2 are then left unpaid.
        String[] ids = {buyAndPay(home, 0).getIntent().getStringExtra("taskid"), null, null};
        // The screen followed here is pay success, opened by the balance payment.
        leave(AppRunner.follow());
        for (int i = 1; i < 3; i++) {
            Activity pay = buy(home, i);
            ids[i] = pay.getIntent().getStringExtra("taskid");
            leave(pay);
        }

        // original, paid: its text, images and state; pass and refuse
        Activity detail = detail(ids[0]);
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList(ids[0], "待审核", "追更神作，今日免费读前十章。")));
        // An order paid from the balance waits for review, so its bar offers pass and refuse.
        assertEquals(Arrays.asList(R.id.btn_pass, R.id.btn_refuse), buttons(detail.findViewById(R.id.rl_bottom)));
        ListView contents = detail.findViewById(R.id.listView2);
        // Content row 0 of this order carries images; tapImage opens and closes the big one.
        tapImage(contents.getAdapter().getView(0, null, contents), detail);
        // Refuse only brings up a notice dialog. Its primary button closes the dialog, and the
        // order's state does not change.
        detail.findViewById(R.id.btn_refuse).performClick();
        AppRunner.idle();
        DialogFragment notice = (DialogFragment) detail.getFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("提示信息", ((TextView) notice.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        notice.getDialog().findViewById(R.id.btnPrimary).performClick();
        AppRunner.idle();
        assertFalse(notice.isAdded());
        // Pass moves a waiting order to under way and marks the content passed; with nothing left
        // to decide, the bottom bar is hidden.
        detail.findViewById(R.id.btn_pass).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("推广中", "已通过")));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom).getVisibility());
        leave(detail);

        // forward, unpaid: pay goes to the pay screen
        detail = detail(ids[1]);
        assertTrue(AppRunner.texts(detail).contains("好书推荐，转发抽奖送签名版。"));
        assertEquals(Arrays.asList(R.id.btn_pay, R.id.btn_cancel), buttons(detail.findViewById(R.id.rl_bottom)));
        // The detail hands the order to the pay screen, which receives the same task id.
        detail.findViewById(R.id.btn_pay).performClick();
        AppRunner.idle();
        leave(detail);
        Activity pay = AppRunner.follow();
        assertEquals(ids[1], pay.getIntent().getStringExtra("taskid"));
        leave(pay);

        // headline (ToutiaoLayout) after its forward part, unpaid: its list settles; cancel removes the order
        detail = detail(ids[2]);
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("大促清单转发有礼。", "年中大促必买清单", "十款好物一次看全", "清单正文：好物一、好物二、好物三。")));
        // Counts every change the content list reports from this point on.
        int[] changes = {0};
        ((ListView) detail.findViewById(R.id.listView2)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // After one more second of main-looper time the list has reported no change, so it does
        // not keep refreshing itself once it has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, changes[0]);
        // Cancelling an unpaid order deletes it on the server, and the detail screen closes.
        detail.findViewById(R.id.btn_cancel).performClick();
        AppRunner.idle();
        assertTrue(detail.isFinishing());
        leave(detail);

        // mixed, cancelled, its forward part first: both parts
        detail = detail("1002");
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("转发带朋友一起来。", "新店开业，到店打卡享八折。")));
        leave(detail);

        // mixed, done: original part with images, forward part, and its effect data
        detail = detail("1001");
        assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("新游今日首发，下载领礼包。", "一起来玩，转发有奖。", "周末发布")));
        contents = detail.findViewById(R.id.listView2);
        // In order 1001 the images sit in content row 1, not row 0.
        tapImage(contents.getAdapter().getView(1, null, contents), detail);
        // The read-data button leads to the effect screen.
        detail.findViewById(R.id.btn_read_data).performClick();
        AppRunner.idle();
        leave(detail);
        assertTrue(AppRunner.follow() instanceof OrderEffectActivity);
        // The deleted case 3 order no longer appears among the unpaid orders.
        assertFalse(orders(ordersFromMyTile(home)).contains(CASE3 + " 待付款"));
    }

    @Test
    public void orderEffectShowsTheFiguresAndTheEffectPage() {
        Activity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        Activity orders = AppRunner.open("4");
        // With only the seeded data, row 0 is the cancelled order 1002 and row 1 the done order
        // 1001.
        row(orders, 1).findViewById(R.id.btnResult).performClick();
        AppRunner.idle();
        Activity effect = AppRunner.follow();
        // The server sends buyreads as the case's exposure_num × 10000, so 300000 comes from an
        // exposure figure of 30. 301234 is the order's read count and 10500 its price.
        assertTrue(AppRunner.texts(effect).containsAll(Arrays.asList(CASE4, "2025-03-03", "10500", "300000", "301234")));
        String url = shadowOf((WebView) effect.findViewById(R.id.webShow)).getLastLoadedUrl();
        // The server builds the base URL with its common.effect link; the app then adds the system
        // and a timestamp.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "?c=common.effect&taskid=1001&system=android&timestamp="));
    }

    // ---- helpers

    private static Activity home() {
        // The first launch's screen is followed and dropped; only the screen opened by the second
        // launch is returned, and callers use it for its home list.
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.start(null);
        return AppRunner.follow();
    }

    /** Logged in, case 1 bought and paid from the balance, case 3 bought and left unpaid. */
    private static Activity boughtTwo() {
        Activity home = home();
        AppRunner.logIn("weiqdemo", "123456");
        // Case 1 has to be paid first, while the balance still covers it; case 3 is then bought
        // against the 6500 left.
        buyAndPay(home, 0);
        leave(AppRunner.follow());
        leave(buy(home, 2));
        return home;
    }

    private static Activity openBuyPanel(Activity home, int index) {
        // Taps the home list row, opens that case's detail and presses buy there; the panel shows
        // inside the same activity, which is what is returned.
        tapRow(home.findViewById(R.id.pl_refresh), index);
        Activity detail = AppRunner.follow();
        detail.findViewById(R.id.btn_buy).performClick();
        AppRunner.idle();
        return detail;
    }

    /** Buys the home list's case at index (logged in) and gives the pay screen. */
    private static Activity buy(Activity home, int index) {
        Activity detail = openBuyPanel(home, index);
        // Submitting finishes the case detail screen, so it is left before the pay screen is
        // followed.
        detail.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        leave(detail);
        return AppRunner.follow();
    }

    /** Buys the case at index and pays from the balance; gives the pay screen, which opened pay success. */
    private static Activity buyAndPay(Activity home, int index) {
        // The caller must make sure the balance covers the price, otherwise pay success does not
        // open.
        Activity pay = buy(home, index);
        pay.findViewById(R.id.btn_pay).performClick();
        AppRunner.idle();
        leave(pay);
        return pay;
    }

    /** Pays on the pay screen, and waits for PayManager's Alipay thread and the server's answer to it. */
    private static String payByAlipay(Activity pay) throws InterruptedException {
        final String[] reply = {null};
        // Catches the body of the server's reply to the pay-success report that the Alipay flow
        // sends.
        HttpManager.getInstance().addListener(new String[]{"pay success req"}, (tag, body) -> reply[0] = body);
        pay.findViewById(R.id.btn_pay).performClick();
        // The Alipay work runs off the main thread, so this polls up to 500 × 10 ms, about 5 s,
        // and runs the main looper between sleeps so the reply can be handled.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            AppRunner.idle();
        }
        // Fails the test if no reply came within the wait.
        assertNotNull(reply[0]);
        return reply[0];
    }

    /** My orders from the "me" page's first tile (unpaid orders). */
    private static Activity ordersFromMyTile(Activity home) {
        // Page "1" is the "me" page; tile 0 of its grid opens my orders filtered to unpaid orders.
        Activity my = AppRunner.open("1");
        AdapterView<?> grid = my.findViewById(R.id.gridView);
        // The tile's view is built from the adapter and clicked directly, without laying the grid
        // out.
        grid.getAdapter().getView(0, null, grid).performClick();
        AppRunner.idle();
        leave(my);
        return AppRunner.follow();
    }

    private static Activity detail(String taskId) {
        // Page "16" with a task id opens that order's detail; it is the same page and id pair the
        // server puts in its order notices.
        return AppRunner.open("16", taskId);
    }

    /** Opens the filter tab and picks its item at index. */
    private static void pick(Activity orders, int tab, int index) {
        ((CustomTabbar) orders.findViewById(R.id.customTabbar)).getList().get(tab).performClick();
        AppRunner.idle();
        // The chosen menu item sits in a separate list, pl_refresh_menu, that the tab opens.
        tapRow(orders.findViewById(R.id.pl_refresh_menu), index);
    }

    /** "name state" of each order the list shows. */
    private static List<String> orders(Activity orders) {
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pl_refresh)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // Only data rows are counted; header and footer views are left out.
        for (int i = 0; i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            View row = row(orders, i);
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvState)).getText());
        }
        return rows;
    }

    private static View row(Activity orders, int index) {
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pl_refresh)).getRefreshableView();
        // Each call builds a fresh row from the adapter, so the row shows the adapter's current
        // data even when the list has not been laid out.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** The ids of the visible buttons in a row or bar. */
    private static List<Integer> buttons(View bar) {
        List<Integer> ids = new ArrayList<>();
        // The result follows this array's order, not the order on screen, so expected lists must
        // be written in it: delete comes before pay, for example. Ids missing from the view are
        // skipped.
        for (int id : new int[]{R.id.btnWaiting, R.id.btnDelete, R.id.btnResult, R.id.btnPay, R.id.btnDetail,
                R.id.btn_pay, R.id.btn_cancel, R.id.btn_pass, R.id.btn_refuse, R.id.btn_read_data, R.id.btn_delete}) {
            View button = bar.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static void tapRow(View view, int index) {
        // Accepts either a PullToRefreshListView or a plain ListView; the index counts data rows,
        // after the headers.
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        AppRunner.idle();
    }

    /** Taps the first image of a content row: the big image shows over the screen, a tap closes it. */
    private static void tapImage(View row, Activity screen) {
        ((AdapterView<?>) row.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The big image panel is expected as the content view's last child; once it has been
        // tapped, the last child is no longer one.
        View panel = content.getChildAt(content.getChildCount() - 1);
        assertTrue(panel instanceof BigImagePanel);
        panel.performClick();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof BigImagePanel);
    }

    /** What Android does to a screen the user leaves: it pauses, and a finished one goes off the window. */
    private static void leave(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        if (screen.isFinishing()) {
            // A finished screen's decor view is taken off the window at once, so it stops counting
            // as a showing screen.
            screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
        }
    }
}
