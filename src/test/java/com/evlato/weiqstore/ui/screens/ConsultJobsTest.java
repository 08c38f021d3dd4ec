/*
 * Drives the consult screen opened after login. The booking test fills the form, picks a promotion
 * type on the wheel, sends it, and follows the success screen's countdown back to home. It also
 * asks the server directly that the booking arrived as a notice. Other tests cover the call
 * panel's permission, dial and copy steps, and the rules that enable the reserve button and cut
 * long input. type sets text so the screen's text watchers run, and dragOneRowUp simulates a slow
 * finger and draws frames so the wheel settles.
 */
package com.evlato.weiqstore.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.message.MessageDetailManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.netWork.message.MessageDetailRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }

    @Test
    public void bookingReachesTheServerAndCountsDownToHome() throws Exception {
        Activity consult = openConsult();
        type(consult, R.id.et_name, "王小明");
        type(consult, R.id.et_mobile, "13911112222");
        // Opens the selection panel; the wheel and its ok button exist only after this.
        consult.findViewById(R.id.ll_select_content).performClick();
        View wheel = consult.findViewById(R.id.loopView);
        // Moving the wheel by one row selects the second option. That option also changes the link
        // field's hint, as the next asserts show.
        dragOneRowUp(wheel);
        consult.findViewById(R.id.tv_ok).performClick();
        assertEquals("电商", ((TextView) consult.findViewById(R.id.tv_promote_content)).getText().toString());
        assertEquals("请填写店铺链接或名称", ((EditText) consult.findViewById(R.id.et_wechat)).getHint().toString());
        // Name and mobile are filled but the link field is still empty, so reserve stays disabled.
        assertFalse(consult.findViewById(R.id.ll_reserve_consult).isEnabled());
        type(consult, R.id.et_wechat, "https://shop.example/wang");
        consult.findViewById(R.id.ll_reserve_consult).performClick();
        AppRunner.idle();

        Activity success = AppRunner.follow();
        assertTrue(success instanceof ConsultSuccessActivity);
        // Sets type 2 in the manager before building the request, so the direct call reads that
        // type's messages. It should find a notice naming the booker and number.
        MessageDetailManager.getInstance().setMessageType(2);
        String notices = HttpManager.sendRequest(MessageDetailRequest.create(1, 1));
        assertTrue(notices, notices.contains("王小明") && notices.contains("13911112222"));
        // 4.5 seconds into the countdown it shows "1" and nothing has started. One more second
        // starts HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("1", ((TextView) success.findViewById(R.id.tv_seconds)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callPanelAsksToCallThenCallsAndCopiesTheNumber() throws Exception {
        Activity consult = openConsult();
        consult.findViewById(R.id.ll_call).performClick();
        consult.findViewById(R.id.btnTel).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(consult).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request started the system dialog; this pops it so the next started
        // activity read is the call.
        shadowOf(consult).getNextStartedActivity(); // the system's permission dialog
        shadowOf(consult).grantPermissions(Manifest.permission.CALL_PHONE);
        // The second tap, now with permission granted, places the call.
        consult.findViewById(R.id.btnTel).performClick();
        Intent call = shadowOf(consult).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());

        consult.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) consult.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4001234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also closes the panel, so its call button is no longer in the screen.
        assertNull(consult.findViewById(R.id.btnTel));
    }

    @Test
    public void reserveWaitsForNameMobileAndLinkAndCutsLongInput() throws Exception {
        Activity consult = openConsult();
        View reserve = consult.findViewById(R.id.ll_reserve_consult);
        consult.findViewById(R.id.ll_select_content).performClick();
        // Confirming without moving the wheel keeps the first option. That option leaves reserve
        // to depend on name, mobile and link.
        consult.findViewById(R.id.tv_ok).performClick();
        assertEquals("增粉", ((TextView) consult.findViewById(R.id.tv_promote_content)).getText().toString());
        type(consult, R.id.et_wechat, "weiq_fans");
        type(consult, R.id.et_mobile, "13911112222");
        assertFalse(reserve.isEnabled());
        // A name of only spaces does not count as filled.
        type(consult, R.id.et_name, "   ");
        assertFalse(reserve.isEnabled());
        type(consult, R.id.et_name, "王小明");
        assertTrue(reserve.isEnabled());
        type(consult, R.id.et_mobile, "");
        assertFalse(reserve.isEnabled());

        // The 16-character name keeps its first 15 characters. The 12-digit mobile keeps its first
        // 11.
        type(consult, R.id.et_name, "一二三四五六七八九十一二三四五六");
        type(consult, R.id.et_mobile, "139111122223");
        assertEquals("一二三四五六七八九十一二三四五", ((EditText) consult.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13911112222", ((EditText) consult.findViewById(R.id.et_mobile)).getText().toString());
    }

    /**
     * No second start here, so this path never passes through home. Login and its follow-up come
     * before AppRunner.open("8"), which returns the consult screen the tests use.
     */
    private static Activity openConsult() throws Exception {
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.logIn("weiqdemo", "123456");
        AppRunner.follow();
        return AppRunner.open("8");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A slow drag by one row (ConsultPanel's 19sp text, 3 lines apart), then the frames drawn while the wheel settles. */
    private static void dragOneRowUp(View wheel) {
        // Starts at the wheel's centre. row is three lines of 19sp text in pixels; with
        // scaledDensity 2 it is 19 * 3 * 2 = 114 px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = 19 * 3 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move takes a second and the lift comes a second later, so the gesture reads as a
        // slow drag rather than a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - row, 0));
        View root = wheel.getRootView();
        // Twenty 20 ms steps, each drawing the whole window into a throwaway bitmap. The wheel
        // moves to its row while it is drawn.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        AppRunner.idle();
    }
}
