/*
 * Checks that the plans list shows 20 plans a page, that pulling up at its end loads the next
 * page, and that tapping a plan opens my orders for that plan. The 21 plans sent before the screen
 * opens are newer than the demo user's plan 3001, so 3001 shows only once page two has loaded.
 */
package com.evlato.weiqstore.ui.screens.myPromotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.order.MyOrdersManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.task.PopularizeRequest;
import com.evlato.weiqstore.ui.screens.myOrders.MyOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPromotionJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }

    @Test
    public void plansListByPagesAndOneOpensItsOrders() throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.logIn("weiqdemo", "123456");
        AppRunner.follow();
        // more plans than a page (20) holds, the demo user's plan 3001 the oldest of them
        for (int i = 0; i < 21; i++) {
            // The server adds each new plan at the front, so the demo plan ends up last of 22.
            HttpManager.sendRequest(PopularizeRequest.create("1", "2", "0", "", "plan " + i));
        }
        Activity screen = AppRunner.open("2");
        PullToRefreshListView plans = screen.findViewById(R.id.pl_refresh);
        ListView list = plans.getRefreshableView();
        assertEquals(20, rows(list));
        // The demo plan's name is not yet shown, because it sits on page two.
        assertFalse(AppRunner.texts(screen).contains("下载注册推广计划"));

        for (int i = 0; i < 10; i++) {
            list.scrollListBy(300);
        }
        // After scrolling to the bottom, the pull-up loads the second page.
        AppRunner.drag(plans, -300);
        assertTrue(rows(list) > 21);
        assertTrue(AppRunner.texts(screen).contains("下载注册推广计划"));

        // The last data row is the demo plan 3001.
        int row = list.getHeaderViewsCount() + rows(list) - 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        assertTrue(AppRunner.follow() instanceof MyOrderActivity);
        // The manager's getStatus() carries the tapped plan's id into my orders.
        assertEquals("3001", MyOrdersManager.getInstance().getStatus());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
