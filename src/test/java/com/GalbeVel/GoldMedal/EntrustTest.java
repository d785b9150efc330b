/*
 * Drives the Entrust tab and the hot-entrust list end to end under Robolectric, against the
 * backend that Start.backend() prepares before every test and whose tables the tests read and
 * change through Start.server.db(). Each next screen is opened from the intent the previous screen
 * started. List rows are tapped only once their holders exist, and the case drop-down is driven
 * through the application's latest popup window. Assertions check both what the screens show and
 * the rows the backend stored, such as the new order, its price and the payer's balance.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.bean.HotEntrustListDataInfo;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.EntrustDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.HotEntrustListActivity;
import com.GalbeVel.GoldMedal.ui.LawyerEntrustNewOrderActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderEntrustConsultingActivity;
import com.GalbeVel.GoldMedal.ui.SelectAreaActivity;
import com.GalbeVel.GoldMedal.ui.SelectCityNewActivity;
import com.GalbeVel.GoldMedal.ui.SelectProvinceActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Entrust tab: entrust a case and pay it, and the hot entrusts of one category. */
@RunWith(RobolectricTestRunner.class)
public class EntrustTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same backend tables and no order,
        // balance or browse count carries over from another test.
        Start.backend();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have been sent when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity follow(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails here, before the next screen is opened, if the click started a different screen; a
        // null intent fails with a NullPointerException instead.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static void tapRow(Activity a, int position) throws Exception {
        RecyclerView rv = Start.list(a.getWindow().getDecorView());
        // All three conditions are needed: the adapter must be set, must hold at least position +
        // 1 items, and the row must be laid out. Otherwise findViewHolderForAdapterPosition
        // returns null and the click below throws.
        Start.until(() -> rv.getAdapter() != null && ((BaseRecyclerAdapter<?>) rv.getAdapter()).getmData().size() > position
                && rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String shown(Activity a) {
        return Start.texts(a.getWindow().getDecorView());
    }

    /**
     * Signs nobody in itself; tests call Start.signIn first so that the tab opens for that
     * account.
     */
    private static MainActivity entrustTab() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        main.fTabHost.setCurrentTabByTag("entrust");
        // The tab's content is created after the switch, so its send button is the sign that the
        // form can be used.
        Start.until(() -> main.findViewById(R.id.tvEntrustSend) != null);
        return main;
    }

    /** Picks the region from the Entrust tab: province, city and area rows by position. */
    private static void pickRegion(Activity main, int province, int city, int area) throws Exception {
        // Each pick starts the next chooser. Province row, then city row, then area row, each
        // opened from the intent the previous screen started.
        main.findViewById(R.id.ll_entrust_local).performClick();
        Activity provinces = follow(main, SelectProvinceActivity.class);
        tapRow(provinces, province);
        Activity cities = follow(provinces, SelectCityNewActivity.class);
        tapRow(cities, city);
        tapRow(follow(cities, SelectAreaActivity.class), area);
    }

    /** Chooses a case type (group, then type if given) in the drop-down. */
    private static void pickCase(Activity main, int group, int... child) throws Exception {
        main.findViewById(R.id.ll_entrust_case).performClick();
        // The drop-down is a PopupWindow, not an activity, so it is reached as the application's
        // most recent popup rather than through a started intent.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView left = popup.getContentView().findViewById(R.id.pop_listview_left);
        // The groups arrive from the backend, and clicking before the left list has rows would
        // pick nothing.
        Start.until(() -> left.getAdapter().getCount() > 0);
        left.performItemClick(null, group, group);
        // With no child argument only the group is clicked, which
        // aceGroupWithoutTypesIsChosenAndPricedItself relies on for a group whose type list is
        // empty.
        for (int c : child) ((ListView) popup.getContentView().findViewById(R.id.pop_listview_right)).performItemClick(null, c, c);
    }

    private static void fillContact(Activity main) {
        type(main, R.id.etEntrustUserName, "陈委托");
        type(main, R.id.etEntrustUserPhone, "13900000009");
        type(main, R.id.etEntrustUserAddress, "北京市海淀区中关村1号");
        type(main, R.id.etEntrustDelegateDesc, "合同对方拖欠货款");
    }

    private static Map<String, Object> order(int id) {
        // Returns null when no order has that id, so a caller that reads a field of the result
        // fails with a NullPointerException rather than an assertion.
        for (Map<String, Object> o : Start.server.db().get("orders")) if (((Number) o.get("id")).intValue() == id) return o;
        return null;
    }

    private static int num(Object value) {
        // Backend values may arrive as any Number subtype, so they are compared as ints.
        return ((Number) value).intValue();
    }

    // ---- entrusting a case ----

    @Test
    public void anEntrustPaidWithTheBalanceReachesMyOrdersAndTheLawyersNewEntrusts() throws Exception {
        Start.signIn("13800000001");
        // Predicts the new order's id as one past the current row count, which holds only while
        // order ids run 1 to n with no gaps.
        int id = Start.server.db().get("orders").size() + 1;
        MainActivity main = entrustTab();
        pickRegion(main, 0, 0, 1);
        Start.until(() -> "海淀区".equals(text(main, R.id.tvEntrustLocal)));
        pickCase(main, 0, 0);
        // The automatic price appears once the chosen type is priced. The expected 800.00 is what
        // the seeded first type of the first group yields.
        Start.until(() -> "800.00".equals(text(main, R.id.tvEntrustAutoPrice)));
        type(main, R.id.etEntrustAddPrice, "50");
        fillContact(main);
        main.findViewById(R.id.tvEntrustSend).performClick();
        Activity buy = follow(main, BaseBuyActivity.class);
        buy.findViewById(R.id.rbBaseBuyPayBalance).performClick();
        buy.findViewById(R.id.btnSubmit).performClick();
        // Paying from the balance asks for an SMS code in a popup. Sending the code, typing it and
        // confirming completes the payment.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnRegCode).performClick();
        // The code is read only after the backend has recorded one for this phone and the pending
        // requests have settled, so the typed text is never null.
        Start.until(() -> Start.server.lastSmsCode("13800000001") != null && Start.settled());
        ((EditText) popup.getContentView().findViewById(R.id.etBindPhoneSMSCode)).setText(Start.server.lastSmsCode("13800000001"));
        popup.getContentView().findViewById(R.id.btnBindPhone).performClick();
        // The buy screen finishing marks a completed payment; the stored order is read only after
        // that.
        Start.until(buy::isFinishing);

        Map<String, Object> o = order(id);
        // The price 850 is the automatic 800 plus the typed premium of 50. The region ids are the
        // ones the backend stores for the province, city and area rows picked at positions 0, 0
        // and 1.
        assertEquals(Arrays.asList("CaseEntrust", "WaitePick", "contract", 850, 50, 1, 35, 373, "陈委托"), Arrays.asList(o.get("type"),
                o.get("status"), o.get("case_type"), num(o.get("price")), num(o.get("user_premium")), num(o.get("province_id")),
                num(o.get("city_id")), num(o.get("area_id")), o.get("contact_name")));
        // The payer's balance after the 850 is deducted.
        assertEquals(150.0, ((Number) Start.server.db().get("users").get(0).get("balance")).doubleValue(), 0.001);
        // Finishing the buy screen started the my-orders screen, and the new order must appear
        // there under its order_sn.
        Activity mine = follow(buy, MineOrderEntrustConsultingActivity.class);
        Start.until(() -> shown(mine).contains(String.valueOf(o.get("order_sn"))));

        // The role kept by UserInfoManager is cleared before switching accounts, so the second
        // account's sign-in is not read with the first account's role.
        UserInfoManager.setRole(LvbaoApp.applicationContext, "");
        Start.signIn("13800000002");
        Activity lawyer = open(LawyerEntrustNewOrderActivity.class, new Intent());
        // The lawyer account sees the same order among its new entrusts; it is matched by
        // order_sn, since the lawyer's screen has no access to the order's id.
        Start.until(() -> shown(lawyer).contains(String.valueOf(o.get("order_sn"))));
    }

    @Test
    public void theTotalIsTheAutomaticPricePlusTheWholeExtraAmount() throws Exception {
        Start.signIn("13800000001");
        MainActivity main = entrustTab();
        pickCase(main, 0, 0);
        Start.until(() -> "¥800.0".equals(text(main, R.id.tvEntrustTotalPrice)));
        type(main, R.id.etEntrustAddPrice, "50.9");
        // 50.9 adds 50, not 50.9: only the whole part of the extra amount counts, so 800 + 50
        // gives ¥850.0.
        assertEquals("¥850.0", text(main, R.id.tvEntrustTotalPrice));
        pickCase(main, 0, 1);
        // Switching to the second type of the group keeps the extra 50 and reprices the total: 600
        // + 50 = 650.
        Start.until(() -> "¥650.0".equals(text(main, R.id.tvEntrustTotalPrice)));
        assertEquals("600.00", text(main, R.id.tvEntrustAutoPrice));
    }

    @Test
    public void anEntrustWithoutRegionOrCaseTypeIsStopped() throws Exception {
        Start.signIn("13800000001");
        MainActivity main = entrustTab();
        fillContact(main);
        main.findViewById(R.id.tvEntrustSend).performClick();
        // The region is checked before the case type, so with neither chosen the region message is
        // the one shown.
        assertEquals("请选择您所在的城市", ShadowToast.getTextOfLatestToast());
        pickRegion(main, 1, 0, 0);
        Start.until(() -> "浦东新区".equals(text(main, R.id.tvEntrustLocal)));
        // Empties the queue of intents the region choosers started, so the null asserted at the
        // end refers only to the second send.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.tvEntrustSend).performClick();
        assertEquals("请选择案件类型", ShadowToast.getTextOfLatestToast());
        // The second send stopped at the case-type check and started no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCaseGroupWithoutTypesIsChosenAndPricedItself() throws Exception {
        // Empties the first group's type list, so choosing that group alone must select and price
        // it.
        Start.server.db().get("case_types").get(0).put("child", new ArrayList<>());
        Start.signIn("13800000001");
        MainActivity main = entrustTab();
        // Choosing a type of the second group first makes the later switch to the first group
        // observable, from 2000.00 to 500.00.
        pickCase(main, 1, 0);
        Start.until(() -> "2000.00".equals(text(main, R.id.tvEntrustAutoPrice)));
        pickCase(main, 0);
        // With no types, the group's own name becomes the case type shown.
        assertEquals("民事", text(main, R.id.tvEntrustCaseType));
        Start.until(() -> "500.00".equals(text(main, R.id.tvEntrustAutoPrice)));
    }

    // ---- the hot entrusts of one category ----

    @Test
    public void theHotEntrustsOfOneCategoryOpenAnEntrust() throws Exception {
        // The browse count is read before the details screen opens, so the increase by one can be
        // checked at the end.
        int seen = num(order(1).get("browse_number"));
        Activity hot = open(HotEntrustListActivity.class, new Intent().putExtra("case_type", "civil").putExtra("case_name", "民事"));
        assertEquals("民事", text(hot, R.id.tvTopTitle));
        tapRow(hot, 0);
        RecyclerView rv = Start.list(hot.getWindow().getDecorView());
        // Only one seeded order falls in the civil category, so the list holds one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        Activity details = follow(hot, EntrustDetailsListActivity.class);
        Start.until(() -> String.valueOf(order(1).get("describe")).equals(text(details, R.id.tvEntrustDetailsContent)));
        // Opening the details of an entrust adds exactly one to its browse_number in the stored
        // order.
        assertEquals(seen + 1, num(order(1).get("browse_number")));
    }

    @Test
    public void aHotEntrustRowBoundAgainShowsItsOwnUser() throws Exception {
        Map<String, Object> o = new HashMap<>(order(1));
        // The copy gets id 100 and user 5, so the civil list holds two rows whose users differ.
        o.putAll(Map.of("id", 100, "user_id", 5));
        Start.server.db().get("orders").add(o);
        Activity hot = open(HotEntrustListActivity.class, new Intent().putExtra("case_type", "civil").putExtra("case_name", "民事"));
        RecyclerView rv = Start.list(hot.getWindow().getDecorView());
        // Both rows must be loaded and row 0's holder laid out before it is rebound.
        Start.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        ViewHolder row = (ViewHolder) rv.findViewHolderForAdapterPosition(0);
        // the other entrust's user, here without an avatar, bound in this row
        Map<?, ?> user = (Map<?, ?>) ((HotEntrustListDataInfo) ((BaseRecyclerAdapter<?>) rv.getAdapter()).getmData().get(1)).user;
        user.remove("avatar");
        // Binding position 1's data into the holder that showed position 0 checks that every user
        // field is rewritten rather than left from the earlier bind.
        rv.getAdapter().onBindViewHolder(row, 1);
        assertEquals(user.get("vague_mobile"), ((TextView) row.getView(R.id.tvHotEntrustMobile)).getText().toString());
        assertEquals(user.get("location"), ((TextView) row.getView(R.id.tvHotEntrustLocation)).getText().toString());
        // With no avatar the row falls back to the default round avatar. Drawables are compared by
        // constant state, since each getDrawable call returns a new object.
        assertEquals(hot.getDrawable(R.drawable.touxiang_yuan).getConstantState(),
                ((ImageView) row.getView(R.id.ivHotEntrustAvatar)).getDrawable().getConstantState());
    }
}
