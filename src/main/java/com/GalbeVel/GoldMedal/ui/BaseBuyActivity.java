/*
 * Runs the payment screen for three kinds of purchase, chosen by the integer payName extra (0, 1
 * and 2; onClick's labels call them entrust consulting, enterprise legal service and order), using
 * the pay method held in payType. The submit button checks login first. For balance it opens an
 * SMS-code popup; otherwise it calls one of the submit methods, each of which builds a request
 * from intent extras, posts it and reacts in an HttpResultCallback. AliPay responses carry an
 * order string that gotoAliPay hands to the Alipay SDK on a worker thread, with the outcome
 * returned to the main thread through mHandler. WeChat responses carry payment fields that
 * gotoWechatPay sends through the shared LvbaoApp.api, and the balance path needs the popup to
 * store smsvcode before its submit method runs.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.WechatPayDataInfo;
import com.GalbeVel.GoldMedal.network.request.EnterpriseBuyRequest;
import com.GalbeVel.GoldMedal.network.request.EntrustRequest;
import com.GalbeVel.GoldMedal.network.request.OrderBuyRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.PayResult;
import com.GalbeVel.GoldMedal.utils.T;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付
 *
 */
public class BaseBuyActivity extends BaseTopActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView ivBaseBuyImg;
    private int detailsId = 0;

    /**
     * Current pay method. It starts as WeChat and onCheckedChanged only ever assigns payTypeStr
     * entries, so it always holds one of them. onClick and the order callback compare it with the
     * literals "Balance" and "AliPay", so those must stay equal to payTypeStr[2] and
     * payTypeStr[1].
     */
    private String payType = "WechatPay";
    /**
     * Index 0 is WeChat, 1 AliPay, 2 Balance; the chosen string is sent to the server as pay_type.
     */
    private String[] payTypeStr = {"WechatPay", "AliPay", "Balance"};

    /**
     * The activity itself, kept as a field so the anonymous callbacks and runnables can use it as
     * a Context.
     */
    private Context context = this;
    /**
     * Message.what posted by gotoAliPay's worker thread and matched in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int REQ_UNION_PAY = 0x0101;

    /**
     * Purchase kind from the intent. It picks both the submit method in onClick and the screen
     * opened after a successful AliPay payment.
     */
    private int payName;
    /**
     * Kept as a field because each popup inflates a new button and its own click listener reads it
     * back.
     */
    private CountDownButton btnRegCode;
    /**
     * SMS code typed in the balance popup. It is set just before a balance submit and copied into
     * a request only when payType is Balance.
     */
    private String smsvcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_buy);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());

        init();
    }

    private void init() {
        initTopBar("支付");

        // A missing extra defaults to 0, so such an intent is handled as an entrust-consulting
        // purchase.
        payName = getIntent().getIntExtra("payName", 0);
        ivBaseBuyImg = getView(R.id.ivBaseBuyImg);
        // The image extra is appended to HOST_IMG, which supplies the server prefix.
        setImageByURL(R.id.ivBaseBuyImg, ApiInterface.HOST_IMG + getIntent().getStringExtra("payImageUrl"));


        ((RadioGroup) getView(R.id.rgBaseBuyPayType)).setOnCheckedChangeListener(this);

        getView(R.id.btnSubmit).setOnClickListener(this);
    }

    //委托咨询---余额支付
    public void submitEntrustBalanceData() {
        String user_premium = getIntent().getStringExtra("user_premium");
        final EntrustRequest request = new EntrustRequest();
        // pay_type is whatever payType holds, so this method serves both the WeChat path (from
        // onClick) and the balance path (from the popup).
        request.pay_type = payType;
        request.case_type = getIntent().getStringExtra("case_type");
        request.province_id = getIntent().getIntExtra("province_id", 0);
        request.city_id = getIntent().getIntExtra("city_id", 0);
        request.area_id = getIntent().getIntExtra("area_id", 0);
        request.contact_address = getIntent().getStringExtra("contact_address");
        request.contact_name = getIntent().getStringExtra("contact_name");
        request.contact_mobile = getIntent().getStringExtra("contact_mobile");
        request.describe = getIntent().getStringExtra("describe");
        // Empty premium text becomes 0; any other text is parsed as a double and truncated toward
        // zero, e.g. "199.9" gives 199.
        if (!user_premium.equals("")) {
            request.user_premium = Double.valueOf(user_premium).intValue();
        } else {
            request.user_premium = 0;
        }
        // The code goes into the request only for balance payment; on the WeChat path smsvcode is
        // left unset.
        if(payType.equals(payTypeStr[2])){
            request.smsvcode = smsvcode;
        }

        // The response is read as WeChat payment fields. For a balance payment onNext does nothing
        // and only onCompleted acts.
        HttpResultCallback httpResultCallback = new HttpResultCallback<WechatPayDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Whatever the pay method, completion opens the entrust order list and closes this
                // screen. gotoWechatPay returns as soon as its thread starts, so nothing here
                // waits for the WeChat app's result.
                startActivity(new Intent(context, MineOrderEntrustConsultingActivity.class));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // With a connection, the exception's own message is shown; without one, the
                // net_err resource text is shown instead.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(WechatPayDataInfo wechatPayDataInfo) {
                // Only the WeChat path has payment fields to hand on; a balance payment passes
                // through without action.
                if (payType.equals(payTypeStr[0])) {
                    gotoWechatPay(wechatPayDataInfo.appid, wechatPayDataInfo.partnerid, wechatPayDataInfo.prepayid, wechatPayDataInfo.packageValue, wechatPayDataInfo.noncestr, wechatPayDataInfo.timestamp, wechatPayDataInfo.sign);
                }
            }
        };

        MySubcriber subcriber = new MySubcriber(context, httpResultCallback, false, "");
        // Authorization is the BASE_HEADER prefix followed by the access token read through the
        // application context.
        ApiInterface.postEntrustBalanceBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    //委托咨询---支付宝支付
    public void submitEntrustAliPayData() {
        String user_premium = getIntent().getStringExtra("user_premium");
        final EntrustRequest request = new EntrustRequest();
        request.pay_type = payType;
        request.case_type = getIntent().getStringExtra("case_type");
        request.province_id = getIntent().getIntExtra("province_id", 0);
        request.city_id = getIntent().getIntExtra("city_id", 0);
        request.area_id = getIntent().getIntExtra("area_id", 0);
        request.contact_address = getIntent().getStringExtra("contact_address");
        request.contact_name = getIntent().getStringExtra("contact_name");
        request.contact_mobile = getIntent().getStringExtra("contact_mobile");
        request.describe = getIntent().getStringExtra("describe");
        // A null or empty premium becomes 0; otherwise the text is parsed as a double and
        // truncated, e.g. "50.5" gives 50.
        if (user_premium != null && !user_premium.equals("")) {
            request.user_premium = Double.valueOf(user_premium).intValue();
        } else {
            request.user_premium = 0;
        }
        // onClick calls this method only while payType is AliPay, so this branch adds no code in
        // practice.
        if(payType.equals(payTypeStr[2])){
            request.smsvcode = smsvcode;
        }

        // The server answers with the Alipay order string, which onNext passes straight to the
        // SDK. onCompleted is empty because the outcome arrives later through mHandler.
        HttpResultCallback httpResultCallback = new HttpResultCallback<String>() {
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
            public void onNext(String data) {
                gotoAliPay(data);
            }
        };

        MySubcriber subcriber = new MySubcriber(context, httpResultCallback, false, "");
        ApiInterface.postEntrustAliPayBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    //企业法律服务---支付宝支付
    public void submitEnterpriseAliPayData() {
        EnterpriseBuyRequest request = new EnterpriseBuyRequest();
        // Only the enterprise item id from the "id" extra and the pay method are sent.
        request.id = getIntent().getIntExtra("id", 0);
        request.pay_type = payType;
        if(payType.equals(payTypeStr[2])){
            request.smsvcode = smsvcode;
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<String>() {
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

            // The order string goes to the Alipay SDK; the screen stays open until mHandler sees
            // the result.
            @Override
            public void onNext(String data) {
                gotoAliPay(data);
            }
        };

        MySubcriber subcriber = new MySubcriber(context, httpResultCallback, false, "");
        ApiInterface.postEnterpriseBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    //企业法律服务---余额支付
    public void submitEnterpriseBalancePayData() {
        EnterpriseBuyRequest request = new EnterpriseBuyRequest();
        // Reached on the WeChat path from onClick and on the balance path from the popup; pay_type
        // tells the server which.
        request.id = getIntent().getIntExtra("id", 0);
        request.pay_type = payType;
        if(payType.equals(payTypeStr[2])){
            request.smsvcode = smsvcode;
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<WechatPayDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // The screen closes on completion for both pay methods, without opening a list.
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
            public void onNext(WechatPayDataInfo wechatPayDataInfo) {
                if (payType.equals(payTypeStr[0])) {
                    gotoWechatPay(wechatPayDataInfo.appid, wechatPayDataInfo.partnerid, wechatPayDataInfo.prepayid, wechatPayDataInfo.packageValue, wechatPayDataInfo.noncestr, wechatPayDataInfo.timestamp, wechatPayDataInfo.sign);
                }
            }
        };

        MySubcriber subcriber = new MySubcriber(context, httpResultCallback, false, "");
        // This uses a different endpoint from the enterprise AliPay method, and its response is
        // parsed as WeChat payment fields.
        ApiInterface.postEnterpriseBuyWechatDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    //订单--支付宝支付
    public void submitOrderAliPayData() {
        OrderBuyRequest request = new OrderBuyRequest();
        // The order id comes from the same "id" extra that the enterprise methods use.
        request.order_id = getIntent().getIntExtra("id", 0);
        request.pay_type = payType;
        if(payType.equals(payTypeStr[2])){
            request.smsvcode = smsvcode;
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<String>() {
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
            public void onNext(String data) {
                gotoAliPay(data);
            }
        };

        MySubcriber subcriber = new MySubcriber(context, httpResultCallback, false, "");
        ApiInterface.postOrderBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    //订单--余额支付
    public void submitOrderBalancePayData() {
        String mobile = UserInfoManager.getUserMobile(context);
        OrderBuyRequest request = new OrderBuyRequest();
        request.order_id = getIntent().getIntExtra("id", 0);
        request.pay_type = payType;
        // Order requests on this path also carry the user's stored mobile number.
        request.mobile = mobile;
        if(payType.equals(payTypeStr[2])){
            request.smsvcode = smsvcode;
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<WechatPayDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Only a balance payment closes the screen here, after a toast saying a lawyer has
                // been notified and the amount is refunded if none accepts within 60 minutes. The
                // WeChat path leaves the screen open.
                if (payType.equals("Balance")) {
                    T.showLong("你好，系统已通知律师，请耐心等待，若60分钟内未有律师接单，订单金额将自动退回");
                    finish();
                }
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
            public void onNext(WechatPayDataInfo wechatPayDataInfo) {
                if (payType.equals(payTypeStr[0])) {
                    gotoWechatPay(wechatPayDataInfo.appid, wechatPayDataInfo.partnerid, wechatPayDataInfo.prepayid, wechatPayDataInfo.packageValue, wechatPayDataInfo.noncestr, wechatPayDataInfo.timestamp, wechatPayDataInfo.sign);
                }
            }
        };

        MySubcriber subcriber = new MySubcriber(context, httpResultCallback, false, "");
        ApiInterface.postOrderBuyWechatDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // When not logged in, a dialog offers to open LoginActivity and nothing is submitted;
            // the negative button just dismisses the dialog.
            if (!UserInfoManager.isLogin(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("温馨提示：请先登录账号才能在平台购买相关服务");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                builder.show();
            } else {
                // The outer switch picks the purchase kind. Balance always goes through the SMS
                // popup first, and AliPay calls that kind's AliPay method. Any other pay type
                // (WeChat) reaches an inner switch on the same payName, which calls the kind's
                // method that serves both balance and WeChat. payName values outside 0 to 2 do
                // nothing.
                switch (payName) {
                    case 0: //委托咨询
                        if (payType.equals("Balance")) {
                            showPopWindow();
                        } else if (payType.equals("AliPay")) {
                            submitEntrustAliPayData();
                        } else {
                            switch (payName) {
                                case 0:
                                    submitEntrustBalanceData();
                                    break;
                                case 1:
                                    submitEnterpriseBalancePayData();
                                    break;
                                case 2:
                                    submitOrderBalancePayData();
                                    break;
                            }
                        }
                        break;
                    case 1: //企业法律服务
                        if (payType.equals("Balance")) {
                            showPopWindow();
                        } else if (payType.equals("AliPay")) {
                            submitEnterpriseAliPayData();
                        } else {
                            switch (payName) {
                                case 0:
                                    submitEntrustBalanceData();
                                    break;
                                case 1:
                                    submitEnterpriseBalancePayData();
                                    break;
                                case 2:
                                    submitOrderBalancePayData();
                                    break;
                            }
                        }
                        break;
                    case 2: //订单
                        if (payType.equals("Balance")) {
                            showPopWindow();
                        } else if (payType.equals("AliPay")) {
                            submitOrderAliPayData();
                        } else {
                            switch (payName) {
                                case 0:
                                    submitEntrustBalanceData();
                                    break;
                                case 1:
                                    submitEnterpriseBalancePayData();
                                    break;
                                case 2:
                                    submitOrderBalancePayData();
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown checked id leaves payType unchanged.
        switch (checkedId) {
            case R.id.rbBaseBuyPayWeiXin:
                payType = payTypeStr[0];
                break;
            case R.id.rbBaseBuyPayAli:
                payType = payTypeStr[1];
                break;
            case R.id.rbBaseBuyPayBalance:
                payType = payTypeStr[2];
                break;
        }
    }

    //支付宝支付
    private void gotoAliPay(final String orderInfo) {
        // payV2 waits for the Alipay flow to finish and must not run on the main thread, so it
        // gets its own thread. Its result map is posted to mHandler so it can be read on the main
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BaseBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created by a field initializer while the activity is constructed on the main thread, so the
     * handler binds to the main looper and can touch the UI and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 is handled as success: a toast, then the entrust list for 0 or
                    // the company list for 1 (nothing for 2), and in every case the activity
                    // finishes. 8000 only shows the pending toast and keeps the screen open. Any
                    // other status counts as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort("支付成功");
                        switch (payName) {
                            case 0:
                                startActivity(new Intent(context, MineOrderEntrustConsultingActivity.class));
                                break;
                            case 1:
                                startActivity(new Intent(context, MineOrderCompanyConsultingActivity.class));
                                break;
                            case 2:
                                break;
                        }
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        T.showShort("支付结果确认中");
                    } else {
                        T.showShort("支付失败");
                    }
                    break;
                }
            }
        }
    };

    //微信支付
    private void gotoWechatPay(final String appid, final String partnerid, final String prepayid, final String packageValue, final String noncestr, final String timestamp, final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                // LvbaoApp.api is created on first use and then shared across the app.
                if (LvbaoApp.api == null) {
                    LvbaoApp.api = WXAPIFactory.createWXAPI(context, LvbaoApp.APP_ID, true);
                }
                // Without WeChat installed, the request is dropped after a toast.
                if (!LvbaoApp.api.isWXAppInstalled()) {
                    //提醒用户没有按照微信
                    T.showShort("您手机尚未安装微信，请安装后再登录");
                    return;
                }

                // The app id is registered before every send.
                LvbaoApp.api.registerApp(LvbaoApp.APP_ID);

                // Every PayReq field is copied unchanged from the server's WechatPayDataInfo as
                // passed in by the callbacks.
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.packageValue = packageValue;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.sign = sign;
                LvbaoApp.api.sendReq(req);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //弹出绑定手机
    private void showPopWindow() {
        View view = View.inflate(context, R.layout.popup_bind_phone_layout, null);
        // The popup is 300 by 280 dp, converted to pixels for the PopupWindow size.
        int dp300 = BitmapTool.dp2px(context, 300);
        int dp280 = BitmapTool.dp2px(context, 280);

        final PopupWindow popupWindow = new PopupWindow(view, dp300, dp280);
        popupWindow.setTouchable(true);
        // Focusable so the code field in the popup can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(view, 0, 0);
        // The window is dimmed to half alpha while the popup shows. The dismiss listener below
        // restores full alpha, so closing the popup must go through dismiss.
        setBackgroundAlpha(BaseBuyActivity.this, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(BaseBuyActivity.this, 1);
            }
        });
        final TextView tvBindPhoe = view.findViewById(R.id.tvPopBindPhone);
        final EditText etBindPhoneSMSCode = view.findViewById(R.id.etBindPhoneSMSCode);

        // The code is requested for the stored mobile, which is also the number the popup
        // displays.
        final String userMobile = UserInfoManager.getUserMobile(context);
        tvBindPhoe.setText(userMobile);
        Button btnBindPhone = view.findViewById(R.id.btnBindPhone);
        btnRegCode = view.findViewById(R.id.btnRegCode);
        btnRegCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored mobile blocks the code request with a toast.
                if (tvBindPhoe.getText().toString().equals("")) {
                    T.showOnThread("手机号为空", true);
                    return;
                }
                btnRegCode.getVCode(userMobile, null);
            }
        });

        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code keeps the popup open and submits nothing.
                if (etBindPhoneSMSCode.getText().toString().equals("")) {
                    T.showOnThread("请输入验证码", true);
                    return;
                }
                // Stored in the field before submitting, because the balance submit methods read
                // smsvcode instead of taking it as a parameter.
                smsvcode = etBindPhoneSMSCode.getText().toString();
                switch (payName) {
                    case 0:
                        submitEntrustBalanceData();
                        break;
                    case 1:
                        submitEnterpriseBalancePayData();
                        break;
                    case 2:
                        submitOrderBalancePayData();
                        break;
                }

                // Dismissed after the request starts; onDismiss then undoes the dimming.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Sets the whole window's alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the dim flag and
     * any other value adds it. This file passes 0.5 and 1, and the literal 1 converts to exactly
     * 1.0f, so the equality test matches when the popup closes.
     */
    public static void setBackgroundAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }
}
