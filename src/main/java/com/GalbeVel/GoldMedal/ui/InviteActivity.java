/*
 * Shows the paged order list of one invited user, identified by the user_id extra and fetched with
 * the signed-in user's access token. onRefresh and onLoadMore both call loadInviteUserListData,
 * whose callback feeds each page to updateView and then clears the pull indicator. pageNo is the
 * shared cursor: reset to 1 on refresh, advanced by updateView after each received page.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.MineInviteMoneyDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.InviteMakeMoneyListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class InviteActivity extends BaseTopActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private TextView tvTopTitle;
    private LinearLayout llTopBack;
    private PullLoadMoreRecyclerView rvMakeMoneyData;
    private InviteMakeMoneyListAdapter adapter;
    private int pageNo;
    private String user_id = "";
    private int reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        tvTopTitle = findViewById(R.id.tvTopTitle);
        llTopBack = findViewById(R.id.llTopBack);
        rvMakeMoneyData = findViewById(R.id.rvMakeMoneyData);
        initview();
        rvMakeMoneyData.setLinearLayout();
        rvMakeMoneyData.addItemDecoration(new DividerItemDecoration(InviteActivity.this, LinearLayoutManager.VERTICAL));

        rvMakeMoneyData.setOnPullLoadMoreListener(this);
        // The first page load is started directly rather than by a pull gesture, and the refresh
        // indicator is switched on for it right after.
        onRefresh();
        rvMakeMoneyData.setRefreshing(true);
        llTopBack.setOnClickListener(this);
        tvTopTitle.setText("用户订单详情");
    }

    private void initview() {
        // A missing extra yields null here in place of the empty default, and that value is sent
        // as the user filter on every request.
        user_id = getIntent().getStringExtra("user_id");
    }

    public void loadInviteUserListData(){
        HttpResultCallback<List<MineInviteMoneyDataInfo>> callback = new HttpResultCallback<List<MineInviteMoneyDataInfo>>() {
            @Override
            public void onCompleted() {
                rvMakeMoneyData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Clears the indicator on failure, then toasts the exception message when a
                // network is connected, or the generic network error text when none is.
                rvMakeMoneyData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(InviteActivity.this)){
                    T.showOnThread(e.getMessage(),true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err),true);                             }
            }

            @Override
            public void onNext(List<MineInviteMoneyDataInfo> mineInviteMoneyDataInfos) {
                updateView(mineInviteMoneyDataInfos);
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<List<MineInviteMoneyDataInfo>> subcriber = new MySubcriber<List<MineInviteMoneyDataInfo>>(InviteActivity.this,callback,false,"");
        // The authorization value is BASE_HEADER joined to the stored access token, so each page
        // request is made on behalf of the signed-in user.
        ApiInterface.getInviteOrderList(ApiInterface.BASE_HEADER +UserInfoManager.getAccessToken(LvbaoApp.applicationContext),pageNo,user_id,subcriber);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The top bar's back area closes this screen.
            case R.id.llTopBack:
                finish();
                break;
        }
    }

    /**
     * Page 1 builds a new adapter over the received orders, replacing whatever an earlier refresh
     * showed; later pages are appended to that adapter's list. Example: refresh sets pageNo to 1,
     * its reply installs the adapter and sets pageNo to 2, and each load-more then appends one
     * page and moves it on by one. A failed request leaves pageNo unchanged, so the same page is
     * asked for again.
     */
    public void updateView(List<MineInviteMoneyDataInfo> mineInviteMoneyDataInfos){
        if(pageNo == 1) {
            adapter = new InviteMakeMoneyListAdapter(InviteActivity.this, mineInviteMoneyDataInfos);
            rvMakeMoneyData.setAdapter(adapter);
            rvMakeMoneyData.setLessDataLoadMore();
        }else{
            adapter.getmData().addAll(mineInviteMoneyDataInfos);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadInviteUserListData();
    }

    @Override
    public void onLoadMore() {
        loadInviteUserListData();// Call the method REST API that loads the data, using the current index
    }
}
