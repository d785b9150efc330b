/*
 * Receives the payment SDK's callback intents and routes each one into handleIntent, which calls
 * onReq or onResp. The screen always finishes after answering.
 */
package com.GalbeVel.GoldMedal.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.ui.base.BaseFragmentActivity;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页面：支付成功时通知购买页面（CityEvent "pictureBuy"）
 */
public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared API with LvbaoApp.APP_ID when nothing has set it yet, so handleIntent
        // below has an instance to use.
        if (LvbaoApp.api == null) {
            LvbaoApp.api = WXAPIFactory.createWXAPI(this, LvbaoApp.APP_ID, true);
        }
        // An intent that the API cannot handle closes the screen at once.
        if (!LvbaoApp.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch arrives here; setIntent keeps getIntent current.
        setIntent(intent);
        LvbaoApp.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only success is reported; cancels and errors just close the screen.
            EventBus.getDefault().post(new CityEvent("pictureBuy", "", "", 0, 0, 0));
        }
        finish();
    }
}
