/*
 * Drives the order screens end to end under Robolectric, against the in-memory server that
 * Start.backend prepares. Tests set up cases by editing that server's "orders" and "users" rows
 * directly, and they check results by reading those rows back. Helpers open activities, follow the
 * intent a screen has just started, lay the window out tall enough that every list row is bound,
 * and find rows by the text they show. Each test signs in first, because the screens load the
 * signed-in user's orders. It then clicks buttons inside rows, confirms dialogs or popups, and
 * waits until a stored status, a toast or a started activity appears.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.EntrustDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.LawyerPhoneConsultingActivity;
import com.GalbeVel.GoldMedal.ui.LawyerPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderCompanyConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderCompanyYearActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderEntrustConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderMobileConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineSendEvaluationActivity;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.SearchMessageResultActivity;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's and the lawyer's order lists, choosing lawyers, paying, evaluating, search. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        // Runs before every test so that each one starts from the server's initial store. Tests
        // change orders and users freely and rely on this reset.
        Start.backend();
    }

    // ---- helpers ----

    static Map<String, Object> order(int id) {
        // A linear scan over the server's live rows. It returns the stored map itself, so a put on
        // the result changes what the server serves next. It returns null for an unknown id, so
        // status() and pickUser() then throw NullPointerException.
        for (Map<String, Object> o : Start.server.db().get("orders")) {
            // Ids are compared through Number.intValue because the stored value may be any numeric
            // type.
            if (((Number) o.get("id")).intValue() == id) return o;
        }
        return null;
    }

    /** Puts an order into the server's store: the fields of order `like`, with these changes. */
    static Map<String, Object> addOrder(int like, Object... kv) {
        // The template's entries are copied into a new map, so the puts below leave the template
        // order alone. Nested values stay shared between the two maps.
        Map<String, Object> o = new LinkedHashMap<>(order(like));
        int max = 0;
        // The new id is one more than the largest id present. For example, if the largest id is 9,
        // the first call gives id 10 and order_sn "20190601077", and the next call gives 11 and
        // "20190601177".
        for (Map<String, Object> r : Start.server.db().get("orders")) max = Math.max(max, ((Number) r.get("id")).intValue());
        o.put("id", max + 1);
        o.put("order_sn", "2019060" + (max + 1) + "77");
        // kv is read as alternating String keys and values. An odd length throws
        // ArrayIndexOutOfBoundsException on the last key. Pairs are applied after id and order_sn,
        // so they can override those two fields as well.
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        // Appended after the seeded orders, and the caller gets back the same map that is stored.
        // Tests can therefore watch its status change without calling order().
        Start.server.db().get("orders").add(o);
        return o;
    }

    /** Signs in again as another user: Start.signIn waits for a role, so the old one is cleared first. */
    static void signInAgain(String mobile) throws Exception {
        // Clearing the role first keeps the previous user's role from satisfying Start.signIn's
        // wait at once.
        UserInfoManager.setRole(LvbaoApp.applicationContext, "");
        Start.signIn(mobile);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. A null intent
        // becomes an empty one.
        return Robolectric.buildActivity(type, intent == null ? new Intent() : intent).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each follow consumes one start.
        // If the screen started nothing, next is null and the lines below throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The visible list of the screen, laid out tall enough to hold all its rows. */
    static RecyclerView list(Activity a) {
        View root = a.getWindow().getDecorView();
        // The height of 30000 px is far taller than a screen, so the RecyclerView lays out and
        // binds every row. rows() and row() read only laid-out children, so with a normal height
        // they would see just the first few orders.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 30000);
        // The depth-first search returns the first visible RecyclerView, so a list inside a hidden
        // tab or container is skipped.
        return find(root, RecyclerView.class);
    }

    static <V extends View> V find(View v, Class<V> type) {
        // A view that is not VISIBLE prunes its whole subtree, even when a matching descendant is
        // itself marked visible.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of each row of the visible list, once the list has rows. */
    static List<String> rows(Activity a) throws Exception {
        // Waits until a laid-out list with an adapter exists. An empty adapter then yields an
        // empty result, which tests use to assert "no rows". Every call measures and lays the
        // window out again.
        Start.until(() -> list(a) != null && list(a).getAdapter() != null);
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) out.add(Start.texts(rv.getChildAt(i)));
        return out;
    }

    /** The row of the visible list that shows this text (waits for it). */
    static View row(Activity a, String text) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        Start.until(() -> {
            RecyclerView rv = list(a);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                // This is a substring match with no break. A fragment such as "150003" finds the
                // row of "201905150003", and if several rows match, the last one wins.
                if (Start.texts(rv.getChildAt(i)).contains(text)) found[0] = rv.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Activity a, String rowText, int button) throws Exception {
        View b = row(a, rowText).findViewById(button);
        // Without this check a test could pass by clicking a hidden button, since performClick
        // fires the listener whatever the visibility.
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
    }

    static void tab(Activity a, String label) throws Exception {
        View root = a.getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // The cast through List<?> lets the ArrayList be passed where findViewsWithText expects
        // ArrayList<View>. The match is on text containing the label, and the first match is
        // clicked. If nothing matches, get(0) throws.
        root.findViewsWithText((ArrayList<View>) (List<?>) found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idles the main looper so that work posted by the tab click runs before the test reads
        // the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String status(int id) {
        // Reads the status held by the server, not what the screen displays.
        return (String) order(id).get("status");
    }

    static void swipeUp(Activity a) {
        PullLoadMoreRecyclerView v = find(a.getWindow().getDecorView(), PullLoadMoreRecyclerView.class);
        long t = SystemClock.uptimeMillis();
        // A single down at y=800 and an up at y=200 100 ms later, with no move events between
        // them. They are sent straight to the first PullLoadMoreRecyclerView found, as an upward
        // swipe that asks for the next page.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 200, 0));
    }

    static PopupWindow popup() throws Exception {
        // Takes whichever popup the application showed last, whatever activity it belongs to.
        Start.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void confirmDialog() throws Exception {
        // Waits for the dialog to be showing before clicking its positive button, because the
        // dialog may appear only after a request answers.
        Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void toast(String text) throws Exception {
        // Matches only the latest toast, and only by exact text.
        Start.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int pickUser(int id) {
        // Tests store 0 in this field for an order that no lawyer has picked.
        return ((Number) order(id).get("pick_user_id")).intValue();
    }

    // ---- an entrust's bidders, choosing and changing the lawyer, confirming ----

    @Test
    public void theUserSeesTheBiddersAndChoosesOne() throws Exception {
        // As the user whose entrust has a single bidder: opens the order hub, goes to entrusts,
        // and opens the bidder list of that order.
        Start.signIn("13800000001");
        Activity orders = open(MineOrderActivity.class, null);
        orders.findViewById(R.id.llMineOrderWeiTuo).performClick();
        Activity entrusts = follow(orders, MineOrderEntrustConsultingActivity.class);
        click(entrusts, "201905150001", R.id.btnCompanyEntrustConsultingGoChoose);
        Activity details = follow(entrusts, EntrustDetailsListActivity.class);
        View bidder = row(details, "王芳");
        // The bidder-count header must read exactly one.
        assertEquals("1", ((android.widget.TextView) details.findViewById(R.id.tvEntrustDetailsPeople)).getText().toString());
        bidder.findViewById(R.id.btnChooseLawyer).performClick();
        confirmDialog();
        // Choosing a bidder turns the entrust to Ongoing and stores the chosen bidder's user id as
        // pick_user_id, which is 3 here. The details screen then finishes.
        Start.until(() -> "Ongoing".equals(status(1)));
        assertEquals(3, pickUser(1));
        toast("选定成功");
        assertTrue(details.isFinishing());
    }

    @Test
    public void theUserChangesTheLawyerOfAnOngoingEntrust() throws Exception {
        // neither the entrust's user (13800000005) nor the other bidder (4) has an avatar
        Start.server.db().get("users").get(3).put("avatar", null);
        // This user's entrust already has a picked lawyer, so its row offers the change-lawyer
        // button.
        Start.signIn("13800000005");
        Activity entrusts = open(MineOrderEntrustConsultingActivity.class, null);
        click(entrusts, "201905160005", R.id.btnCompanyEntrustConsultingChangeLawyer);
        Activity details = follow(entrusts, EntrustDetailsListActivity.class);
        List<String> bidders = rows(details);
        // Both bidders are listed, including the lawyer already chosen.
        assertEquals(2, bidders.size());
        // the current lawyer (2) offers no button, the other bidder (4) does
        RecyclerView rv = list(details);
        int shown = 0;
        // Clicks every visible choose button. Exactly one must exist, and clicking it moves
        // pick_user_id from 2 to 4.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.btnChooseLawyer).getVisibility() == View.VISIBLE) {
                shown++;
                rv.getChildAt(i).findViewById(R.id.btnChooseLawyer).performClick();
            }
        }
        assertEquals(1, shown);
        Start.until(() -> pickUser(5) == 4);
        toast("更换成功");
    }

    @Test
    public void theUserConfirmsAnEntrustCompleted() throws Exception {
        Start.signIn("13800000005");
        Activity entrusts = open(MineOrderEntrustConsultingActivity.class, null);
        // The confirm button only appears on this user's ongoing entrust.
        click(entrusts, "201905160005", R.id.btnCompanyEntrustConsultingConfirm);
        confirmDialog();
        Start.until(() -> "UserCompleted".equals(status(5)));
        toast("确认成功");
        // After confirmation the row must be bound again with the evaluation button showing, so
        // the list refreshes after the status change.
        Start.until(() -> row(entrusts, "201905160005").findViewById(R.id.btnCompanyEntrustConsultingEvaluation).getVisibility() == View.VISIBLE);
    }

    // ---- evaluation ----

    @Test
    public void aFinishedOrderIsEvaluatedAndShortTextIsStopped() throws Exception {
        // The order is marked Completed in the store before sign-in, so the list shows its
        // evaluation button.
        order(3).put("status", "Completed");
        Start.signIn("13800000001");
        Activity pictures = open(MineOrderPictureConsultingActivity.class, null);
        click(pictures, "201905150003", R.id.btnCompanyPicConsultingEvaluation);
        MineSendEvaluationActivity evaluate = follow(pictures, MineSendEvaluationActivity.class);
        // Submitting with no text shows the content hint as a toast and sends nothing, so the
        // status stays Completed.
        evaluate.findViewById(R.id.btnSubmit).performClick();
        assertEquals(evaluate.getString(R.string.send_evaluation_content_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", status(3));

        ((ViewGroup) evaluate.findViewById(R.id.starbar)).getChildAt(3).performClick();
        ((EditText) evaluate.findViewById(R.id.etSendEvaluationDesc)).setText("回复及时，分析清楚，很有帮助");
        // The fourth star child (index 3) was clicked, so the stored score must be 4 once the
        // status turns Evaluationed.
        evaluate.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "Evaluationed".equals(status(3)));
        assertEquals(4, ((Number) order(3).get("score")).intValue());
        toast("评价成功");
    }

    // ---- pay an unpaid order with the balance ----

    @Test
    public void anUnpaidOrderIsPaidWithTheBalance() throws Exception {
        Start.signIn("13800000001");
        Activity phones = open(MineOrderMobileConsultingActivity.class, null);
        // This order is the user's unpaid phone consultation, whose row offers the pay button.
        click(phones, "201905170007", R.id.btnCompanyMobileConsultingPay);
        BaseBuyActivity buy = follow(phones, BaseBuyActivity.class);
        buy.findViewById(R.id.rbBaseBuyPayBalance).performClick();
        buy.findViewById(R.id.btnSubmit).performClick();
        // Paying from the balance opens a popup that asks for an SMS code. The code is requested,
        // the test waits until the server records it and all requests have settled, and then the
        // code is entered.
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.btnRegCode).performClick();
        Start.until(() -> Start.server.lastSmsCode("13800000001") != null && Start.settled());
        ((EditText) popup.getContentView().findViewById(R.id.etBindPhoneSMSCode)).setText(Start.server.lastSmsCode("13800000001"));
        popup.getContentView().findViewById(R.id.btnBindPhone).performClick();
        // A paid phone order moves to WaitePick, the user's stored balance is reduced to 950, and
        // the payment screen finishes.
        Start.until(() -> "WaitePick".equals(status(7)));
        assertEquals(950.0, ((Number) Start.server.db().get("users").get(0).get("balance")).doubleValue(), 0.001);
        Start.until(buy::isFinishing);
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        Start.signIn("13800000001");
        // Opened directly with the extras the payment screen reads, without going through a list.
        BaseBuyActivity buy = open(BaseBuyActivity.class, new Intent().putExtra("payName", 2).putExtra("id", 4));
        buy.findViewById(R.id.rbBaseBuyPayAli).performClick();
        buy.findViewById(R.id.btnSubmit).performClick();
        // Alipay reports the order as unpaid, so a failure toast appears, the order stays
        // WaitePay, and the screen stays open for another try.
        toast("支付失败");
        assertEquals("WaitePay", status(4));
        assertFalse(buy.isFinishing());
    }

    // ---- the five lists, their status tabs and paging ----

    @Test
    public void packageOrdersFollowTheirPaidTabs() throws Exception {
        Start.signIn("13800000001");
        Activity years = open(MineOrderCompanyYearActivity.class, null);
        // Waiting for the first load before switching tabs keeps the tab's result apart from the
        // initial list.
        row(years, "201905150004");
        tab(years, "已支付");
        assertTrue(rows(years).isEmpty());
        tab(years, "未支付");
        // Back on the unpaid tab, the package order shows again with its unpaid label.
        assertTrue(Start.texts(row(years, "201905150004")).contains("未支付"));
    }

    @Test
    public void messageConsultationOrdersAreListed() throws Exception {
        Start.signIn("13800000001");
        Activity orders = open(MineOrderActivity.class, null);
        orders.findViewById(R.id.llMineOrderLiuYan).performClick();
        Activity messages = follow(orders, MineOrderCompanyConsultingActivity.class);
        // The message-consultation row shows its company name alongside the order number.
        assertTrue(Start.texts(row(messages, "201905170008")).contains("北京示例科技有限公司"));
    }

    @Test
    public void pictureOrdersFilterByStatusAndPage() throws Exception {
        // Twelve copies of the Ongoing picture order are added as WaitePick with no lawyer, giving
        // 13 picture orders in all. The first page holds 10, and after the swipe all 13 are shown.
        for (int k = 0; k < 12; k++) addOrder(3, "status", "WaitePick", "pick_user_id", 0);
        Start.signIn("13800000001");
        Activity pictures = open(MineOrderPictureConsultingActivity.class, null);
        Start.until(() -> rows(pictures).size() == 10);
        swipeUp(pictures);
        Start.until(() -> rows(pictures).size() == 13);
        tab(pictures, "已接单");
        // The accepted tab leaves only the seeded order, since all the added copies are WaitePick.
        Start.until(() -> rows(pictures).size() == 1);
        // an ongoing consultation opens the chat with its lawyer
        click(pictures, "201905150003", R.id.btnCompanyPicConsultingGo);
        Intent[] chat = new Intent[1];
        Start.until(() -> (chat[0] = shadowOf(pictures).getNextStartedActivity()) != null);
        // The chat is opened by a URI whose targetId is the picked lawyer's id, 2, and whose title
        // is that lawyer's name.
        assertEquals("2", chat[0].getData().getQueryParameter("targetId"));
        assertEquals("李律师", chat[0].getData().getQueryParameter("title"));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnOrdersUnreadCount() throws Exception {
        // Three picture orders result: the seeded one, now picked by user 3; a copy picked by 4;
        // and a WaitePick copy with no lawyer. A private message from user 3 arrives before the
        // list loads.
        addOrder(3, "pick_user_id", 4);
        addOrder(3, "status", "WaitePick", "pick_user_id", 0);
        order(3).put("pick_user_id", 3);
        RongIMClient.getInstance().receiveMessage(new Message(Conversation.ConversationType.PRIVATE, "3"));
        Start.signIn("13800000001");
        Activity pictures = open(MineOrderPictureConsultingActivity.class, null);
        View unread = row(pictures, "201905150003");
        Start.until(() -> rows(pictures).size() == 3);
        // Only the row whose lawyer sent the message shows the unread badge.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.unread_msg_number).getVisibility());
        RecyclerView rv = list(pictures);
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(unread);
        // With three rows, (p+1)%3 and (p+2)%3 are the other two positions. For example, p=1 gives
        // 2 and 0. Rebinding this same holder to each of them must hide the badge, so a recycled
        // row never keeps another order's count.
        for (int other : new int[]{(holder.getAdapterPosition() + 1) % 3, (holder.getAdapterPosition() + 2) % 3}) {
            rv.getAdapter().bindViewHolder(holder, other);
            assertEquals(View.GONE, unread.findViewById(R.id.unread_msg_number).getVisibility());
        }
    }

    @Test
    public void aChatWhoseSenderCannotBeLoadedIsNotOpened() throws Exception {
        Start.signIn("13800000001");
        Activity pictures = open(MineOrderPictureConsultingActivity.class, null);
        View ongoing = row(pictures, "201905150003");
        // Waits for the list's own requests to finish first, so Start.dropRequests affects only
        // the chat click's request. The click must then start nothing.
        Start.until(Start::settled);
        Start.dropRequests();
        ongoing.findViewById(R.id.btnCompanyPicConsultingGo).performClick();
        Start.until(Start::settled);
        assertNull(shadowOf(pictures).getNextStartedActivity());
    }

    @Test
    public void withoutTheCallPermissionTheServiceCallAsksForIt() throws Exception {
        Start.signIn("13800000001");
        // Each entry holds a screen class, an order number on it, and that row's call-service
        // button.
        Object[][] screens = {{MineOrderMobileConsultingActivity.class, "201905150002", R.id.btnCompanyMobileConsultingCallService},
                {MineOrderPictureConsultingActivity.class, "201905150003", R.id.btnCompanyPicConsultingCallService}};
        for (Object[] s : screens) {
            Activity orders = open(((Class<?>) s[0]).asSubclass(Activity.class), null);
            row(orders, (String) s[1]);
            Start.until(Start::settled);
            click(orders, (String) s[1], (Integer) s[2]);
            popup().getContentView().findViewById(R.id.btnCall).performClick();
            confirmDialog();
            Start.until(Start::settled);
            // With CALL_PHONE not granted, the screen requests that permission, and whatever it
            // starts is not an ACTION_CALL. If it starts nothing, getNextStartedActivity returns
            // null and this line throws.
            assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(orders).getLastRequestedPermission().requestedPermissions[0]);
            assertFalse(Intent.ACTION_CALL.equals(shadowOf(orders).getNextStartedActivity().getAction()));
        }
    }

    @Test
    public void phoneOrdersShowTheirStatus() throws Exception {
        Start.signIn("13800000001");
        Activity phones = open(MineOrderMobileConsultingActivity.class, null);
        assertTrue(Start.texts(row(phones, "201905150002")).contains("未接单"));
        assertTrue(Start.texts(row(phones, "201905170007")).contains("未支付"));

        // an ongoing consultation calls its lawyer
        order(2).put("status", "Ongoing");
        order(2).put("pick_user_id", 2);
        Activity again = open(MineOrderMobileConsultingActivity.class, null);
        click(again, "201905150002", R.id.btnCompanyMobileConsultingGo);
        View popup = popup().getContentView();
        assertTrue(Start.texts(popup).contains("13800000002"));
        // Granting the permission lets the call button start an ACTION_CALL straight to the
        // lawyer's number shown in the popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        popup.findViewById(R.id.but_call).performClick();
        Intent call = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getData().toString());
    }

    @Test
    public void anEmptyFirstPageShowsNoRows() throws Exception {
        Start.signIn("13800000005");
        // This user has no picture orders, so the first page is empty, yet the same user's entrust
        // list holds three rows.
        Activity pictures = open(MineOrderPictureConsultingActivity.class, null);
        assertTrue(rows(pictures).isEmpty());
        Activity entrusts = open(MineOrderEntrustConsultingActivity.class, null);
        assertEquals(3, rows(entrusts).size());
    }

    @Test
    public void thePhoneAndEntrustTabsFilterByStatus() throws Exception {
        Start.signIn("13800000001");
        Activity phones = open(MineOrderMobileConsultingActivity.class, null);
        row(phones, "201905150002");
        // The unpaid tab must narrow the phone list to the single WaitePay order.
        tab(phones, "未支付");
        Start.until(() -> rows(phones).size() == 1 && rows(phones).get(0).contains("201905170007"));

        // Switching to the entrust user needs signInAgain, because the first user's role is still
        // set.
        signInAgain("13800000005");
        Activity entrusts = open(MineOrderEntrustConsultingActivity.class, null);
        row(entrusts, "201903010009");
        tab(entrusts, "已接单");
        Start.until(() -> rows(entrusts).size() == 1 && rows(entrusts).get(0).contains("201905160005"));
    }

    // ---- search ----

    static Activity search(String type, String text) throws Exception {
        // The search screen reads the type from "search_type". Text is entered and the search
        // button is clicked.
        Activity search = open(SearchMessageActivity.class, new Intent().putExtra("search_type", type));
        ((EditText) search.findViewById(R.id.etSearch)).setText(text);
        search.findViewById(R.id.tvSearch).performClick();
        return search;
    }

    @Test
    public void searchFindsOrdersOfEachType() throws Exception {
        Start.signIn("13800000001");
        Activity entrusts = open(MineOrderEntrustConsultingActivity.class, null);
        entrusts.findViewById(R.id.rlCompanyEntrustConsultingSearch).performClick();
        Activity empty = follow(entrusts, SearchMessageActivity.class);
        // Searching with empty text starts no result screen.
        empty.findViewById(R.id.tvSearch).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());

        // Pairs of a search type and a fragment of an order number. Each search must yield exactly
        // one row that contains its fragment.
        String[][] cases = {{"company_entrust", "150001"}, {"company_mobile", "170007"}, {"company_picture", "150003"}, {"company_year", "150004"}};
        for (String[] c : cases) {
            Activity result = follow(search(c[0], c[1]), SearchMessageResultActivity.class);
            List<String> found = rows(result);
            assertEquals(c[0], 1, found.size());
            assertTrue(found.get(0).contains(c[1]));
        }
        // For company_consulting, the result screen forwards to the message-consultation list, so
        // two follows are needed to reach it.
        Activity consulting = follow(follow(search("company_consulting", "170008"), SearchMessageResultActivity.class), MineOrderCompanyConsultingActivity.class);
        assertEquals(1, rows(consulting).size());
    }

    @Test
    public void aRecreatedResultScreenKeepsItsOneListAndOpensNothingAgain() throws Exception {
        Start.signIn("13800000001");
        ActivityController<SearchMessageResultActivity> result = Robolectric.buildActivity(SearchMessageResultActivity.class,
                new Intent().putExtra("search_type", "company_picture").putExtra("search_str", "150003")).setup();
        // After recreation the fragment container must still hold exactly one child, so the result
        // fragment is not added a second time.
        result.recreate();
        assertEquals(1, ((ViewGroup) result.get().findViewById(R.id.fragment_container)).getChildCount());
        ActivityController<SearchMessageResultActivity> consulting = Robolectric.buildActivity(SearchMessageResultActivity.class,
                new Intent().putExtra("search_type", "company_consulting").putExtra("search_str", "170008")).setup();
        // This read consumes the forward's intent, so the check after recreate sees only starts
        // made by the new instance.
        assertEquals(MineOrderCompanyConsultingActivity.class.getName(), shadowOf(consulting.get()).getNextStartedActivity().getComponent().getClassName());
        consulting.recreate();
        assertNull(shadowOf(consulting.get()).getNextStartedActivity());
    }

    // ---- the lawyer's consultations ----

    @Test
    public void theLawyerAcceptsAndCompletesAPhoneConsultation() throws Exception {
        Start.signIn("13800000002");
        Activity phones = open(LawyerPhoneConsultingActivity.class, null);
        // The lawyer accepts the waiting phone order, and the status becomes Ongoing.
        click(phones, "201905150002", R.id.btnLawyerPick);
        Start.until(() -> "Ongoing".equals(status(2)));
        toast("接受成功");
        click(phones, "201905150002", R.id.btnLawyerCallCustomer);
        View popup = popup().getContentView();
        String shown = Start.texts(popup);
        // The call popup shows the customer's phone, name, region and case type taken from the
        // order.
        assertTrue(shown.contains("13800000001") && shown.contains("张三") && shown.contains("北京 北京市 朝阳区") && shown.contains("债务纠纷"));
        popup.findViewById(R.id.btnCall).performClick();
        // Calling the customer from the popup marks the phone consultation Completed.
        Start.until(() -> "Completed".equals(status(2)));
    }

    @Test
    public void theLawyerRefusesAPhoneConsultationAndTheUserIsRefunded() throws Exception {
        Start.signIn("13800000002");
        Activity phones = open(LawyerPhoneConsultingActivity.class, null);
        // Waiting orders sit under the not-accepted tab, so it is selected before refusing.
        tab(phones, "未接单");
        click(phones, "201905150002", R.id.btnLawyerRefuse);
        Start.until(() -> "Refused".equals(status(2)));
        toast("拒绝成功");
        // Refusing turns the order to Refused and refunds the customer, whose stored balance
        // becomes 1050.
        assertEquals(1050.0, ((Number) Start.server.db().get("users").get(0).get("balance")).doubleValue(), 0.001);
    }

    @Test
    public void theLawyerHandlesPictureConsultations() throws Exception {
        // Two new waiting picture orders, found later by their generated order_sn. Their maps are
        // the stored ones, so status changes appear on them directly.
        Map<String, Object> accept = addOrder(3, "status", "WaitePick", "pick_user_id", 0);
        Map<String, Object> refuse = addOrder(3, "status", "WaitePick", "pick_user_id", 0);
        Start.signIn("13800000002");
        Activity pictures = open(LawyerPictureConsultingActivity.class, null);
        click(pictures, (String) accept.get("order_sn"), R.id.btnLawyerPick);
        Start.until(() -> "Ongoing".equals(accept.get("status")));
        click(pictures, (String) refuse.get("order_sn"), R.id.btnLawyerRefuse);
        Start.until(() -> "Refused".equals(refuse.get("status")));
        click(pictures, "201905150003", R.id.btnLawyerCallCustomer);
        Intent[] chat = new Intent[1];
        Start.until(() -> (chat[0] = shadowOf(pictures).getNextStartedActivity()) != null);
        // The lawyer's chat targets the customer, user 1, titled with the customer's name.
        assertEquals("1", chat[0].getData().getQueryParameter("targetId"));
        assertEquals("张三", chat[0].getData().getQueryParameter("title"));
        click(pictures, "201905150003", R.id.btnLawyerFinishConsulting);
        Start.until(() -> "Completed".equals(status(3)));
        tab(pictures, "已过期");
        // After completion the order must not appear under the expired tab.
        assertFalse(rows(pictures).toString().contains("201905150003"));
    }

    @Test
    public void theLawyerSearchesHisConsultations() throws Exception {
        Start.signIn("13800000002");
        Activity pictures = open(LawyerPictureConsultingActivity.class, null);
        row(pictures, "201905150003");
        // The search is reached from the lawyer's list, so the result screen searches that
        // lawyer's picture consultations.
        pictures.findViewById(R.id.rlLawyerPicConsultingSearch).performClick();
        Activity search = follow(pictures, SearchMessageActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("150003");
        search.findViewById(R.id.tvSearch).performClick();
        Activity result = follow(search, SearchMessageResultActivity.class);
        assertEquals(1, rows(result).size());
        // The search helper with the lawyer_phone type finds the lawyer's phone order from a
        // fragment of its number.
        List<String> phones = rows(follow(search("lawyer_phone", "150002"), SearchMessageResultActivity.class));
        assertEquals(1, phones.size());
        assertTrue(phones.get(0).contains("201905150002"));
    }
}
