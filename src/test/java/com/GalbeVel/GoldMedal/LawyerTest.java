/*
 * Drives the lawyer's side of the app under Robolectric and checks both the screens and the
 * backend's order records. Each test signs in by mobile and opens an order activity. It switches
 * tabs and clicks row buttons through the OrdersTest helpers, then checks the rendered row text or
 * reads order maps back with order(n). Some tests first put fields on seeded orders or add orders
 * with OrdersTest.addOrder, so rows differ in contract pictures, status or evaluation. The recycle
 * helper rebinds an existing row holder to another position, so each test can check that the
 * adapters' bind code leaves nothing behind from the earlier order.
 */
package com.GalbeVel.GoldMedal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.ui.EntrustDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.LawyerEntrustNewOrderActivity;
import com.GalbeVel.GoldMedal.ui.LawyerOrderActivity;
import com.GalbeVel.GoldMedal.ui.LawyerPhoneConsultingActivity;
import com.GalbeVel.GoldMedal.ui.LawyerPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.SelectPictureActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.GalbeVel.GoldMedal.OrdersTest.click;
import static com.GalbeVel.GoldMedal.OrdersTest.follow;
import static com.GalbeVel.GoldMedal.OrdersTest.open;
import static com.GalbeVel.GoldMedal.OrdersTest.order;
import static com.GalbeVel.GoldMedal.OrdersTest.row;
import static com.GalbeVel.GoldMedal.OrdersTest.rows;
import static com.GalbeVel.GoldMedal.OrdersTest.status;
import static com.GalbeVel.GoldMedal.OrdersTest.tab;
import static com.GalbeVel.GoldMedal.OrdersTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lawyer's order menu and entrusts: apply, work, upload the contract, complete. */
@RunWith(RobolectricTestRunner.class)
public class LawyerTest {

    /**
     * Runs before every test. The tests below edit orders through order(n) and addOrder after this
     * call, so those edits only meet that test's screens.
     */
    @Before
    public void setUp() {
        Start.backend();
    }

    /**
     * Signs in before opening the list, so the list's first load is made with that account; no
     * Intent is passed.
     */
    private static Activity entrusts(String mobile) throws Exception {
        Start.signIn(mobile);
        return open(LawyerEntrustNewOrderActivity.class, null);
    }

    @Test
    public void theOrderMenuOpensTheThreeLists() throws Exception {
        Start.signIn("13800000002");
        Activity menu = open(LawyerOrderActivity.class, null);
        menu.findViewById(R.id.llMineOrderTuWen).performClick();
        follow(menu, LawyerPictureConsultingActivity.class);
        menu.findViewById(R.id.llMineOrderDianHua).performClick();
        follow(menu, LawyerPhoneConsultingActivity.class);
        menu.findViewById(R.id.llMineOrderWeiTuo).performClick();
        follow(menu, LawyerEntrustNewOrderActivity.class);
    }

    @Test
    public void theLawyerAppliesForANewEntrustAndTheUserSeesHim() throws Exception {
        Activity list = entrusts("13800000002");
        // On the new-order tab this lawyer sees exactly one open entrust at the start.
        assertEquals(1, rows(list).size());
        click(list, "201905150001", R.id.btnLawyerForEntrustNewOrderApply);
        toast("申请成功");
        // The apply has to reach the backend: the lawyer's user id, 2, must appear in order 1's
        // bidders list before the row itself is checked.
        Start.until(() -> ((List<?>) order(1).get("bidders")).contains(2));
        // The row is looked up again on each poll and must show its apply button disabled and
        // relabelled 申请中, redrawn in place after the apply.
        Start.until(() -> {
            View apply = row(list, "201905150001").findViewById(R.id.btnLawyerForEntrustNewOrderApply);
            return !apply.isEnabled() && "申请中".equals(((TextView) apply).getText().toString());
        });

        // Switches to the client account (user 1) and opens order 1's details with type 1, where
        // the named lawyer row must be present.
        OrdersTest.signInAgain("13800000001");
        Activity details = open(EntrustDetailsListActivity.class, new Intent().putExtra("id", 1).putExtra("type", 1));
        row(details, "李明");
        assertEquals(2, rows(details).size());
    }

