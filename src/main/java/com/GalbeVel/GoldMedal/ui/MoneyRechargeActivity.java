/*
 * Lets the user enter a recharge amount, pick WeChat Pay or Alipay, and submit. On submit, the
 * amount and the current payType go to a server endpoint chosen by that type. For Alipay, the
 * server returns an order string. That string is paid through the Alipay SDK on a background
 * thread, and the result comes back through mHandler to the UI thread. For WeChat, the server
 * returns signed payment fields, which are sent as a PayReq through the app-wide LvbaoApp.api. The
 * shared payType field is written by the radio group and read on submit.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.WechatPayDataInfo;
import com.GalbeVel.GoldMedal.network.request.MoneyRechargeRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.PayResult;
import com.GalbeVel.GoldMedal.utils.T;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class MoneyRechargeActivity extends BaseTopActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private EditText etRechargeMoney;
    /**
     * Starts equal to payTypeStr[0], so the WeChat path is used until the user selects the Alipay
     * radio button.
     */
    private String payType = "WechatPay";
    /**
     * Index order matters: onCheckedChanged maps the Alipay button to index 1 and the WeChat
     * button to index 0, and these strings are also sent as pay_type.
     */
    private String[] payTypeStr={"WechatPay","AliPay"};
    private static final int SDK_PAY_FLAG = 1;
    private Context context=this;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only a 9000 status finishes the activity; on 8000 or any other status the
                    // screen stays open so the user can retry.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort("支付成功");
                        finish();
                    } else {
                        // “8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.showShort("支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            T.showShort("支付失败");

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_recharge);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }
    private void init() {
        initTopBar(getResources().getString(R.string.money_recharge));
        RadioGroup rgMoneyRechargePayType=getView(R.id.rgMoneyRechargePayType);
        rgMoneyRechargePayType.setOnCheckedChangeListener(this);
        etRechargeMoney=getView(R.id.etRechargeMoney);
        View btnSubmit=getView(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }


    //提交支付
    private void submitAliPayData() {
        MoneyRechargeRequest request = new MoneyRechargeRequest();
        // The text is parsed as a double and truncated toward zero, so an input of "12.9" sends an
        // amount of 12.
        request.amount= Double.valueOf(etRechargeMoney.getText().toString()).intValue();
        request.pay_type=payType;
        // The response string is used directly as the Alipay order info. This path does not finish
        // the activity on completion, because the handler finishes it only after a 9000 status.
        HttpResultCallback callback = new HttpResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(String s) {
                gotoAliPay(s);
            }

        };
        MySubcriber subcriber = new MySubcriber<>(context, callback,false,"");
        // The authorization value is BASE_HEADER concatenated with the stored access token.
        ApiInterface.postMoneyRechargeDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }
    public void submitWeixinPayData() {
        MoneyRechargeRequest request = new MoneyRechargeRequest();
        request.amount= Double.valueOf(etRechargeMoney.getText().toString()).intValue();
        request.pay_type=payType;
        HttpResultCallback callback = new HttpResultCallback<WechatPayDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Finishes the screen as soon as the server request completes, without waiting for
                // the WeChat payment outcome, which this class never receives.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(WechatPayDataInfo info) {
                // Arguments are positional, so their order must match the parameter order of
                // gotoWechatPay.
                gotoWechatPay(info.appid,info.partnerid,info.prepayid,info.packageValue,info.noncestr,info.timestamp,info.sign);
            }

        };
        MySubcriber subcriber = new MySubcriber<>(context, callback,false,"");
        ApiInterface.postMoneyWechatRechargeDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSubmit://去支付
                // Only emptiness is checked here; parsing of the amount happens later in the
                // submit methods.
                if(TextUtils.isEmpty(etRechargeMoney.getText())) {
                    T.showShort("请输入充值金额");
                    return;
                }
                if(payType.equals("AliPay")){//支付宝充值
                    submitAliPayData();
                }else{//微信充值
                    submitWeixinPayData();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any checked id other than these two leaves payType unchanged.
        switch (i){
            case R.id.rbMoneyRechargePayAli:
                payType=payTypeStr[1];
                break;
            case R.id.rbMoneyRechargePayWeiXin:
                payType=payTypeStr[0];
                break;
        }
    }

    private void gotoAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MoneyRechargeActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
                // The true flag asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The result map is cast back to Map<String, String> in the SDK_PAY_FLAG case of
                // mHandler.
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在后台线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private void gotoWechatPay(final String appid,final String partnerId,final String prepayId,final String packageValue,final String noncestr,final String timestamp,final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The WeChat API object is created lazily and shared through LvbaoApp, so the
                // first payment from anywhere initialises it and later calls reuse it.
                if (LvbaoApp.api == null) {
                    LvbaoApp.api = WXAPIFactory.createWXAPI(context,LvbaoApp.APP_ID, true);
                }
                if (!LvbaoApp.api.isWXAppInstalled()) {
                    T.showShort("您手机尚未安装微信，请安装后再登录");
                    return;
                }
                // 将该app注册到微信
                LvbaoApp.api.registerApp(LvbaoApp.APP_ID);
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerId;
                request.prepayId= prepayId;
                request.packageValue = packageValue;
                request.nonceStr= noncestr;
                request.timeStamp= timestamp;
                request.sign= sign;
                // Hands the signed request to the WeChat app. Nothing in this class observes the
                // payment result.
                LvbaoApp.api.sendReq(request);
            }
        };

        // 在后台线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
