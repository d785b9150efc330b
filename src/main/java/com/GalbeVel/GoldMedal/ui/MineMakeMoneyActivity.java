/*
 * Shows invitation figures and a QR image, a paged list of MineMakeMoneyDataInfo records, and a
 * share action for the user's share link. onCreate starts two independent requests: init loads the
 * first list page through onRefresh, and loadInviteData then fetches the summary. Paging follows
 * one scheme. Page 1 rebuilds the adapter, later pages append to it, and updateView advances
 * pageNo after each delivered page. Pull-to-refresh reloads only the list, not the summary.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.InviteInfo;
import com.GalbeVel.GoldMedal.network.bean.MineMakeMoneyDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.MineMakeMoneyListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class MineMakeMoneyActivity extends BaseTopActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener {
    private int pageSize=10;
    private int pageNo;
    private ImageView ivMakeMoneyShare;
    private Context context=this;
    private PullLoadMoreRecyclerView rvMakeMoneyData;
    private MineMakeMoneyListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_make_money);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
        loadInviteData();
    }
    private void init(){
        initTopBar(getResources().getString(R.string.mine_make_money));
        ivMakeMoneyShare=getView(R.id.ivMakeMoneyShare);
        ivMakeMoneyShare.setOnClickListener(this);
        rvMakeMoneyData=getView(R.id.rvMakeMoneyData);
        rvMakeMoneyData.setLinearLayout();
        rvMakeMoneyData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvMakeMoneyData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator for the initial load. setPullLoadMoreCompleted in the list
        // callbacks clears it on both success and failure.
        rvMakeMoneyData.setRefreshing(true);
        onRefresh();
    }
    /**
     * Runs once per onCreate and is not triggered by onRefresh or onLoadMore, so the figures stay
     * as first loaded while the list is refreshed.
     */
    public void loadInviteData(){
        HttpResultCallback<InviteInfo> result = new HttpResultCallback<InviteInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(context)){
                    T.showOnThread(e.getMessage(), true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }

            }

            @Override
            public void onNext(InviteInfo items) {
                   // The QR image address is QR_URL with the response's ref appended. Both counts
                   // become text by concatenation with an empty string before setText.
                   setImageByURL(R.id.ivQrCode,ApiInterface.QR_URL+items.ref);
                   setText(R.id.tvMineMakeMoneyNum,items.invite_count+"");
                   setText(R.id.tvMineMakeMoney,items.invite_amount+"");

            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<InviteInfo> subcriber = new MySubcriber(context, result, false, "");
        ApiInterface.getInviteInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), subcriber);    }
    public void loadInviteUserListData(){
        HttpResultCallback<List<MineMakeMoneyDataInfo>> result = new HttpResultCallback<List<MineMakeMoneyDataInfo>>() {
            @Override
            public void onCompleted() {
                rvMakeMoneyData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvMakeMoneyData.setPullLoadMoreCompleted();
                if(NetUtils.isNetworkConnected(context)){
                    T.showOnThread(e.getMessage(), true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<MineMakeMoneyDataInfo> items) {
                // Only page 1 switches between the list and llMineMakeMoney, and an empty first
                // page leaves pageNo at 1. Later pages skip any visibility change and go straight
                // to updateView.
                if(pageNo==1){
                    if(items.size()>0){
                        getView(R.id.llMineMakeMoney).setVisibility(View.GONE);
                        rvMakeMoneyData.setVisibility(View.VISIBLE);
                        updateView(items);
                    }else{
                        getView(R.id.llMineMakeMoney).setVisibility(View.VISIBLE);
                        rvMakeMoneyData.setVisibility(View.GONE);
                    }
                }else{
                    updateView(items);
                }
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<List<MineMakeMoneyDataInfo>> subcriber = new MySubcriber(context, result, false, "");
        ApiInterface.getInviteUserList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),pageNo,subcriber);

    }
    /**
     * For example, after a refresh delivers page 1, a new adapter is set and pageNo becomes 2. A
     * load-more then delivers page 2, which is appended and notified, and pageNo becomes 3. The
     * append branch needs adapter, which a first-page call here always creates before pageNo can
     * exceed 1.
     */
    public void updateView(final List<MineMakeMoneyDataInfo> items){
        if(pageNo==1){
            adapter=new MineMakeMoneyListAdapter(context,items);
            rvMakeMoneyData.setAdapter(adapter);
            rvMakeMoneyData.setLessDataLoadMore();
        }else{
            //加载更多时复用adapter
            adapter.getmData().addAll(items);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }
    /**
     * 分享
     */
    private void showShare(String shareUrl) {
        // The title link, content URL and site URL all use the same shareUrl, and the image is the
        // fixed SHARE_IMAGE address.
        OnekeyShare oks = new OnekeyShare();
       //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("【示例应用】邀请有奖！");
        // titleUrl跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("我发现一个不错的法律咨询app！示例应用官方福利：是真的现金，先到先得！");
        oks.setImageUrl(ApiInterface.SHARE_IMAGE);
        oks.setUrl(shareUrl);
        oks.setComment("快来看看吧");
        oks.setSite("快来看看吧");
        oks.setSiteUrl(shareUrl);
        oks.show(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivMakeMoneyShare:
                // The share link is read from UserInfoManager at click time, not taken from the
                // invite response.
                showShare(UserInfoManager.getUserShare(LvbaoApp.applicationContext));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next list response replace the adapter rather than append to
        // it.
        pageNo=1;
        loadInviteUserListData();

    }

    @Override
    public void onLoadMore() {
        loadInviteUserListData();
    }
}
