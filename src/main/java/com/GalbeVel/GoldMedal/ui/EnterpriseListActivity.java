/*
 * Shows a paged list of enterprise services in a pull-to-refresh recycler. Refresh resets pageNo
 * to 1 and load-more reuses its current value. Each successful page either installs a new adapter
 * (page 1) or appends to the existing one, then advances pageNo, so pageNo names the next page to
 * fetch. The refreshing state is set before the first load and cleared when a request completes or
 * fails.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseListDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.EnterpriseListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class EnterpriseListActivity extends BaseTopActivity implements
		View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
	private PullLoadMoreRecyclerView rvEnterpriseListData;
	private EnterpriseListAdapter adapter;
	/**
	 * Next page to request; set to 1 by onRefresh and raised only after a page arrives, so a
	 * failed request is retried with the same number.
	 */
	private int pageNo;
	private int pageSize = 10;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_list);
		ImmersiveStatusbar.getInstance().Immersive(getWindow());
		init();
	}

	private void init() {
		initTopBar(getResources().getString(R.string.enterprise_service));
		rvEnterpriseListData = getView(R.id.rvEnterpriseListData);
		rvEnterpriseListData.setLinearLayout();
		rvEnterpriseListData.addItemDecoration(new DividerItemDecoration(
				context, LinearLayoutManager.VERTICAL));
		rvEnterpriseListData.setOnPullLoadMoreListener(this);
		// Shows the refresh indicator for the initial load, which onRefresh starts immediately.
		rvEnterpriseListData.setRefreshing(true);
		onRefresh();
	}

	public void loadData() {
		HttpResultCallback<List<EnterpriseListDataInfo>> callback = new HttpResultCallback<List<EnterpriseListDataInfo>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted() {
				rvEnterpriseListData.setPullLoadMoreCompleted();
			}

			@Override
			public void onError(Throwable e) {
				// Failure also clears the loading state, so the pull or load-more indicator stops
				// instead of waiting for a completion that does not come.
				rvEnterpriseListData.setPullLoadMoreCompleted();
				if (NetUtils.isNetworkConnected(context)) {
					T.showOnThread(e.getMessage(), true);
				} else {
					T
							.showOnThread(
									getResources().getString(R.string.net_err),
									true);
				}
			}

			@Override
			public void onNext(List<EnterpriseListDataInfo> data) {
				updateView(data);
			}
		};
		MySubcriber<List<EnterpriseListDataInfo>> subcriber = new MySubcriber<List<EnterpriseListDataInfo>>(
				context, callback, false, "");
		ApiInterface.getEnterpriseInfoList(pageNo, subcriber);
	}

	public void updateView(List<EnterpriseListDataInfo> data) {
		// Example: refresh loads page 1, a new adapter replaces any old list and pageNo becomes 2;
		// the next load-more fetches page 2, appends its rows, and pageNo becomes 3.
		if (pageNo == 1) {
			adapter = new EnterpriseListAdapter(context, data);
			rvEnterpriseListData.setAdapter(adapter);
			rvEnterpriseListData.setLessDataLoadMore();
		} else {
			adapter.getmData().addAll(data);
			adapter.notifyDataSetChanged();
		}
		pageNo++;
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
		// Resetting before loading makes updateView discard the old rows instead of appending to
		// them.
		pageNo = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
}
