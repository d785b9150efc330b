/*
 * Shows one post with its author, optional image or video, like and collect toggles, follow and
 * messaging buttons, and a pull-to-refresh list of paged comments with a box for adding a comment.
 * onCreate reads the post id from the intent, prepares the list (which requests the first comment
 * page), binds the views, then requests the post detail. Each network call goes through
 * ApiInterface with a MySubcriber wrapping an HttpResultCallback, and detail responses land in
 * detailsData. detailsData fills the views and stores the author id, nickname, messaging flags and
 * share link that the click handlers read later. Like, collect, follow and unfollow actions reload
 * the detail when they complete, so the screen resyncs with server state, while comment pages flow
 * through updateView using the shared pageNo counter.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.ImageLoadManager;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.PostCancelUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCollectionDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCommentSaveInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCommentsInfo;
import com.GalbeVel.GoldMedal.network.bean.PostDetailsInfo;
import com.GalbeVel.GoldMedal.network.bean.PostLikeDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserCollectRequest;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserFollowRequest;
import com.GalbeVel.GoldMedal.network.request.PostCollectionRequest;
import com.GalbeVel.GoldMedal.network.request.PostCommentSaveRequest;
import com.GalbeVel.GoldMedal.network.request.PostLikeRequest;
import com.GalbeVel.GoldMedal.network.request.PostUserCollectionRequest;
import com.GalbeVel.GoldMedal.ui.adapter.PostCommentsListAdapter;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.ui.widget.CircleImageView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.SoftHideKeyBoardUtil;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the text, image and button views, its own
 * checked-change listener for the two checkboxes, and the refresh and load-more listener for the
 * comment list.
 */
