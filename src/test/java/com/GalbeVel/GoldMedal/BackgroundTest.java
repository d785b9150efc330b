/*
 * Robolectric tests that drive the app's background paths against the backend that Start.backend()
 * prepares before each test: push receivers, the WeChat login entry screen, phone binding, session
 * expiry after a 401 and IM unread counts. Each test starts with a resumed MainActivity, an
 * EventBus subscriber and a local broadcast receiver, so a result can be checked in three places:
 * the posted MessageEvent strings, the rebroadcast intents and the state kept by UserInfoManager.
 * Screens the app opens are read from the shadow application's queue of started activities through
 * started(). Start.until lets pending requests and posted work run until its condition holds.
 */
package com.GalbeVel.GoldMedal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.jpush.MyJPushMessageReceiver;
import com.GalbeVel.GoldMedal.jpush.MyReceiver;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.BindPhoneActivity;
import com.GalbeVel.GoldMedal.ui.ConversationActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.SelectIdentityActivity;
import com.GalbeVel.GoldMedal.ui.SystemInfoActivity;
import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.GalbeVel.GoldMedal.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, WeChat login and phone binding, session expiry and IM. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** Collects the EventBus messages the receivers post. */
    public static class Events {
        /**
         * Holds the strings in the order they were posted; the tests only check membership, so
         * order and duplicates do not matter.
         */
        final List<String> seen = new ArrayList<>();

        /**
         * EventBus calls this for every MessageEvent posted between setUp's register and
         * tearDown's unregister.
         */
        @Subscribe
        public void on(MessageEvent event) {
            seen.add(event.getMessage());
        }
    }

    /**
     * JUnit creates a new test instance for every test method, so each test starts with an empty
     * list here and in local.
     */
    private final Events events = new Events();
    /**
     * The push test expects exactly one intent here: the message received while the main screen is
     * paused is not rebroadcast.
     */
    private final List<Intent> local = new ArrayList<>();
    /**
     * The controller is kept, not just the activity, so tests can pause and resume it and tearDown
     * can end its lifecycle.
     */
    private ActivityController<MainActivity> main;
    private Context app;

    @Before
    public void setUp() {
        // The backend is prepared before MainActivity is built, because setup() already runs
        // onCreate and onResume and the screen's first requests go out then.
        Start.backend();
        app = RuntimeEnvironment.getApplication();
        // setup() drives create, start and resume, so the main screen is in the foreground; the
        // push test relies on that to see a local broadcast.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Registered after the activity is set up, so only events caused by the test itself are
        // collected.
        EventBus.getDefault().register(events);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter("com.GalbeVel.GoldMedal.MESSAGE_RECEIVED_ACTION"));
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() outlives this test instance, so without this the subscriber would
        // keep collecting events from later tests.
        EventBus.getDefault().unregister(events);
        main.pause().stop().destroy();
    }

    /** Waits for the app to start a screen the test matches, passing over the others (the home tab's permission request). */
    static Intent started(Predicate<Intent> match) throws Exception {
        // A one-element array, because the lambda below may only capture effectively final locals.
        Intent[] found = new Intent[1];
        Start.until(() -> {
            // Each call removes the intent it returns from the queue, so non-matching starts are
            // consumed and dropped while waiting.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && match.test(next)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    static Intent started(Class<?> type) throws Exception {
        // Matches by component class name; an intent with no component, such as one that carries
        // only a data URI, never matches here.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /**
     * Depth-first, pre-order search that returns the first view with the id that is shown and,
     * when text is not null, whose text equals it; with a text the matching view must be a
     * TextView or the cast fails.
     */
    private static View find(View root, int id, String text) {
        // isShown() is false if the view or any ancestor is not visible, so hidden copies of a row
        // layout are passed over.
        if (root.getId() == id && root.isShown() && (text == null || text.equals(((TextView) root).getText().toString()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void aPushMessageSetsTheUnreadStateAndPostsItsKey() throws Exception {
        CustomMessage message = new CustomMessage();
        message.message = "您的订单已被接单";
        message.extra = "{\"key\":\"Order\"}";
        // Called directly, the way the push SDK would deliver a custom message.
        new MyJPushMessageReceiver().onMessage(app, message);
        Start.until(() -> !local.isEmpty());
        assertEquals("您的订单已被接单", local.get(0).getStringExtra("message"));
        assertEquals("{\"key\":\"Order\"}", local.get(0).getStringExtra("extras"));
        // Both the fixed "message" event and the extra's key, here "Order", are posted.
        assertTrue(events.seen.contains("message") && events.seen.contains("Order"));
        assertTrue(UserInfoManager.getMessageUnread(app));
        // One message takes the stored count from 0 to 1.
        assertEquals(1, UserInfoManager.getMsgNum(app));

        // Paused so the next two inputs arrive while the app is in the background.
        main.pause();
        Intent notification = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"key\":\"DirectMessages\"}");
        new MyReceiver().onReceive(app, notification);
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "后台消息"));
        Start.until(() -> true);
        assertTrue(events.seen.contains("DirectMessages"));
        // Two more inputs raise the count by one in total, from 1 to 2.
        assertEquals(2, UserInfoManager.getMsgNum(app));
        assertEquals(1, local.size());
        // Resumed again so tearDown's pause().stop().destroy() starts from the resumed state.
        main.resume();
    }

    @Test
    public void openingANotificationOpensTheSystemMessages() throws Exception {
        // Set first so the test can see that opening the notification clears it.
        UserInfoManager.setMessageUnread(app, true);
        NotificationMessage notification = new NotificationMessage();
        notification.notificationTitle = "系统通知";
        notification.notificationContent = "平台维护公告";
        new MyJPushMessageReceiver().onNotifyMessageOpened(app, notification);
        Intent opened = started(SystemInfoActivity.class);
        assertEquals("系统通知", opened.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        assertEquals("平台维护公告", opened.getStringExtra("cn.jpush.android.ALERT"));
        // The screen is started from an application context, not an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(UserInfoManager.getMessageUnread(app));

        // The broadcast path for an opened notification leads to the same screen with the alert
        // text.
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.ALERT", "平台维护公告"));
        assertEquals("平台维护公告", started(SystemInfoActivity.class).getStringExtra("cn.jpush.android.ALERT"));
    }

    /** The intent the WeChat app sends back to WXEntryActivity with an auth response, as its SDK builds it. */
    private Intent authResponse(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is the success code, so WXEntryActivity treats this as a granted authorization.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_xb_live_state";
        Bundle bundle = new Bundle();
        // Writes the response fields into the bundle as the extras WXEntryActivity's handler reads
        // back.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + LvbaoApp.APP_ID;
        // The checksum is built from the same content, SDK version 1 and package given to the
        // other extras, so these values have to change together.
        return new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"));
    }

    /** What WXEntryActivity does once the WeChat OAuth host has answered with this account. */
    private static void oauthAnswered(WXEntryActivity entry, String openId, String nickname) throws Exception {
        // loginbywechat is private, so it is reached by reflection; the arguments are open id,
        // union id, nickname and avatar URL, in that order.
        Method login = WXEntryActivity.class.getDeclaredMethod("loginbywechat", String.class, String.class, String.class, String.class);
        login.setAccessible(true);
        // The union id is derived from the open id, for example "union-wx-open-9".
        login.invoke(entry, openId, "union-" + openId, nickname, "http://img.example/head.png");
    }

    @Test
    public void weChatLoginWithoutWeChatAndWithoutItsOAuthHost() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLoginWeiXin).performClick();
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse("auth-code-1")).setup().get();
        // The auth code is kept in a static field of WXEntryActivity even though the login that
        // follows fails.
        assertEquals("auth-code-1", WXEntryActivity.code);
        // Without a reachable OAuth host the entry screen ends itself, and no one is signed in.
        Start.until(entry::isFinishing);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.isLogin(app));
    }

    @Test
    public void bindAPhoneAfterTheFirstWeChatLoginThenLogIn() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tvLoginWeiXin).performClick();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse("auth-code-2")).setup().get();
        // The first login with an open id that no user has leads to the phone binding screen
        // instead of signing in.
        oauthAnswered(entry, "wx-open-9", "微信用户九");
        Intent bind = started(BindPhoneActivity.class);

        // The intent the app started is reused, so the binding screen gets the WeChat account data
        // it carries.
        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) phone.findViewById(R.id.edBindPhoneAccount)).setText("13900000077");
        phone.findViewById(R.id.btnRegCode).performClick();
        // Waits until the backend has recorded an SMS code for this number and every request has
        // finished.
        Start.until(() -> Start.server.lastSmsCode("13900000077") != null && Start.settled());
        ((EditText) phone.findViewById(R.id.edBindPhoneRegCode)).setText(Start.server.lastSmsCode("13900000077"));
        phone.findViewById(R.id.btnSubmit).performClick();
        Start.until(phone::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = null;
        // Keeps the last user with this mobile; if none matched, user stays null and the next line
        // throws.
        for (Map<String, Object> u : Start.server.db().get("users")) if ("13900000077".equals(u.get("mobile"))) user = u;
        assertEquals("wx-open-9", user.get("open_id"));
        assertEquals("微信用户九", user.get("nickname"));
        // Binding stores the WeChat account on the user but does not sign in.
        assertFalse(UserInfoManager.isLogin(app));

        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, authResponse("auth-code-3")).setup().get();
        // A second login with the now-bound open id signs in as the bound user and goes on to
        // choosing an identity.
        oauthAnswered(again, "wx-open-9", "微信用户九");
        started(SelectIdentityActivity.class);
        assertTrue(UserInfoManager.isLogin(app));
        assertEquals("13900000077", UserInfoManager.getUserMobile(app));
    }

    @Test
    @Config(shadows = Start.ToastOfNullText.class)
    public void droppedRequestsShowTheirEmptyMessageAndEndTheWeChatLogin() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tvLoginWeiXin).performClick();
        // an answer that asks nothing of the OAuth host, so only the login's own reply can end the screen
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse("auth-code-4")
                .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_SENT_FAILED)).setup().get();
        // Cleared so the count checked below covers only the two dropped requests.
        ShadowToast.reset();
        Start.dropRequests();
        oauthAnswered(entry, "wx-open-8", "微信用户八");
        Start.until(Start::settled);
        // The entry screen ends on the login's own failed reply, since this response asks nothing
        // of the OAuth host.
        assertTrue(entry.isFinishing());

        // Opened without an intent, so it carries no WeChat account data.
        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.edBindPhoneAccount)).setText("13900000078");
        ((EditText) phone.findViewById(R.id.edBindPhoneRegCode)).setText("123456");
        phone.findViewById(R.id.btnSubmit).performClick();
        Start.until(Start::settled);
        // One toast for the dropped login request and one for the dropped binding request.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(phone.isFinishing() || UserInfoManager.isLogin(app));
    }

    @Test
    public void a401EndsTheSessionAndTheNextProtectedActionLeadsToLogin() throws Exception {
        Start.signIn("13800000001");
        // With every server token cleared, the next authenticated request gets a 401.
        Start.server.db().get("tokens").clear();
        main.get().fTabHost.setCurrentTabByTag("mine");
        // The 401 from the "mine" tab's request empties the stored access token.
        Start.until(() -> UserInfoManager.getAccessToken(app).isEmpty());
        assertFalse(UserInfoManager.isLogin(app));

        main.get().fTabHost.setCurrentTabByTag("entrust");
        Start.until(() -> main.get().findViewById(R.id.tvEntrustSend) != null);
        main.get().findViewById(R.id.tvEntrustSend).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog asks the signed-out user to log in; its positive button opens LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void imUnreadCountsAndTheConversationScreen() throws Exception {
        Start.signIn("13800000001");
        main.get().fTabHost.setCurrentTabByTag("mine");
        Start.until(() -> true);
        // A private message from target "2" raises the stored unread count from 0 to 1.
        RongIMClient.getInstance().receiveMessage(new Message(Conversation.ConversationType.PRIVATE, "2"));
        assertEquals(1, UserInfoManager.getMessageUnreadNum(app));

        MineOrderPictureConsultingActivity orders = Robolectric.buildActivity(MineOrderPictureConsultingActivity.class).setup().get();
        View root = orders.getWindow().getDecorView();
        // The order list shows the unread badge with "1" once its data has loaded.
        Start.until(() -> find(root, R.id.unread_msg_number, "1") != null);
        find(root, R.id.btnCompanyPicConsultingGo, null).performClick();
        // The conversation screen is opened through a data URI, not a component, so the match is
        // on the data.
        Intent chat = started(i -> i.getData() != null);
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The title comes from target "2"'s name, not from the intent.
        assertEquals("李律师", ((TextView) conversation.findViewById(R.id.tvTopTitle)).getText().toString());
    }
}
