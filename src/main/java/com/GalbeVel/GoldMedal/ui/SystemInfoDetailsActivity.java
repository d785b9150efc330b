/*
 * Shows one system message fetched from the server by id. onCreate sets the layout and the status
 * bar, then init reads the id and sets the title before loadData sends the request, and that order
 * matters. The result reaches callback, whose onNext fills the title, date and content views. On
 * error it shows the exception text when a network is connected and a generic network-error string
 * when not.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.SystemInfoDetailsDataInfo;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

public class SystemInfoDetailsActivity extends BaseTopActivity {

    private Context context = this;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info_details);
        //沉浸式状态栏
        ImmersiveStatusbar.getInstance().Immersive(getWindow());

        init();
        // Must follow init, because the request sends the id field that init fills; before that,
        // the field holds 0.
        loadData();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.system_info));
        // When the extra is absent, -1 is sent to the server unchanged.
        id = getIntent().getIntExtra("id",-1);
    }

    // 定义用于请求的callback
    HttpResultCallback<SystemInfoDetailsDataInfo> callback = new HttpResultCallback<SystemInfoDetailsDataInfo>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            //判断
            if (NetUtils.isNetworkConnected(context)){
                // 有网络
                T.showOnThread(e.getMessage(),true);
            } else {
                // 无网络
                T.showOnThread(getResources().getString(R.string.net_err),true);
            }
        }

        @Override
        public void onNext(SystemInfoDetailsDataInfo infoDetailsDataInfo) {
            setText(R.id.tvSysInfoDetTitle,infoDetailsDataInfo.title);
            setText(R.id.tvSysInfoDetDate,infoDetailsDataInfo.created_at);
            setText(R.id.tvSysInfoDetContent,infoDetailsDataInfo.content);
        }

        @Override
        public void onStart() {
        }
    };

    public void loadData() {
        MySubcriber<SystemInfoDetailsDataInfo> subcriber = new MySubcriber<>(context,callback,false,"");
        ApiInterface.getSystemInfoDetails(id,subcriber);
    }
}
