/*
 * Shows a paged list of recommended lawyers for one case type taken from the launching intent,
 * loading pages from the lawyer-list request on pull-to-refresh and load-more. Both gestures go
 * through loadData, whose callback hands each page to updateView and then clears the pull
 * indicator. pageNo is the shared paging cursor: onRefresh resets it to 1, and updateView advances
 * it only after a page arrives, so the next request asks for the following page.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.HomeHotLawyerListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

/**
 * 文件描述：热门推荐律师全部列表
 */

public class HotConsultationListActivity extends BaseTopActivity implements View.OnClickListener , PullLoadMoreRecyclerView.PullLoadMoreListener{
   private  int pageSize = 10;
    private HomeHotLawyerListAdapter adapter;
    private PullLoadMoreRecyclerView rvConsultationData;
    private int pageNo;
    /**
     * The location and practice-year filters keep their empty-string values in this class and are
     * sent as they are with every lawyer-list request; case_type and case_name are replaced from
     * the intent in init.
     */
    private String case_type = "", case_name = "", province_id = "", city_id = "", area_id = "", practice_year = "";
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_consultation_list);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        // getStringExtra returns null when the intent lacks the extra, and that null then replaces
        // the empty default in both the title and the request.
        case_type = getIntent().getStringExtra("case_type");
        case_name = getIntent().getStringExtra("case_name");
        initTopBar(case_name);
        rvConsultationData = getView(R.id.rvConsultationData);

        rvConsultationData.setLinearLayout();
        rvConsultationData.addItemDecoration(CommItemDecoration.createVertical(context, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(context, 5)));

        rvConsultationData.setOnPullLoadMoreListener(this);
        // Turns the indicator on for the first load, which is started by calling onRefresh
        // directly rather than by a user pull.
        rvConsultationData.setRefreshing(true);
        onRefresh();
    }

    public void  loadData(String case_type, String province_id, String city_id, String area_id, String practice_year){
         HttpResultCallback<List<HomeHotLawyerDataInfo>> callback = new HttpResultCallback<List<HomeHotLawyerDataInfo>>() {
             @Override
             public void onCompleted() {
                 rvConsultationData.setPullLoadMoreCompleted();
             }

             @Override
             public void onError(Throwable e) {
                 // Failure must also clear the indicator; the toast then shows the exception
                 // message when a network is connected, or the generic network error text when
                 // none is.
                 rvConsultationData.setPullLoadMoreCompleted();
                 if (NetUtils.isNetworkConnected(context)){
                     T.showOnThread(e.getMessage(),true);
                 }else{
                     T.showOnThread(getResources().getString(R.string.net_err),true);                             }
             }

             @Override
             public void onNext(List<HomeHotLawyerDataInfo> homeHotLawyerDataInfos) {
                updateView(homeHotLawyerDataInfos);
             }

             @Override
             public void onStart() {

             }
         };

         MySubcriber<List<HomeHotLawyerDataInfo>> subcriber = new MySubcriber<List<HomeHotLawyerDataInfo>>(context,callback,false,"");
         ApiInterface.getLawyerList(pageNo,case_type,province_id,city_id,area_id,practice_year,subcriber);
         
    }

    /**
     * Page 1 builds a fresh adapter over the received list, which also drops rows shown before a
     * refresh, while later pages are appended to the current adapter's data. Example: refresh sets
     * pageNo to 1, the reply creates the adapter and pageNo becomes 2; a load-more then requests
     * page 2, appends it and leaves pageNo at 3. A failed request never reaches here, so pageNo
     * stays put and the same page is requested again.
     */
    public void updateView(List<HomeHotLawyerDataInfo> homeHotLawyerDataInfos) {
        if (pageNo == 0) {
            adapter.getmData().clear();
            adapter.getmData().addAll(homeHotLawyerDataInfos);
            adapter.notifyDataSetChanged();
        } else if (pageNo == 1) {
            adapter = new HomeHotLawyerListAdapter(context, homeHotLawyerDataInfos);
            rvConsultationData.setAdapter(adapter);
            rvConsultationData.setLessDataLoadMore();
        }else {
            adapter.getmData().addAll(homeHotLawyerDataInfos);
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
        loadData(case_type,province_id,city_id,area_id,practice_year);
    }

    @Override
    public void onLoadMore() {
        loadData(case_type,province_id,city_id,area_id,practice_year);
    }
}
