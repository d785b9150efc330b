/*
 * Shows one user's public homepage: their name and avatar, follow, unfollow and message buttons,
 * and a paged, pull-to-refresh list of their posts. Setup reads the target id from the launching
 * Intent and starts three server calls: profile details, a chat-profile lookup, and the first page
 * of posts. Each response arrives through an HttpResultCallback wrapped in MySubcriber and updates
 * the views or the shared fields. Like, collect and uncollect taps from list rows come back
 * through the handler, and each one ends by reloading the list from page 1. Follow and unfollow
 * end by fetching the profile again, which redraws the buttons.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.HomeHotPostsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCancelUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCollectionDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostLikeDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.bean.RongUserInfo;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserCollectRequest;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserFollowRequest;
import com.GalbeVel.GoldMedal.network.request.PostCollectionRequest;
import com.GalbeVel.GoldMedal.network.request.PostLikeRequest;
import com.GalbeVel.GoldMedal.network.request.PostUserCollectionRequest;
import com.GalbeVel.GoldMedal.ui.adapter.PersonalHomepageAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three buttons and as the refresh and load-more listener
 * for the post list.
 */
public class PersonalHomepageActivity extends BaseTopActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context context = this;
    private PullLoadMoreRecyclerView rvPostsHisDetailsData;
    /**
     * The next page to request: onRefresh sets it to 1 and updateView adds one after each page it
     * receives.
     */
    private int pageNo;
    private int pageSize = 10;
    private int postID = 0;
    private int user_id = 0;
    private String type, title;
    private PersonalHomepageAdapter adapter;
    private TextView tvPostsFollow, tvPostsSendMessage,tvPostsFollowCancel;
    private String nickname = "";
    /**
     * Copied from the Intent extra of the same name on each profile response; only the value 1
     * lets the follow, unfollow and message buttons show.
     */
    private int message_type = 0;
    private String image_url = "";
    /**
     * is_accept_message and is_stranger are overwritten by every profile response and decide in
     * onClick whether a private chat may open.
     */
    private boolean is_liked = false, is_accept_message = false,is_stranger = false;
    /**
     * Values for Message.what, sent to the handler below; the handler reads the post id from the
     * message's Bundle under "id".
     */
    public static int LIKED = 0x701;
    public static int COOLECTIONED = 0x702;
    public static int CANCEL_COOLECTION = 0x703;
    /**
     * Holds the chat-profile object built by the last completed findUserInfo response;
     * findUserInfo returns this field.
     */
    private UserInfo userInfo;
    /**
     * Set from the findUserInfo response for this page's user; onClick passes these values to the
     * chat screen as its title and user id.
     */
    private int friend_user_id = 0;
    private String friend_nickname = "", friend_image_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
        initView();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.personal_homepage));
        // The id must be read before the two lookups below, because both of them send it to the
        // server; if the extra is missing the id is 0.
        user_id = getIntent().getIntExtra("user_id", 0);
        loadUserData();
        findUserInfo(String.valueOf(user_id));
    }

    private void initView() {
        tvPostsFollowCancel = getView(R.id.tvPostsFollowCancel);
        tvPostsFollow = getView(R.id.tvPostsFollow);
        tvPostsSendMessage = getView(R.id.tvPostsSendMessage);
        tvPostsFollowCancel.setOnClickListener(this);
        tvPostsFollow.setOnClickListener(this);
        tvPostsSendMessage.setOnClickListener(this);
        rvPostsHisDetailsData = getView(R.id.rvPostsHisDetailsData);
        rvPostsHisDetailsData.setLinearLayout();
        //指定分割线颜色宽度
        rvPostsHisDetailsData.addItemDecoration(CommItemDecoration.createVertical(context,
                getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(context, 5)));
        rvPostsHisDetailsData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator at once; the loadData callbacks clear it with
        // setPullLoadMoreCompleted.
        rvPostsHisDetailsData.setRefreshing(true);

        // Requests page 1 directly, because a programmatic setRefreshing call is not assumed to
        // fire the listener.
        onRefresh();
    }

    /**
     * Fetches the profile for user_id and applies it to the avatar, name and button visibility.
     * Also called again after a follow or unfollow, so the buttons follow the server's
     * collectioned flag.
     */
    public void loadUserData() {
        // Stays null for a signed-out viewer, so the profile request goes out without a login
        // header.
        String access_token = null;
        if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            access_token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        }
        HttpResultCallback<RongUserInfo> httpResultCallback = new HttpResultCallback<RongUserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(final RongUserInfo result) {
                if (result.avatar != null) {
                    // The avatar arrives as an untyped object, so it is written back to JSON with
                    // Gson and its "image" key is read. If that key is missing, JSONException is
                    // logged and the avatar is left unchanged.
                    String imageJson = new Gson().toJson(result.avatar);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(imageJson);
                        setImageByURL(R.id.rivPostsAvatar, ApiInterface.HOST_IMG + jsonObject.getString("image"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Button rules: when message_type is not 1, all three buttons are hidden. When the
                // profile is the viewer's own, all three are hidden. When the viewer already
                // follows the user, unfollow and message are shown. Otherwise only follow is
                // shown.
                message_type = getIntent().getIntExtra("message_type", 0);
                if (message_type == 1) {
                    // Compares the signed-in id with the returned profile id; a signed-out
                    // viewer's id is not expected to match, so they fall into the follow branches.
                    if(UserInfoManager.getUserId(LvbaoApp.applicationContext) == result.id){
                        tvPostsFollowCancel.setVisibility(View.GONE);
                        tvPostsSendMessage.setVisibility(View.GONE);
                        tvPostsFollow.setVisibility(View.GONE);
                    }else {
                        if (result.collectioned) {//已关注
                            tvPostsFollowCancel.setVisibility(View.VISIBLE);
                            tvPostsSendMessage.setVisibility(View.VISIBLE);
                            tvPostsFollow.setVisibility(View.GONE);
                        } else {
                            tvPostsFollowCancel.setVisibility(View.GONE);
                            tvPostsSendMessage.setVisibility(View.GONE);
                            tvPostsFollow.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    tvPostsFollowCancel.setVisibility(View.GONE);
                    tvPostsSendMessage.setVisibility(View.GONE);
                    tvPostsFollow.setVisibility(View.GONE);
                }
                is_accept_message = result.accept_private_message;
                is_stranger = result.is_stranger;
                setText(R.id.tvPostsUserName, result.nickname);
            }
        };
        MySubcriber subscriber = new MySubcriber<RongUserInfo>(context, httpResultCallback, false, "");
        ApiInterface.getRongUserInfo(access_token, user_id, subscriber);
    }

    /**
     * Requests page pageNo of user_id's posts, passing the type and title fields as the filters.
     * The list's loading state is cleared on both completion and error, so the next pull or scroll
     * can start a new request.
     */
    public void loadData() {
        String access_token = null;
        if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            access_token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        }
        HttpResultCallback<List<HomeHotPostsDataInfo>> httpResultCallback = new HttpResultCallback<List<HomeHotPostsDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                rvPostsHisDetailsData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvPostsHisDetailsData.setPullLoadMoreCompleted();
                // Shows the server's message while the device has a network connection, and the
                // generic network error text otherwise.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(final List<HomeHotPostsDataInfo> result) {
                updateView(result);
            }
        };
        MySubcriber subscriber = new MySubcriber<List<HomeHotPostsDataInfo>>(context, httpResultCallback, false, "");
        ApiInterface.getUserPostsList(access_token, pageNo, user_id, type, title, subscriber);
    }

    /**
     * Follows user_id. This uses the stored token without checking login here; onClick performs
     * that check before calling it.
     */
    public void postUserFollow() {
        PostUserCollectionRequest postUserCollectionRequest = new PostUserCollectionRequest();
        postUserCollectionRequest.id = user_id;
        HttpResultCallback<PostUserCollectionInfo> httpResultCallback = new HttpResultCallback<PostUserCollectionInfo>() {
            @Override
            public void onStart() {

            }

            // Success is reported in onCompleted rather than onNext, and the profile is reloaded
            // so the follow button gives way to unfollow and message.
            @Override
            public void onCompleted() {
                T.showShort("关注成功");
                loadUserData();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(final PostUserCollectionInfo result) {

            }
        };
        MySubcriber subscriber = new MySubcriber<PostUserCollectionInfo>(PersonalHomepageActivity.this, httpResultCallback, false, "");
        ApiInterface.postUserFollowDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), postUserCollectionRequest, subscriber);
    }

    /**
     * Mirrors postUserFollow, but the request sets user_id instead of id, and success reloads the
     * profile so the follow button returns.
     */
    public void postCancelUserFollow() {
        PostCancelUserFollowRequest postCancelUserFollowRequest = new PostCancelUserFollowRequest();
        postCancelUserFollowRequest.user_id = user_id;
        HttpResultCallback<PostCancelUserCollectionInfo> httpResultCallback = new HttpResultCallback<PostCancelUserCollectionInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("取消成功");
                loadUserData();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(final PostCancelUserCollectionInfo result) {

            }
        };
        MySubcriber subscriber = new MySubcriber<PostCancelUserCollectionInfo>(PersonalHomepageActivity.this, httpResultCallback, false, "");
        ApiInterface.postCancelUserFollowDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), postCancelUserFollowRequest, subscriber);
    }

    /**
     * For page 1, builds a new adapter and hands it this activity's handler and the current login
     * state; setLessDataLoadMore is applied only then. Later pages are appended to the adapter's
     * list. Example: a refresh sets pageNo to 1, the first page creates the adapter and pageNo
     * becomes 2; the next load-more requests page 2, appends it, and pageNo becomes 3.
     */
    public void updateView(List<HomeHotPostsDataInfo> result) {
        if (pageNo == 1) {
            adapter = new PersonalHomepageAdapter(context, result, handler, UserInfoManager.isLogin(LvbaoApp.applicationContext));
            rvPostsHisDetailsData.setAdapter(adapter);
            rvPostsHisDetailsData.setLessDataLoadMore();
        } else {
            // Appending assumes page 1 has already created the adapter.
            adapter.getmData().addAll(result);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    /**
     * Likes post id. Unlike the list loads, this passes true and a loading label to MySubcriber.
     * On completion the whole list is reloaded from page 1, so like counts come from the server
     * rather than being patched locally.
     */
    public void postLike(int id) {
        PostLikeRequest postLikeRequest = new PostLikeRequest();
        postLikeRequest.id = id;
        HttpResultCallback<PostLikeDataInfo> httpResultCallback = new HttpResultCallback<PostLikeDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                onRefresh();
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
            public void onNext(final PostLikeDataInfo result) {
            }
        };
        MySubcriber subscriber = new MySubcriber<PostLikeDataInfo>(context, httpResultCallback, true, "加载中...");
        ApiInterface.postLikeDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), postLikeRequest, subscriber);
    }

    /**
     * Collects post id, following the same pattern as postLike: a loading label, a full reload
     * from page 1 on completion, and network-aware error text.
     */
    public void postCollection(int id) {
        PostCollectionRequest postCollectionRequest = new PostCollectionRequest();
        postCollectionRequest.id = id;
        HttpResultCallback<PostCollectionDataInfo> httpResultCallback = new HttpResultCallback<PostCollectionDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                onRefresh();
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
            public void onNext(final PostCollectionDataInfo result) {
            }
        };
        MySubcriber subscriber = new MySubcriber<PostCollectionDataInfo>(context, httpResultCallback, true, "加载中...");
        ApiInterface.postCollectionDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), postCollectionRequest, subscriber);
    }

    /**
     * Removes post_id from the collection. Errors show the raw message with no network check, and
     * completion reloads the list from page 1.
     */
    public void postCancelUserCollect(int post_id) {
        PostCancelUserCollectRequest postCancelUserCollectRequest = new PostCancelUserCollectRequest();
        postCancelUserCollectRequest.post_id = post_id;
        HttpResultCallback<PostCancelUserCollectionInfo> httpResultCallback = new HttpResultCallback<PostCancelUserCollectionInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(final PostCancelUserCollectionInfo result) {
            }
        };
        MySubcriber subscriber = new MySubcriber<PostCancelUserCollectionInfo>(context, httpResultCallback, true, "加载中...");
        ApiInterface.postCancelUserCollectDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), postCancelUserCollectRequest, subscriber);
    }

    /**
     * Receives row actions from the adapter, which got this handler in updateView, and sends each
     * one to the matching network call with the post id from the message data.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == LIKED) {
                postLike(msg.getData().getInt("id"));
            } else if (msg.what == COOLECTIONED) {
                postCollection(msg.getData().getInt("id"));
            } else if (msg.what == CANCEL_COOLECTION) {
                postCancelUserCollect(msg.getData().getInt("id"));
            }
        }
    };

    /**
     * Connects to RongIM with the stored chat token. On success it registers findUserInfo as the
     * provider of user profiles, then opens a private chat with the id returned by connect and the
     * nickname field.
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

                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {    //设置用户信息提供者。
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        return findUserInfo(userId);
                    }
                }, true);//设置信息提供者后，可以调用RongIM中的refreshUserInfoCache(UserInfo userInfo)来更新用户信息provider里的缓存

                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(context, String.valueOf(s), nickname);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.d("errorCode", "--errorCode" + e);
            }
        });
    }

    /**
     * Returns a chat profile for userId. The id "sys" gets a fixed system-message profile without
     * any request. Any other id starts a request and returns whatever userInfo already holds,
     * while the new profile is sent to RongIM's cache when the response arrives. A non-numeric id
     * makes Integer.valueOf throw NumberFormatException.
     */
    private UserInfo findUserInfo(String userId) {
        if (userId.equals("sys")) {
            return new UserInfo(userId, "系统消息", Uri.parse(""));
        }
        HttpResultCallback<RongUserInfo> httpResultCallback = new HttpResultCallback<RongUserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(final RongUserInfo result) {
                // These also fill the friend_* fields that onClick uses, because init calls this
                // method with the page's user_id.
                friend_user_id = result.id;
                friend_nickname = result.nickname;
                if (result.avatar != null) {
                    String imageJson = new Gson().toJson(result.avatar);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(imageJson);
                        // Unlike loadUserData, the image path is stored without the HOST_IMG
                        // prefix.
                        friend_image_url = jsonObject.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty path, which includes a missing avatar key, gives a profile with a null
                // portrait instead of a Uri parsed from an empty string.
                if (TextUtils.isEmpty(friend_image_url)) {
                    userInfo = new UserInfo(friend_user_id + "", friend_nickname , null);
                } else {
                    Uri uri = Uri.parse(friend_image_url);
                    userInfo = new UserInfo(friend_user_id + "", friend_nickname, uri);
                }
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        };
        MySubcriber subscriber = new MySubcriber<RongUserInfo>(context, httpResultCallback, false, "");
        ApiInterface.getRongUserInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), Integer.valueOf(userId), subscriber);
        return userInfo;
    }


    /**
     * Every button needs a signed-in viewer; otherwise a not-logged-in toast appears and nothing
     * is sent.
     */
    @Override
    public void onClick(View view) {
        if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            switch (view.getId()) {
                case R.id.tvPostsFollow:
                    postUserFollow();
                    break;
                case R.id.tvPostsFollowCancel:
                    postCancelUserFollow();
                    break;
                case R.id.tvPostsSendMessage:
                    // The chat opens when the user accepts private messages, or when they do not
                    // but are not marked a stranger. Only a non-accepting stranger gets the
                    // refusal toast.
                    if (is_accept_message) {
                        startActivity(new Intent(context, MineMessageDetailsActivity.class).putExtra("title", friend_nickname).putExtra("user_id", friend_user_id));
                    } else {
                        if(is_stranger){
                            T.showShort("该用户不接受私信");
                        }else {
                            startActivity(new Intent(context, MineMessageDetailsActivity.class).putExtra("title", friend_nickname).putExtra("user_id", friend_user_id));
                        }
                    }
                    break;
            }
        } else {
            T.showShort("未登录，请先登录");
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
