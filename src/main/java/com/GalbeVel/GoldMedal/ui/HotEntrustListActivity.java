/*
 * Lists hot entrust entries for one case type from the launching intent, loading pages from the
 * hot-entrust request on pull-to-refresh and load-more. Both gestures call loadData, whose
 * callback passes each page to updateView and then resets the pull indicator. pageNo is the paging
 * cursor shared by these methods: onRefresh sets it to 1 and updateView increments it after each
 * page received.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.HotEntrustListDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.HotEntrustListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class HotEntrustListActivity extends BaseTopActivity implements View.OnClickListener , PullLoadMoreRecyclerView.PullLoadMoreListener{
    /**
     * Both are read from the intent in init; case_type filters every request and case_name becomes
     * the top bar title.
     */
    private String case_type,case_name;
    private Context context =this;
    private PullLoadMoreRecyclerView rvHotEntrustData;
    private HotEntrustListAdapter adapter;
    private int pageNo;
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_entrust_list);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
                init();
    }
    private void init() {
        case_type = getIntent().getStringExtra("case_type");
        case_name = getIntent().getStringExtra("case_name");
        initTopBar(case_name);
        rvHotEntrustData = getView(R.id.rvHotEntrustData);

        rvHotEntrustData.setLinearLayout();
        rvHotEntrustData.addItemDecoration(CommItemDecoration.createVertical(context, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(context, 5)));
        rvHotEntrustData.setOnPullLoadMoreListener(this);
        // Shows the indicator for the initial load, which is started by calling onRefresh directly
        // instead of through a pull.
        rvHotEntrustData.setRefreshing(true);
        onRefresh();

    }

    public void loadData( ){
        HttpResultCallback<List<HotEntrustListDataInfo>> callback = new HttpResultCallback<List<HotEntrustListDataInfo>>() {
            @Override
            public void onCompleted() {
                rvHotEntrustData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the indicator still has to be cleared; the toast shows the exception
                // message when online and the generic network error text otherwise.
                rvHotEntrustData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(context)){
                    T.showOnThread(e.getMessage(),true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err),true);                             }
            }

            @Override
            public void onNext(List<HotEntrustListDataInfo> hotEntrustListDataInfos) {
                updateView(hotEntrustListDataInfos);
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<List<HotEntrustListDataInfo>> subcriber = new MySubcriber<List<HotEntrustListDataInfo>>(context,callback,false,"");
        ApiInterface.getHotEntrustInfoList(pageNo,case_type,subcriber);
    }

    /**
     * Page 1 replaces any earlier adapter with a new one over the received list, so a refresh
     * discards old rows; every later page is appended to the current adapter's data. For example,
     * after a refresh pageNo goes from 1 to 2 on the first reply, then load-more fetches page 2
     * and leaves it at 3. pageNo only moves when a page is received.
     */
    public void updateView(List<HotEntrustListDataInfo> hotEntrustListDataInfos){
        if (pageNo == 1){
            adapter = new HotEntrustListAdapter(context,hotEntrustListDataInfos);
            rvHotEntrustData.setAdapter(adapter);
            rvHotEntrustData.setLessDataLoadMore();
        }else{
            adapter.getmData().addAll(hotEntrustListDataInfos);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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
