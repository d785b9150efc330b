/*
 * Exercises the Mine tab and the account screens reached from it under Robolectric, against the
 * backend prepared by Start.backend before each test. Tests sign in and either open the tab inside
 * MainActivity or build a screen activity directly. They drive views by id and check the outcome
 * in three places: rendered text, the newest toast, and the backend's users and tokens tables read
 * through user and hasToken. UserInfoManager is read to check what the app kept locally. Photo
 * picks all follow one path in pickPhoto: a popup, a picker result and a content resolver stream.
 * Region picks are posted as a CityEvent on the default EventBus instead of going through the
 * region screen.
 */
package com.GalbeVel.GoldMedal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.CaseTypeActivity;
import com.GalbeVel.GoldMedal.ui.ChangePasswordActivity;
import com.GalbeVel.GoldMedal.ui.ChangeUserPhoneActivity;
import com.GalbeVel.GoldMedal.ui.LawyerCertificationActivity;
import com.GalbeVel.GoldMedal.ui.LawyerOrderActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.MineMessageActivity;
import com.GalbeVel.GoldMedal.ui.MineMessageDetailsActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderActivity;
import com.GalbeVel.GoldMedal.ui.MineVersionActivity;
import com.GalbeVel.GoldMedal.ui.SelectProvinceActivity;
import com.GalbeVel.GoldMedal.ui.UserSettingActivity;
import com.GalbeVel.GoldMedal.ui.widget.EaseSwitchButton;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: summary, profile, mobile, password, logout, certification, conversations, role. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Set by openMineTab; mine() and the tab checks read through it, so openMineTab must run
     * before they are used.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before every test; the tests below read and edit the backend's users and tokens
        // tables after this call.
        Start.backend();
    }

    /**
     * Linear scan of the backend's users table. Ids are compared through Number.intValue, so
     * Integer and Long values both match, and null is returned when no row has the id.
     */
    private static Map<String, Object> user(int id) {
        for (Map<String, Object> u : Start.server.db().get("users")) {
            if (((Number) u.get("id")).intValue() == id) {
                return u;
            }
        }
        return null;
    }

    /**
     * True only when some row of the backend's tokens table holds exactly this string. Used to
     * prove a token was deleted on the server, not just cleared locally.
     */
    private static boolean hasToken(String token) {
        for (Map<String, Object> t : Start.server.db().get("tokens")) {
            if (token.equals(t.get("token"))) {
                return true;
            }
        }
        return false;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so an id anywhere in the window is found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly without key events; only listeners that react to text changes see it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Starts the app and opens the Mine tab (index 4). */
    private void openMineTab() throws Exception {
        // Launches the app, then switches the tab host to the mine tag; the wait ends once the
        // fragment has been added and has a view.
        main = (MainActivity) Start.launch();
        main.fTabHost.setCurrentTabByTag("mine");
        Start.until(() -> mine() != null);
    }

    /**
     * Null until the mine fragment is found by its tag and has created its view, which is what
     * openMineTab waits for.
     */
    private View mine() {
        android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("mine");
        return f == null ? null : f.getView();
    }

    /** Picks a picture from the album through the screen's PickPhotoWindow; it is uploaded. */
    private static void pickPhoto(Activity a, int row) {
        // Camera and both storage permissions are granted first, so the click is not stopped by a
        // permission request (compare the denied-camera test). Then the album entry of the newest
        // popup starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(row).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvPickPhotoAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Each row id gives a distinct Uri. The three registered bytes form no image, so these
        // picks exercise the upload path, not image decoding.
        Uri uri = Uri.parse("content://media/external/images/" + row);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void mineTabShowsTheAccountSummaryAndBadges() throws Exception {
        Start.signIn("13800000002");
        openMineTab();
        // The summary loads asynchronously, so nickname, review status, balance and the order
        // badge are awaited together before the login prompt is checked.
        Start.until(() -> "李律师".equals(text(mine(), R.id.tvNickname)) && "已通过".equals(text(mine(), R.id.tvMineLawyerStatus))
                && "¥180.00".equals(text(mine(), R.id.tvMineMoney))
                && mine().findViewById(R.id.unread_order_number).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine().findViewById(R.id.tvMineLogin).getVisibility());
        // A DirectMessages event alone shows the badge as 新 before any count is known. Two
        // messages from conversation 1 then turn it into the count 2.
        EventBus.getDefault().post(new MessageEvent("DirectMessages"));
        assertEquals(View.VISIBLE, mine().findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals("新", text(mine(), R.id.unread_msg_number));
        // two IM messages arrive: the badge reads the unread count
        RongIMClient.getInstance().receiveMessage(new Message(Conversation.ConversationType.PRIVATE, "1"));
        RongIMClient.getInstance().receiveMessage(new Message(Conversation.ConversationType.PRIVATE, "1"));
        Start.until(() -> "2".equals(text(mine(), R.id.unread_msg_number)));
        assertEquals(View.VISIBLE, mine().findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void profileEditsAreStoredAndShownAfterANewStart() throws Exception {
        Start.signIn("13800000001");
        openMineTab();
        Start.until(() -> "张三".equals(text(mine(), R.id.tvNickname)));
        // The settings screen is built on its own while MainActivity keeps the Mine tab open, so
        // each save can be seen both in the backend and on the tab.
        UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Start.until(() -> "张三".equals(text(s, R.id.edUserNickName)));
        // An empty nickname is refused with a toast, and the backend user is not changed.
        type(s, R.id.edUserNickName, "");
        s.findViewById(R.id.btnTopRight4).performClick();
        assertEquals("昵称不允许为空!", toast());
        type(s, R.id.edUserNickName, "新昵称");
        s.findViewById(R.id.btnTopRight4).performClick();
        // the saved profile (event 32) has MainActivity build the Mine tab anew
        // each save reloads the profile into the screen's fields, which the next save sends: wait for the reload
        Start.until(() -> "新昵称".equals(user(1).get("nickname")) && "新昵称".equals(text(mine(), R.id.tvNickname)) && Start.settled());
        // Gender, the private-message switch and the region each save at once. Each step waits for
        // the backend field and for settled, so the next save starts from reloaded fields.
        s.findViewById(R.id.rb_female).performClick();
        Start.until(() -> "Female".equals(user(1).get("gender")) && Start.settled());
        s.findViewById(R.id.swt_allow_received).performClick();
        Start.until(() -> Boolean.FALSE.equals(user(1).get("accept_private_message")) && Start.settled());
        s.findViewById(R.id.ll_UserLocal).performClick();
        Intent region = shadowOf(s).getNextStartedActivity();
        assertEquals(SelectProvinceActivity.class.getName(), region.getComponent().getClassName());
        assertEquals("user_setting", region.getStringExtra("typeName"));
        // The event with typeName user_setting stands in for the region screen's answer. Its last
        // number, 375, is what the backend must store as area_id.
        EventBus.getDefault().post(new CityEvent("user_setting", "浦东新区", "上海上海市浦东新区", 2, 36, 375));
        Start.until(() -> ((Number) user(1).get("area_id")).intValue() == 375 && Start.settled());
        pickPhoto(s, R.id.rl_UserSettingAvatar);
        Start.until(() -> String.valueOf(user(1).get("avatar")).contains("uploads/"));

        // A second settings screen built from scratch must load every saved field from the
        // backend, and the avatar path must be stored locally.
        UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Start.until(() -> "上海上海市浦东新区".equals(text(again, R.id.tvUserLocal)));
        assertEquals("新昵称", text(again, R.id.edUserNickName));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_female)).isChecked());
        assertFalse(((EaseSwitchButton) again.findViewById(R.id.swt_allow_received)).isSwitchOpen());
        assertTrue(UserInfoManager.getUserImage(LvbaoApp.applicationContext).startsWith("uploads/"));
        // a save on the new screen resends what was loaded, not the defaults
        type(again, R.id.edUserNickName, "又一个");
        // Only the nickname changes here. Gender and the switch must keep their saved backend
        // values, because the save resends the loaded fields.
        again.findViewById(R.id.btnTopRight4).performClick();
        Start.until(() -> "又一个".equals(user(1).get("nickname")));
        assertEquals("Female", user(1).get("gender"));
        assertEquals(Boolean.FALSE, user(1).get("accept_private_message"));
    }

    @Test
    public void mobileChangesWithAnSmsCode() throws Exception {
        Start.signIn("13800000001");
        ChangeUserPhoneActivity a = Robolectric.buildActivity(ChangeUserPhoneActivity.class).setup().get();
        // Submit checks the mobile first, then the SMS code. Each missing field stops it with its
        // own toast.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入您的手机号", toast());
        type(a, R.id.edChangeUserPhoneAccount, "13900000009");
        a.findViewById(R.id.btnRegCode).performClick();
        // lastSmsCode reads the code the backend issued for that number; it is typed back in
        // below.
        Start.until(() -> Start.server.lastSmsCode("13900000009") != null && Start.settled());
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入短信验证码", toast());
        type(a, R.id.edChangeUserPhoneRegCode, Start.server.lastSmsCode("13900000009"));
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "修改成功".equals(toast()));
        // Success must update the backend user and the locally stored mobile, and it finishes the
        // screen.
        assertEquals("13900000009", user(1).get("mobile"));
        assertEquals("13900000009", UserInfoManager.getUserMobile(LvbaoApp.applicationContext));
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordChangeEndsTheSessionAndTheOldPasswordFails() throws Exception {
        Start.signIn("13800000001");
        // Kept so the test can later prove the backend deleted this very token.
        String token = UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        openMineTab();
        UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The change-password row starts ChangePasswordActivity and finishes the settings screen.
        s.findViewById(R.id.llUserChangePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());

        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Three attempts. The mismatched confirmation is caught on the screen with a toast. A
        // wrong old password is then rejected with 原密码错误, and the right one succeeds.
        type(c, R.id.edChangePasswordOld, "111111");
        type(c, R.id.edChangePasswordNew, "654321");
        type(c, R.id.edChangePasswordNewConfirm, "654320");
        c.findViewById(R.id.btnSubmit).performClick();
        assertEquals("两次密码输入不一致", toast());
        type(c, R.id.edChangePasswordNewConfirm, "654321");
        c.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "原密码错误".equals(toast()));
        type(c, R.id.edChangePasswordOld, "123456");
        c.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "密码修改成功,请重新登录".equals(toast()));
        // Success starts the login screen and puts main back on tab 0. The token is removed from
        // both the backend and local storage, and the backend holds the new password as typed.
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.fTabHost.getCurrentTab());
        Start.until(() -> !hasToken(token) && UserInfoManager.getAccessToken(LvbaoApp.applicationContext).isEmpty());
        assertEquals("654321", user(1).get("password"));

        // The old password must no longer sign in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edLoginAccount, "13800000001");
        type(login, R.id.edLoginPassword, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        Start.until(() -> "手机号或密码错误".equals(toast()));
    }

    @Test
    public void logoutSendsTheStoredTokenAndCacheIsCleared() throws Exception {
        Start.signIn("13800000001");
        String token = UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        MineVersionActivity v = Robolectric.buildActivity(MineVersionActivity.class).setup().get();
        // The version label starts with its fixed prefix; clearing the cache answers with a toast
        // before logout is tried.
        assertTrue(text(v, R.id.tvVersion).startsWith("当前版本：v"));
        v.findViewById(R.id.llMineVersionClearCache).performClick();
        assertEquals("缓存已清理完成！", toast());
        // Logout starts the login screen. The wait proves the backend dropped the token stored
        // before and that the local login flag and token are cleared. The screen finishes.
        v.findViewById(R.id.btnLoginOut).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        Start.until(() -> !hasToken(token) && !UserInfoManager.isLogin(LvbaoApp.applicationContext)
                && UserInfoManager.getAccessToken(LvbaoApp.applicationContext).isEmpty());
        assertTrue(v.isFinishing());
    }

    /**
     * Runs on a 1600dp-tall screen. Submit checks the avatar, then the name, then the inner page
     * photo; each missing item shows its toast and stops.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void lawyerCertificationIsStoredAsReviewing() throws Exception {
        Start.signIn("13800000005");
        LawyerCertificationActivity a = Robolectric.buildActivity(LawyerCertificationActivity.class).setup().get();
        // The form first loads the account's current region, which is awaited before any submit.
        Start.until(() -> "广东省 深圳市 南山区".equals(text(a, R.id.tvLawyerCefLocal)));
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请上传头像", toast());
        pickPhoto(a, R.id.rl_UserAvatar);
        // The avatar upload finishes asynchronously. Submit is clicked on each poll until the
        // check has moved past the avatar to the name.
        Start.until(() -> {
            a.findViewById(R.id.btnSubmit).performClick();
            return "请输入姓名".equals(toast());
        });
        type(a, R.id.edLawyerCefName, "陈明");
        type(a, R.id.edLawyerCefFirm, "广州明德律师事务所");
        type(a, R.id.edLawyerCefNum, "14401201910000009");
        type(a, R.id.edLawyerCefYear, "6");
        type(a, R.id.etEntrustDelegateDesc, "擅长劳动争议。");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请上传内页照片", toast());
        a.findViewById(R.id.ll_LawyerCefLocal).performClick();
        assertEquals("lawyer_cef", shadowOf(a).getNextStartedActivity().getStringExtra("typeName"));
        // The region is set by event to area 377, which the backend must store on submit.
        EventBus.getDefault().post(new CityEvent("lawyer_cef", "天河区", "广东省广州市天河区", 3, 37, 377));

        // Good-at opens CaseTypeActivity for a result. It is built from the captured intent, so
        // its result can be fed back to this form by hand.
        a.findViewById(R.id.ll_LawyerCefGoodAt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        CaseTypeActivity types = Robolectric.buildActivity(CaseTypeActivity.class, pick.intent).setup().get();
        RecyclerView rv = types.findViewById(R.id.rv_moretype);
        Start.until(() -> rv.getAdapter() != null && rv.getChildCount() > 9);
        // 合同纠纷, 债务纠纷, 婚姻家庭, 刑事辩护, 婚姻家庭 tapped off, then 劳动争议 and 工伤赔偿: five; 人身损害 is refused
        for (int position : new int[]{1, 2, 3, 5, 3, 8, 9}) {
            rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_moretype_content).performClick();
        }
        Start.until(() -> true);
        assertFalse(ShadowToast.showedToast("最多只可选5个案件类型"));
        // A sixth choice, at position 6, is refused with the limit toast.
        rv.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_moretype_content).performClick();
        Start.until(() -> "最多只可选5个案件类型".equals(toast()));
        // Submitting sets the type screen's result; the same code and intent are delivered to the
        // form, which shows only the count.
        types.findViewById(R.id.btn_moretype_submit).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("已选择5项", text(a, R.id.tvLawyerCefGoodAt));

        pickPhoto(a, R.id.llLawyerCefInsideAdd);
        Start.until(() -> a.findViewById(R.id.ivLawyerCefInside).getVisibility() == View.VISIBLE);
        pickPhoto(a, R.id.llLawyerCefInspectionAdd);
        Start.until(() -> a.findViewById(R.id.ivLawyerCefInspection).getVisibility() == View.VISIBLE);
        // With every field set, the form is sent. The button turns to 审核中, and the backend user
        // must hold Reviewing, the real name, area 377 and an uploaded inspection photo. Case
        // types are stored as backend keys in tapping order, without the deselected one.
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "审核中".equals(text(a, R.id.btnSubmit)));
        Map<String, Object> u = user(5);
        assertEquals("Reviewing", u.get("review_status"));
        assertEquals("陈明", u.get("realname"));
        assertEquals(377, ((Number) u.get("area_id")).intValue());
        Map<?, ?> lawyer = (Map<?, ?>) u.get("lawyer");
        assertEquals(Arrays.asList("contract", "debt", "criminal_defense", "labor_dispute", "work_injury"), lawyer.get("case_type"));
        assertTrue(String.valueOf(lawyer.get("practice_annual_inspection_photo")).contains("uploads/"));
        assertTrue(String.valueOf(u.get("avatar")).contains("uploads/"));

        // The Mine tab must show the new review status too.
        openMineTab();
        Start.until(() -> "审核中".equals(text(mine(), R.id.tvMineLawyerStatus)));
    }

    @Test
    public void myConversationsListTheOtherParty() throws Exception {
        Start.signIn("13800000001");
        MineMessageActivity a = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        // Waits for the send link to exist, then checks the window's whole text for the other
        // party's name and the last message.
        Start.until(() -> a.findViewById(R.id.tvMineMessageSend) != null);
        String shown = Start.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李律师") && shown.contains("好的，我稍后发给您。"));
        // The send link opens a chat carrying the other party's user id 2 and name as title.
        a.findViewById(R.id.tvMineMessageSend).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MineMessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("user_id", 0));
        assertEquals("李律师", chat.getStringExtra("title"));
    }

    @Test
    public void theOrderEntryFollowsTheStoredRole() throws Exception {
        Start.signIn("13800000001");
        openMineTab();
        Start.until(() -> "张三".equals(text(mine(), R.id.tvNickname)));
        // As a plain user, the order row opens MineOrderActivity.
        mine().findViewById(R.id.rlMineOrder).performClick();
        assertEquals(MineOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the review is approved on the server: the Mine tab stores the new role when shown again
        user(1).put("role", "Lawyer");
        user(1).put("review_status", "Success");
        // Leaving the tab and coming back makes it reload the user. The locally stored role must
        // then be Lawyer, and the same row opens LawyerOrderActivity.
        main.fTabHost.setCurrentTabByTag("home");
        main.fTabHost.setCurrentTabByTag("mine");
        Start.until(() -> mine() != null && "已通过".equals(text(mine(), R.id.tvMineLawyerStatus)));
        assertEquals("Lawyer", UserInfoManager.getRole(LvbaoApp.applicationContext));
        mine().findViewById(R.id.rlMineOrder).performClick();
        assertEquals(LawyerOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = Start.ToastOfNullText.class)
    public void droppedRequestsShowTheirEmptyMessageOnTheMineScreensAndAClosedMineTabStillCountsMessages() throws Exception {
        Start.signIn("13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().fTabHost.setCurrentTabByTag("mine");
        Start.until(Start::settled);
        // Toasts are cleared once the tab has settled, so only toasts from the dropped requests
        // are counted below.
        ShadowToast.reset();
        // From here on requests are dropped. pause and resume make the Mine tab load again, and
        // each screen built below issues its own requests.
        Start.dropRequests();
        c.pause().resume();
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        Robolectric.buildActivity(LawyerCertificationActivity.class).setup();
        ChangeUserPhoneActivity phone = Robolectric.buildActivity(ChangeUserPhoneActivity.class).setup().get();
        type(phone, R.id.edChangeUserPhoneAccount, "13900000009");
        type(phone, R.id.edChangeUserPhoneRegCode, "123456");
        phone.findViewById(R.id.btnSubmit).performClick();
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(password, R.id.edChangePasswordOld, "123456");
        type(password, R.id.edChangePasswordNew, "654321");
        type(password, R.id.edChangePasswordNewConfirm, "654321");
        password.findViewById(R.id.btnSubmit).performClick();
        Start.until(Start::settled);
        // the Mine tab's profile, order badge and balance, the settings' profile, the certification's
        // profile and agreement, the mobile and the password changes
        assertEquals(8, ShadowToast.shownToastCount());
        // Neither the mobile nor the password screen finishes when its request is dropped.
        assertFalse(phone.isFinishing() || password.isFinishing());
        // the app is closed; an IM message that comes after is still counted
        c.pause().stop().destroy();
        RongIMClient.getInstance().receiveMessage(new Message(Conversation.ConversationType.PRIVATE, "2"));
        // The count is read from UserInfoManager, so it is kept even after MainActivity is
        // destroyed.
        assertEquals(1, UserInfoManager.getMessageUnreadNum(LvbaoApp.applicationContext));
    }

    @Test
    public void aDeniedCameraIsReportedAndNotAskedForAgain() throws Exception {
        Start.signIn("13800000005");
        // Storage is granted but not the camera, so the avatar click asks for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LawyerCertificationActivity a = Robolectric.buildActivity(LawyerCertificationActivity.class).setup().get();
        Start.until(Start::settled);
        a.findViewById(R.id.rl_UserAvatar).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The answer denies only the second permission. The failure toast shows, and no new
        // request is made: the last request is still the same object.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals("授权失败，无法继续操作", toast());
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void aChosenCaseTypeStaysChosenWhenScrolledBackIntoView() throws Exception {
        CaseTypeActivity types = Robolectric.buildActivity(CaseTypeActivity.class).setup().get();
        RecyclerView rv = types.findViewById(R.id.rv_moretype);
        Start.until(() -> rv.getAdapter() != null && rv.getChildCount() > 1);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_moretype_content).performClick();
        rv.scrollBy(0, 10000);
        rv.scrollBy(0, -10000);
        View chip = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_moretype_content);
        assertEquals(R.drawable.shape_homelist_location_pressed, shadowOf(chip.getBackground()).getCreatedFromResId());
    }
}
