/*
 * Drives the wallet, withdrawal, bank card, transaction and invitation screens against a fresh
 * backend replacement. Before each test the seeded account is signed in, and the tests read it as
 * user id 1. The helpers open screens through Robolectric, wait with Start.until for replies or
 * rendered text, and read or seed Start.server's in-memory tables. This lets a test set data
 * before a screen loads and check what a tap stored. The withdrawal helpers chain: withdrawal()
 * waits for the balance, card list and fee rate; popup() picks a card and opens the code popup;
 * apply() completes it with the code the server sent.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.AddBankNumActivity;
import com.GalbeVel.GoldMedal.ui.CashWithdrawalActivity;
import com.GalbeVel.GoldMedal.ui.InviteActivity;
import com.GalbeVel.GoldMedal.ui.MineMakeMoneyActivity;
import com.GalbeVel.GoldMedal.ui.MineMoneyActivity;
import com.GalbeVel.GoldMedal.ui.MoneyDetailActivity;
import com.GalbeVel.GoldMedal.ui.MoneyRechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and the invitations through their screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test means table edits made by one test never reach the next.
        // Signing in afterwards makes every request carry that account's token.
        Start.backend();
        Start.signIn("13800000001");
    }

    /**
     * setClass changes the passed intent in place and keeps its extras. An intent taken from
     * getNextStartedActivity therefore opens the named screen with what the caller put in it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Waits (letting frames run, so lists lay out their rows) until the screen shows the text. */
    private static void untilShown(final Activity a, final String text) throws Exception {
        Start.until(() -> {
            // Each round advances the clock 50 ms so frames run and lists lay out their rows.
            // texts() reads only visible views, so text in a hidden view never matches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return Start.texts(a.getWindow().getDecorView()).contains(text);
        });
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Idles first so a toast posted by a reply already on the looper gets shown. Returns null
        // if no toast has been shown since the last reset.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Map<String, Object>> rows(String table, int userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : Start.server.db().get(table)) {
            // Keeps table order and compares ids numerically, whatever Number type the server
            // stored. A row with no user_id would throw here.
            if (((Number) row.get("user_id")).intValue() == userId) out.add(row);
        }
        return out;
    }

    /** The list row that shows the text. */
    private static View row(Activity a, String text) {
        // Walks up from the matching text view to the child whose parent is the list, so the text
        // must sit inside a list row.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Needs an exact match of the whole text. Unlike Start.texts, it also searches hidden
        // views, depth first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static double balance(int userId) {
        // Reads by position, so it relies on the users table holding user n at index n minus one.
        return ((Number) Start.server.db().get("users").get(userId - 1).get("balance")).doubleValue();
    }

    /** Opens withdrawal with the balance MineMoneyActivity hands on, waits for the fee rate and the card list. */
    private static CashWithdrawalActivity withdrawal() throws Exception {
        MineMoneyActivity wallet = open(MineMoneyActivity.class, new Intent());
        // The seeded balance shows as this text. Waiting for it also ensures the balance reply is
        // handled before the tap.
        untilShown(wallet, "¥1000.00");
        wallet.findViewById(R.id.rlMoneyWithdrawal).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        // The withdrawal screen receives the balance as a string extra from the wallet, not from a
        // request of its own.
        assertEquals("1000.00", next.getStringExtra("user_money"));
        CashWithdrawalActivity a = open(CashWithdrawalActivity.class, next);
        // This bank name belongs to the seeded card, so once it shows, the card list reply has
        // been bound into rows.
        untilShown(a, "中国工商银行");
        final TextView fee = a.findViewById(R.id.tvCashWithdrawalFee);
        // The fee is computed when the amount changes, so typing before the rate reply arrives
        // gives 0.0. Retyping each round recomputes the fee until a rate is known.
        Start.until(() -> {
            type(a, R.id.etCashWithdrawalMoney, "100");
            return !fee.getText().toString().equals("0.0");
        });
        return a;
    }

    private static RadioButton radio(CashWithdrawalActivity a, int child) {
        // getChildAt counts the rows currently laid out, not adapter positions, so child 0 is
        // always the topmost row on screen.
        return ((RecyclerView) a.findViewById(R.id.rcCashWithdrawal)).getChildAt(child).findViewById(R.id.rb_cash_withdrawal);
    }

    /** Chooses the first card, types the amount and taps apply: the SMS code popup's view. */
    private static View popup(CashWithdrawalActivity a, String amount) {
        radio(a, 0).setChecked(true);
        type(a, R.id.etCashWithdrawalMoney, amount);
        a.findViewById(R.id.btnCashWithdrawalApply).performClick();
        // Returns the latest popup the application has shown. If the screen refused the apply,
        // this is an older popup or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Applies for the typed amount with the first card and the SMS code sent to the stored mobile. */
    private static void apply(CashWithdrawalActivity a, String amount) throws Exception {
        View pop = popup(a, amount);
        pop.findViewById(R.id.btnRegCode).performClick();
        // Waits both for the server to record a code for the mobile and for all requests to
        // settle, so the send reply is handled before the code is typed.
        Start.until(() -> Start.server.lastSmsCode("13800000001") != null && Start.settled());
        ((EditText) pop.findViewById(R.id.etBindPhoneSMSCode)).setText(Start.server.lastSmsCode("13800000001"));
        pop.findViewById(R.id.btnBindPhone).performClick();
    }

    @Test
    public void walletShowsTheBalance() throws Exception {
        MineMoneyActivity a = open(MineMoneyActivity.class, new Intent());
        untilShown(a, "¥1000.00");
        a.findViewById(R.id.rlMoneyDetail).performClick();
        // The detail entry starts the transaction list, checked through the class named by the
        // next started intent.
        assertEquals(MoneyDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeIsStoppedOnAnEmptyOrWrongAmountAndStaysUnpaid() throws Exception {
        MoneyRechargeActivity a = open(MoneyRechargeActivity.class, new Intent());
        // The order count is taken before any submit so the assert below can show the invalid
        // amounts created no order.
        int orders = Start.server.db().get("orders").size();
        a.findViewById(R.id.btnSubmit).performClick();
        // An empty amount is refused with the prompt before any request.
        assertEquals("请输入充值金额", toast());
        ShadowToast.reset();
        type(a, R.id.etRechargeMoney, "0");
        a.findViewById(R.id.btnSubmit).performClick();
        // Zero gets the same prompt as an empty amount, and the unchanged order count shows
        // nothing was sent.
        Start.until(() -> "请输入充值金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, Start.server.db().get("orders").size());

        // Alipay answers unpaid: the screen stays open; WeChat (not installed here) closes it on the order reply.
        ((RadioButton) a.findViewById(R.id.rbMoneyRechargePayAli)).setChecked(true);
        type(a, R.id.etRechargeMoney, "100");
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        ((RadioButton) a.findViewById(R.id.rbMoneyRechargePayWeiXin)).setChecked(true);
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(a::isFinishing);
        List<Map<String, Object>> all = Start.server.db().get("orders");
        // Each of the two valid submissions stored exactly one order, both unpaid recharges of
        // 100, whatever the pay type.
        assertEquals(orders + 2, all.size());
        for (Map<String, Object> order : all.subList(orders, orders + 2)) {
            assertEquals("Recharge WaitePay 100.0", order.get("type") + " " + order.get("status") + " " + order.get("price"));
        }
        // The first new order comes from the first valid submission, made with the first pay
        // button.
        assertEquals("AliPay", all.get(orders).get("pay_type"));
        // Unpaid orders leave the balance at its seeded 1000.
        assertEquals(1000, balance(1), 0);
    }

    @Test
    public void withdrawalTakesTheAmountAndTheFeeReadAsAWholePercent() throws Exception {
        // The rate is set in the server's config before the screens open, so the fee rate reply
        // carries 2.5.
        Start.server.db().get("config").get(0).put("withdrawal_fee", "2.5");
        CashWithdrawalActivity a = withdrawal();
        type(a, R.id.etCashWithdrawalMoney, "150");
        // An amount of 150 at rate 2.5 gives 3.0, not 3.75: the fee is 2 percent of 150, the rate
        // taken as a whole percent.
        assertEquals("3.0", ((TextView) a.findViewById(R.id.tvCashWithdrawalFee)).getText().toString());
        apply(a, "150");
        Start.until(a::isFinishing);
        assertEquals("您的提现申请已提交，审核通过后将在3个工作日内到帐，请耐心等待！", toast());
        // 1000 minus the amount 150 minus the fee 3 leaves 847.
        assertEquals(847, balance(1), 0.001);
        Map<String, Object> w = rows("withdrawals", 1).get(0);
        // Account id 1 is the first card, the one popup() checks.
        assertEquals(1, ((Number) w.get("account_id")).intValue());
        assertEquals("3.00", w.get("fee"));
        List<Map<String, Object>> t = rows("transactions", 1);
        // The fee is also booked as a decrease transaction, the user's last one.
        assertEquals("提现手续费 3.00 decrease", t.get(t.size() - 1).get("type") + " " + t.get(t.size() - 1).get("amount")
                + " " + t.get(t.size() - 1).get("data_type"));
    }

    @Test
    public void withdrawalNeedsAnAmountACardAndEnoughBalance() throws Exception {
        CashWithdrawalActivity a = withdrawal();
        // Both an empty field and a lone dot leave the fee at 0.0 and are refused as no amount, so
        // the screen must not fail while parsing them.
        for (String amount : new String[]{"", "."}) {
            type(a, R.id.etCashWithdrawalMoney, amount);
            assertEquals("0.0", ((TextView) a.findViewById(R.id.tvCashWithdrawalFee)).getText().toString());
            a.findViewById(R.id.btnCashWithdrawalApply).performClick();
            assertEquals("请输入提现金额", toast());
        }
        // 1001 is one more than the 1000 balance the screen received, so the screen's own check
        // refuses it.
        type(a, R.id.etCashWithdrawalMoney, "1001");
        a.findViewById(R.id.btnCashWithdrawalApply).performClick();
        assertEquals("可提现余额不足", toast());
        // no card chosen: no SMS code popup
        type(a, R.id.etCashWithdrawalMoney, "100");
        a.findViewById(R.id.btnCashWithdrawalApply).performClick();
        assertEquals("请选择提现账户", toast());
        // withdrawal() opens no popup, so null here means the missing card stopped the apply
        // before any popup appeared.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        ShadowToast.reset();
        // 1000 passes the screen's check, but with the fee it is more than the balance: the server refuses.
        apply(a, "1000");
        Start.until(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The server's refusal leaves both the balance and the withdrawals table untouched.
        assertEquals(1000, balance(1), 0);
        assertTrue(rows("withdrawals", 1).isEmpty());
    }

    @Test
    public void theChosenCardStaysChosenWhenItsRowIsScrolledAwayAndBack() throws Exception {
        // Ten more cards for user 1, ids 2 to 11, make the list longer than the screen. Map.of is
        // immutable, so each row is copied into a HashMap.
        for (int i = 2; i < 12; i++) {
            Start.server.db().get("withdrawal_accounts").add(new HashMap<>(Map.of("id", i, "user_id", 1, "bank", "银行" + i, "account", "" + i)));
        }
        CashWithdrawalActivity a = withdrawal();
        radio(a, 0).setChecked(true);
        // The first row is checked, scrolled 1800 pixels down and back again. The test passes only
        // if rebinding its recycled view restores the check.
        scroll(a, 30);
        scroll(a, -30);
        assertTrue(radio(a, 0).isChecked());
    }

    /** Scrolls the first list by small steps, as a finger does: rows that leave are bound anew to rows that come in. */
    private static void scroll(Activity a, int dy) {
        RecyclerView list = Start.list(a.getWindow().getDecorView());
        // Sixty steps of dy, so 1800 pixels for a dy of 30, each scrolled and laid out separately.
        // The idle then runs what the scrolls posted.
        for (int i = 0; i < 60; i++) list.scrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Waits until every request is handled: each of the last step's failed ones showed its (empty) message. */
    private static void failed(int requests) throws Exception {
        Start.until(Start::settled);
        // After settling, the toasts shown since the last reset must equal the number of failed
        // requests, one each. The reset prepares the next count.
        assertEquals(requests, ShadowToast.shownToastCount());
        ShadowToast.reset();
    }

    /**
     * The shadow turns a failed request's null message into an empty toast, so each failure is
     * counted instead of throwing.
     */
    @Test
    @Config(shadows = Start.ToastOfNullText.class)
    public void walletScreensShowARequestThatFailsWithNoMessage() throws Exception {
        CashWithdrawalActivity a = withdrawal();
        View pop = popup(a, "100");
        ((EditText) pop.findViewById(R.id.etBindPhoneSMSCode)).setText("123456");
        // A code is typed but none is requested. Settling and resetting first keeps earlier
        // replies and toasts out of the counts below.
        Start.until(Start::settled);
        ShadowToast.reset();
        // From here every retrofit request fails with no message, until the next test's backend().
        Start.dropRequests();
        pop.findViewById(R.id.btnBindPhone).performClick();
        // The confirm request fails once, and the screen stays open.
        failed(1);
        assertFalse(a.isFinishing());
        open(MineMoneyActivity.class, new Intent());
        // Opening the wallet sends one request, which fails.
        failed(1);
        // the fee rate and the card list: with no card, a tap on apply asks for one
        CashWithdrawalActivity b = open(CashWithdrawalActivity.class, new Intent().putExtra("user_money", "1000.00"));
        // Opened directly with the balance extra, the withdrawal screen sends two requests, and
        // both fail.
        failed(2);
        type(b, R.id.etCashWithdrawalMoney, "100");
        b.findViewById(R.id.btnCashWithdrawalApply).performClick();
        // The card list never arrived, so apply asks for a card.
        assertEquals("请选择提现账户", toast());
        ShadowToast.reset();
        AddBankNumActivity c = open(AddBankNumActivity.class, new Intent());
        type(c, R.id.etAddBankUser, "张三");
        type(c, R.id.etAddBankName, "招商银行");
        type(c, R.id.etAddBankUserAccount, "6225880000000002");
        c.findViewById(R.id.btnSubmit).performClick();
        failed(1);
        // Submitting the card fails once, and the screen stays open.
        assertFalse(c.isFinishing());
    }

    @Test
    public void addingABankCardStopsEmptyFieldsAndStoresTheCard() throws Exception {
        CashWithdrawalActivity cash = withdrawal();
        cash.findViewById(R.id.llCashWithdrawalAdd).performClick();
        // Opens the add-card screen with the intent that the withdrawal screen started.
        AddBankNumActivity a = open(AddBankNumActivity.class, shadowOf(cash).getNextStartedActivity());
        String[] prompts = {"请输入用户名", "请输入开户行", "请输账号"};
        int[] fields = {R.id.etAddBankUser, R.id.etAddBankName, R.id.etAddBankUserAccount};
        String[] values = {"张三", "招商银行", "6225880000000002"};
        // Each submit prompts for the next still-empty field, which the loop then fills. The
        // prompts therefore follow the screen's checking order.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.btnSubmit).performClick();
            assertEquals(prompts[i], toast());
            type(a, fields[i], values[i]);
        }
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(a::isFinishing);
        assertEquals("添加成功", toast());
        // Index 1 is the new card, stored after the user's seeded one.
        Map<String, Object> card = rows("withdrawal_accounts", 1).get(1);
        assertEquals("张三 招商银行 6225880000000002", card.get("name") + " " + card.get("bank") + " " + card.get("account"));
    }

    @Test
    public void transactionsShowPlusForIncreaseAndMinusOtherwise() throws Exception {
        MoneyDetailActivity a = open(MoneyDetailActivity.class, new Intent());
        // Waits for the first entry's amount, shown with a plus because it is an increase.
        untilShown(a, "+1890.00");
        String shown = Start.texts(a.getWindow().getDecorView());
        // Each row reads as label, time and signed amount, one per line of texts().
        assertTrue(shown, shown.contains("充值\n2019-05-14 09:00:00\n+1890.00"));
        assertTrue(shown, shown.contains("余额支付-案件委托\n2019-05-15 10:00:00\n-800.00"));
    }

    @Test
    public void invitationsShowTheQrCodeCountAmountAndInvitedUsers() throws Exception {
        MineMakeMoneyActivity a = open(MineMakeMoneyActivity.class, new Intent());
        final TextView count = a.findViewById(R.id.tvMineMakeMoneyNum);
        // The invited user's name in the list means the list reply has been bound.
        untilShown(a, "小明");
        // the summary (count, amount, QR code) is a reply of its own, apart from the list's
        Start.until(() -> count.getText().length() > 0);
        assertEquals("1", count.getText().toString());
        // The summary reports one invitee and an amount of 25.0.
        assertEquals("25.0", ((TextView) a.findViewById(R.id.tvMineMakeMoney)).getText().toString());
        final ImageView qr = a.findViewById(R.id.ivQrCode);
        // The QR image loads apart from the replies, so frames keep running until it becomes a
        // bitmap drawable.
        Start.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return qr.getDrawable() instanceof BitmapDrawable;
        });
        row(a, "小明").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        // The invitee's id is passed on as a string extra.
        assertEquals("5", next.getStringExtra("user_id"));
    }

    @Test
    public void noInvitationsShowTheEmptyView() throws Exception {
        UserInfoManager.setRole(LvbaoApp.applicationContext, "");
        // Signs in as a seeded account that has no invitees.
        Start.signIn("13800000005");
        MineMakeMoneyActivity a = open(MineMakeMoneyActivity.class, new Intent());
        final View empty = a.findViewById(R.id.llMineMakeMoney);
        // Waits for the empty view to appear; by then the list must be hidden.
        Start.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rvMakeMoneyData).getVisibility());
    }

    @Test
    public void theOrdersOfOneInvitedUser() throws Exception {
        // Opened directly with the invitee id that the list row would pass.
        InviteActivity a = open(InviteActivity.class, new Intent().putExtra("user_id", "5"));
        untilShown(a, "201904200006");
        String shown = Start.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户订单详情"));
        // The row reads as order type, reward and order number, one per line.
        assertTrue(shown, shown.contains("案件委托\n+¥25.00\n201904200006\n"));
    }

    @Test
    public void anInviteRewardWithNoOrderShowsItsAmountAndNoOtherOrder() throws Exception {
        List<Map<String, Object>> rewards = Start.server.db().get("invite_rewards");
        // listed newest first: nine rewards for order 6, then one whose order is gone
        rewards.add(0, new HashMap<>(Map.of("id", 2, "user_id", 1, "invitee_id", 5, "order_id", 0, "amount", "7.00")));
        for (int i = 3; i < 11; i++) {
            // Eight more rewards for order 6 make the list run past the screen.
            rewards.add(new HashMap<>(Map.of("id", i, "user_id", 1, "invitee_id", 5, "order_id", 6, "amount", "25.00")));
        }
        InviteActivity a = open(InviteActivity.class, new Intent().putExtra("user_id", "5"));
        untilShown(a, "201904200006");
        // Scrolling 1800 pixels brings the last row into view, possibly in a recycled view.
        scroll(a, 30);
        String shown = Start.texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("+¥7.00"));
        // That row's order field must be empty, so no text from an order row may remain in a
        // reused view.
        assertEquals("", ((TextView) row(a, "+¥7.00").findViewById(R.id.text_detal)).getText().toString());
    }
}
