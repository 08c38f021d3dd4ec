/*
 * Drives the wallet screens end to end under Robolectric. Each test resets the stub server, starts
 * the app, signs in as the demo user and opens the wallet through openWallet, then taps views and
 * idles the main looper so server replies and posted work land before it asserts. Recharge orders
 * are seen through the "show pay" event, and PayTask's test answer decides whether a payment
 * succeeds. Transaction lists are read with rows(), switched with tab() and paged with pull(),
 * which sends synthetic touches to the pull-to-refresh list.
 */
package com.evlato.weiqstore.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.thirdPart.login.LoginRequest;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.tabs.CustomTabbar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The wallet, recharge and transaction jobs, from the app's start, as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Assigned by openWallet from AppRunner.reset().
     */
    private StubServer server;

    @After
    public void stop() throws Exception {
        AppRunner.stop();
        // The paid answer is set through a static call, so it outlives this test instance;
        // transactionPages turns it on, and clearing it here keeps later tests on the unpaid
        // answer.
        PayTask.answerPaidInTests(false);
    }

    @Test
    public void walletShowsBalanceAndFrozenMoney() throws Exception {
        Activity wallet = openWallet();
        assertEquals("9500", text(wallet, R.id.tv_balance));
        assertEquals("0", text(wallet, R.id.tv_freeze));
    }

    @Test
    public void rechargeNotPaidKeepsBalance() throws Exception {
        Activity wallet = openWallet();
        // The amount button must be picked first: recharge stays disabled until an amount is
        // chosen, as amountRules checks.
        wallet.findViewById(R.id.btn1000).performClick();
        wallet.findViewById(R.id.btn_recharge).performClick();
        AppRunner.idle();
        // the server knows the order ("没有待支付的订单" else); the Alipay stand-in answered not paid
        assertEquals("支付未完成", AppRunner.toast());
        // Opening the wallet page again reads the balance anew, so 9500 shows that the unfinished
        // payment changed nothing.
        assertEquals("9500", text(AppRunner.open("7"), R.id.tv_balance));
    }

    @Test
    public void amountRules() throws Exception {
        Activity wallet = openWallet();
        List<String> orders = new ArrayList<>();
        // Each "show pay" payload is a LoginRequest whose authState holds the order string, so
        // this collects every order the screen sent, in the order sent.
        EventDispatcher.registerListeners(new String[]{"show pay"}, p -> orders.add(((LoginRequest) p).authState));
        View recharge = wallet.findViewById(R.id.btn_recharge);
        assertFalse(recharge.isEnabled());
        int[] buttons = {R.id.btn1000, R.id.btn2000, R.id.btn5000, R.id.btn8000, R.id.btn10000, R.id.btn_test};
        for (int button : buttons) {
            wallet.findViewById(button).performClick();
            recharge.performClick();
            AppRunner.idle();
            // The toast is read only to get past the payment result; its text is not checked here.
            AppRunner.toast();
        }
        // the other amount: clamped to 100..100000 when the keyboard hides (the screen lays out again)
        EditText other = wallet.findViewById(R.id.et_other_money);
        String[][] typed = {{"50", "100"}, {"200000", "100000"}, {"3000", "3000"}};
        for (String[] amount : typed) {
            other.performClick();
            assertFalse(recharge.isEnabled());
            other.setText(amount[0]);
            // The relayout is what triggers the clamp, so without it the typed text stays. For
            // example, "50" becomes "100", "200000" becomes "100000" and "3000" is kept.
            wallet.findViewById(R.id.activity_my_wallet).requestLayout();
            AppRunner.idle();
            assertEquals(amount[1], other.getText().toString());
            recharge.performClick();
            AppRunner.idle();
            AppRunner.toast();
        }
        // tapped before the keyboard hides: the amount as typed
        other.performClick();
        // With no relayout before the tap, the clamp never runs, and 3000000000 goes into the
        // order unchanged.
        other.setText("3000000000");
        recharge.performClick();
        AppRunner.idle();
        AppRunner.toast();
        List<String> totals = new ArrayList<>();
        for (String order : orders) {
            // Keeps only the number after total_amount=. An order with no match is left whole, so
            // the list comparison below would fail.
            totals.add(order.replaceAll(".*total_amount=([0-9.]+).*", "$1"));
        }
        // Ten orders: six buttons (btn_test gives 0.01), three clamped typed amounts and one
        // unclamped, all with two decimals.
        assertEquals(Arrays.asList("1000.00", "2000.00", "5000.00", "8000.00", "10000.00", "0.01",
                "100.00", "100000.00", "3000.00", "3000000000.00"), totals);
    }

    @Test
    public void transactionsByTabAndDetail() throws Exception {
        Activity wallet = openWallet();
        ((Header) wallet.findViewById(R.id.header)).getRightContainer().getChildAt(0).performClick();
        Activity water = AppRunner.follow();
        // With no tab picked, all five demo records show.
        assertEquals(Arrays.asList("订单解冻", "订单冻结", "订单支出", "订单冻结", "支付宝充值"), rows(water));
        String[][] tabs = {{"支付宝充值"}, {"订单支出"}, {"订单冻结", "订单冻结"}, {"订单解冻"}};
        // Tabs 1 to 4 each keep one record type. Tab 0 shows every type again, restoring the five
        // rows.
        for (int tab = 1; tab <= 4; tab++) {
            tab(water, tab);
            assertEquals(Arrays.asList(tabs[tab - 1]), rows(water));
        }
        tab(water, 0);
        assertEquals(5, rows(water).size());

        ListView list = ((PullToRefreshListView) water.findViewById(R.id.pl_refresh)).getRefreshableView();
        // The list's header views come first in the adapter, so header count + 2 is the third
        // record, "订单支出" in the all tab.
        int position = list.getHeaderViewsCount() + 2;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        List<String> detail = AppRunner.texts(AppRunner.follow());
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("订单支出", "10500", "类型：订单支出", "余额：9500")));
        // The serial number has no fixed value, so it is matched only as digits.
        assertTrue(detail.toString(), detail.stream().anyMatch(t -> t.matches("流水号：\\d+")));
    }

    @Test
    public void transactionPages() throws Exception {
        Activity wallet = openWallet();
        PayTask.answerPaidInTests(true);
        // The amount is picked once and stays selected for all sixteen recharges.
        wallet.findViewById(R.id.btn_test).performClick();
        for (int i = 0; i < 16; i++) {
            wallet.findViewById(R.id.btn_recharge).performClick();
            AppRunner.idle();
            assertEquals("充值成功", AppRunner.toast());
        }
        // 9500 + 16 × 0.01 = 9500.16.
        assertEquals("9500.16", text(AppRunner.open("7"), R.id.tv_balance));

        Activity water = AppRunner.open("14");
        // 5 demo records + 16 recharges = 21, but only the first 20 show until more are pulled.
        assertEquals(20, rows(water).size());
        // Pulling up from the end loads the 21st row, a recharge.
        pull(water, true);
        List<String> all = rows(water);
        assertEquals(21, all.size());
        assertEquals("支付宝充值", all.get(20));
        // Pulling down from the top reloads, and the same 21 rows must come back.
        pull(water, false);
        assertEquals(all, rows(water));
        tab(water, 1);
        // Tab 1 holds recharges only: 16 new ones + 1 demo record = 17.
        assertEquals(17, rows(water).size());
    }

    /** Signs in as the demo user (data.json's money and records) and opens the wallet. */
    private Activity openWallet() throws Exception {
        // Resetting before start means every test begins from the demo data.
        server = AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.logIn("weiqdemo", "123456");
        AppRunner.follow();
        return AppRunner.open("7");
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tab(Activity water, int tab) {
        ((CustomTabbar) water.findViewById(R.id.customTabbar)).getList().get(tab).performClick();
        AppRunner.idle();
    }

    /** The type names the list's rows show. */
    private static List<String> rows(Activity water) {
        ListView list = ((PullToRefreshListView) water.findViewById(R.id.pl_refresh)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Runs from after the header views to before the footer views, so only record rows are
        // counted. Each row view is built fresh from the adapter, so rows that are scrolled out of
        // view are read too.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvType)).getText().toString());
        }
        return names;
    }

    /** Drags the list from its end up (more) or from its top down (reload), as a finger does. */
    private static void pull(Activity water, boolean up) {
        PullToRefreshListView pull = water.findViewById(R.id.pl_refresh);
        ListView list = pull.getRefreshableView();
        // Selects the last record row (above the footer) or the first one, and the idle lets the
        // list settle there before the drag.
        list.setSelection(up ? list.getCount() - list.getFooterViewsCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drag starts at 90% of the height and moves 8% per step for 10 steps, up to 10% of
        // the height; a pull down runs the reverse, from 10% to 90%.
        float from = up ? pull.getHeight() * 0.9f : pull.getHeight() * 0.1f;
        float step = (up ? -0.08f : 0.08f) * pull.getHeight();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + step * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, from + step * 10, 0));
        // This idle lets the refresh request and the list update finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
