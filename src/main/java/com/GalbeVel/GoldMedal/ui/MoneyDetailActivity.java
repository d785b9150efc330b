/*
 * Shows the user's money detail records in a pull-to-refresh list that loads page by page. pageNo
 * is the shared state: onRefresh resets it to 1 and loadData requests that page. updateView then
 * either builds a new adapter for page 1 or appends to the existing one, and advances pageNo.
 * onLoadMore requests the page pageNo points to next. init marks the list as refreshing and calls
 * onRefresh itself, so the first page loads when the screen opens.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.MoneyDetailDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.MoneyDetailInfoListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class MoneyDetailActivity extends BaseTopActivity  implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener{

    private PullLoadMoreRecyclerView rvMoneyDetailInfoData;
    private Context context  = this;

    private MoneyDetailInfoListAdapter adapter  ;

    /**
     * Next page to request. Only updateView advances it, so a failed load leaves it unchanged and
     * the next load asks for the same page again.
     */
    private int pageNo ;
    private  int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail_info);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());//全局沉浸式
        init();
    }

    private void init(){
        initTopBar(getResources().getString(R.string.money_detail));
        rvMoneyDetailInfoData   = getView(R.id.rvMoneyDetailInfoData);
        // 添加分割线
        rvMoneyDetailInfoData.setLinearLayout();
        rvMoneyDetailInfoData.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.VERTICAL));
        // 添加滚动监听
        rvMoneyDetailInfoData.setOnPullLoadMoreListener(this);
        // Setting the refreshing state alone does not load anything here; the direct onRefresh
        // call that follows sends the page-1 request.
        rvMoneyDetailInfoData.setRefreshing(true);
        onRefresh();

    }

    public  void  loadData() {
        HttpResultCallback<List<MoneyDetailDataInfo>> resultCallback = new HttpResultCallback<List<MoneyDetailDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // setPullLoadMoreCompleted runs on both end paths, here and in onError, so the
                // list's refresh or load-more state ends whether the request succeeds or fails.
                rvMoneyDetailInfoData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvMoneyDetailInfoData.setPullLoadMoreCompleted();
                if(NetUtils.isNetworkConnected(context)){
                    T.showOnThread(e.getMessage(),true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err),true);
                }
            }

            @Override
            public void onNext(List<MoneyDetailDataInfo> info) {
                updateView(info);
            }
        };
        MySubcriber<List<MoneyDetailDataInfo>> subcriber = new MySubcriber<List<MoneyDetailDataInfo>>(context, resultCallback, false, "");
        // Only pageNo is sent; the page size comes from the server side, and pageSize is not part
        // of the request.
        ApiInterface.getMoneyDetailInfoList(ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),pageNo,subcriber);
    }

    public void updateView(List<MoneyDetailDataInfo> info){
        // Trace: refresh sets pageNo to 1, and its reply builds a new adapter and sets pageNo to
        // 2. Load more then asks for page 2, appends it and sets pageNo to 3. The else branch only
        // runs after a page-1 reply has created the adapter, because pageNo rises above 1 only
        // here.
        if (pageNo==1) {
            adapter = new MoneyDetailInfoListAdapter(context, info);
            rvMoneyDetailInfoData.setAdapter(adapter);
            rvMoneyDetailInfoData.setLessDataLoadMore();
        } else {
            // Appends to the adapter's own list and notifies it, so earlier pages stay on screen
            // under the new rows.
            adapter.getmData().addAll(info);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }


    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, and its reply replaces the adapter, dropping rows
        // loaded before.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // No reset here: the request uses whatever page updateView last advanced pageNo to.
        loadData();
    }
}
