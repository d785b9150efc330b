/*
 * Shows the message thread with one user and lets the current user post a reply to that user. init
 * reads the target user id and screen title from the launching intent and sets up the list, then
 * loadData fetches the thread and installs a fresh adapter with each result. The submit button
 * calls postMessage, which sends the typed text for the same user_id; when that request completes,
 * the input is cleared and loadData runs again so the list shows the new message. Both requests
 * read user_id, so init has to run before either of them.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.MineMessageDetailsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostMessageInfo;
import com.GalbeVel.GoldMedal.network.request.PostMessageRequest;
import com.GalbeVel.GoldMedal.ui.adapter.MineMessageDetailsAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.SoftHideKeyBoardUtil;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class MineMessageDetailsActivity extends BaseTopActivity implements View.OnClickListener{

    /**
     * Kept as a field so the anonymous callbacks below can pass the activity wherever a Context is
     * needed.
     */
    private Context context = this;
    /**
     * Read from the "user_id" extra, defaulting to 0 when absent; the same value is sent with both
     * the thread fetch and the post.
     */
    private int user_id;
    /**
     * getStringExtra returns null when the "title" extra is missing, so this empty default does
     * not survive init in that case.
     */
    private String user_name = "";
    private RecyclerView rvMessageDetailsData;
    private MineMessageDetailsAdapter adapter;
    private EditText etMessageDetailsComment;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message_details);
        //沉浸式状态栏
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        SoftHideKeyBoardUtil.assistActivity(this);
        // init comes first because loadData sends user_id and its onNext writes to
        // rvMessageDetailsData, both of which init sets.
        init();
        loadData();
    }

    private void init(){
        user_id =    getIntent().getIntExtra("user_id",0);
        user_name =  getIntent().getStringExtra("title");

        initTopBar(user_name);

        rvMessageDetailsData = getView(R.id.rvMessageDetailsData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Stacking from the end pins the last item of the list to the bottom, next to the input
        // box, when there are too few rows to fill the screen.
        linearLayoutManager.setStackFromEnd(true);
        rvMessageDetailsData.setLayoutManager(linearLayoutManager);
        rvMessageDetailsData.setNestedScrollingEnabled(false);
        etMessageDetailsComment = getView(R.id.etMessageDetailsComment);
        btnSubmit = getView(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    public void loadData() {
        // The header value is BASE_HEADER followed by the stored token. It is rebuilt on every
        // call, so the token in use is always the one currently stored.
        String accessToken = ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        HttpResultCallback<List<MineMessageDetailsDataInfo>> callback = new HttpResultCallback<List<MineMessageDetailsDataInfo>>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // With a connection the server's error text is shown; without one the generic
                // net_err string is shown instead.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<MineMessageDetailsDataInfo> mineMessageDetailsDataInfoList) {
                // A new adapter replaces the whole list rather than appending to it, which is how
                // the reload after posting refreshes the screen.
                adapter = new MineMessageDetailsAdapter(context,mineMessageDetailsDataInfoList);
                rvMessageDetailsData.setAdapter(adapter);
            }
        };


        MySubcriber<List<MineMessageDetailsDataInfo>> mSubcriber = new MySubcriber<List<MineMessageDetailsDataInfo>>(this, callback, true, "加载中...");
        ApiInterface.getMineMessageDetailsData(accessToken,user_id,mSubcriber);

    }

    //发布留言
    public void postMessage(){
        final PostMessageRequest postMessageRequest = new PostMessageRequest();
        postMessageRequest.user_id = user_id;
        // The text is sent exactly as typed, including when the box is empty.
        postMessageRequest.content = etMessageDetailsComment.getText().toString();

        HttpResultCallback<PostMessageInfo> callback = new HttpResultCallback<PostMessageInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Clearing and reloading sit in onCompleted, not onNext, so they run once the post
                // request has finished.
                etMessageDetailsComment.setText("");
                loadData();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(PostMessageInfo postMessageInfo) {

            }
        };

        MySubcriber<PostMessageInfo> mSubscriber = new MySubcriber<PostMessageInfo>(this, callback, false, "");
        String accessToken = ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        ApiInterface.postMessage(accessToken, postMessageRequest ,mSubscriber);
    }

    @Override
    public void onClick(View view) {
        // btnSubmit is the only view registered with this listener, so every other id falls
        // through to default.
        switch (view.getId()){
            case R.id.btnSubmit:
                postMessage();
                break;
            default:
                break;
        }
    }
}
