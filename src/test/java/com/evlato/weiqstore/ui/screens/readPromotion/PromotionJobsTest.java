/*
 * Walks the promotion-plan flow: the intro web page and its case links, steps one to four
 * (industry, goal, budget, link and text), then the recommended cases on the submit screen. It
 * also checks step four's input checks and how it handles a refused plan. openLoggedIn resets the
 * server and logs in before opening the intro page, and pickAndGoOn picks a choice and presses
 * submit to reach the next step. nextStarted takes the next queued started intent, or null when
 * there is none.
 */
package com.evlato.weiqstore.ui.screens.readPromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.JsBridge;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.promotion.PromotionListRequest;
import com.evlato.weiqstore.netWork.request.user.LoginRequest;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.ui.screens.caseDetail.CaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }

    @Test
    public void promotionPlanGoesFromThePageThroughIndustryGoalBudgetToRecommendedCases() throws Exception {
        Activity intro = openLoggedIn("9");
        WebView page = intro.findViewById(R.id.webShow);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("c=common.readplus"));
        // the page's case links call JSInterface.callFromJs(['case','detail',id]) (the bridge's String[])
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("JSInterface");
        // The bridge needs a third element, the case id; with only two elements nothing is
        // started.
        bridge.callFromJs(new String[]{"case", "detail"});
        assertNull(nextStarted());
        bridge.callFromJs(new String[]{"case", "detail", "2"});
        Intent caseDetail = nextStarted();
        assertEquals(CaseDetailActivity.class.getName(), caseDetail.getComponent().getClassName());
        assertEquals("2", caseDetail.getStringExtra("caseId"));

        intro.findViewById(R.id.btnSubmit).performClick();
        Activity one = AppRunner.follow();
        assertTrue(AppRunner.texts(one).containsAll(List.of("图书阅读", "游戏娱乐")));
        // Picture loading is asynchronous, so the test waits for the icon in grid item 2 to
        // appear.
        assertTrue(pictureShows(one.findViewById(R.id.gridView), 2, R.id.img_icon));
        // The goals in step two depend on the industry picked here.
        Activity two = pickAndGoOn(one, 2);
        assertTrue(AppRunner.texts(two).containsAll(List.of("下载注册", "品牌曝光")));
        assertFalse(AppRunner.texts(two).contains("增加阅读"));
        Activity three = pickAndGoOn(two, 1);
        assertTrue(AppRunner.texts(three).contains("8000-20000元"));
        // Budget index 2 is the 8000-20000 range; step three sends the position, and the server
        // turns it back into that budget.
        Activity four = pickAndGoOn(three, 2);

        ((EditText) four.findViewById(R.id.text_input1)).setText("https://game.example/app");
        ((EditText) four.findViewById(R.id.text_input2)).setText("新区开服");
        four.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        // The newest plan is first on page 1. Its name is taken from the picked goal.
        String plans = HttpManager.sendRequest(PromotionListRequest.create(1, 1));
        assertTrue(plans, plans.contains("品牌曝光推广计划"));

        // the stand-in's case 4 is the one that fits industry 3, goal 6 and 8000-20000
        Activity submit = AppRunner.follow();
        // Case 4 matches the industry, the goal and the budget, and cases that match more of these
        // are listed first.
        assertTrue(AppRunner.texts(submit).contains("手游首发混合推广"));
        AdapterView<?> cases = submit.findViewById(R.id.gridView);
        assertTrue(pictureShows(cases, 0, R.id.ivImage));
        cases.performItemClick(cases.getAdapter().getView(0, null, cases), 0, 0);
        Activity detail = AppRunner.follow();
        assertEquals("4", detail.getIntent().getStringExtra("caseId"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webShow)).getLastLoadedUrl().contains("common.casedetail&id=4"));

        // Tapping call shows the service number on the screen.
        submit.findViewById(R.id.ll_call).performClick();
        assertTrue(AppRunner.texts(submit).contains("4001234567"));
        submit.findViewById(R.id.btn_return_home).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void promotionFourChecksUrlAndTextAndShowsTheServersRefusal() throws Exception {
        Activity intro = openLoggedIn("9");
        intro.findViewById(R.id.btnSubmit).performClick();
        // Index 0 at each step reaches step four by the shortest route.
        Activity four = pickAndGoOn(pickAndGoOn(pickAndGoOn(AppRunner.follow(), 0), 0), 0);
        EditText url = four.findViewById(R.id.text_input1);
        EditText text = four.findViewById(R.id.text_input2);

        url.setText("ftp://files.example/book");
        // An ftp link is refused on the screen itself: no request is made, no screen opens and the
        // field turns red.
        four.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        assertNull(nextStarted());
        assertEquals(R.drawable.bg_with_corners_red, shadowOf(url.getBackground()).getCreatedFromResId());
        // Three seconds later the field's normal background is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.btn_with_corners2, shadowOf(url.getBackground()).getCreatedFromResId());

        String long501 = new String(new char[501]).replace('\0', '字');
        url.setText("https://book.example/" + long501);
        text.setText(long501);
        // Both fields stop at 500 characters, so the URL's prefix plus 501 characters is cut to
        // 500 as well.
        assertEquals(500, url.length());
        assertEquals(500, text.length());
        // signing in elsewhere ends this session: the server refuses the plan and the screen says why
        HttpManager.sendRequest(LoginRequest.create("weiqdemo", "123456", "0086"));
        List<String> messages = new ArrayList<>();
        EventDispatcher.registerListeners(new String[]{"show message"}, p -> messages.add(((StringParams) p).value));
        // A blank link passes the screen's own check and reaches the server.
        url.setText("");
        four.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        // Even when the server refuses the plan, the screen moves on to the submit screen and
        // shows the server's message.
        assertEquals(PromotionSubmitActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(messages.toString(), messages.contains("登录已失效，请重新登录"));
    }

    private static Activity openLoggedIn(String page) throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.logIn("weiqdemo", "123456");
        AppRunner.follow();
        return AppRunner.open(page);
    }

    private static Activity pickAndGoOn(Activity step, int position) {
        // Step two's choices are in a list; every other step uses a grid.
        AdapterView<?> choices = step.findViewById(step instanceof PromotionTwoActivity ? R.id.listView : R.id.gridView);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        step.findViewById(R.id.btnSubmit).performClick();
        return AppRunner.follow();
    }

    /** Waits for the picture the grid's row loads from the server stand-in (the loader hands it on 100 ms late). */
    private static boolean pictureShows(AdapterView<?> grid, int position, int imageId) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (((ImageView) grid.getChildAt(position).findViewById(imageId)).getDrawable() != null) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