    @Test
    public void anOngoingEntrustShowsTheClientAndCallsHim() throws Exception {
        Activity list = entrusts("13800000002");
        // On the 办理中 tab, the row must show the client's name, the client's mobile and the
        // not-uploaded contract state. Order 1, still open for bidding, must not be listed there.
        tab(list, "办理中");
        String shown = Start.texts(row(list, "201905160005"));
        assertTrue(shown.contains("小明") && shown.contains("13800000005") && shown.contains("合同未上传"));
        assertFalse(rows(list).toString().contains("201905150001"));
        // The call link opens an alert dialog whose whole message is the client's mobile; the
        // dialog is awaited before its message is read.
        click(list, "201905160005", R.id.tvLawyerForEntrustNewOrderContactMobileCall);
        Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("13800000005", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theLawyerUploadsContractPictures() throws Exception {
        Activity list = entrusts("13800000002");
        tab(list, "办理中");
        click(list, "201905160005", R.id.btnLawyerForEntrustNewOrderUpdate);
        SelectPictureActivity select = follow(list, SelectPictureActivity.class);
        // Submitting with no picture chosen is refused with a toast, and the screen stays open for
        // the steps below.
        select.findViewById(R.id.btnSubmit).performClick();
        assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());

        // the user allows the camera permission; with no camera here the album is used
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The add tile opens a PopupWindow, and its album entry starts the picker activity that is
        // captured next.
        select.findViewById(R.id.rlLawyerEntrustPicAdd).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.tvPickPhotoAlbum).performClick();
        Intent pick = shadowOf(select).getNextStartedActivity();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A real 4 by 3 PNG is encoded and registered under the picked Uri, so reading that Uri
        // through the content resolver yields valid image bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(select.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picker's result as if the album returned that Uri; the wait ends once the
        // selection grid holds one item.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Start.until(() -> ((RecyclerView) select.findViewById(R.id.rvSelectPicture)).getAdapter().getItemCount() == 1);

        // Submitting now uploads: the success toast shows and the screen finishes. Order 5 then
        // holds exactly one contract entry whose image path starts with uploads/.
        select.findViewById(R.id.btnSubmit).performClick();
        toast("上传成功");
        Start.until(select::isFinishing);
        List<?> contract = (List<?>) order(5).get("contract");
        assertEquals(1, contract.size());
        String image = (String) ((Map<?, ?>) contract.get(0)).get("image");
        assertTrue(image.startsWith("uploads/"));

        // back on the list the contract shows as uploaded, with its picture
        Activity again = open(LawyerEntrustNewOrderActivity.class, null);
        tab(again, "办理中");
        assertTrue(Start.texts(row(again, "201905160005")).contains("合同已上传"));
    }

    @Test
    public void theLawyerMarksAnEntrustCompletedAndEachRowShowsItsOwnContract() throws Exception {
        // Order 5 gets one contract picture and a second order, added with addOrder(5, ...), gets
        // two. Each row's grid must therefore read its own order's list: 1 and 2 pictures.
        order(5).put("contract", new ArrayList<>(Collections.singletonList(Collections.singletonMap("image", "seed/contract_6.png"))));
        Map<String, Object> other = OrdersTest.addOrder(5, "contract", new ArrayList<>(Arrays.asList(
                Collections.singletonMap("image", "seed/a.png"), Collections.singletonMap("image", "seed/b.png"))));
        Activity list = entrusts("13800000002");
        tab(list, "办理中");
        assertEquals(1, pictures(row(list, "201905160005")).size());
        assertEquals(2, pictures(row(list, (String) other.get("order_sn"))).size());
        // The shown path may carry a prefix before the seeded file name, hence endsWith rather
        // than equals.
        assertTrue(pictures(row(list, "201905160005")).get(0).endsWith("seed/contract_6.png"));

        // Confirming completion must set order 5's backend status to Completed. The row then drops
        // out of the open in-progress list and shows 已完成 under that tab of a freshly opened list.
        click(list, "201905160005", R.id.btnLawyerForEntrustNewOrderConfirm);
        Start.until(() -> "Completed".equals(status(5)));
        Start.until(() -> !rows(list).toString().contains("201905160005"));
        Activity again = open(LawyerEntrustNewOrderActivity.class, null);
        tab(again, "已完成");
        assertTrue(Start.texts(row(again, "201905160005")).contains("已完成"));
    }

    /**
     * Returns the String paths the row's picture grid adapter was given, read straight from
     * BaseRecyclerAdapter's data instead of from drawn images; the unchecked cast assumes that
     * adapter type.
     */
    @SuppressWarnings("unchecked")
    private static List<String> pictures(View row) {
        RecyclerView grid = row.findViewById(R.id.rvLawyerEntrustPic);
        return ((BaseRecyclerAdapter<String>) grid.getAdapter()).getmData();
    }

