/*
 * Checks, against the backend that Start.backend brings up, that a server reply reaches a callback
 * either as data or as an ApiException carrying the server's message, that a 401 reply ends the
 * stored session, and that user info can be saved, read and cleared through UserInfoManager. Each
 * request is wrapped in a MySubcriber that feeds a Result. Because replies arrive asynchronously,
 * each test then polls with Start.until until that Result, or the stored state, shows the call has
 * finished.
 */
package com.GalbeVel.GoldMedal;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiException;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LoginInfo;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.request.LoginRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the whole app rests on: the reply mapping and the stored login. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /** What one call ended with. */
    static class Result<T> implements HttpResultCallback<T> {
        /**
         * Holds the last item passed to onNext; it stays null when the call only fails, which the
         * 401 test relies on.
         */
        T value;
        Throwable error;
        /**
         * The flag Start.until polls; it ends the wait whether the call completed or failed.
         */
        boolean done;

        public void onStart() {
        }

        /**
         * Setting done here as well as in onCompleted is what lets a failed call end the wait
         * instead of polling on.
         */
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        public void onCompleted() {
            done = true;
        }

        /**
         * This does not set done, so a waiter that sees done after a successful call already finds
         * the value in place, given onNext comes before onCompleted.
         */
        public void onNext(T t) {
            value = t;
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the backend already up.
        Start.backend();
    }

    /**
     * Sends a login through ApiInterface.login and blocks until the callback reports an error or
     * completion, then returns the Result for the test to inspect.
     */
    private Result<LoginInfo> login(String mobile, String password) throws Exception {
        LoginRequest request = new LoginRequest();
        request.mobile = mobile;
        request.password = password;
        final Result<LoginInfo> result = new Result<>();
        ApiInterface.login(request, new MySubcriber<>(LvbaoApp.applicationContext, result, false, null));
        Start.until(() -> result.done);
        return result;
    }

    @Test
    public void status200MapsToTheDataAnd422ToTheServersMessage() throws Exception {
        // The seeded password for this number succeeds: no error arrives and the reply carries a
        // token.
        Result<LoginInfo> ok = login("13800000001", "123456");
        assertNull(ok.error);
        assertNotNull(ok.value.token);

        // The same number with another password is rejected, and the rejection arrives as an
        // ApiException whose message is the server's text.
        Result<LoginInfo> wrong = login("13800000001", "654321");
        assertTrue(wrong.error instanceof ApiException);
        assertEquals("手机号或密码错误", wrong.error.getMessage());
    }

    @Test
    public void a401ReplyEndsTheStoredSession() throws Exception {
        // Builds a signed-in session around a token that the server does not know, so the next
        // call is refused.
        UserInfoManager.setLoginStatus(LvbaoApp.applicationContext, true);
        UserInfoManager.setAccessToken(LvbaoApp.applicationContext, "unknown-token");
        final Result<UserInfo> result = new Result<>();
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER + "unknown-token",
                new MySubcriber<>(LvbaoApp.applicationContext, result, false, null));
        // Waits for both the finished call and the emptied token, because the session may be
        // cleared in a separate step from the one that ends the callback.
        Start.until(() -> result.done && "".equals(UserInfoManager.getAccessToken(LvbaoApp.applicationContext)));
        assertNull(result.value);
        assertFalse(UserInfoManager.isLogin(LvbaoApp.applicationContext));
    }

    @Test
    public void userInfoIsSavedReadAndClearedThroughTheDatabase() throws Exception {
        UserInfo user = new UserInfo();
        user.id = 7;
        user.nickname = "张三";
        user.mobile = "13800000009";
        UserInfoManager.saveUserInfo(LvbaoApp.applicationContext, user);
        // the id is written before the name: the save has ended once the name is there
        Start.until(() -> "13800000009".equals(UserInfoManager.getUserName(LvbaoApp.applicationContext)));
        assertEquals(7, UserInfoManager.getUserId(LvbaoApp.applicationContext));
        UserInfo read = UserInfoManager.getUserInfo(LvbaoApp.applicationContext);
        assertEquals("张三", read.nickname);

        // Clearing is also polled: an id that reads back as 0 marks the end of the clear, after
        // which getUserInfo must return null.
        UserInfoManager.clearUserInfo(LvbaoApp.applicationContext);
        Start.until(() -> UserInfoManager.getUserId(LvbaoApp.applicationContext) == 0);
        assertNull(UserInfoManager.getUserInfo(LvbaoApp.applicationContext));
    }
}
