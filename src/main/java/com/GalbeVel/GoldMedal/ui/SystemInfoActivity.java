/*
 * Shows system messages page by page through PullLoadMoreRecyclerView. onRefresh resets to page 1
 * and onLoadMore asks for the current pageNo. loadData's callback swaps in the empty view for an
 * empty first page, or passes items to updateView. updateView builds a new adapter for page 1 or
 * appends to it, and advances pageNo after each rendered page.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.SystemInfoDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.SystemInfoListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

/**
 * Paged list of system messages (message/list); a row opens its target or SystemInfoDetailsActivity.
 * llSystemInfoNoData replaces the list when the first page is empty.
 */
public class SystemInfoActivity extends BaseTopActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * The next page to request; it is 1 after a refresh and advances only in updateView.
     */
    private int pageNo;
    private Context context = this;
    private PullLoadMoreRecyclerView rvSystemInfoData;
    private SystemInfoListAdapter adapter;
    private LinearLayout llSystemInfoNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        initTopBar(getResources().getString(R.string.system_info));
        llSystemInfoNoData = getView(R.id.llSystemInfoNoData);
        rvSystemInfoData = getView(R.id.rvSystemInfoData);
        rvSystemInfoData.setLinearLayout();
        rvSystemInfoData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvSystemInfoData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator for the first load, which setPullLoadMoreCompleted hides
        // when the request ends.
        rvSystemInfoData.setRefreshing(true);
        onRefresh();
    }

    public void loadData() {
        String token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        HttpResultCallback<List<SystemInfoDataInfo>> result = new HttpResultCallback<List<SystemInfoDataInfo>>() {
            @Override
            public void onCompleted() {
                // Every request ends in onCompleted or onError, so the loading state is always
                // cleared.
                rvSystemInfoData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Clears the loading state first, so a failed page can be retried by pulling
                // again.
                rvSystemInfoData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<SystemInfoDataInfo> items) {
                // Only an empty first page counts as no data; an empty later page still reaches
                // updateView.
                boolean empty = pageNo == 1 && items.isEmpty();
                llSystemInfoNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
                rvSystemInfoData.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (!empty) {
                    // pageNo is read here, so a refresh that starts while an older page request is
                    // running can mix its results with that page.
                    updateView(items);
                }
            }

            @Override
            public void onStart() {
            }
        };
        ApiInterface.getSystemInfoList(token, pageNo, new MySubcriber<List<SystemInfoDataInfo>>(this, result, false, ""));
    }

    private void updateView(List<SystemInfoDataInfo> items) {
        if (pageNo == 1) {
            // A new adapter on every page 1 replaces the old rows after a refresh.
            adapter = new SystemInfoListAdapter(context, items);
            rvSystemInfoData.setAdapter(adapter);
            rvSystemInfoData.setLessDataLoadMore();
        } else {
            // Appends to the adapter's own list, so later pages need the adapter built by page 1.
            adapter.getmData().addAll(items);
            adapter.notifyDataSetChanged();
        }
        // Advances even when a later page came back empty; for example, an empty page 2 adds no
        // rows and the next load asks for page 3.
        pageNo++;
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo before loading makes onNext treat the reply as the first page.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current pageNo, which updateView already advanced after the previous page.
        loadData();
    }
}
