/*
 * Drives the Home tab, the enterprise-service screens and the system-message screens under
 * Robolectric against the test backend. It reads the backend's tables through Start.server.db() to
 * learn what each screen should show, and in the paging test it adds rows to those tables before
 * the app loads them. home() launches MainActivity, waits until all five Home lists hold rows, and
 * dismisses the first-run dialog. Each later screen is built with Robolectric.buildActivity from
 * the Intent that the previous screen started, which next() takes from the activity. Replies are
 * awaited with Start.until; only the location test also sleeps in real time.
 */
package com.GalbeVel.GoldMedal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.dialog.IKnowDialog;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.EnterpriseBuyActivity;
import com.GalbeVel.GoldMedal.ui.EnterpriseListActivity;
import com.GalbeVel.GoldMedal.ui.EnterpriseListDetailsActivity;
import com.GalbeVel.GoldMedal.ui.EnterpriseMessageConsultationActivity;
import com.GalbeVel.GoldMedal.ui.LawyerDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderCompanyYearActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.PostDetailsActivity;
import com.GalbeVel.GoldMedal.ui.SystemInfoActivity;
import com.GalbeVel.GoldMedal.ui.SystemInfoDetailsActivity;
import com.GalbeVel.GoldMedal.ui.WebLoadActivity;
import com.GalbeVel.GoldMedal.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab, enterprise services and system messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Start.backend();
    }

    /**
     * Returns the list the server itself serves. Rows a test appends here show up in later
     * replies, and new orders can be read back from it.
     */
    private static List<Map<String, Object>> table(String name) {
        return Start.server.db().get(name);
    }

    /**
     * Gives -1 while the list or its adapter does not exist yet, so a wait for a count above 0
     * keeps polling instead of throwing.
     */
    private static int count(View root) {
        RecyclerView rv = Start.list(root);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Under Robolectric the list has no size until it is laid out, so it is measured and placed at
     * 1080 by 4000 pixels first. Without that, findViewHolderForAdapterPosition finds no holder
     * for the row and the click throws.
     */
    private static void clickRow(View root, int position) throws Exception {
        RecyclerView rv = Start.list(root);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Each call takes one Intent off the activity's queue of started activities, so calls must
     * follow the order of the starts; it returns null once the queue is empty.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app on its Home tab, past the first-run dialog, once every section has arrived. */
    private static MainActivity home() throws Exception {
        // The wait covers all five sections because each one is filled by its own reply.
        MainActivity main = (MainActivity) Start.launch();
        Start.until(() -> count(main.findViewById(R.id.rvHomeConsultationData)) > 0 && count(main.findViewById(R.id.rvHomeDelegateData)) > 0
                && count(main.findViewById(R.id.rvHomeEnterpriseData)) > 0 && count(main.findViewById(R.id.rvHomeHotLawyerData)) > 0
                && count(main.findViewById(R.id.rvHomeHostPostsData)) > 0);
        // By now the newest dialog is the first-run dialog, and it is closed so it does not sit
        // over the Home tab.
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void everyHomeSectionIsFilledFromTheServerAndMorePostsOpensTheForumTab() throws Exception {
        MainActivity main = home();
        // The scrolling notice fills separately from the lists, so its text is awaited on its own
        // before the page text is read.
        Start.until(() -> ((TextView) main.findViewById(R.id.tvLaba)).getText().toString().contains("成功购买了"));
        String shown = Start.texts(main.findViewById(R.id.swipeLayout));
        // The enterprise section shows every row of company_services, not a capped subset.
        assertEquals(table("company_services").size(), count(main.findViewById(R.id.rvHomeEnterpriseData)));
        for (String s : new String[]{"合同纠纷", "基础法务套餐", "299.00", "李明", "离婚时财产如何分割"}) {
            assertTrue(s, shown.contains(s));
        }
        // Position 2 is the third cell, so its details Intent carries id 3 and the image path of
        // that seeded row.
        clickRow(main.findViewById(R.id.rvHomeEnterpriseData), 2);
        Intent cell = next(main);
        assertEquals(EnterpriseListDetailsActivity.class.getName(), cell.getComponent().getClassName());
        assertEquals(3, cell.getIntExtra("id", 0));
        assertEquals("seed/service_contract.png", cell.getStringExtra("imgUrl"));
        clickRow(main.findViewById(R.id.rvHomeHotLawyerData), 0);
        assertEquals(LawyerDetailsListActivity.class.getName(), next(main).getComponent().getClassName());
        clickRow(main.findViewById(R.id.rvHomeHostPostsData), 1);
        Intent post = next(main);
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(2, post.getIntExtra("postID", 0));
        // The more-posts link switches the tab host to index 3 in place; it starts no activity.
        main.findViewById(R.id.llHomeViewPostsMore).performClick();
        assertEquals(3, main.fTabHost.getCurrentTab());
    }

    @Test
    public void eachBannerOpensItsLinkLawyerOrEnterpriseService() throws Exception {
        MainActivity main = home();
        // The banner view holds its ViewPager as the first child; its three pages exist only once
        // the banner reply has arrived.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerHome)).getChildAt(0);
        Start.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        String[] targets = {WebLoadActivity.class.getName(), LawyerDetailsListActivity.class.getName(), EnterpriseListDetailsActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            Intent opened = next(main);
            assertEquals(targets[i], opened.getComponent().getClassName());
            if (i == 0) {
                assertEquals("https://www.legalapp.example/activity", opened.getStringExtra("params_url"));
            } else {
                // The second banner opens lawyer 2 and the third opens enterprise service 1.
                assertEquals(i == 1 ? 2 : 1, opened.getIntExtra("id", 0));
            }
        }
    }

    @Test
    public void theCustomerServicePopupShowsTheServersContactsCopiesAndCalls() throws Exception {
        MainActivity main = home();
        Map<String, Object> service = Start.server.db().get("customer_service").get(0);
        // The popup shows the server's contacts only after their reply arrives, so each poll opens
        // it again and checks the newest popup's phone field.
        Start.until(() -> {
            main.findViewById(R.id.ivHomeCusSvr).performClick();
            return ((TextView) popup().getContentView()
                    .findViewById(R.id.tvKeFuPhone)).getText().toString().equals(service.get("phone"));
        });
        PopupWindow popup = popup();
        String shown = Start.texts(popup.getContentView());
        assertTrue(shown.contains((String) service.get("wechat")) && shown.contains((String) service.get("work_time")));
        popup.getContentView().findViewById(R.id.tvKeFuCopy).performClick();
        assertEquals("已复制到剪切板", toast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(service.get("wechat"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Granting CALL_PHONE lets the call button go straight to its confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Empties the queue of started activities, so the next Intent read after the confirm is
        // the call itself.
        while (next(main) != null) {
            continue;
        }
        popup.getContentView().findViewById(R.id.btnCall).performClick();
        Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(service.get("phone"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper, which is what starts the
        // call Intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = next(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + service.get("phone"), call.getDataString());
    }

    @Test
    public void enterpriseServicesAreBrowsedPageByPageFromMore() throws Exception {
        // Adds copies of the first row as ids 4 to 14. The test later expects 14 rows in all, a
        // first page of 10 and a second page of 4: 3 seeded rows + 11 added = 14.
        for (int id = 4; id <= 14; id++) {
            Map<String, Object> extra = new HashMap<>(table("company_services").get(0));
            extra.put("id", id);
            extra.put("name", "服务" + id);
            table("company_services").add(extra);
        }
        MainActivity main = home();
        main.findViewById(R.id.llHomeViewEnterpriseMore).performClick();
        Intent more = next(main);
        EnterpriseListActivity list = Robolectric.buildActivity(EnterpriseListActivity.class, more).setup().get();
        View rows = list.findViewById(R.id.rvEnterpriseListData);
        Start.until(() -> count(rows) == 10);
        // Scrolling far past the end reaches the last row, which makes the list ask for the next
        // page.
        Start.list(rows).scrollBy(0, 100000);
        Start.until(() -> count(rows) == 14);
        // Position 13 is the last of the 14 rows, so its Intent carries id 14 and the title 服务14.
        clickRow(rows, 13);
        Intent row = next(list);
        assertEquals(EnterpriseListDetailsActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(14, row.getIntExtra("id", 0));
        assertEquals("服务14", row.getStringExtra("title"));
    }

    @Test
    public void anEnterpriseServiceShowsItsDetailsAndLeadsToBuyAndConsult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseListDetailsActivity.class)
                .putExtra("id", 3).putExtra("title", "合同审查服务").putExtra("imgUrl", "seed/service_contract.png");
        // The Intent carries the same extras a Home cell passes; the description shown is awaited
        // because it comes from the server.
        EnterpriseListDetailsActivity details = Robolectric.buildActivity(EnterpriseListDetailsActivity.class, intent).setup().get();
        Start.until(() -> ((TextView) details.findViewById(R.id.tvEnterpriseDetailsContent)).getText().toString().equals("一份合同的全面审查与修改意见"));
        details.findViewById(R.id.btnEnterpriseBuy).performClick();
        Intent buy = next(details);
        assertEquals(EnterpriseBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(3, buy.getIntExtra("id", 0));
        // Price and unit are not in the incoming Intent; the details screen gets them from the
        // server and passes them to the buy screen.
        assertEquals("299.00", buy.getStringExtra("price"));
        assertEquals("次", buy.getStringExtra("unit"));
        details.findViewById(R.id.btnEnterpriseConsultation).performClick();
        Intent consult = next(details);
        assertEquals(EnterpriseMessageConsultationActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals(3, consult.getIntExtra("id", 0));
    }

    @Test
    public void aLawyerSeesNoConsultOrBuyButtons() throws Exception {
        // Signs in with 13800000002, the account that the test name treats as a lawyer; for it
        // both action buttons are hidden.
        Start.signIn("13800000002");
        EnterpriseListDetailsActivity details = Robolectric.buildActivity(EnterpriseListDetailsActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.btnEnterpriseBuy).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btnEnterpriseConsultation).getVisibility());
    }

    @Test
    public void aMessageConsultationNeedsSignInAndItsFieldsAndIsStored() throws Exception {
        EnterpriseMessageConsultationActivity form = Robolectric.buildActivity(EnterpriseMessageConsultationActivity.class,
                new Intent().putExtra("id", 2).putExtra("imgUrl", "seed/service_standard.png")).setup().get();
        // Submitting while signed out shows a support-library AlertDialog, whose positive button
        // opens LoginActivity.
        form.findViewById(R.id.btnSubmit).performClick();
        android.support.v7.app.AlertDialog login = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(form).getComponent().getClassName());
        Start.signIn("13800000001");
        // The order count is recorded so the later submit of an empty form can be shown to store
        // nothing.
        int orders = table("orders").size();
        form.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "请填写公司名称、联系人和联系电话".equals(toast()));
        assertEquals(orders, table("orders").size());
        ((EditText) form.findViewById(R.id.etEnterpriseMCCompany)).setText("明达科技");
        ((EditText) form.findViewById(R.id.etEnterpriseMCContacts)).setText("赵六");
        ((EditText) form.findViewById(R.id.etEnterpriseMCPhone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.etEnterpriseMCDesc)).setText("需要常年法律顾问");
        form.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> "提交成功".equals(toast()));
        assertTrue(form.isFinishing());
        // The newest order row comes from this form: target_id 2 from the Intent's id and user_id
        // 1 from the signed-in account.
        Map<String, Object> order = table("orders").get(table("orders").size() - 1);
        assertEquals("MessageConsulting", order.get("type"));
        assertEquals(2, ((Number) order.get("target_id")).intValue());
        assertEquals(1, ((Number) order.get("user_id")).intValue());
        assertEquals("明达科技", order.get("company_name"));
        assertEquals("需要常年法律顾问", order.get("describe"));
    }

    @Test
    public void aPackageIsBoughtWithTheBalanceAfterAnSmsCodeAndListedInMyPackageOrders() throws Exception {
        Start.signIn("13800000001");
        Intent intent = new Intent().putExtra("id", 3).putExtra("title", "合同审查服务").putExtra("price", "299.00")
                .putExtra("unit", "次").putExtra("imgUrl", "seed/service_contract.png");
        EnterpriseBuyActivity buy = Robolectric.buildActivity(EnterpriseBuyActivity.class, intent).setup().get();
        ((RadioButton) buy.findViewById(R.id.rbEnterpriseBuyPayBalance)).setChecked(true);
        buy.findViewById(R.id.btnSubmit).performClick();
        View popup = popup().getContentView();
        assertEquals("13800000001", ((TextView) popup.findViewById(R.id.tvPopBindPhone)).getText().toString());
        // Confirming with an empty code field only shows a toast.
        popup.findViewById(R.id.btnBindPhone).performClick();
        assertEquals("请输入验证码", toast());
        ((EditText) popup.findViewById(R.id.etBindPhoneSMSCode)).setText("000000");
        popup.findViewById(R.id.btnRegCode).performClick();
        // Waits until a code has been issued for the account's number and Start.settled reports
        // true. The next line then checks that no code went to the text typed in the field.
        Start.until(() -> Start.server.lastSmsCode("13800000001") != null && Start.settled());
        assertNull(Start.server.lastSmsCode("000000"));
        ((EditText) popup.findViewById(R.id.etBindPhoneSMSCode)).setText(Start.server.lastSmsCode("13800000001"));
        popup.findViewById(R.id.btnBindPhone).performClick();
        Start.until(() -> "提交成功".equals(toast()));
        assertTrue(buy.isFinishing());
        Map<String, Object> me = table("users").get(0);
        // 701 is what is left once the 299.00 price is taken from a starting balance of 1000.
        assertEquals(701.0, ((Number) me.get("balance")).doubleValue(), 0.001);
        Map<String, Object> order = table("orders").get(table("orders").size() - 1);
        assertEquals("CompanyPackage", order.get("type"));
        assertEquals("Payed", order.get("status"));
        assertEquals(3, ((Number) order.get("target_id")).intValue());
        // The package-order screen must list the new order by its order_sn, together with the paid
        // label.
        MineOrderCompanyYearActivity mine = Robolectric.buildActivity(MineOrderCompanyYearActivity.class).setup().get();
        Start.until(() -> Start.texts(mine.getWindow().getDecorView()).contains((String) order.get("order_sn")));
        assertTrue(Start.texts(mine.getWindow().getDecorView()).contains("已支付"));
    }

    @Test
    public void systemMessagesAreListedAndOneOpensItsDetails() throws Exception {
        Start.signIn("13800000001");
        // The unread flag is stored before launch, so Home shows the badge when it starts.
        UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, true);
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());
        // Tapping the bell hides the badge, clears the stored flag and starts SystemInfoActivity.
        main.findViewById(R.id.ivHomeFlow).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
        assertFalse(UserInfoManager.getMessageUnread(LvbaoApp.applicationContext));
        SystemInfoActivity list = Robolectric.buildActivity(SystemInfoActivity.class, next(main)).setup().get();
        View rows = list.findViewById(R.id.rvSystemInfoData);
        // Exactly two messages are listed for this account; a third message text must not appear.
        Start.until(() -> count(rows) == 2);
        String shown = Start.texts(rows);
        assertTrue(shown.contains("欢迎使用本平台，找律师、发委托更方便。") && shown.contains("您的图文咨询订单已被律师接单。"));
        assertFalse(shown.contains("您有一个新的电话咨询订单。"));
        // The first message leads to the picture-consulting orders, and the second opens its own
        // details screen.
        clickRow(rows, 0);
        assertEquals(MineOrderPictureConsultingActivity.class.getName(), next(list).getComponent().getClassName());
        clickRow(rows, 1);
        Intent open = next(list);
        assertEquals(SystemInfoDetailsActivity.class.getName(), open.getComponent().getClassName());
        SystemInfoDetailsActivity details = Robolectric.buildActivity(SystemInfoDetailsActivity.class, open).setup().get();
        Start.until(() -> ((TextView) details.findViewById(R.id.tvSysInfoDetTitle)).getText().toString().equals("平台公告"));
        assertEquals("2019-05-01 08:00:00", ((TextView) details.findViewById(R.id.tvSysInfoDetDate)).getText().toString());
    }

    @Test
    public void withNoLocationHereTheErrorReachesTheListenerAndTheStoredLabelStays() throws Exception {
        UserInfoManager.setUserLocal(LvbaoApp.applicationContext, "朝阳区");
        MainActivity main = home();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // No location client exists until the permission result arrives.
        assertNull(home.mLocationClient);
        // The last permission in the most recent request must be coarse location.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[asked.length - 1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Hands the fragment the granted result directly, with request code 4, as if the system
        // had answered.
        home.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(home.mLocationClient != null);
        // The SDK answers from its own thread: the clock runs on until its error reaches the listener.
        for (int i = 0; i < 400 && ShadowLog.getLogsForTag("AmapError").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("AmapError").get(0).msg.contains("ErrCode:"));
        // After the error, both the label and the stored place still hold the value set before
        // launch.
        assertEquals("朝阳区", ((TextView) main.findViewById(R.id.tvHomeLocal)).getText().toString());
        assertEquals("朝阳区", UserInfoManager.getUserLocal(LvbaoApp.applicationContext));
    }

    @Test
    public void thePrivacyDialogShowsOnTheFirstRunOnly() throws Exception {
        Activity main = Start.launch();
        // A first launch shows an IKnowDialog titled with the user-agreement string.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IKnowDialog);
        assertEquals(main.getString(R.string.yonghuxieyi), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        // The know button closes the dialog and records that the policy has been accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.know_tv).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserInfoManager.isPrivacyPolicy(LvbaoApp.applicationContext));
        // A second launch must add no shown dialog, which the unchanged count proves.
        int shown = ShadowDialog.getShownDialogs().size();
        Start.launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
