/*
 * Robolectric tests of the Consultation tab against the test backend, reset before each test.
 * Helpers open activities through their controllers, follow the intent one screen started to open
 * the next, read rows straight from a RecyclerView's adapter and pick entries level by level in
 * the open drop-down menu. Purchases are driven through the buy screen, including the SMS code
 * popup of a balance payment, and their effect is checked in the backend's tables
 * (Start.server.db()): new orders by type and user balances. Start.until lets asynchronous loads
 * run until its condition holds.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerEvaluateDataInfo;
import com.GalbeVel.GoldMedal.ui.ConsultationPicBuyActivity;
import com.GalbeVel.GoldMedal.ui.HotConsultationListActivity;
import com.GalbeVel.GoldMedal.ui.LawyerDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderMobileConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.SelectCityNewActivity;
import com.GalbeVel.GoldMedal.ui.SelectLawyerListActivity;
import com.GalbeVel.GoldMedal.ui.SelectProvinceActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Consultation tab: region picker, lawyer finder, lawyer details and the consultation purchases. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    /**
     * The toast shown after a consultation order is paid.
     */
    private static final String NOTIFIED = "你好，系统已通知律师，请耐心等待，若60分钟内未有律师接单，订单金额将自动退回";

    @Before
    public void setUp() {
        // Each test starts from the backend's own data, so order counts and balances (1000 for
        // user 1) can be compared with fixed numbers.
        Start.backend();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned activity has already sent its
        // first requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * buyType 0 leads to PictureConsulting orders and 1 to PhoneConsulting orders; a lawyerId of 0
     * means no chosen lawyer and sets isLawyer to false.
     */
    private static Intent buy(int buyType, int lawyerId) {
        return new Intent(RuntimeEnvironment.getApplication(), ConsultationPicBuyActivity.class).putExtra("buyType", buyType)
                .putExtra("isLawyer", lawyerId != 0).putExtra("lawyerID", lawyerId);
    }

    /** Opens the activity the given one started, checking its class. */
    private static Activity follow(Activity from, Class<? extends Activity> type) {
        // Removes the next started intent from the queue; if the screen started nothing, next is
        // null and the check throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The same intent is used to open the next screen, so its extras reach it.
        return open(type, next);
    }

    /** Forgets the activities started so far. */
    private static void drain(Activity a) {
        // Each call removes one intent, so the loop ends when the queue is empty and a later null
        // check sees only new starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    private static List<?> rows(View root) {
        RecyclerView rv = Start.list(root);
        // Before the first load the list may have no adapter, counted as no rows; otherwise the
        // adapter's own data list is returned, not a copy.
        return rv.getAdapter() == null ? new ArrayList<>() : ((BaseRecyclerAdapter<?>) rv.getAdapter()).getmData();
    }

    private static List<?> rows(Activity a) {
        return rows(a.getWindow().getDecorView());
    }

    /** Waits until the list shows these lawyers, in this order. */
    private static void shows(View root, String... names) throws Exception {
        Start.until(() -> {
            List<String> out = new ArrayList<>();
            for (Object row : rows(root)) out.add(((HomeHotLawyerDataInfo) row).realname);
            // The names must match exactly, in count and order, so a filter that reorders the list
            // counts as a change.
            return out.equals(Arrays.asList(names));
        });
    }

    /** Signs in another account (the role of the last one is forgotten first). */
    private static void signInAgain(String mobile) throws Exception {
        // The role is cleared before signing in, so the next account's role is the one kept.
        UserInfoManager.setRole(LvbaoApp.applicationContext, "");
        Start.signIn(mobile);
    }

    private static MainActivity consultationTab() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        main.fTabHost.setCurrentTabByTag("consultation");
        // The consultation tab's views exist only once its fragment is created, so the wait is
        // needed before any findViewById on them.
        Start.until(() -> main.findViewById(R.id.tvConsultationTuWen) != null);
        return main;
    }

    private static void tapRow(Activity a, int position) throws Exception {
        // Waits first for the data, then for a bound view holder at that position, because rows
        // are laid out after their data arrives.
        Start.until(() -> rows(a).size() > position);
        RecyclerView rv = Start.list(a.getWindow().getDecorView());
        Start.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Chooses one entry a level in the drop-down menu that is open now. */
    private static void choose(int... positions) {
        List<ListView> levels = new ArrayList<>();
        // Levels are collected depth-first in view order, so positions[0] goes to the first list,
        // positions[1] to the second and so on; choose(3, 0, 0) picks in three lists.
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), levels);
        for (int level = 0; level < positions.length; level++) {
            // Passes no view and uses the position as the item id, which is all the menu's click
            // listeners receive here.
            levels.get(level).performItemClick(null, positions[level], positions[level]);
        }
    }

    private static void collect(View root, List<ListView> out) {
        // A ListView is also a ViewGroup, so its children are searched too.
        if (root instanceof ListView) out.add((ListView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), out);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the region from the buy screen: province, city and area rows by position. */
    private static void pickRegion(Activity buyScreen, int province, int city, int area) throws Exception {
        // Province, city and area are three screens, each opened by the one before; the area tap
        // sends the choice back and all three finish.
        buyScreen.findViewById(R.id.llConPicBuyLocal).performClick();
        Activity provinces = follow(buyScreen, com.GalbeVel.GoldMedal.ui.SelectProvinceActivity.class);
        tapRow(provinces, province);
        Activity cities = follow(provinces, com.GalbeVel.GoldMedal.ui.SelectCityNewActivity.class);
        tapRow(cities, city);
        Activity areas = follow(cities, com.GalbeVel.GoldMedal.ui.SelectAreaActivity.class);
        tapRow(areas, area);
        assertTrue(provinces.isFinishing() && cities.isFinishing() && areas.isFinishing());
    }

    /** Region 北京 北京市 海淀区 and case type 民事 合同纠纷 (or the rows given) on the buy screen. */
    private static ConsultationPicBuyActivity filled(Intent intent, int... caseType) throws Exception {
        ConsultationPicBuyActivity a = open(ConsultationPicBuyActivity.class, intent);
        pickRegion(a, 0, 0, 1);
        a.findViewById(R.id.llConPicBuyCaseType).performClick();
        // The case-type menu opens after its data request, so the test waits until the popup is
        // showing before reading its lists.
        Start.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView left = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview_left);
        // The left list is filled from the server; choosing before it has rows would click
        // nothing.
        Start.until(() -> left.getAdapter().getCount() > 0);
        // Without rows given, the first group and its first type are chosen.
        choose(caseType.length > 0 ? caseType : new int[]{0, 0});
        return a;
    }

    private static void payWithBalance(Activity a) throws Exception {
        a.findViewById(R.id.rbConsultationPicBuyPayBalance).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnRegCode).performClick();
        // 13800000001 is the account these purchase tests sign in, so its latest SMS code is what
        // the popup needs.
        Start.until(() -> Start.server.lastSmsCode("13800000001") != null && Start.settled());
        ((EditText) popup.getContentView().findViewById(R.id.etBindPhoneSMSCode)).setText(Start.server.lastSmsCode("13800000001"));
        popup.getContentView().findViewById(R.id.btnBindPhone).performClick();
    }

    private static List<Map<String, Object>> orders(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Iterates a copy of the orders table and keeps those of the given type, in insertion
        // order, so index before is the first order a test adds.
        for (Map<String, Object> o : new ArrayList<>(Start.server.db().get("orders"))) if (type.equals(o.get("type"))) out.add(o);
        return out;
    }

    private static double balance(int user) {
        // Users are read by position, id minus one, so user 1 is the first row of the table.
        return ((Number) Start.server.db().get("users").get(user - 1).get("balance")).doubleValue();
    }

    private static int num(Object value) {
        // Backend values may come back as any Number type, so they are compared as ints, for
        // example 60.0 becomes 60.
        return ((Number) value).intValue();
    }

    private static void toast(String text) throws Exception {
        // Looks through every toast shown so far, not only the latest one.
        Start.until(() -> ShadowToast.showedToast(text));
    }

    // ---- region picker ----

    @Test
    public void provinceCityAndAreaComeBackToTheAskingScreen() throws Exception {
        Start.signIn("13800000001");
        Activity a = open(ConsultationPicBuyActivity.class, buy(0, 0));
        pickRegion(a, 2, 1, 0);
        // Province row 2, city row 1 and area row 0 come back as the area's name on the buy
        // screen.
        Start.until(() -> "南山区".equals(text(a, R.id.tvConsultationBuyLocal)));
    }

    @Test
    public void aCityWithoutAreasIsListedAndChosenItself() throws Exception {
        ((List<Map<String, Object>>) Start.server.db().get("regions").get(2).get("cityList")).get(1).put("areaList", null);
        Start.signIn("13800000001");
        Activity a = open(ConsultationPicBuyActivity.class, buy(0, 0));
        a.findViewById(R.id.llConPicBuyLocal).performClick();
        Activity provinces = follow(a, SelectProvinceActivity.class);
        tapRow(provinces, 2);
        tapRow(follow(provinces, SelectCityNewActivity.class), 1);
        Start.until(() -> "深圳市".equals(text(a, R.id.tvConsultationBuyLocal)));
    }

    // ---- lawyer finder ----

    @Test
    public void lawyersAreFoundByYearsCaseTypeAndRegion() throws Exception {
        Start.signIn("13800000001");
        // A controller of its own, so the same activity can be restarted further down.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.fTabHost.setCurrentTabByTag("consultation");
        View tab = main.getWindow().getDecorView();
        // With no filter, the three lawyers come in this order.
        shows(tab, "李明", "王芳", "赵强");
        main.findViewById(R.id.tvConsultationYears).performClick();
        // The years menu has one level; its entry at position 2 puts 王芳 first.
        choose(2);
        shows(tab, "王芳", "李明", "赵强");
        main.findViewById(R.id.tvConsultationCaseType).performClick();
        // Case group 1 and its first type leave two of the three lawyers.
        choose(1, 0);
        shows(tab, "李明", "赵强");
        main.findViewById(R.id.tvConsultationCounty).performClick();
        // A region three levels deep leaves only 赵强, and the label shows the chosen area.
        choose(3, 0, 0);
        shows(tab, "赵强");
        assertEquals("天河区", text(main, R.id.tvConsultationCounty));
        // left and come back, the tab starts afresh: the filters and their labels alike
        c.pause().stop().restart().resume();
        shows(tab, "李明", "王芳", "赵强");
        assertEquals(Arrays.asList("案件类型 ▼", "执业年限 ▼"), Arrays.asList(text(main, R.id.tvConsultationCaseType), text(main, R.id.tvConsultationYears)));
        // The second click closes the menu the first one opened, without a choice, so the list is
        // unchanged.
        main.findViewById(R.id.tvConsultationYears).performClick();
        main.findViewById(R.id.tvConsultationYears).performClick();
        Start.until(Start::settled);
        shows(tab, "李明", "王芳", "赵强");
    }

    @Test
    public void theLawyersAreListedWhenTheRegionListFails() throws Exception {
        Start.signIn("13800000001");
        ApiInterface.HOST = Start.server.url() + "gone/"; // the region list's request fails; the lawyers' goes to BASE_URL
        shows(consultationTab().getWindow().getDecorView(), "李明", "王芳", "赵强");
    }

    @Test
    public void aLawyerWithoutAWorkingStatusIsShownTakingOrders() throws Exception {
        // The second user row, id 2, is given no working status.
        Start.server.db().get("users").get(1).put("working_status", null);
        Start.signIn("13800000001");
        shows(consultationTab().getWindow().getDecorView(), "李明", "王芳", "赵强");
        for (Class<? extends Activity> type : Arrays.asList(LawyerDetailsListActivity.class, SelectLawyerListActivity.class)) {
            Activity a = open(type, new Intent().putExtra("id", 2));
            // Both screens use the same status view id and show a missing status as taking orders.
            Start.until(() -> "接单中".equals(text(a, R.id.tvLawyerDetailsStatus)));
        }
    }

    @Test
    public void aCaseGroupWithoutTypesIsChosenItself() throws Exception {
        // The first case group is given no types.
        Start.server.db().get("case_types").get(0).put("child", new ArrayList<>());
        Start.signIn("13800000001");
        MainActivity main = consultationTab();
        shows(main.getWindow().getDecorView(), "李明", "王芳", "赵强");
        main.findViewById(R.id.tvConsultationCaseType).performClick();
        // In the tab's menu this group is at position 1 and is chosen with a single level.
        choose(1);
        assertEquals("民事", text(main, R.id.tvConsultationCaseType));
        int before = orders("PictureConsulting").size();
        // On the buy screen the same group is at position 0.
        ConsultationPicBuyActivity a = filled(buy(0, 0), 0);
        assertEquals("民事", text(a, R.id.tvConsultationBuyCaseType));
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> orders("PictureConsulting").size() > before);
        // The order carries the group's own code as its case type.
        assertEquals("civil", orders("PictureConsulting").get(before).get("case_type"));
    }

    @Test
    public void theStoredLocationPreselectsTheRegion() throws Exception {
        Start.signIn("13800000001");
        // The stored location 海淀区 is applied as the region filter when the tab opens, leaving only
        // 李明.
        UserInfoManager.setUserLocal(LvbaoApp.applicationContext, "海淀区");
        shows(consultationTab().getWindow().getDecorView(), "李明");
    }

    @Test
    public void theConsultButtonsOpenTheBuyScreenForAUserAndRefuseALawyer() throws Exception {
        Start.signIn("13800000001");
        MainActivity main = consultationTab();
        main.findViewById(R.id.tvConsultationDianHua).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsultationPicBuyActivity.class.getName(), next.getComponent().getClassName());
        // The phone consultation button opens the buy screen with buyType 1.
        assertEquals(1, next.getIntExtra("buyType", -1));

        signInAgain("13800000002");
        MainActivity lawyers = consultationTab();
        // Empties the queue so the null check below sees only what the tap started.
        drain(lawyers);
        lawyers.findViewById(R.id.tvConsultationTuWen).performClick();
        assertEquals("律师不允许发系统派单", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(lawyers).getNextStartedActivity());
    }

    // ---- the lawyers of one category ----

    @Test
    public void theLawyersOfOneCategoryOpenTheirDetails() throws Exception {
        Activity a = open(HotConsultationListActivity.class, new Intent().putExtra("case_type", "marriage").putExtra("case_name", "婚姻家庭"));
        shows(a.getWindow().getDecorView(), "王芳");
        assertEquals("婚姻家庭", text(a, R.id.tvTopTitle));
        tapRow(a, 0);
        // The one lawyer of this category is user 3, and tapping the row opens the details with
        // that id.
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
    }

    // ---- lawyer details ----

    @Test
    public void aLawyersDetailsAndPagedReviewsLeadAUserToTheBuyScreen() throws Exception {
        // Eleven reviews for lawyer 2, one more than the ten of the first page, so paging can be
        // checked.
        for (int k = 0; k < 11; k++) {
            Map<String, Object> o = new java.util.HashMap<>(orders("CaseEntrust").get(0));
            o.put("id", 100 + k);
            o.put("pick_user_id", 2);
            o.put("user_id", 5);
            o.put("status", "Evaluationed");
            o.put("score", 4);
            o.put("evaluation", "评价" + k);
            Start.server.db().get("orders").add(o);
        }
        Start.signIn("13800000001");
        LawyerDetailsListActivity a = open(LawyerDetailsListActivity.class, new Intent().putExtra("id", 2));
        Start.until(() -> "李明".equals(text(a, R.id.tvLawyerDetailsName)));
        assertEquals("空闲", text(a, R.id.tvLawyerDetailsStatus));
        assertEquals("北京 北京市 海淀区", text(a, R.id.tvLawyerDetailsLocal));
        Start.until(() -> rows(a).size() == 10);
        // The next page brings the eleventh review, so the list grows from 10 to 11.
        a.onLoadMore();
        Start.until(() -> rows(a).size() == 11);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLawyerDetailsConsulting).getVisibility());
        a.findViewById(R.id.btnLawyerDetailsPhoneConsulting).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsultationPicBuyActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the lawyer's own region, 1, 35 and 373, the same ids the picker gives
        // for 北京 北京市 海淀区 in the picture purchase test.
        assertEquals(Arrays.asList(1, 2, 1, 35, 373), Arrays.asList(next.getIntExtra("buyType", 0), next.getIntExtra("lawyerID", 0),
                next.getIntExtra("lawyerProvinceID", 0), next.getIntExtra("lawyerCityID", 0), next.getIntExtra("lawyerAreaID", 0)));
    }

    @Test
    public void aBusyLawyerIsRefusedAndALawyerSeesNoConsultButtons() throws Exception {
        Start.signIn("13800000001");
        Activity a = open(LawyerDetailsListActivity.class, new Intent().putExtra("id", 3));
        Start.until(() -> "接单中".equals(text(a, R.id.tvLawyerDetailsStatus)));
        drain(a);
        // Lawyer 3 is taking orders, so a consultation is refused with a toast and no screen
        // opens.
        a.findViewById(R.id.btnLawyerDetailsPicConsulting).performClick();
        assertEquals("律师接单中", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        signInAgain("13800000004");
        Activity b = open(LawyerDetailsListActivity.class, new Intent().putExtra("id", 3));
        // Another lawyer account does not get the consultation buttons at all.
        assertEquals(View.GONE, b.findViewById(R.id.llLawyerDetailsConsulting).getVisibility());
    }

    @Test
    public void aReviewRowBoundAgainShowsItsOwnReviewer() throws Exception {
        // User 99 is not in the users table, so its review has no user.
        for (int user : new int[]{5, 99}) {
            Map<String, Object> o = new java.util.HashMap<>(orders("CaseEntrust").get(0));
            o.putAll(Map.of("id", 100 + user, "pick_user_id", 2, "user_id", user, "status", "Evaluationed", "score", 4, "evaluation", "好"));
            Start.server.db().get("orders").add(o);
        }
        Activity a = open(LawyerDetailsListActivity.class, new Intent().putExtra("id", 2));
        Start.until(() -> rows(a).size() == 2);
        RecyclerView rv = Start.list(a.getWindow().getDecorView());
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        // Two view holders are made by hand so rebinding one row with another review can be
        // checked.
        ViewHolder row = adapter.createViewHolder(rv, 0);
        ViewHolder other = adapter.createViewHolder(rv, 0);
        Drawable none = a.getDrawable(R.drawable.touxiang_yuan);
        // newest first: the review of a user no longer there (null user), then user 5's, each bound in a row that showed user 5
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertEquals("", ((TextView) row.getView(R.id.tvLawyerEvaluateNick)).getText().toString());
        assertEquals(none.getConstantState(), ((ImageView) row.getView(R.id.ivLawyerEvaluateAvatar)).getDrawable().getConstantState());
        // Bound with user 5's review, so it shows user 5's avatar before the next step.
        adapter.bindViewHolder(other, 1);
        ((Map<?, ?>) ((LawyerEvaluateDataInfo) rows(a).get(1)).user).remove("avatar");
        adapter.bindViewHolder(other, 1);
        // A user without an avatar falls back to the default image instead of keeping the previous
        // one.
        assertEquals(none.getConstantState(), ((ImageView) other.getView(R.id.ivLawyerEvaluateAvatar)).getDrawable().getConstantState());
    }

    // ---- consultation purchases ----

    @Test
    public void aPictureConsultationPaidWithTheBalanceIsListedInMyOrders() throws Exception {
        Start.signIn("13800000001");
        int before = orders("PictureConsulting").size();
        ConsultationPicBuyActivity a = filled(buy(0, 0));
        Start.until(() -> "¥30.00/次".equals(text(a, R.id.tvConsultationBuyPrice)));
        // The plus button raises the quantity from 1 to 2, so the total is 2 × 30 = 60.
        a.findViewById(R.id.btnBuyJia).performClick();
        assertEquals("¥60", text(a, R.id.tvConsultationBuyTotal));
        payWithBalance(a);
        Start.until(a::isFinishing);
        toast(NOTIFIED);
        Map<String, Object> o = orders("PictureConsulting").get(before);
        // The order stores the quantity, 2, and the total, 60, not the unit price.
        assertEquals(Arrays.asList("WaitePick", "contract", 2, 60, 1, 35, 373), Arrays.asList(o.get("status"), o.get("case_type"),
                num(o.get("number")), num(o.get("price")), num(o.get("province_id")), num(o.get("city_id")), num(o.get("area_id"))));
        // The balance goes from 1000 to 940 after the 60 is paid.
        assertEquals(940.0, balance(1), 0.001);
        Activity mine = follow(a, MineOrderPictureConsultingActivity.class);
        Start.until(() -> Start.texts(mine.getWindow().getDecorView()).contains(String.valueOf(o.get("order_sn"))));
    }

    @Test
    public void aPhoneConsultationOfALawyerPaidWithTheBalanceIsListedInMyOrders() throws Exception {
        Start.signIn("13800000001");
        int before = orders("PhoneConsulting").size();
        ConsultationPicBuyActivity a = filled(buy(1, 2));
        Start.until(() -> "¥50.00/次".equals(text(a, R.id.tvConsultationBuyPrice)));
        ((EditText) a.findViewById(R.id.edConsultationBuyPhone)).setText("13900000000");
        payWithBalance(a);
        Start.until(a::isFinishing);
        Map<String, Object> o = orders("PhoneConsulting").get(before);
        assertEquals(Arrays.asList("WaitePick", 2, "13900000000", 50), Arrays.asList(o.get("status"), num(o.get("lawyer_id")),
                o.get("contact_mobile"), num(o.get("price"))));
        // The lawyer's phone consultation costs 50, so the balance goes from 1000 to 950.
        assertEquals(950.0, balance(1), 0.001);
        Activity mine = follow(a, MineOrderMobileConsultingActivity.class);
        Start.until(() -> Start.texts(mine.getWindow().getDecorView()).contains(String.valueOf(o.get("order_sn"))));
    }

    @Test
    public void alipayPostsOneOrderAndLeavesItUnpaid() throws Exception {
        Start.signIn("13800000001");
        int before = orders("PictureConsulting").size();
        ConsultationPicBuyActivity a = filled(buy(0, 2));
        // A picture consultation with lawyer 2 costs 40, not the 30 of one without a lawyer.
        Start.until(() -> "¥40.00/次".equals(text(a, R.id.tvConsultationBuyPrice)));
        a.findViewById(R.id.rbConsultationPicBuyPayAli).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        toast("支付失败");
        // The order is posted once before the payment step, and a failed payment leaves it unpaid
        // and the balance untouched.
        assertEquals(before + 1, orders("PictureConsulting").size());
        assertEquals("WaitePay", orders("PictureConsulting").get(before).get("status"));
        assertEquals(1000.0, balance(1), 0.001);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPaidAlipayAnswerOpensMyPhoneOrders() throws Exception {
        Start.signIn("13800000001");
        int before = orders("PhoneConsulting").size();
        ConsultationPicBuyActivity a = filled(buy(1, 0));
        ((EditText) a.findViewById(R.id.edConsultationBuyPhone)).setText("13900000000");
        a.findViewById(R.id.rbConsultationPicBuyPayAli).performClick();
        // Makes the next payment answer come back as paid.
        PayTask.setPaid(true);
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(a::isFinishing);
        toast(NOTIFIED);
        assertEquals(before + 1, orders("PhoneConsulting").size());
        assertEquals(MineOrderMobileConsultingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatWithoutTheWeChatAppShowsTheCodesMessage() throws Exception {
        Start.signIn("13800000001");
        int before = orders("PictureConsulting").size();
        ConsultationPicBuyActivity a = filled(buy(0, 0));
        // No payment radio is clicked, and the result is the WeChat-not-installed message.
        a.findViewById(R.id.btnSubmit).performClick();
        toast("您手机尚未安装微信，请安装后再登录");
        // The order is posted before the payment attempt and stays unpaid.
        assertEquals("WaitePay", orders("PictureConsulting").get(before).get("status"));
        assertEquals(1000.0, balance(1), 0.001);
    }

    @Test
    public void emptyRequiredFieldsAreStopped() throws Exception {
        Start.signIn("13800000001");
        int before = Start.server.db().get("orders").size();
        Activity a = open(ConsultationPicBuyActivity.class, buy(1, 0));
        // The checks run in a fixed order: region, then case type, then contact phone for a phone
        // consultation, then quantity; each stops at the first missing value.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        pickRegion(a, 0, 0, 0);
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择案件类型", ShadowToast.getTextOfLatestToast());
        Activity b = filled(buy(1, 0));
        b.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        // a quantity below 1, or none, opens no SMS popup for the balance
        Activity c = filled(buy(0, 0));
        c.findViewById(R.id.rbConsultationPicBuyPayBalance).performClick();
        for (String number : new String[]{"0", ""}) {
            ((EditText) c.findViewById(R.id.edConsultationBuyNumber)).setText(number);
            c.findViewById(R.id.btnSubmit).performClick();
            assertEquals("购买数量最小为1", ShadowToast.getTextOfLatestToast());
            // The latest popup is still the case-type menu from filled(), so the balance popup
            // with its button never opened.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnBindPhone));
        }
        Start.until(() -> true);
        // None of the refused submits posted an order.
        assertEquals(before, Start.server.db().get("orders").size());
    }

    // ---- the WeChat pay result ----

    public static class Heard {
        /**
         * Holds the CityEvent messages posted while registered, in order.
         */
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(CityEvent event) {
            messages.add(event.getMessage());
        }
    }

    @Test
    public void aSuccessfulWeChatPayResultPostsPictureBuy() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        try {
            WXPayEntryActivity a = open(WXPayEntryActivity.class, new Intent());
            PayResp cancelled = new PayResp();
            cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
            // A cancelled payment posts nothing.
            a.onResp(cancelled);
            assertTrue(heard.messages.isEmpty());
            PayResp paid = new PayResp();
            paid.errCode = PayResp.ErrCode.ERR_OK;
            // A successful payment posts "pictureBuy" once and ends the screen.
            a.onResp(paid);
            assertEquals(Arrays.asList("pictureBuy"), heard.messages);
            assertTrue(a.isFinishing());
        } finally {
            // Unregistered in finally, because the default EventBus outlives the test and a failed
            // assertion would otherwise leave this subscriber registered.
            EventBus.getDefault().unregister(heard);
        }
    }
}
