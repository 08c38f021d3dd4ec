/*
 * Runs the account flows end to end: log in, register, forgot password, change password and log
 * out. Before each test the stub server is reset, every "show message" event is recorded in
 * messages, and the app is started. Tests open pages by id with AppRunner.open, fill fields with
 * type() and tap with tap(). tap() idles the main looper so server replies finish before the
 * checks. The checks look at the newest recorded messages, the screen AppRunner.follow returns and
 * UserManager's login state. Verification codes are read back from the stub server, and the code
 * button's countdown is passed with Robolectric's clock.
 */
package com.evlato.weiqstore.ui.screens.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.weiqstore.AppRunner;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.ui.screens.MyActivity;
import com.evlato.weiqstore.ui.screens.MyInfoActivity;
import com.evlato.weiqstore.ui.screens.SettingActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Log in, register, forgot password, change password and log out, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void stopApp() throws Exception {
        AppRunner.stop();
    }
    /**
     * Set in startApp; tests read the verification codes it issued through getLastCode.
     */
    private StubServer server;
    /**
     * Messages are kept in the order shown, so last() and the subList tails read the newest ones.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = AppRunner.reset();
        // The listener is registered before the app starts, so messages shown during startup are
        // recorded too.
        listenForMessages();
        AppRunner.start(null);
        AppRunner.follow();
        AppRunner.start(null);
        AppRunner.follow();
    }

    @Test
    public void logInByMobileWithRegionOpensTheScreenThatAskedAndSurvivesARestart() throws Exception {
        // Nobody is logged in, so id "1" gives the login screen; after login the same id gives
        // MyActivity.
        Activity login = AppRunner.open("1");
        type(login, R.id.etName, "13800138000");
        type(login, R.id.etPass, "123456");
        // One row down the wheel is +91. The mobile is not a user under that region, so the server
        // answers "用户不存在".
        pickRegion(login, 1);
        assertEquals("+91", text(login, R.id.tvRegion));
        tap(login, R.id.btnLogin);
        assertEquals("用户不存在", last(messages));
        pickRegion(login, -1);
        assertEquals("+86", text(login, R.id.tvRegion));
        tap(login, R.id.btnLogin);

        // A successful login closes the login screen, and MyActivity, the screen that asked, opens
        // next.
        assertTrue(login.isFinishing());
        assertTrue(AppRunner.follow() instanceof MyActivity);
        // Opening id "1" straight into MyActivity after a reset and a new start shows the login
        // was kept across the restart.
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        assertTrue(AppRunner.open("1") instanceof MyActivity);
    }

    @Test
    public void loginChecksNameAndPassword() {
        Activity login = AppRunner.open("5");
        type(login, R.id.etName, "weiqdemo");
        // A five-character password keeps login disabled. Seven characters enable it, and the
        // server rejects the password as wrong.
        type(login, R.id.etPass, "12345");
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.etPass, "1234567");
        tap(login, R.id.btnLogin);
        assertEquals("密码错误", last(messages));
        // A leading underscore and a ten-digit number are both turned away with the same message,
        // and login stays open.
        type(login, R.id.etName, "_weiqdemo");
        tap(login, R.id.btnLogin);
        type(login, R.id.etName, "1380013800");
        tap(login, R.id.btnLogin);
        assertEquals("[请输入有效的用户名或手机号, 请输入有效的用户名或手机号]", messages.subList(messages.size() - 2, messages.size()).toString());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void registerChecksTheMobileAndCodeThenLogsTheNewUserIn() {
        Activity regist = openFromLogin(R.id.btnRegist);
        type(regist, R.id.etMobile, "13900000001");
        // Asking for a code sends it, and the button then counts down from 60 seconds while
        // disabled.
        tap(regist, R.id.btnVcode);
        assertEquals("验证码已发送", last(messages));
        assertEquals("60秒后重新获取", text(regist, R.id.btnVcode));
        assertFalse(regist.findViewById(R.id.btnVcode).isEnabled());
        // The stub server keeps the last code it issued for each mobile, so the test types the
        // real one.
        type(regist, R.id.etVcode, server.getLastCode("13900000001"));
        tap(regist, R.id.btnSubmit);

        Activity regist1 = AppRunner.follow();
        type(regist1, R.id.etUserName, "newuser");
        type(regist1, R.id.etPass, "abcdef");
        type(regist1, R.id.etPass1, "abcdef");
        tap(regist1, R.id.btnSubmit);
        assertEquals("注册成功", last(messages));
        assertTrue(regist1.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("newuser", UserManager.getInstance().getUserData().getUsername());
    }

    @Test
    public void registerRejectsBadMobilesCodesNamesAndPasswords() {
        Activity regist = openFromLogin(R.id.btnRegist);
        // Empty, ten digits, then a mobile that already exists, in that order; no code is issued
        // for the existing mobile.
        tap(regist, R.id.btnVcode);
        type(regist, R.id.etMobile, "1380013800");
        tap(regist, R.id.btnVcode);
        type(regist, R.id.etMobile, "13800138000");
        tap(regist, R.id.btnVcode);
        assertEquals("[手机号不能为空, 手机号不符合要求, 手机号已存在，请直接登录]", messages.subList(messages.size() - 3, messages.size()).toString());
        assertNull(server.getLastCode("13800138000"));

        type(regist, R.id.etMobile, "13900000002");
        tap(regist, R.id.btnVcode);
        // Picks a code certain to be wrong: "000000" unless that is the issued code, in which case
        // "111111".
        type(regist, R.id.etVcode, "000000".equals(server.getLastCode("13900000002")) ? "111111" : "000000");
        tap(regist, R.id.btnSubmit);
        assertEquals("验证码错误", last(messages));
        // follow() returning null means the wrong code started no new screen.
        assertNull(AppRunner.follow());
        type(regist, R.id.etVcode, server.getLastCode("13900000002"));
        tap(regist, R.id.btnSubmit);

        Activity regist1 = AppRunner.follow();
        // Each tap fails on one rule. "short" (five characters) fails the length check first, so
        // the mismatched confirm is not reported. "newuser2" then fails on the confirm. "weiqdemo"
        // with a matching confirm fails because the name exists.
        type(regist1, R.id.etUserName, "short");
        type(regist1, R.id.etPass, "abcdef");
        type(regist1, R.id.etPass1, "abcdeg");
        tap(regist1, R.id.btnSubmit);
        type(regist1, R.id.etUserName, "newuser2");
        tap(regist1, R.id.btnSubmit);
        type(regist1, R.id.etUserName, "weiqdemo");
        type(regist1, R.id.etPass1, "abcdef");
        tap(regist1, R.id.btnSubmit);
        assertEquals("[用户名不少于6个字符, 确认密码不正确, 用户名已存在]", messages.subList(messages.size() - 3, messages.size()).toString());
        type(regist1, R.id.etUserName, "newuser2");
        tap(regist1, R.id.btnSubmit);
        assertEquals("newuser2", UserManager.getInstance().getUserData().getUsername());
    }

    @Test
    public void forgotPasswordSetsANewOneAndReturnsToLoginWithTheMobile() {
        Activity forget = openFromLogin(R.id.btnForget);
        type(forget, R.id.etMobile, "13800138000");
        tap(forget, R.id.btnVcode);
        type(forget, R.id.etVcode, server.getLastCode("13800138000"));
        tap(forget, R.id.btnNext);

        // A valid code opens the second step, where the new password is set.
        Activity forget1 = AppRunner.follow();
        type(forget1, R.id.etPassNew, "654321");
        type(forget1, R.id.etPassNew1, "654322");
        tap(forget1, R.id.btnSubmit);
        assertEquals("确认密码不正确", last(messages));
        type(forget1, R.id.etPassNew1, "654321");
        tap(forget1, R.id.btnSubmit);

        // After a new password is set, the login screen opens with the mobile and +86 already
        // filled in.
        Activity login = AppRunner.follow();
        assertEquals("13800138000", text(login, R.id.etName));
        assertEquals("+86", text(login, R.id.tvRegion));
        type(login, R.id.etPass, "654321");
        tap(login, R.id.btnLogin);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordRejectsUnknownMobilesAndWrongCodesAndGivesTheCodeButtonBackAfterAMinute() throws Exception {
        Activity forget = openFromLogin(R.id.btnForget);
        type(forget, R.id.etMobile, "13900000003");
        tap(forget, R.id.btnVcode);
        // An unregistered mobile gets "该手机号未注册", and no code is issued.
        assertEquals("该手机号未注册", last(messages));
        assertNull(server.getLastCode("13900000003"));
        type(forget, R.id.etMobile, "13800138000");
        tap(forget, R.id.btnVcode);
        type(forget, R.id.etVcode, "000000".equals(server.getLastCode("13800138000")) ? "111111" : "000000");
        tap(forget, R.id.btnNext);
        assertEquals("验证码错误", last(messages));
        assertNull(AppRunner.follow());

        // the phone sleeps through the minute: the first frame after it gives the button back
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(61));
        Thread.sleep(50);
        AppRunner.idle();
        assertTrue(forget.findViewById(R.id.btnVcode).isEnabled());
    }

    @Test
    public void changePasswordFromMyInfoChecksTheOldOne() {
        AppRunner.logIn("weiqdemo", "123456");
        Activity settings = openSettings();
        // Row 0 of settings opens my info, and row 4 there opens the password change. clickRow
        // finds both lists by the same id.
        clickRow(settings, 0);
        MyInfoActivity info = AppRunner.follow();
        clickRow(info, 4);
        Activity reset = AppRunner.follow();
        type(reset, R.id.etPass, "1234567");
        type(reset, R.id.etPassNew, "abcdef");
        type(reset, R.id.etPassNew1, "abcdeg");
        // The mismatched confirm is rejected first. With the confirm fixed, a wrong old password
        // is rejected and the screen stays open. Only the right old password lets the change
        // through.
        tap(reset, R.id.btnSubmit);
        type(reset, R.id.etPassNew1, "abcdef");
        tap(reset, R.id.btnSubmit);
        assertFalse(reset.isFinishing());
        type(reset, R.id.etPass, "123456");
        tap(reset, R.id.btnSubmit);
        assertEquals("[确认密码不正确, 原密码错误, 修改成功]", messages.subList(messages.size() - 3, messages.size()).toString());
        assertTrue(reset.isFinishing());

        // The old password now fails, and the new one logs in.
        AppRunner.logIn("weiqdemo", "123456");
        assertEquals("密码错误", last(messages));
        AppRunner.logIn("weiqdemo", "abcdef");
        assertEquals("weiqdemo", UserManager.getInstance().getUserData().getUsername());
    }

    @Test
    public void logOutFromSettingsAfterConfirmingClosesPagesThatNeedLogin() throws Exception {
        AppRunner.logIn("weiqdemo", "123456");
        MyActivity my = AppRunner.open("1");
        tap(my, R.id.btnSetting);
        SettingActivity settings = AppRunner.follow();
        tap(settings, R.id.btnLogout);
        // btnPrimary on the confirm dialog keeps the user logged in; only btnSecondary logs out.
        tapInDialog(settings, R.id.btnPrimary);
        assertTrue(UserManager.getInstance().isLoggedIn());
        tap(settings, R.id.btnLogout);
        tapInDialog(settings, R.id.btnSecondary);

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
        // Logging out finishes settings, and the next started screen is the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        AppRunner.follow();
        // MyActivity is resumed by hand here, and it finishes because no one is logged in any
        // more.
        new Instrumentation().callActivityOnResume(my);
        assertTrue(my.isFinishing());
        assertTrue(AppRunner.open("1") instanceof LoginActivity);
        // The logout holds across a reset and a new start.
        AppRunner.reset();
        AppRunner.start(null);
        AppRunner.follow();
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    private void listenForMessages() {
        EventDispatcher.registerListeners(new String[]{"show message"}, params -> messages.add(((StringParams) params).value));
    }

    private static String last(List<String> list) {
        // Throws on an empty list, so it is only called after a message is expected.
        return list.get(list.size() - 1);
    }

    /** The screen a page event of the app opens (the login page when the page needs login). */

    private static Activity openFromLogin(int button) {
        // Id "5" opens the login screen directly, from which register and forgot password are
        // reached.
        Activity login = AppRunner.open("5");
        tap(login, button);
        return AppRunner.follow();
    }

    private static Activity openSettings() {
        tap(AppRunner.open("1"), R.id.btnSetting);
        return AppRunner.follow();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after every click lets server replies and posted work finish before the caller
        // checks anything.
        AppRunner.idle();
    }

    private static void clickRow(Activity screen, int position) {
        // Always looks up R.id.settingList, so it serves both the settings screen and the my info
        // screen.
        ListView list = screen.findViewById(R.id.settingList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        AppRunner.idle();
    }

    private static void tapInDialog(Activity screen, int id) {
        // The dialog is found by its "CommonDialog" tag; if no dialog is showing, the lookup gives
        // null and the next line throws.
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("CommonDialog");
        dialog.getDialog().findViewById(id).performClick();
        AppRunner.idle();
    }

    /** Opens the region picker, drags its wheel by the given rows (up is positive) and confirms. */
    private static void pickRegion(Activity screen, int rows) {
        tap(screen, R.id.btnRegion);
        View wheel = screen.findViewById(R.id.loopView);
        // One row is three times 19sp in pixels. The finger starts at y=500 and ends at 500 − rows
        // × row, so rows=1 moves it up one row and −1 moves it down.
        float row = 3 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, screen.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 500 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 500 - rows * row, 0));
        // The picked region takes effect only after btnOk is tapped.
        tap(screen, R.id.btnOk);
    }
}