    @Test
    public void completedEntrustsShowTheirEvaluationAndExpiredOnesAreGreyed() throws Exception {
        // A different lawyer account owns the evaluated entrust, so its 已完成 tab shows the score
        // and comment.
        Activity list = entrusts("13800000003");
        tab(list, "已完成");
        String done = Start.texts(row(list, "201904200006"));
        assertTrue(done.contains("5 分") && done.contains("王律师非常专业"));

        // Back on the first lawyer, the 已过期 tab holds exactly one row, labelled 已过期.
        OrdersTest.signInAgain("13800000002");
        list = open(LawyerEntrustNewOrderActivity.class, null);
        tab(list, "已过期");
        assertTrue(Start.texts(row(list, "201903010009")).contains("已过期"));
        assertEquals(1, rows(list).size());
    }

    /** Binds the row that shows `from` to the order of the row that shows `to`, as the list does with a row it recycles. */
    private static View recycle(Activity a, String from, String to) throws Exception {
        // Takes the holder now showing `from` and binds it to `to`'s layout position through the
        // adapter, as RecyclerView does on reuse. The returned view keeps any state from `from`
        // that bind does not reset, which is what the recycle tests look for.
        RecyclerView rv = OrdersTest.list(a);
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row(a, from));
        rv.getAdapter().bindViewHolder(holder, rv.getChildViewHolder(row(a, to)).getLayoutPosition());
        return holder.itemView;
    }

    /**
     * Text colour of the order-number field; the tests compare it between rows to see whether a
     * status colour carried over.
     */
    private static int colour(View row) {
        return ((TextView) row.findViewById(R.id.tvCompanyPicConsultingNo)).getCurrentTextColor();
    }

    @Test
    public void recycledConsultationRowsShowTheirOwnOrder() throws Exception {
        // One IM message from conversation 1 arrives before the lists open, so the picture row
        // 201905150003 is expected to show its unread badge.
        RongIMClient.getInstance().receiveMessage(new Message(Conversation.ConversationType.PRIVATE, "1"));
        // Two extra picture consultations for user 5 are added, one cancelled and one waiting to
        // be picked, so one can be rebound onto the other.
        Map<String, Object> cancelled = OrdersTest.addOrder(3, "status", "Cancel", "user_id", 5);
        Map<String, Object> waiting = OrdersTest.addOrder(3, "status", "WaitePick", "user_id", 5);
        Start.signIn("13800000002");
        Activity phones = open(LawyerPhoneConsultingActivity.class, null);
        // normal is the colour of an ordinary phone row. A row first bound to 201903020010 and
        // then rebound to 201905150002 must show that same colour.
        int normal = colour(row(phones, "201905150002"));
        assertEquals(normal, colour(recycle(phones, "201903020010", "201905150002")));

        Activity pictures = open(LawyerPictureConsultingActivity.class, null);
        assertEquals(View.VISIBLE, row(pictures, "201905150003").findViewById(R.id.unread_msg_number).getVisibility());
        // Rebinding the cancelled row to the waiting order must give the normal colour. Rebinding
        // the badged row to the waiting order must hide the badge, since that order had no
        // message.
        assertEquals(normal, colour(recycle(pictures, (String) cancelled.get("order_sn"), (String) waiting.get("order_sn"))));
        View badge = recycle(pictures, "201905150003", (String) waiting.get("order_sn")).findViewById(R.id.unread_msg_number);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void recycledEntrustRowsShowTheirOwnContractAndEvaluation() throws Exception {
        // Order 5 gets one contract picture, and two orders are added: one with an empty contract
        // list and one with a null evaluation.
        order(5).put("contract", new ArrayList<>(Collections.singletonList(Collections.singletonMap("image", "seed/contract_6.png"))));
        Map<String, Object> none = OrdersTest.addOrder(5, "contract", new ArrayList<>());
        Map<String, Object> unrated = OrdersTest.addOrder(6, "evaluation", null);
        Activity list = entrusts("13800000002");
        tab(list, "办理中");
        // The row of 201905160005 rebound to the order without a contract must show 合同未上传 and
        // neither the confirm text nor the uploaded label.
        String shown = Start.texts(recycle(list, "201905160005", (String) none.get("order_sn")));
        assertTrue(shown.contains("合同未上传") && !shown.contains("确认完成") && !shown.contains("已上传合同"));

        OrdersTest.signInAgain("13800000003");
        Activity done = open(LawyerEntrustNewOrderActivity.class, null);
        tab(done, "已完成");
        // On the other lawyer's 已完成 tab, the evaluated row rebound to the unrated order must drop
        // the old evaluation text.
        assertFalse(Start.texts(recycle(done, "201904200006", (String) unrated.get("order_sn"))).contains("王律师"));
    }
}