public class PostDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Keeps a reference to the activity so the anonymous callbacks below can build intents,
     * adapters and messages, where a bare this would mean the callback object.
     */
    private Context context = this;

    private PullLoadMoreRecyclerView rvPostsHisDetailsData;
    private PostCommentsListAdapter adapter;
    /**
     * Number of the next comment page to request; onRefresh sets it to 1 and updateView advances
     * it only after a page has arrived.
     */
    private int pageNo;
    private int pageSize = 10;
    /**
     * Post id from the "postID" intent extra; it stays 0 if the extra is absent and is sent to the
     * server as it is.
     */
    private int postID = 0;
    /**
     * Empty until detailsData stores share_uri, so a share tap before the detail arrives passes an
     * empty link.
     */
    private String shareUrl = "";
    /**
     * Author id taken from the detail response, 0 until it loads; it is the target of follow,
     * unfollow, profile and message actions.
     */
    private int messageeUsrID = 0;
    private String messageUserTitle = "";
    /**
     * Messaging flags read from the author JSON; onClick combines them to decide whether the
     * message screen may open.
     */
    private boolean userIsAccpetMessage = false;
    private boolean is_stranger = false;
    private boolean is_lock = false;
    /**
     * Holds the author's "liked" flag, which drives the follow buttons, not the post's own like
     * checkbox.
     */
    private boolean is_liked = false;
    private String image_url = "";
    private TextView tvPostsTitle, tvPostsContent, tvPostsFollowCancel, tvPostsFollow, tvPostsSendMessage, tvPostsUserName;
    private CheckBox ck_post_dianzan, ck_posts_shoucang;
    private CircleImageView rivPostsAvatar;
    private ImageView ivPostsImage, ivLawyerDetailsAvatar, ivPostDetailsBack, ivPostDetailsShare;
    private JCVideoPlayerStandard vvPostsVideo;
    private EditText etPostDetailsComment;
    private Button btnSendComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        // The status bar and keyboard helpers are applied before any views are looked up.
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        SoftHideKeyBoardUtil.assistActivity(this);
        // init runs before initView because it starts the first comment request through onRefresh,
        // which needs only the list view found in init. loadPostDetail runs last because
        // detailsData writes into views bound in initView.
        init();
        initView();
        loadPostDetail();
    }

    private void init() {
        Intent intent = getIntent();
        postID = intent.getIntExtra("postID", 0);
        rvPostsHisDetailsData = findViewById(R.id.rvPostsHisDetailsData);
        // Sets a vertical layout, adds dividers and routes pull and load-more gestures to this
        // activity.
        rvPostsHisDetailsData.setLinearLayout();
        rvPostsHisDetailsData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvPostsHisDetailsData.setOnPullLoadMoreListener(this);
        // Shows the refresh spinner for the first load; loadPostCommentsDetail clears it when the
        // request completes or fails.
        rvPostsHisDetailsData.setRefreshing(true);
        onRefresh();
    }

    private void initView() {
        tvPostsFollowCancel = findViewById(R.id.tvPostsFollowCancel);
        tvPostsFollow = findViewById(R.id.tvPostsFollow);
        tvPostsSendMessage = findViewById(R.id.tvPostsSendMessage);
        tvPostsUserName = findViewById(R.id.tvPostsUserName);
        ivPostsImage = findViewById(R.id.ivPostsImage);
        ivPostDetailsBack = findViewById(R.id.ivPostDetailsBack);
        ivPostDetailsShare = findViewById(R.id.ivPostDetailsShare);
        vvPostsVideo = findViewById(R.id.vvPostsVideo);
        ck_post_dianzan = findViewById(R.id.ck_post_dianzan);
        ck_posts_shoucang = findViewById(R.id.ck_posts_shoucang);
        etPostDetailsComment = findViewById(R.id.etPostDetailsComment);
        btnSendComment = findViewById(R.id.btnSendComment);
        tvPostsTitle = findViewById(R.id.tvPostsTitle);
        rivPostsAvatar = findViewById(R.id.rivPostsAvatar);
        tvPostsContent = findViewById(R.id.tvPostsContent);

        // The title stays blank until the detail response supplies it.
        tvPostsTitle.setText("");

        tvPostsFollowCancel.setOnClickListener(this);
        tvPostsFollow.setOnClickListener(this);
        tvPostsSendMessage.setOnClickListener(this);
        ck_post_dianzan.setOnCheckedChangeListener(this);
        ck_posts_shoucang.setOnCheckedChangeListener(this);
        btnSendComment.setOnClickListener(this);
        rivPostsAvatar.setOnClickListener(this);
        ivPostDetailsBack.setOnClickListener(this);
        ivPostDetailsShare.setOnClickListener(this);
    }

    public void loadPostDetail() {
        // The token stays null for a logged-out user, so the detail is fetched without it;
        // otherwise it is the header prefix followed by the stored token.
        String access_token = null;
        if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            access_token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        }
        HttpResultCallback<PostDetailsInfo> resultCallback = new HttpResultCallback<PostDetailsInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(PostDetailsInfo postDetailsInfo) {
                // Each detail response, the first load and every reload after an action, goes
                // through detailsData.
                detailsData(postDetailsInfo);
            }
        };
        MySubcriber<PostDetailsInfo> mySubcriber = new MySubcriber<>(PostDetailsActivity.this, resultCallback, false, "");
        ApiInterface.postDetails(access_token, postID, mySubcriber);
    }

    public void loadPostCommentsDetail() {
        // Unlike loadPostDetail, the header is built whether or not the user is logged in.
        String access_token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        HttpResultCallback<List<PostCommentsInfo>> resultCallback = new HttpResultCallback<List<PostCommentsInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Both completion and error end the pull or load-more indicator, so the list can
                // be pulled again after either outcome.
                rvPostsHisDetailsData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvPostsHisDetailsData.setPullLoadMoreCompleted();
                // With a connection the server's error text is shown; without one the generic
                // network-error string is shown instead.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<PostCommentsInfo> postCommentsInfos) {
                updateView(postCommentsInfos);
            }
        };
        MySubcriber<List<PostCommentsInfo>> mySubcriber = new MySubcriber<>(PostDetailsActivity.this, resultCallback, false, "");
        // pageNo is sent unchanged and advanced only in updateView, so a failed page is requested
        // again with the same number.
        ApiInterface.postCommentsDetails(access_token, postID, pageNo, mySubcriber);
    }

    public void postUserFollow() {
        PostUserCollectionRequest request = new PostUserCollectionRequest();
        // Uses the author id from the last detail load.
        request.id = messageeUsrID;
        HttpResultCallback<PostUserCollectionInfo> resultCallback = new HttpResultCallback<PostUserCollectionInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("关注成功");
                // Reloading the detail lets detailsData redraw the follow, unfollow and message
                // buttons from the server's follow flag.
                loadPostDetail();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(PostUserCollectionInfo postUserCollectionInfo) {

            }
        };
        MySubcriber<PostUserCollectionInfo> collectionInfoMySubcriber = new MySubcriber<>(PostDetailsActivity.this, resultCallback, false, "");
        ApiInterface.postUserFollowDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, collectionInfoMySubcriber);
    }

    public void postCancelUserFollow() {
        PostCancelUserFollowRequest followRequest = new PostCancelUserFollowRequest();
        followRequest.user_id = messageeUsrID;
        HttpResultCallback<PostCancelUserCollectionInfo> callback = new HttpResultCallback<PostCancelUserCollectionInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("取消成功");
                // As after following, the detail reload redraws the button set.
                loadPostDetail();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(PostCancelUserCollectionInfo collectionInfo) {

            }
        };
        MySubcriber<PostCancelUserCollectionInfo> mySubcriber = new MySubcriber<>(PostDetailsActivity.this, callback, false, "");
        ApiInterface.postCancelUserFollowDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), followRequest, mySubcriber);
    }

    public void postCommentsSave() {
        PostCommentSaveRequest request = new PostCommentSaveRequest();
        request.id = postID;
        // onClick has already checked that this text is not empty before calling here.
        request.content = etPostDetailsComment.getText().toString();
        HttpResultCallback<PostCommentSaveInfo> resultCallback = new HttpResultCallback<PostCommentSaveInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("提交成功");
                // Only the input is cleared; the comment list is not reloaded here, so the new
                // comment shows after the next refresh.
                etPostDetailsComment.setText("");
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(PostCommentSaveInfo postCommentSaveInfo) {

            }
        };
        // Passes true with a label, where the background loads above pass false and an empty
        // label.
        MySubcriber<PostCommentSaveInfo> mySubcriber = new MySubcriber<>(PostDetailsActivity.this, resultCallback, true, "提交中");
        ApiInterface.postCommentsSaveDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, mySubcriber);
    }

    /**
     * Sends only the post id; whether the server likes or unlikes is read back through the detail
     * reload in onCompleted.
     */
    public void postLike(int id) {
        PostLikeRequest request = new PostLikeRequest();
        request.id = id;
        HttpResultCallback<PostLikeDataInfo> resultCallback = new HttpResultCallback<PostLikeDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // The reload resets the checkbox and like count from the server. The setChecked
                // calls in detailsData do not start a new request, because onCheckedChanged
                // ignores changes that were not pressed.
                loadPostDetail();
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(PostLikeDataInfo postLikeDataInfo) {

            }
        };
        MySubcriber<PostLikeDataInfo> postLikeDataInfoMySubcriber = new MySubcriber<>(context, resultCallback, true, "加载中...");
        ApiInterface.postLikeDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, postLikeDataInfoMySubcriber);
    }

    public void postCollection(int id) {
        PostCollectionRequest request = new PostCollectionRequest();
        request.id = id;
        HttpResultCallback<PostCollectionDataInfo> resultCallback = new HttpResultCallback<PostCollectionDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Reloads the detail so the collect checkbox and count match the server after
                // collecting.
                loadPostDetail();
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(PostCollectionDataInfo postcollectiondatainfo) {

            }
        };
        MySubcriber<PostCollectionDataInfo> mySubcriber = new MySubcriber<>(context, resultCallback, true, "加载中...");
        ApiInterface.postCollectionDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, mySubcriber);
    }

    /**
     * Takes a post id, while the collect request built in postCollection sets a field named id.
     */
    public void postCancelUserCollect(int post_id) {
        PostCancelUserCollectRequest request = new PostCancelUserCollectRequest();
        request.post_id = post_id;
        HttpResultCallback<PostCancelUserCollectionInfo> collback = new HttpResultCallback<PostCancelUserCollectionInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Same detail reload as after collecting, so the checkbox returns to the server
                // state.
                loadPostDetail();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(PostCancelUserCollectionInfo cancelUserCollectionInfod) {

            }
        };
        MySubcriber<PostCancelUserCollectionInfo> cancelUserCollectionInfoMySubcriber = new MySubcriber<>(context, collback, true, "加载中...");
        ApiInterface.postCancelUserCollectDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, cancelUserCollectionInfoMySubcriber);
    }

    /**
     * Fills the screen from one detail response and stores the fields the click handlers use. It
     * is called again after each action, so it must be able to overwrite earlier values.
     */
    private void detailsData(PostDetailsInfo postDetailsInfo) {
        if (postDetailsInfo.user != null) {
            // The user object is turned into JSON with Gson and parsed again as an org.json object
            // for key lookups. A missing key throws JSONException, which skips the rest of the
            // user fields but not the picture, video, text and toggles handled after this block.
            String user_json = new Gson().toJson(postDetailsInfo.user);
            JSONObject jsonObject;
            JSONObject avatarObject;
            try {
                jsonObject = new JSONObject(user_json);
                tvPostsUserName.setText(jsonObject.getString("nickname"));
                messageUserTitle = jsonObject.getString("nickname");
                messageeUsrID = jsonObject.getInt("id");
                // On the user's own post all three author buttons are hidden.
                if (UserInfoManager.getUserId(LvbaoApp.applicationContext) == messageeUsrID) {
                    tvPostsFollowCancel.setVisibility(View.GONE);
                    tvPostsSendMessage.setVisibility(View.GONE);
                    tvPostsFollow.setVisibility(View.GONE);
                } else {
                    // For another author, liked true shows unfollow and message and hides follow,
                    // while liked false shows only follow. For example, after a successful follow
                    // the reload returns true and the button set flips.
                    if (jsonObject.getBoolean("liked")) {
                        is_liked = true;
                        tvPostsFollowCancel.setVisibility(View.VISIBLE);
                        tvPostsSendMessage.setVisibility(View.VISIBLE);
                        tvPostsFollow.setVisibility(View.GONE);
                    } else {
                        is_liked = false;
                        tvPostsFollowCancel.setVisibility(View.GONE);
                        tvPostsSendMessage.setVisibility(View.GONE);
                        tvPostsFollow.setVisibility(View.VISIBLE);
                    }
                }
                userIsAccpetMessage = jsonObject.getBoolean("accept_private_message");
                is_stranger = jsonObject.getBoolean("is_stranger");
                // The avatar key is checked on the raw user map first, so a missing avatar leaves
                // the current image and image_url unchanged.
                if (postDetailsInfo.user.get("avatar") != null) {
                    avatarObject = jsonObject.getJSONObject("avatar");
                    // The server returns a relative path, which is joined to the image host.
                    image_url = ApiInterface.HOST_IMG + avatarObject.getString("image");
                    setImageByURL(R.id.rivPostsAvatar, image_url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (postDetailsInfo.picture != null) {
            String json = new Gson().toJson(postDetailsInfo.picture);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // The image view is made visible only when the post has a picture.
                ivPostsImage.setVisibility(View.VISIBLE);
                setImageByURL(R.id.ivPostsImage, ApiInterface.HOST_IMG + jsonObject.getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (postDetailsInfo.video != null) {
            String json_video = new Gson().toJson(postDetailsInfo.video);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json_video);
                vvPostsVideo.setVisibility(View.VISIBLE);
                // The video URL is built the same way on the image host, and the player is set up
                // with mode 0 and an empty title.
                vvPostsVideo.setUp(ApiInterface.HOST_IMG + jsonObject.getString("video"), 0, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tvPostsContent.setText(postDetailsInfo.content);
        tvPostsTitle.setText(postDetailsInfo.title);
        // These programmatic setChecked calls reach onCheckedChanged, but the isPressed guard
        // there stops them from sending requests.
        if (postDetailsInfo.liked)
            ck_post_dianzan.setChecked(true);
        else
            ck_post_dianzan.setChecked(false);
        if (postDetailsInfo.collectioned)
            ck_posts_shoucang.setChecked(true);
        else
            ck_posts_shoucang.setChecked(false);
        // The like and collect counts are shown as the checkbox labels.
        ck_post_dianzan.setText(postDetailsInfo.great_number);
        ck_posts_shoucang.setText(postDetailsInfo.collection_number);
        is_lock = postDetailsInfo.is_lock;
        // A locked post removes keyboard input from the comment box and makes the send button
        // unclickable. Nothing here undoes this, so it stays for the life of the screen.
        if (is_lock) {
            etPostDetailsComment.setKeyListener(null);
            btnSendComment.setClickable(false);
        }
        // Stores the link used later by the share button.
        shareUrl = postDetailsInfo.share_uri;
    }

    /**
     * Page 1 replaces the adapter, and later pages are appended to its list. Example: a refresh
     * requests page 1, a new adapter is built and pageNo becomes 2; load more then requests page
     * 2, appends it and pageNo becomes 3.
     */
    public void updateView(List<PostCommentsInfo> postCommentsInfos) {
        if (pageNo == 1) {
            adapter = new PostCommentsListAdapter(context, postCommentsInfos);
            rvPostsHisDetailsData.setAdapter(adapter);
            // Called only when page 1 replaces the adapter, before later pages are appended.
            rvPostsHisDetailsData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(postCommentsInfos);
            adapter.notifyDataSetChanged();
        }
        // Advances only on a successful page, so the next load-more asks for the following page.
        pageNo += 1;
    }

    /*分享*/
    private void showShare(String share_uri) {
        // The share link fills the title link, the main URL and the site URL; the text, comment
        // and site name are fixed strings.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl跳转链接
        oks.setTitleUrl(share_uri);
        // text是分享文本
        oks.setText("我发现一个不错的帖子,快来看看吧!");
        // The shared image is a fixed constant, not the post's own picture.
        oks.setImageUrl(ApiInterface.SHARE_IMAGE);
        // url分享链接
        oks.setUrl(share_uri);
        // comment是我对这条分享的评论
        oks.setComment("快来看看吧");
        // site是分享此内容的网站名称
        oks.setSite("快来看看吧");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(share_uri);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Connects to RongIM with the stored messaging token and, once connected, opens a private chat
     * with the author id as target and the nickname as title. Token and connect errors are only
     * logged.
     */
    private void sendMessageToUser() {
        RongIM.connect(UserInfoManager.getAccessRongToken(LvbaoApp.applicationContext), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

                Log.d("errorCode", "Token--errorCode");
            }

            @Override
            public void onSuccess(String s) {
                Log.d("LoginActivity", "--onSuccess" + s);
                // The chat opens only when RongIM returns an instance.
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(context,
                            String.valueOf(messageeUsrID), messageUserTitle);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("errorCode", "--errorCode" + errorCode);
            }
        });
    }

    /*图片加载*/
    public void setImageByURL(int head_id, String head_img) {
        // The view is looked up by id on each call, so any ImageView in the layout can be filled.
        ImageView ivImg = findViewById(head_id);
        ImageLoadManager.getInstance().displayImage(head_img, ivImg);
    }

    @Override
    public void onBackPressed() {
        // When the video player reports that it handled the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback once the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The login check comes before the empty check, so a logged-out user sees the login
            // message even with text typed. TextUtils.isEmpty only tests length, so text made only
            // of spaces is still sent.
            case R.id.btnSendComment:
                if (UserInfoManager.isLogin(context)) {
                    if (!TextUtils.isEmpty(etPostDetailsComment.getText().toString())) {
                        postCommentsSave();
                    } else {
                        T.showShort("请输入评论内容");
                    }
                } else {
                    T.showShort("请先登录再发表评论");
                }
                break;
            case R.id.ivPostDetailsBack:
                finish();
                break;
            case R.id.ivPostDetailsShare:
                showShare(shareUrl);
                break;
            case R.id.rivPostsAvatar:
                // Opens the author's profile with message_type 1 and the author id; the id is 0 if
                // the detail has not loaded yet.
                startActivity(new Intent(context, PersonalHomepageActivity.class).putExtra("message_type", 1).putExtra("user_id", messageeUsrID));
                break;
            case R.id.tvPostsFollow:
                if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
                    //关注
                    postUserFollow();
                } else {
                    T.showShort("未登录，请先登录");
                }
                break;
            // This button is shown only when detailsData found another author already followed.
            case R.id.tvPostsFollowCancel:
                //取关
                postCancelUserFollow();
                break;
            case R.id.tvPostsSendMessage:
                // Messaging is blocked only when the author refuses private messages and
                // is_stranger is true. For example, accept false and stranger false still opens
                // the message screen.
                if (userIsAccpetMessage) {
                    startActivity(new Intent(context, MineMessageDetailsActivity.class).putExtra("title", messageUserTitle).putExtra("user_id", messageeUsrID));
                } else {
                    if (is_stranger) {
                        T.showShort("该用户不接受私信");
                    } else {
                        startActivity(new Intent(context, MineMessageDetailsActivity.class).putExtra("title", messageUserTitle).putExtra("user_id", messageeUsrID));
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user go on, so checkbox changes made by setChecked in detailsData
        // send no request.
        if (!buttonView.isPressed()) {
            return;
        }
        if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            switch (buttonView.getId()) {
                case R.id.ck_post_dianzan:
                    // The like request is the same for checking and unchecking; the following
                    // detail reload sets the box.
                    postLike(postID);
                    break;
                case R.id.ck_posts_shoucang:
                    // For the collect box, the new checked state picks between the collect and
                    // cancel requests.
                    if (isChecked) {
                        postCollection(postID);
                    } else {
                        postCancelUserCollect(postID);
                    }
                    break;
            }
        } else {
            // A logged-out user sees a message, but the box keeps its toggled state until the next
            // detail reload.
            T.showShort("未登录，请先登录");
        }
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes updateView replace the adapter instead of appending to it.
        pageNo = 1;
        loadPostCommentsDetail();
    }

    @Override
    public void onLoadMore() {
        // Uses the pageNo left by the last successful page.
        loadPostCommentsDetail();
    }

}
