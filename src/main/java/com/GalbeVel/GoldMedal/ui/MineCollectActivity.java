/*
 * Shows the user's collected posts in a pull-to-refresh list loaded a page at a time. onRefresh
 * resets pageNo to 1 and calls loadData, while onLoadMore calls loadData with the current pageNo.
 * Each displayed response goes through updateView, which builds a new adapter for page 1 or
 * appends to the existing one, then advances pageNo. Removing an item asks for confirmation, sends
 * a cancel-collection request and drops the row from the list at once.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.MineCollectDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCancelUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserCollectRequest;
import com.GalbeVel.GoldMedal.ui.adapter.MineCollectListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.ui.widget.HintDialog;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class MineCollectActivity extends BaseTopActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView rvCollectData;
    private LinearLayout llMineCollectNoData;

    /**
     * Next page to request: onRefresh sets it to 1 and only updateView raises it, so a failed load
     * leaves it unchanged and the same page is asked for again.
     */
    private int pageNo;
    private int pageSize = 10;
    private Context context = this;
    private MineCollectListAdapter adapter;
    /**
     * Passed to each new adapter; its handleMessage only defers to the base class.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();

    }

    private void init() {
        initTopBar(getResources().getString(R.string.mine_collection));
        llMineCollectNoData = getView(R.id.llMineCollectNoData);
        rvCollectData = getView(R.id.rvCollectData);
        rvCollectData.setLinearLayout();
        rvCollectData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvCollectData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator and loads page 1 as soon as the screen opens.
        rvCollectData.setRefreshing(true);
        onRefresh();
    }

    public void loadData() {

        HttpResultCallback<List<MineCollectDataInfo>> callback = new HttpResultCallback<List<MineCollectDataInfo>>() {


            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Both completion and error clear the pull indicator, so it stops whether the
                // request ends normally or fails.
                rvCollectData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvCollectData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<MineCollectDataInfo> mineCollectDataInfo) {

                // Only page 1 decides the empty state: an empty first page hides the list, shows
                // the no-data view and skips updateView, so pageNo stays 1. Later pages always
                // show the list and append, even when empty.
                if (pageNo == 1) {
                    if (mineCollectDataInfo.size() > 0) {
                        llMineCollectNoData.setVisibility(View.GONE);
                        rvCollectData.setVisibility(View.VISIBLE);
                        updateView(mineCollectDataInfo);
                    } else {
                        llMineCollectNoData.setVisibility(View.VISIBLE);
                        rvCollectData.setVisibility(View.GONE);
                    }
                } else {
                    llMineCollectNoData.setVisibility(View.GONE);
                    rvCollectData.setVisibility(View.VISIBLE);
                    updateView(mineCollectDataInfo);
                }

            }
        };
        MySubcriber<List<MineCollectDataInfo>> mySubcriber = new MySubcriber<>(this, callback, false, "");
        ApiInterface.getMineCollectDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), pageNo, mySubcriber);

    }

    /**
     * Example: a refresh returning 10 items creates the adapter and sets pageNo to 2; a load-more
     * then appends page 2 to the adapter's list and sets pageNo to 3.
     */
    public void updateView(List<MineCollectDataInfo> data) {

        // Page 1 replaces the adapter outright, dropping rows loaded before; later pages need the
        // adapter built by an earlier page-1 load.
        if (pageNo == 1) {
            adapter = new MineCollectListAdapter(context, data, handler);

            rvCollectData.setAdapter(adapter);
            rvCollectData.setLessDataLoadMore();
            adapter.setOnremoveListnner(new MineCollectListAdapter.OnremoveListnner() {
                @Override
                public void ondelect(final int position, final int id) {
                    final HintDialog hintDialog = new HintDialog();
                    hintDialog.setTitle("确认取消");
                    hintDialog.setContent("是否取消收藏");
                    hintDialog.setOnConfirmClickListener(new HintDialog.HintConfirmCallback() {
                        @Override
                        public void onClick() {
                            hintDialog.dismiss();
                            // The request is fired and the row removed from data without waiting
                            // for a reply; if the request fails, postCancelUserCollect only shows
                            // a toast.
                            postCancelUserCollect(id);
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    hintDialog.setOnCancelClickListener(new HintDialog.HintCancelCallback() {
                        @Override
                        public void onClick() {
                            hintDialog.dismiss();
                        }
                    });
                    // Shown with getFragmentManager, the framework manager, not the support one
                    // used elsewhere.
                    hintDialog.show(getFragmentManager(), "hintDialog");

                }
            });
        } else {
            // Later pages are added to the adapter's own list, so rows already shown keep their
            // positions.
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    public void postCancelUserCollect(int id) {

        PostCancelUserCollectRequest postCancelUserCollectRequest = new PostCancelUserCollectRequest();
        // Only the post id is sent, and the success response goes unused.
        postCancelUserCollectRequest.post_id = id;
        HttpResultCallback<PostCancelUserCollectionInfo> callback = new HttpResultCallback<PostCancelUserCollectionInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Shows the error message even when offline, unlike loadData, which shows net_err
                // when there is no network.
                T.showShort(e.getMessage());

            }

            @Override
            public void onNext(PostCancelUserCollectionInfo mineCollectDataInfo) {

            }
        };
        MySubcriber<PostCancelUserCollectionInfo> mySubcriber = new MySubcriber<>(this, callback, false, "");
        ApiInterface.postCancelUserCollectDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), postCancelUserCollectRequest, mySubcriber);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }

    }


    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, which also makes updateView rebuild the adapter.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the pageNo left by the last displayed page, without resetting it.
        loadData();

    }
}
