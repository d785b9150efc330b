/*
 * Exercises the forum behind the Find tab under Robolectric: post lists with paging and tabs, post
 * details, comments, likes, collects, follows, homepages, private messages, posting with a
 * picture, sharing and searching. Every test starts from the seeded backend of Start.backend() and
 * checks both the screens and the backend tables that the clicks should change. Screens are
 * usually opened directly with the intent a click started. Waits go through Start.until, and list
 * rows are found by the text they show, so a row must be on screen before it is used. Several
 * tests sign in first, while others run signed out to reach the login prompts.
 */
package com.GalbeVel.GoldMedal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.ui.MineCollectActivity;
import com.GalbeVel.GoldMedal.ui.MineFollowActivity;
import com.GalbeVel.GoldMedal.ui.MineMessageActivity;
import com.GalbeVel.GoldMedal.ui.MineMessageDetailsActivity;
import com.GalbeVel.GoldMedal.ui.PersonalHomepageActivity;
import com.GalbeVel.GoldMedal.ui.PostDetailsActivity;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.SearchMessageResultActivity;
import com.GalbeVel.GoldMedal.ui.SendPostsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum of the Find tab: posts, comments, likes, collects, follows, private messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumTest {

    /**
     * Titles of three seeded posts, used to find their rows and to tell which lists contain them.
     */
    private static final String POST1 = "借款合同需要注意哪些条款", POST2 = "离婚时财产如何分割", POST3 = "公司拖欠工资怎么办";

    @Before
    public void setUp() {
        // Runs before every test, so rows that a test adds to posts, follows, users or messages
        // are not seen by other tests.
        Start.backend();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so each screen has sent its first requests on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the screen shows after the next frames are drawn. */
    private static String shown(Activity a) {
        // Advancing the main looper by 50 ms lets posted layout and adapter updates run before the
        // texts are read. Without it, text that has arrived but is not yet drawn would be missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return Start.texts(a.getWindow().getDecorView());
    }

    private static void waitShown(Activity a, String text) throws Exception {
        Start.until(() -> shown(a).contains(text));
    }

    private static void toast(String text) throws Exception {
        // Compares with the latest toast only, so an expected toast followed by another one is
        // never matched.
        Start.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finger's tap (the check boxes act only on a pressed tap). */
    private static void tap(View v) {
        // The pressed state is set around the click and cleared afterwards, so later taps start
        // from an unpressed view.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The view of the given id in the list row that shows the text. */
    private static View inRow(Activity a, String text, int id) {
        // Only attached child views are searched, so a row scrolled off screen is not found and
        // the error below is thrown.
        RecyclerView rv = Start.list(a.getWindow().getDecorView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Start.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i).findViewById(id);
        }
        // The failure names the text, which shows which row was missing from the visible part of
        // the list.
        throw new AssertionError("no row shows " + text);
    }

    private static List<Map<String, Object>> rows(String table) {
        return Start.server.db().get(table);
    }

    private static int count(String table, String key, int value, String key2, int value2) {
        int n = 0;
        for (Map<String, Object> r : rows(table)) {
            // Both keys must be present and numeric in every row of the table, or the cast or
            // intValue throws.
            if (((Number) r.get(key)).intValue() == value && ((Number) r.get(key2)).intValue() == value2) n++;
        }
        return n;
    }

    private static Intent next(Activity a) {
        // Each call removes one intent from the queue, so successive calls return successive
        // started screens and null once none remain.
        return shadowOf(a).getNextStartedActivity();
    }

    private static PostDetailsActivity post(int id) throws Exception {
        PostDetailsActivity a = open(PostDetailsActivity.class, new Intent().putExtra("postID", id));
        // A non-empty title marks the post as loaded; tests read its comments, likes and follow
        // state only after this.
        Start.until(() -> ((TextView) a.findViewById(R.id.tvPostsTitle)).length() > 0);
        return a;
    }

    private static void tapText(Activity a, String text) {
        // If no view shows exactly that text, withText returns null and the click throws a
        // NullPointerException.
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    private static View withText(View root, String text) {
        // Searches depth first and returns the first view whose whole text equals the given text.
        // A view that shows the text inside a longer string does not match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** MainActivity on its Find tab (tab 3) with the hot list shown. */
    private static ActivityController<MainActivity> findTab() throws Exception {
        // The controller is returned, not just the activity, so a test can pause and resume it to
        // make the list reload.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().fTabHost.setCurrentTab(3);
        waitShown(c.get(), POST1);
        return c;
    }

    @Test
    public void browseHotRecommendedAndFollowedPostsWithPaging() throws Exception {
        Start.signIn("13800000001");
        // Twelve extra posts by user 4, with ids 101 to 112, go past the first page of the hot
        // list.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> p = new HashMap<>();
            p.put("id", 100 + i);
            p.put("user_id", 4);
            p.put("title", "分页帖子" + i);
            p.put("content", "内容");
            rows("posts").add(p);
        }
        MainActivity main = findTab().get();
        RecyclerView hot = Start.list(main.getWindow().getDecorView());
        assertEquals(10, hot.getAdapter().getItemCount());
        // Scrolling far past the end reaches the last row, which triggers loading the next page:
        // 10 rows become 15.
        hot.scrollBy(0, 100000);
        Start.until(() -> hot.getAdapter().getItemCount() == 15);

        tapText(main, "推荐");
        waitShown(main, POST2);
        String s = shown(main);
        // The recommended list holds POST1 and POST2 but neither POST3 nor any of the added paging
        // posts.
        assertTrue(s, s.contains(POST1) && !s.contains(POST3) && !s.contains("分页帖子"));

        tapText(main, "关注");
        // The followed list is a new adapter; it must exist and hold the single post of the
        // followed user before its texts are read.
        Start.until(() -> Start.list(main.getWindow().getDecorView()).getAdapter() != null
                && Start.list(main.getWindow().getDecorView()).getAdapter().getItemCount() == 1);
        s = shown(main);
        assertTrue(s, s.contains(POST1) && !s.contains(POST2));

        inRow(main, POST1, R.id.llFindTitle).performClick();
        // Tapping the title started the details of post 1. Reading that intent here leaves the
        // avatar's intent as the next one.
        assertEquals(1, next(main).getIntExtra("postID", 0));
        inRow(main, POST1, R.id.ivFindUserAvatar).performClick();
        Intent home = next(main);
        assertEquals(PersonalHomepageActivity.class.getName(), home.getComponent().getClassName());
        // POST1's author is user 2, so the avatar opens user 2's homepage.
        assertEquals(2, home.getIntExtra("user_id", 0));
    }

    @Test
    public void readAPostAndItsComments() throws Exception {
        Start.signIn("13800000001");
        PostDetailsActivity a = post(1);
        waitShown(a, "写得很清楚，谢谢律师！");
        String s = shown(a);
        assertTrue(s, s.contains(POST1) && s.contains("李律师") && s.contains("2019-05-10 12:00:00"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivPostsImage).getVisibility());
        // The signed-in user already follows the post's author, so only the cancel button is
        // shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvPostsFollowCancel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvPostsFollow).getVisibility());
    }

    @Test
    public void commentOnAPost() throws Exception {
        // Opened while signed out, so sending a comment must stop at the login toast.
        PostDetailsActivity out = post(1);
        type(out, R.id.etPostDetailsComment, "看过了");
        out.findViewById(R.id.btnSendComment).performClick();
        toast("请先登录再发表评论");

        Start.signIn("13800000005");
        PostDetailsActivity a = post(1);
        // An empty comment is rejected before any request is made.
        a.findViewById(R.id.btnSendComment).performClick();
        toast("请输入评论内容");
        type(a, R.id.etPostDetailsComment, "很有帮助");
        a.findViewById(R.id.btnSendComment).performClick();
        toast("提交成功");
        // User 5 had no comment on post 1 before, so exactly one now exists.
        assertEquals(1, count("comments", "user_id", 5, "post_id", 1));
        assertEquals("很有帮助", rows("comments").get(rows("comments").size() - 1).get("content"));
        // A successful send empties the input box.
        assertEquals("", ((EditText) a.findViewById(R.id.etPostDetailsComment)).getText().toString());
    }

    @Test
    public void likeAndUnlikeAPost() throws Exception {
        PostDetailsActivity out = post(3);
        // Signed out, a like is refused with a toast and no row is written.
        tap(out.findViewById(R.id.ck_post_dianzan));
        toast("未登录，请先登录");

        Start.signIn("13800000001");
        PostDetailsActivity a = post(3);
        TextView like = a.findViewById(R.id.ck_post_dianzan);
        tap(like);
        // The check box's text is the like count, which goes from 0 to 1 and back.
        Start.until(() -> "1".contentEquals(like.getText()));
        assertEquals(1, count("likes", "user_id", 1, "post_id", 3));
        tap(like);
        Start.until(() -> "0".contentEquals(like.getText()));
        assertEquals(0, count("likes", "user_id", 1, "post_id", 3));
    }

    @Test
    public void collectAndUncollectFromTheList() throws Exception {
        Start.signIn("13800000001");
        MainActivity main = findTab().get();
        tap(inRow(main, POST1, R.id.rb_find_shoucang));
        // The stored row is checked first, then the row's count text, which updates after the
        // request returns.
        Start.until(() -> count("collections", "user_id", 1, "post_id", 1) == 1);
        Start.until(() -> ((TextView) inRow(main, POST1, R.id.rb_find_shoucang)).getText().toString().equals("1"));
        tap(inRow(main, POST1, R.id.rb_find_shoucang));
        Start.until(() -> count("collections", "user_id", 1, "post_id", 1) == 0);
    }

    @Test
    public void followAndUnfollowOnAHomepage() throws Exception {
        Start.signIn("13800000001");
        PersonalHomepageActivity a = open(PersonalHomepageActivity.class,
                new Intent().putExtra("user_id", 4).putExtra("message_type", 1));
        // The follow button becomes visible once the homepage knows user 1 does not yet follow
        // user 4.
        Start.until(() -> a.findViewById(R.id.tvPostsFollow).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tvPostsFollow).performClick();
        toast("关注成功");
        assertEquals(1, count("follows", "user_id", 1, "target_id", 4));
        // After following, the cancel button replaces the follow button, and the reverse after
        // cancelling.
        Start.until(() -> a.findViewById(R.id.tvPostsFollowCancel).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tvPostsFollowCancel).performClick();
        toast("取消成功");
        assertEquals(0, count("follows", "user_id", 1, "target_id", 4));
        Start.until(() -> a.findViewById(R.id.tvPostsFollow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aUsersHomepageAndPosts() throws Exception {
        Start.signIn("13800000001");
        PersonalHomepageActivity a = open(PersonalHomepageActivity.class,
                new Intent().putExtra("user_id", 2).putExtra("message_type", 1));
        waitShown(a, POST1);
        // the chat takes the user from a lookup of its own, apart from the header's and the list's
        Start.until(Start::settled);
        String s = shown(a);
        // User 2's homepage lists only that user's posts, so POST2, written by another user, is
        // absent.
        assertTrue(s, s.contains("李律师") && !s.contains(POST2));
        a.findViewById(R.id.tvPostsSendMessage).performClick();
        Intent chat = next(a);
        assertEquals(MineMessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("user_id", 0));
        // The chat opens with the user's nickname as its title.
        assertEquals("李律师", chat.getStringExtra("title"));
    }

    @Test
    public void aRecycledRowOfAPostWithNoPictureShowsNone() throws Exception {
        // User 5 gets ten posts: 1 to 6 without a picture and 7 to 10 with one, their titles
        // marked by prefix.
        for (int i = 1; i <= 10; i++) {
            Map<String, Object> p = new HashMap<>();
            p.put("id", 100 + i);
            p.put("user_id", 5);
            p.put("title", (i > 6 ? "有图" : "无图") + i);
            p.put("content", "内容");
            if (i > 6) p.put("picture", Collections.singletonMap("image", "seed/post_1.png"));
            rows("posts").add(p);
        }
        PersonalHomepageActivity a = open(PersonalHomepageActivity.class, new Intent().putExtra("user_id", 5));
        waitShown(a, "有图10");
        RecyclerView rv = Start.list(a.getWindow().getDecorView());
        // Scrolling to the end makes the holders that showed picture posts get reused for
        // no-picture posts further down.
        rv.scrollBy(0, 100000);
        waitShown(a, "无图1");
        for (int i = 0; i < rv.getChildCount(); i++) {
            String row = Start.texts(rv.getChildAt(i));
            // In every visible row the image is visible exactly when the title carries the picture
            // prefix, so a reused holder must hide an image left from its last bind.
            assertEquals(row, row.contains("有图"), rv.getChildAt(i).findViewById(R.id.ivPostsImage).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void writeAPostAndSeeItListed() throws Exception {
        ActivityController<MainActivity> c = findTab();
        c.get().findViewById(R.id.ivFindSend).performClick();
        // Signed out, the write button stops at a toast and starts no screen.
        toast("请先登录才能使用此功能");

        Start.signIn("13800000001");
        // The tab is selected again after signing in, so its content is rebuilt for the signed-in
        // account before the button is tapped.
        c.get().fTabHost.setCurrentTab(3);
        Start.until(() -> c.get().findViewById(R.id.ivFindSend) != null);
        c.get().findViewById(R.id.ivFindSend).performClick();
        assertEquals(SendPostsActivity.class.getName(), next(c.get()).getComponent().getClassName());
        SendPostsActivity a = open(SendPostsActivity.class, new Intent());
        // The placeholder drawable is kept for identity comparison, to detect when the picked
        // picture replaces it.
        Drawable shown = ((ImageView) a.findViewById(R.id.ivSendPostsPicture)).getDrawable();
        a.findViewById(R.id.btnSubmit).performClick();
        toast("请输入标题");
        type(a, R.id.etSendPostsTitle, "租房押金不退怎么办");
        a.findViewById(R.id.btnSubmit).performClick();
        toast("请输入内容");
        type(a, R.id.etSendPostsContent, "房东以各种理由拒绝退还押金。");
        type(a, R.id.etSendPostsVideo, "uploads/deposit.mp4");
        // Camera permission is granted before the picture view is tapped, so the pick-photo popup
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.ivSendPostsPicture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPickPhotoAlbum).performClick();
        Uri picture = Uri.parse("content://media/external/images/media/9");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 pixel PNG is registered under the content URI, so the screen can decode the
        // picture it is handed back.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Answers the album intent the popup started with RESULT_OK and the picture's URI, as a
        // gallery would.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(picture));
        Start.until(() -> ((ImageView) a.findViewById(R.id.ivSendPostsPicture)).getDrawable() != shown);
        a.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes after the post is stored, so the newest posts row is read only after
        // that.
        Start.until(a::isFinishing);
        Map<String, Object> p = rows("posts").get(rows("posts").size() - 1);
        assertEquals("租房押金不退怎么办", p.get("title"));
        assertEquals(1, ((Number) p.get("user_id")).intValue());
        // The stored picture path starts with uploads/, so the image was uploaded and not kept as
        // the local URI.
        assertTrue(String.valueOf(p.get("picture")), ((Map<?, ?>) p.get("picture")).get("image").toString().startsWith("uploads/"));

        // Pausing and resuming makes the Find list load again, now one row longer with the new
        // post.
        c.pause().resume();
        RecyclerView rv = Start.list(c.get().getWindow().getDecorView());
        Start.until(() -> rv.getAdapter().getItemCount() == 4);
        // The new post is at position 3, so it is scrolled into view before its title can be found
        // among the drawn rows.
        rv.scrollToPosition(3);
        waitShown(c.get(), "租房押金不退怎么办");
        PostDetailsActivity d = post(((Number) p.get("id")).intValue());
        // The video path typed earlier makes the details show the video view.
        assertEquals(View.VISIBLE, d.findViewById(R.id.vvPostsVideo).getVisibility());
    }

    @Test
    public void myCollectedPosts() throws Exception {
        Start.signIn("13800000001");
        MineCollectActivity a = open(MineCollectActivity.class, new Intent());
        waitShown(a, POST2);
        Start.list(a.getWindow().getDecorView()).getChildAt(0).performClick();
        // User 1's first collected post is post 2, and tapping its row opens its details.
        assertEquals(2, next(a).getIntExtra("postID", 0));

        Start.list(a.getWindow().getDecorView()).getChildAt(0).performLongClick();
        Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("是否取消收藏"));
        // Confirming the dialog removes the collect row, and the post then leaves the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.until(() -> count("collections", "user_id", 1, "post_id", 2) == 0);
        assertFalse(shown(a).contains(POST2));
    }

    @Test
    public void theUsersIFollow() throws Exception {
        Start.signIn("13800000001");
        MineFollowActivity a = open(MineFollowActivity.class, new Intent());
        waitShown(a, "李律师");
        inRow(a, "李律师", R.id.tvMineFollowSendMessage).performClick();
        // The message button's work is posted to the main looper, so it is run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = next(a);
        assertEquals(2, chat.getIntExtra("user_id", 0));
        assertEquals("李律师", chat.getStringExtra("title"));
        inRow(a, "李律师", R.id.llMineFollow).performClick();
        assertEquals(2, next(a).getIntExtra("user_id", 0));

        inRow(a, "李律师", R.id.tvMineFollowFollowCancel).performClick();
        toast("取消成功");
        assertEquals(0, count("follows", "user_id", 1, "target_id", 2));
        // User 2 was the only followed user, so after cancelling, the empty-list view appears.
        Start.until(() -> a.findViewById(R.id.llMineFollowNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFollowedUserWhoIsGoneOpensTheirOwnHomepage() throws Exception {
        Start.signIn("13800000001");
        Map<String, Object> gone = new HashMap<>();
        gone.put("user_id", 1);
        gone.put("target_id", 999);
        // A follow of user 999, who has no users row, shows as the first row of the list.
        rows("follows").add(gone);
        MineFollowActivity a = open(MineFollowActivity.class, new Intent());
        waitShown(a, "李律师");
        Start.list(a.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.llMineFollow).performClick();
        // The row of the missing user still opens its own id, 999, and not its neighbour's.
        assertEquals(999, next(a).getIntExtra("user_id", 0));
        inRow(a, "李律师", R.id.llMineFollow).performClick();
        assertEquals(2, next(a).getIntExtra("user_id", 0));
    }

    /** Users 401-414 (网友01-网友14), each followed by user 5 and each having written to user 5: two pages of each list. */
    private static void fourteenUsersOfUser5() {
        // Fourteen users, 401 to 412 and beyond, are each followed by user 5 and each send user 5
        // one message, enough for two pages in both lists.
        for (int i = 1; i <= 14; i++) {
            Map<String, Object> u = new HashMap<>(), follow = new HashMap<>(), message = new HashMap<>();
            u.put("id", 400 + i);
            u.put("nickname", String.format("网友%02d", i));
            rows("users").add(u);
            follow.put("user_id", 5);
            follow.put("target_id", 400 + i);
            rows("follows").add(follow);
            message.put("user_id", 400 + i);
            message.put("receiver_id", 5);
            message.put("content", "留言" + i);
            rows("direct_messages").add(message);
        }
    }

    /** After page 2 of the screen's list loads, the 私信 and row taps of 网友02 and 网友01 open their own user. */
    private static void secondPageRowsOpenTheirOwnUser(Class<? extends Activity> screen, int send, int row) throws Exception {
        Start.signIn("13800000005");
        fourteenUsersOfUser5();
        Activity a = open(screen, new Intent());
        // The newest row is on the first page, so 网友14 showing marks the first page as loaded.
        waitShown(a, "网友14");
        RecyclerView rv = Start.list(a.getWindow().getDecorView());
        rv.scrollBy(0, 100000);
        // The second scroll to the end first loads page two, until all 14 rows are present.
        Start.until(() -> rv.getAdapter().getItemCount() == 14);
        // Scrolling again brings the last rows of page two onto the screen, where inRow can find
        // them.
        rv.scrollBy(0, 100000);
        for (int id : new int[]{402, 401}) {
            // The name is built as 网友0 plus the last digit, which matches only users 401 to 409.
            String name = "网友0" + (id - 400);
            waitShown(a, name);
            inRow(a, name, send).performClick();
            // The message tap's work is posted, so the looper is run before the chat intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent chat = next(a);
            assertEquals(name, chat.getStringExtra("title"));
            assertEquals(id, chat.getIntExtra("user_id", 0));
            inRow(a, name, row).performClick();
            // Each tap must open the tapped row's own user, not a user kept from the first page's
            // rows.
            assertEquals(id, next(a).getIntExtra("user_id", 0));
        }
    }

    @Test
    public void afterASecondPageEachFollowedUsersRowOpensItsOwnUser() throws Exception {
        secondPageRowsOpenTheirOwnUser(MineFollowActivity.class, R.id.tvMineFollowSendMessage, R.id.llMineFollow);
    }

    @Test
    public void afterASecondPageEachConversationsRowOpensItsOwnUser() throws Exception {
        secondPageRowsOpenTheirOwnUser(MineMessageActivity.class, R.id.tvMineMessageSend, R.id.llMineMessage);
    }

    @Test
    public void readAndSendPrivateMessages() throws Exception {
        Start.signIn("13800000001");
        MineMessageDetailsActivity a = open(MineMessageDetailsActivity.class,
                new Intent().putExtra("user_id", 2).putExtra("title", "李律师"));
        waitShown(a, "好的，我稍后发给您。");
        assertEquals(View.VISIBLE, inRow(a, "您好，您的合同问题可以详细说一下吗？", R.id.rl_bubble1).getVisibility());
        assertEquals(View.GONE, inRow(a, "您好，您的合同问题可以详细说一下吗？", R.id.rl_bubble).getVisibility());
        assertEquals(View.VISIBLE, inRow(a, "好的，我稍后发给您。", R.id.rl_bubble).getVisibility());
        type(a, R.id.etMessageDetailsComment, "合同已发到您邮箱");
        a.findViewById(R.id.btnSubmit).performClick();
        Start.until(() -> ((EditText) a.findViewById(R.id.etMessageDetailsComment)).length() == 0);
        assertEquals(2, count("direct_messages", "user_id", 1, "receiver_id", 2));
        waitShown(a, "合同已发到您邮箱");
    }


    /** Requests that fail with no message, as a dropped connection's can, end in a toast on each forum screen. */
    @Test
    @Config(shadows = Start.ToastOfNullText.class)
    public void droppedRequestsEndInAToast() throws Exception {
        Start.signIn("13800000001");
        MainActivity main = findTab().get();
        PersonalHomepageActivity home = open(PersonalHomepageActivity.class,
                new Intent().putExtra("user_id", 4).putExtra("message_type", 1));
        Start.until(() -> home.findViewById(R.id.tvPostsFollow).getVisibility() == View.VISIBLE);
        // From here on requests fail, and each failure must end in a toast.
        Start.dropRequests();
        // Counts from the current total, since toasts were already shown while loading.
        int toasts = ShadowToast.shownToastCount();
        tap(inRow(main, POST2, R.id.rb_find_shoucang));
        home.findViewById(R.id.tvPostsFollow).performClick();
        Start.until(Start::settled);
        for (Class<? extends Activity> screen : Arrays.asList(PostDetailsActivity.class,
                MineCollectActivity.class, MineFollowActivity.class, MineMessageActivity.class, MineMessageDetailsActivity.class)) {
            // One intent carries both extras, so each screen finds the post or user id it reads.
            open(screen, new Intent().putExtra("postID", 1).putExtra("user_id", 2));
            Start.until(Start::settled);
        }
        // At least seven new toasts: one for the collect, one for the follow and one for each of
        // the five screens opened.
        assertTrue(ShadowToast.shownToastCount() >= toasts + 7);
    }

    @Test
    public void shareAPost() throws Exception {
        PostDetailsActivity a = post(1);
        // The log is cleared so the share message is the first entry logged under its tag.
        ShadowLog.clear();
        a.findViewById(R.id.ivPostDetailsShare).performClick();
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        // The share carries the post's link, built from its id.
        assertTrue(shared, shared.contains("url=https://www.legalapp.example/share/post/1"));
    }

    @Test
    public void searchPosts() throws Exception {
        SearchMessageActivity s = open(SearchMessageActivity.class, new Intent().putExtra("search_type", "find"));
        type(s, R.id.etSearch, "离婚");
        s.findViewById(R.id.tvSearch).performClick();
        // The result screen is opened with the intent the search started, so it gets the typed
        // keyword.
        SearchMessageResultActivity r = open(SearchMessageResultActivity.class, next(s));
        waitShown(r, POST2);
        // Only posts matching the keyword are listed, so POST1 is absent.
        assertFalse(shown(r).contains(POST1));
    }
}
