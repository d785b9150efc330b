/*
 * Shows one category of posts ("hot", "recommended" or "focus", optionally filtered by a search
 * string) as a paged list and lets list items like, collect or uncollect a post. Paging state
 * lives in pageNo: onResume and onRefresh reset it to 1, loadData requests that page, and
 * updateView shows the result and advances the counter. The adapter receives the handler and posts
 * messages carrying a post id, which the handler routes to one of three network calls. Each of
 * those calls finishes by calling onRefresh, so the whole list is reloaded from page 1 to show the
 * changed state.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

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
import com.GalbeVel.GoldMedal.network.request.PostCancelUserCollectRequest;
import com.GalbeVel.GoldMedal.network.request.PostCollectionRequest;
import com.GalbeVel.GoldMedal.network.request.PostLikeRequest;
import com.GalbeVel.GoldMedal.ui.adapter.FindListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

/**
 * 发现界面
 */
public class FindListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView rvFindData;
    /**
     * Chosen in init as typeStr[type - 1]; for example type 2 gives "recommended", and any value
     * outside 1 to 3 falls back to "hot".
     */
    private int type;//1最热 2 推荐 3 关注
    private String[] typeStr = {"hot", "recommended", "focus"};
    /**
     * Holds the default until init overwrites it from the "type" argument.
     */
    private String type_str = "hot";
    private String user_id = null;
    private String search_str = null;
    /**
     * The next page to request. It is reset to 1 before every fresh load and incremented only
     * after a page has been displayed.
     */
    private int pageNo;
    private int pageSize = 10;
    private FindListAdapter adapter;
    private boolean isLogin;
    /**
     * These are the message "what" codes the handler recognises. Each message carries the target
     * post id under the key "id" in its data bundle.
     */
    public static int LIKED = 769;
    public static int COOLECTIONED = 770;
    public static int CANCEL_COOLECTION = 771;

    /**
     * Stores the type and search string in the fragment arguments so that init can read them back
     * when the fragment is set up.
     */
    public static FindListFragment getInstance(int type, String search_str) {
        FindListFragment fragment = new FindListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("search_str", search_str);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void init(View view) {
        // Login state is read once here and passed to each new adapter. loadData checks login
        // again on every call to decide whether to send a header.
        isLogin = UserInfoManager.isLogin(LvbaoApp.applicationContext);
        search_str = getArguments().getString("search_str");
        // Defaults to 1 (hot) when the argument is absent.
        type = getArguments().getInt("type", 1);
        if (type == 1) {
            type_str = typeStr[0];
        } else if (type == 2) {
            type_str = typeStr[1];
        } else if (type == 3) {
            type_str = typeStr[2];
        } else {
            type_str = typeStr[0];
        }
        rvFindData = getView(R.id.rvFindData);
        rvFindData.setLinearLayout();
        // Separates rows with a 5dp vertical divider in the bg_activity colour.
        rvFindData.addItemDecoration(CommItemDecoration.createVertical(activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5.0F)));
        // Pull-to-refresh and scroll-to-end events call back into onRefresh and onLoadMore on this
        // fragment.
        rvFindData.setOnPullLoadMoreListener(this);
    }

    /**
     * Requests page pageNo for the current type and search string. The auth header is BASE_HEADER
     * plus the access token when the user is logged in, and null otherwise. Data reaches
     * updateView through onNext, and both completion and error stop the pull indicator.
     */
    public void loadData() {
        String header = null;
        if (UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            header = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        }
        HttpResultCallback<List<HomeHotPostsDataInfo>> callback = new HttpResultCallback<List<HomeHotPostsDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                rvFindData.setPullLoadMoreCompleted();

            }

            @Override
            public void onError(Throwable e) {
                rvFindData.setPullLoadMoreCompleted();
                // When a network connection exists, the exception message is shown. Otherwise the
                // generic net_err string is shown instead.
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }

            }

            @Override
            public void onNext(List<HomeHotPostsDataInfo> data) {
                updateView(data);
            }
        };
        MySubcriber<List<HomeHotPostsDataInfo>> subscriber = new MySubcriber<>(activity, callback, false, "");
        ApiInterface.getHotPostsList(header, pageNo, user_id, type_str, search_str, subscriber);
    }

    /**
     * On page 1 the adapter is replaced and its list discarded. On later pages the items are
     * appended to the existing adapter. For example, onRefresh fetches page 1, a new adapter is
     * created and pageNo becomes 2; the next onLoadMore then fetches page 2, appends it, and
     * pageNo becomes 3.
     */
    public void updateView(List<HomeHotPostsDataInfo> infos) {
        if (pageNo == 1) {
            adapter = new FindListAdapter(activity, infos, handler, isLogin);
            rvFindData.setAdapter(adapter);
            rvFindData.setLessDataLoadMore();
        } else {
            // This branch needs an adapter left over from an earlier page-1 load.
            adapter.getmData().addAll(infos);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
     * Sends the like request with the token header without checking login first. When the request
     * completes, onRefresh reloads the list from page 1. The response body in onNext is ignored.
     */
    public void postLike(int id) {
        PostLikeRequest request = new PostLikeRequest();
        request.id = id;
        HttpResultCallback<PostLikeDataInfo> callback = new HttpResultCallback<PostLikeDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(PostLikeDataInfo postLikeDataInfo) {

            }
        };
        MySubcriber<PostLikeDataInfo> subcriber = new MySubcriber<>(activity, callback, true, "加载中...");
        ApiInterface.postLikeDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    /**
     * Works the same way as postLike: it sends the post id, ignores the response body, and reloads
     * from page 1 when the request completes.
     */
    public void postCollection(int id) {
        PostCollectionRequest request = new PostCollectionRequest();
        request.id = id;
        HttpResultCallback<PostCollectionDataInfo> callback = new HttpResultCallback<PostCollectionDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(PostCollectionDataInfo postCollectionDataInfo) {

            }
        };
        MySubcriber<PostCollectionDataInfo> subcriber = new MySubcriber<>(activity, callback, true, "加载中...");
        ApiInterface.postCollectionDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    /**
     * Unlike the other two calls, this request sets post_id rather than id. Its errors are shown
     * with T.showShort without the connectivity check.
     */
    public void postCancelUserCollect(int post_id) {
        PostCancelUserCollectRequest request = new PostCancelUserCollectRequest();
        request.post_id = post_id;
        HttpResultCallback<PostCancelUserCollectionInfo> callback = new HttpResultCallback<PostCancelUserCollectionInfo>() {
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
            public void onNext(PostCancelUserCollectionInfo postCancelUserCollectionInfo) {

            }
        };
        MySubcriber<PostCancelUserCollectionInfo> subcriber = new MySubcriber<>(activity, callback, true, "加载中...");
        ApiInterface.postCancelUserCollectDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    /**
     * Also called after each like or collect action, so the visible list is always rebuilt from
     * page 1.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
    }

    /**
     * No reset here: pageNo already points one past the last page shown, because updateView
     * advanced it.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Reloads from page 1 every time the fragment resumes. init sets up the view without loading,
     * so the first fetch happens here.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageNo = 1;
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_list;
    }

}
