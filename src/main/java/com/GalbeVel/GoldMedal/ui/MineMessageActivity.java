/*
 * Fetches pages of MineMessageDataInfo records with the stored access token and shows them in a
 * pull-to-refresh list with load-more paging. onRefresh resets pageNo to 1 and loadData requests
 * that page. On the first page, onNext chooses between the list and llMineMessageNoData, and it
 * passes any rows to updateView, which creates or extends the adapter and advances pageNo. The
 * adapter is built from the context and rows alone.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.MineMessageDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.MineMessageListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;

public class MineMessageActivity extends BaseTopActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener {
    private int pageSize=10;
    private int pageNo;
    private Context context=this;
    private PullLoadMoreRecyclerView rvMessageData;
    private MineMessageListAdapter adapter;
    private LinearLayout llMineMessageNoData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }
    private void init(){
        initTopBar(getResources().getString(R.string.mine_letter));
        llMineMessageNoData=getView(R.id.llMineMessageNoData);
        rvMessageData=getView(R.id.rvMessageData);
        rvMessageData.setLinearLayout();
        rvMessageData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvMessageData.setOnPullLoadMoreListener(this);
        // Starts the refresh indicator before the first load. The loadData callbacks end it with
        // setPullLoadMoreCompleted.
        rvMessageData.setRefreshing(true);
        onRefresh();

    }

    private void sendMessageToUser() {
        RongIM.connect(UserInfoManager.getAccessRongToken(LvbaoApp.applicationContext), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("errorCode", "Token--errorCode");
            }

            @Override
            public void onSuccess(String userId) {
                Log.d("LoginActivity", "--onSuccess" + userId);
                if (RongIM.getInstance() != null){
                    HashMap<String, Boolean> supportedConversation = new HashMap<>();
                    supportedConversation.put(Conversation.ConversationType.PRIVATE.getName(),false);//禁用私聊
                    supportedConversation.put(Conversation.ConversationType.PUSH_SERVICE.getName(),true);//公共服务号
                    supportedConversation.put(Conversation.ConversationType.SYSTEM.getName(),true);//系统通知
                    RongIM.getInstance().startConversationList(context,supportedConversation);
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("errorCode", "--errorCode" + errorCode);
            }
        });

    }
    public void loadData(){
        String token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        HttpResultCallback<List<MineMessageDataInfo>> result = new HttpResultCallback<List<MineMessageDataInfo>>() {
            @Override
            public void onCompleted() {
                rvMessageData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Clears the indicator on failure too. It then reports the exception text when a
                // network is connected, or the net_err string when none is.
                rvMessageData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(context)){
                    T.showShort(e.getMessage());
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<MineMessageDataInfo> items) {
                // For example, a first page with 3 rows shows the list and sets pageNo to 2. A
                // first page with none shows llMineMessageNoData and keeps pageNo at 1. Later
                // pages always force the list visible.
                if(pageNo==1){
                    if(items.size()>0){
                        llMineMessageNoData.setVisibility(View.GONE);
                        rvMessageData.setVisibility(View.VISIBLE);
                        updateView(items);
                    }else{
                        llMineMessageNoData.setVisibility(View.VISIBLE);
                        rvMessageData.setVisibility(View.GONE);
                    }
                }else{
                    llMineMessageNoData.setVisibility(View.GONE);
                    rvMessageData.setVisibility(View.VISIBLE);
                    updateView(items);
                }

            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<List<MineMessageDataInfo>> subcriber = new MySubcriber<List<MineMessageDataInfo>>(this, result, false, "");
        ApiInterface.getMineMessageDetails(token,pageNo,subcriber);
    }

    /**
     * Page 1 discards the previous adapter and its rows, and later pages add to the current
     * adapter's list and notify it. The append branch relies on adapter existing, which holds
     * because pageNo only exceeds 1 after a first-page call here.
     */
    public void updateView(final List<MineMessageDataInfo> items){
        if(pageNo==1){
            adapter=new MineMessageListAdapter(context,items);
            rvMessageData.setAdapter(adapter);
            rvMessageData.setLessDataLoadMore();
        }else{
            //加载更多时复用adapter
            adapter.getmData().addAll(items);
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
        pageNo=1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
