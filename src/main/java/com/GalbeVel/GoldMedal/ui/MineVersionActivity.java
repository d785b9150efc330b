/*
 * System settings screen that shows the app version and cache size, clears the cache and logs the
 * user out. init sets the version label to "v" plus ExampleUtil.GetVersion and reads the cache
 * size from DataCleanManager. Clearing the cache computes the size again and shows it. Logout ends
 * the RongIM session and fires the server request without waiting for it. It then clears local
 * user data, broadcasts the action constant with role "User" and opens LoginActivity.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.DataCleanManager;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LoginOutInfo;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ExampleUtil;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import io.rong.imkit.RongIM;

public class MineVersionActivity extends BaseTopActivity implements View.OnClickListener{

    private Context context = this;
    private TextView tvMineVersionCache,tvVersion;
    //调用广播需要的action
    public static final String action = "jason.broadcast.action";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_vserion);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());//全局沉浸式
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.system_setting));


        tvMineVersionCache   = getView(R.id.tvMineVersionCache);
        tvVersion   = getView(R.id.tvVersion);

        tvVersion.setText("当前版本："+"v"+ExampleUtil.GetVersion(context));

        getView(R.id.btnLoginOut).setOnClickListener(this);
        getView(R.id.llMineVersionClearCache).setOnClickListener(this);

        // If getTotalCacheSize throws, the stack trace is printed and the cache label keeps the
        // text from the layout.
        String totalCacheSize = null;
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(context);
            tvMineVersionCache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Logout ends the RongIM session, sends the server request with the stored token,
            // then clears local user info and sends the broadcast. The login screen opens right
            // after the request is sent, without waiting for its reply.
            case R.id.btnLoginOut://退出登录


                //退出融云连接
                RongIM.getInstance().logout();
                //通知服务器退出
                loginOut();
                // loginOut builds its header from the stored access token before it returns.
                // Calling it first means the request carries the token as it was before
                // clearUserInfo runs.
                UserInfoManager.clearUserInfo(context);

                //发送广播
                Intent intent = new Intent(action);
                // Any receiver registered for the action string gets the role extra set to "User".
                intent.putExtra("role","User");
                sendBroadcast(intent);

                startActivity(new Intent(context,LoginActivity.class));
                // finish removes this screen, so pressing back on the login screen does not return
                // to these settings.
                finish();
                break;

            case R.id.llMineVersionClearCache:
                //清除缓存
                DataCleanManager.clearAllCache(LvbaoApp.applicationContext);
                // The size is read again after clearing, so the label shows what remains. If that
                // read throws, the label keeps its old value, but the completion toast is still
                // shown.
                String totalCacheSize = null;
                try {
                    totalCacheSize = DataCleanManager.getTotalCacheSize(context);
                    tvMineVersionCache.setText(totalCacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T.showShort("缓存已清理完成！");
                break;
        }

    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // These callbacks only report errors; a successful logout reply is ignored. Since the
        // caller moves on to LoginActivity at once, an error message may appear after this screen
        // has finished.
        HttpResultCallback<LoginOutInfo> resultCallback = new HttpResultCallback<LoginOutInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(context)){
                    T.showOnThread(e.getMessage(),true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err),true);
                }
            }

            @Override
            public void onNext(LoginOutInfo info) {

            }
        };
        MySubcriber<LoginOutInfo> subcriber = new MySubcriber<LoginOutInfo>(context, resultCallback, false, "");
        ApiInterface.createLoginOutInfo(ApiInterface.BASE_HEADER+UserInfoManager.getAccessToken(LvbaoApp.applicationContext),subcriber);

    }
}
