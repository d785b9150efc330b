/*
 * Fetches pages of MineFollowDataInfo records with the stored access token and shows them in a
 * pull-to-refresh list with load-more paging, where each row can cancel a follow or open a message
 * detail screen. onRefresh resets pageNo to 1 and loadData requests that page. onNext switches
 * between the list and the empty view, then hands rows to updateView, which builds or extends the
 * adapter and advances pageNo. Row actions arrive as Message objects on handler, which is given to
 * the adapter. A completed cancel reloads the list from page one.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.GalbeVel.GoldMedal.network.bean.MineFollowDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCancelUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserFollowRequest;
import com.GalbeVel.GoldMedal.ui.adapter.MineFollowListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class MineFollowActivity extends BaseTopActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener {
    private int pageSize=10;
    private int pageNo;
    /**
     * Set at construction so the anonymous callbacks and the handler can use the activity as a
     * Context.
     */
    private Context context=this;
    private LinearLayout llMineFollowNoData;
    private PullLoadMoreRecyclerView rvFollowData;
    private MineFollowListAdapter adapter;
    /**
     * Message codes that handleMessage dispatches on. CANCEL carries an int "id" in its Bundle,
     * and SENDMESSAGE carries "id" and "title". The two values only need to differ.
     */
    public static int CANCEL=1537;
    public static int SENDMESSAGE=1538;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_follow);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();

    }
    /**
     * Sets up a vertical layout with dividers and registers this activity for pull and load-more
     * events before the first onRefresh, so the initial load ends through the same callbacks as
     * later ones.
     */
    private void init(){
        initTopBar(getResources().getString(R.string.mine_follow));
        llMineFollowNoData=getView(R.id.llMineFollowNoData);
        rvFollowData=getView(R.id.rvFollowData);
        rvFollowData.setLinearLayout();
        rvFollowData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvFollowData.setOnPullLoadMoreListener(this);
        onRefresh();

    }
    public void loadData(){
        String token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        HttpResultCallback<List<MineFollowDataInfo>> result = new HttpResultCallback<List<MineFollowDataInfo>>() {
            @Override
            public void onCompleted() {
                rvFollowData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Ends the pull or load-more indicator on failure as well, so a failed request
                // does not leave it showing.
                rvFollowData.setPullLoadMoreCompleted();
                // When a connection exists, the exception's own message is reported. Otherwise the
                // generic net_err string is used.
                if (NetUtils.isNetworkConnected(context)){
                    T.showShort(e.getMessage());
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<MineFollowDataInfo> items) {
                // Only the first page decides between the list and the empty view. For example, a
                // refresh returning 0 items shows llMineFollowNoData, skips updateView and leaves
                // pageNo at 1. Any later page, even an empty one, keeps the list visible.
                if(pageNo==1){
                    if(items.size()>0){
                        llMineFollowNoData.setVisibility(View.GONE);
                        rvFollowData.setVisibility(View.VISIBLE);
                        updateView(items);
                    }else{
                        llMineFollowNoData.setVisibility(View.VISIBLE);
                        rvFollowData.setVisibility(View.GONE);
                    }
                }else{
                    llMineFollowNoData.setVisibility(View.GONE);
                    rvFollowData.setVisibility(View.VISIBLE);
                    updateView(items);
                }

            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<List<MineFollowDataInfo>> subcriber = new MySubcriber<List<MineFollowDataInfo>>(this, result, false, "");
        ApiInterface.getMineFollowDetails(token,pageNo,subcriber);
    }

    /**
     * Page 1 replaces the adapter with a fresh one over items, discarding earlier rows, and later
     * pages append to the current adapter's list. pageNo then advances, so a refresh that delivers
     * 10 rows leaves pageNo at 2 and the next onLoadMore asks for page 2. The append branch needs
     * adapter, which exists because pageNo only exceeds 1 after a first-page call here.
     */
    public void updateView(final List<MineFollowDataInfo> items){
        if(pageNo==1){
            adapter=new MineFollowListAdapter(context,items,handler);
            rvFollowData.setAdapter(adapter);
            rvFollowData.setLessDataLoadMore();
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
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==CANCEL){
                int id=msg.getData().getInt("id");
                postCancelUserFollow(id);
            }
            else if(msg.what==SENDMESSAGE){
                // Copies the Bundle's "id" into the extra "user_id" and passes "title" through
                // unchanged.
                startActivity(new Intent(context,MineMessageDetailsActivity.class).putExtra("title",msg.getData().getString("title")).putExtra("user_id",msg.getData().getInt("id")));
            }
        }
    };

    /**
     * Sends a cancel request for user_id. On completion it reports success and calls onRefresh,
     * which resets pageNo to 1 and refetches the list. On error it only reports the message and
     * leaves the list as it was.
     */
    public void postCancelUserFollow(int user_id){
        PostCancelUserFollowRequest request=new PostCancelUserFollowRequest();
        request.user_id=user_id;
        HttpResultCallback result = new HttpResultCallback<PostCancelUserCollectionInfo>() {
            @Override
            public void onCompleted() {
                T.showShort("取消成功");
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());

            }

            @Override
            public void onNext(PostCancelUserCollectionInfo items) {

            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber subcriber = new MySubcriber(this, result, true, "取消中");
        ApiInterface.postCancelUserFollowDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request,subcriber);
    }

    private void sendMessageToUser(final int messageeUsrID,final String messageUserTitle) {
        RongIM.connect(UserInfoManager.getAccessRongToken(LvbaoApp.applicationContext), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("errorCode", "Token--errorCode");
            }

            @Override
            public void onSuccess(String userId) {
                Log.d("LoginActivity", "--onSuccess" + userId);
                if (RongIM.getInstance() != null){
                    RongIM.getInstance().startPrivateChat(context,String.valueOf(messageeUsrID),messageUserTitle);
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("errorCode", "--errorCode" + errorCode);
            }
        });

    }
}
