/*
 * Wallet screen that shows the user's available balance and links to the recharge, withdrawal and
 * detail screens. The balance is fetched in onResume, so it refreshes every time the screen comes
 * back to the foreground, for example after returning from a recharge. onNext stores
 * balance_available in user_money and shows it with a "¥" prefix; the withdrawal row passes that
 * stored string on as the "user_money" extra.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.UserMoneyInfo;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

public class MineMoneyActivity extends BaseTopActivity implements View.OnClickListener {

    private Context context = this;
    /**
     * Holds "0.00" until the first balance response arrives, so a withdrawal opened before loading
     * finishes, or after loading fails, receives "0.00".
     */
    private String user_money = "0.00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_money);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {

        initTopBar(getResources().getString(R.string.mine_money));
        getView(R.id.rlMoneyRecharge).setOnClickListener(this);
        getView(R.id.rlMoneyWithdrawal).setOnClickListener(this);
        getView(R.id.rlMoneyDetail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlMoneyRecharge: {//一键充值
                startActivity(new Intent(this, MoneyRechargeActivity.class));
                break;
            }
            case R.id.rlMoneyWithdrawal: {//提现
                // Passes the most recently loaded balance string, not a freshly fetched one.
                startActivity(new Intent(this, CashWithdrawalActivity.class).putExtra("user_money",user_money));
                break;
            }
            case R.id.rlMoneyDetail:
                startActivity(new Intent(this, MoneyDetailActivity.class));
                break;
            default:
                break;
        }
    }

    public void loadUserMoney() {
        HttpResultCallback<UserMoneyInfo> callback = new HttpResultCallback<UserMoneyInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(UserMoneyInfo userMoneyInfo) {
                // For example, a balance_available of "12.50" is stored as "12.50" and displayed
                // as "¥12.50".
                user_money = userMoneyInfo.balance_available;
                setText(R.id.tvMoney,"¥"+userMoneyInfo.balance_available);
            }
        };
        MySubcriber<UserMoneyInfo> mSubscriber = new MySubcriber<>(context, callback, false, "");
        String accessToken = ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        ApiInterface.getUserMoneyInfo(accessToken, mSubscriber);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Loading here rather than in onCreate makes the balance reload after each return from a
        // recharge or withdrawal screen.
        loadUserMoney();
    }
}
