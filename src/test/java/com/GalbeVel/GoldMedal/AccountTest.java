/*
 * Robolectric tests that drive the sign-in, register and password-reset screens against the
 * backend that Start.backend brings up. They check the session through UserInfoManager, the toasts
 * through ShadowToast, and the rows of Start.server.db(). Each test starts with MainActivity on
 * its mine tab, opens other screens with fresh controllers, types into fields, clicks, and waits
 * with Start.until before asserting. tearDown ends the MainActivity lifecycle, so every test
 * starts from a new one.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.ui.ForgetPasswordActivity;
import com.GalbeVel.GoldMedal.ui.LawyerCertificationActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.RegisterActivity;
import com.GalbeVel.GoldMedal.ui.SelectIdentityActivity;
import com.GalbeVel.GoldMedal.ui.WebLoadActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in, registering and resetting the password from their screens, with MainActivity behind them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Rebuilt for every test; it stays behind the screens the test opens.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Start.backend();
        // setup() runs create, start and resume, so MainActivity is resumed before the tab switch.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().fTabHost.setCurrentTabByTag("mine");
    }

    @After
    public void tearDown() {
        // The first test stops and restarts main itself and leaves it resumed, so this chain still
        // applies there.
        main.pause().stop().destroy();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // The controller is dropped, so screens opened this way are never paused or destroyed by
        // the test.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Casts, so the id must name an EditText; setText fires the field's text watchers as typing
     * would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean loggedIn() {
        return UserInfoManager.isLogin(LvbaoApp.applicationContext);
    }

    private static Map<String, Object> user(String mobile) {
        // Returns the first row whose mobile matches, or null; one test puts a flag into the row
        // returned here.
        for (Map<String, Object> u : Start.server.db().get("users")) {
            if (mobile.equals(u.get("mobile"))) return u;
        }
        return null;
    }

    /** Taps the code button of the screen and waits for the code the server keeps for mobile and for the reply (its toast). */
    private static String requestCode(Activity a, String mobile) throws Exception {
        // The login, register and reset screens share this button id, and the mobile must already
        // be typed.
        a.findViewById(R.id.btnRegCode).performClick();
        Start.until(() -> Start.server.lastSmsCode(mobile) != null && Start.settled());
        return Start.server.lastSmsCode(mobile);
    }


    /**
     * Does not wait; each caller waits for its own outcome.
     */
    private LoginActivity login(String mobile, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edLoginAccount, mobile);
        type(login, R.id.edLoginPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void passwordLoginFromTheMineTabStoresTheSessionAndReturnsToTheHomeTab() throws Exception {
        // Waits for the view first, since findViewById returns null until the tab's content
        // exists.
        Start.until(() -> main.get().findViewById(R.id.tvMineLogin) != null);
        main.get().findViewById(R.id.tvMineLogin).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // the login screen covers MainActivity: it is stopped and its state saved
        main.pause().stop().saveInstanceState(new Bundle());
        // Built from the intent that MainActivity started, so any extras it set reach the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.edLoginAccount, "13800000001");
        type(login, R.id.edLoginPassword, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        Start.until(login::isFinishing);
        // Brings MainActivity back to the front, as happens when the login screen finishes.
        main.restart().resume();
        assertTrue(loggedIn());
        assertEquals("User", UserInfoManager.getRole(LvbaoApp.applicationContext));
        assertEquals(1, UserInfoManager.getUserId(LvbaoApp.applicationContext));
        String token = UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        // The stored token must match one of the server's token rows.
        assertTrue(Start.server.db().get("tokens").stream().anyMatch(t -> token.equals(t.get("token"))));
        // Done last: the return to the home tab is part of what the test name claims.
        Start.until(() -> main.get().fTabHost.getCurrentTab() == 0);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = login("13800000001", "000000");
        // The text comes from the server, so this wait also shows that the reply arrived.
        Start.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theCodeButtonRequestsACodeAndCountsDown() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        CountDownButton button = login.findViewById(R.id.btnRegCode);
        // With no mobile typed, the click shows a local prompt and the countdown does not start.
        button.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());

        type(login, R.id.edLoginAccount, "13800000005");
        assertNotNull(requestCode(login, "13800000005"));
        assertFalse(button.isEnabled());
        // Countdown text such as "59s".
        assertTrue(button.getText().toString().matches("\\d+s"));
        Start.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsLoginWithTheSentCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tvLoginMessageCheck).performClick();
        type(login, R.id.edLoginAccount, "13800000002");
        // Chooses a code that differs from the one sent: if "000000" was sent, "111111" is typed,
        // otherwise "000000".
        type(login, R.id.edLoginRegCode, "000000".equals(requestCode(login, "13800000002")) ? "111111" : "000000");
        login.findViewById(R.id.btnLogin).performClick();
        Start.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn());

        // Now types the code the server recorded for this mobile.
        type(login, R.id.edLoginRegCode, Start.server.lastSmsCode("13800000002"));
        login.findViewById(R.id.btnLogin).performClick();
        Start.until(login::isFinishing);
        assertTrue(loggedIn());
        assertEquals("Lawyer", UserInfoManager.getRole(LvbaoApp.applicationContext));
    }

    @Test
    public void registerWithACodeAndReadTheAgreement() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        Start.until(Start::settled);
        register.findViewById(R.id.tvRegisterLoginAgreement).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebLoadActivity.class.getName(), agreement.getComponent().getClassName());
        WebLoadActivity web = Robolectric.buildActivity(WebLoadActivity.class, agreement).setup().get();
        // The page shows the title and loads the URL passed as extras; the URL is checked through
        // the WebView shadow.
        assertEquals(agreement.getStringExtra("params_title"), ((TextView) web.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals(agreement.getStringExtra("params_url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.wvWebLoad)).getLastLoadedUrl());
        assertFalse(TextUtils.isEmpty(agreement.getStringExtra("params_url")));

        type(register, R.id.edRegisterAccount, "13900000009");
        type(register, R.id.edRegisterRegCode, requestCode(register, "13900000009"));
        type(register, R.id.edRegisterPassword, "abc123");
        register.findViewById(R.id.btnSubmit).performClick();
        Start.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server row holds the password exactly as typed.
        assertEquals("abc123", user("13900000009").get("password"));
        // Registering finishes the screen without signing in.
        assertFalse(loggedIn());
    }

    @Test
    public void resetAForgottenPasswordAndLogInWithIt() throws Exception {
        // Tapping the reset link only starts an intent, so the reset screen is then built
        // directly.
        open(LoginActivity.class).findViewById(R.id.tvLoginForgetPassword).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.edForgetPasswordAccount, "13800000005");
        type(forget, R.id.edForgetPasswordRegCode, requestCode(forget, "13800000005"));
        type(forget, R.id.edForgetPasswordPassword, "newpass1");
        type(forget, R.id.edForgetPasswordConfirmPassword, "newpass1");
        forget.findViewById(R.id.btnSubmit).performClick();
        Start.until(forget::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Signing in with the new password shows that the reset reached the server.
        LoginActivity login = login("13800000005", "newpass1");
        Start.until(login::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void firstLoginAsksTheIdentityAndMainActivityTakesEachChoice() throws Exception {
        // Flags this server row before login, so the login leads on to SelectIdentityActivity.
        user("13800000004").put("is_first_login", true);
        LoginActivity login = login("13800000004", "123456");
        // BackgroundTest.started gives the intent that started SelectIdentityActivity; both
        // screens below are built from it.
        Intent next = BackgroundTest.started(SelectIdentityActivity.class);
        Start.until(login::isFinishing);

        // Skipping finishes the screen, and MainActivity then switches to tab 0.
        SelectIdentityActivity skip = Robolectric.buildActivity(SelectIdentityActivity.class, next).setup().get();
        skip.findViewById(R.id.btnSelectIdPass).performClick();
        assertTrue(skip.isFinishing());
        Start.until(() -> main.get().fTabHost.getCurrentTab() == 0);

        SelectIdentityActivity lawyer = Robolectric.buildActivity(SelectIdentityActivity.class, next).setup().get();
        // Choosing lawyer finishes the screen and starts LawyerCertificationActivity.
        lawyer.findViewById(R.id.btnSelectIdLawyer).performClick();
        assertTrue(lawyer.isFinishing());
        BackgroundTest.started(LawyerCertificationActivity.class);
    }

    @Test
    public void aReplyThatIsNotJsonShowsItsParseError() throws Exception {
        // Port 0 takes a free port, and every path answers 200 with an HTML body.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html>Bad Gateway</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        // Waits on settled first, so requests already made against the backend finish before the
        // swap.
        Start.until(Start::settled);
        // Points the API base at this page for the login below.
        ApiInterface.BASE_URL = "http://127.0.0.1:" + page.getAddress().getPort() + "/api/";
        LoginActivity login = login("13800000001", "123456");
        Start.until(() -> ShadowToast.getTextOfLatestToast() != null && Start.settled());
        page.stop(0);
        // org.json rejects the HTML as a String value that cannot be converted, and that exception
        // text is what the toast shows.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("cannot be converted to JSONObject"));
        assertFalse(loggedIn() || login.isFinishing());
    }

    /**
     * Start.ToastOfNullText is installed as a Toast shadow for this test only.
     */
    @Test
    @Config(shadows = Start.ToastOfNullText.class)
    public void droppedRequestsShowTheirEmptyMessageOnTheSignInScreens() throws Exception {
        Start.until(Start::settled);
        // Clears the toasts from MainActivity's startup, so only the five submits are counted.
        ShadowToast.reset();
        // From here on no request gets its reply, so each submit ends in a toast of its own.
        Start.dropRequests();
        LoginActivity login = login("13800000001", "123456");
        // Switches the same screen to SMS login for the second attempt.
        login.findViewById(R.id.tvLoginMessageCheck).performClick();
        type(login, R.id.edLoginRegCode, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.edRegisterAccount, "13900000009");
        type(register, R.id.edRegisterRegCode, "123456");
        type(register, R.id.edRegisterPassword, "abc123");
        register.findViewById(R.id.btnSubmit).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.edForgetPasswordAccount, "13800000005");
        type(forget, R.id.edForgetPasswordRegCode, "123456");
        type(forget, R.id.edForgetPasswordPassword, "newpass1");
        type(forget, R.id.edForgetPasswordConfirmPassword, "newpass1");
        forget.findViewById(R.id.btnSubmit).performClick();
        Start.until(Start::settled);
        // the two logins, the register screen's agreement and its submit, the reset
        assertEquals(5, ShadowToast.shownToastCount());
        // After the dropped requests, no screen has finished and no session was stored.
        assertFalse(loggedIn() || login.isFinishing() || register.isFinishing() || forget.isFinishing());
    }
}
