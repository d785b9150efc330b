/*
 * Registration screen: it collects a phone number, an SMS code and a password, checks them locally
 * and sends them as a RegisterRequest through ApiInterface.register. When the screen is created it
 * also requests the app config, so the agreement link can open the register service agreement page
 * in WebLoadActivity. The countdown button receives the activity's start and stop callbacks and
 * requests a code for the typed number. The login link just closes this screen.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.ConfigInfo;
import com.GalbeVel.GoldMedal.network.request.RegisterRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

import org.json.JSONObject;

public class RegisterActivity extends BaseTopActivity implements View.OnClickListener {
    private EditText edRegisterAccount, edRegisterRegCode, edRegisterPassword;
    private TextView tvRegisterTitle, tvRegisterLoginAgreement;
    private CountDownButton btnRegCode;
    /**
     * Set by the config request's onNext; until that happens, tapping the agreement link opens
     * WebLoadActivity with this empty URL.
     */
    private String agreement_url = "";
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
        // Called after init, so the views and listeners are in place before the config request is
        // sent.
        getRegisterServiceAgreement();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.register_title));
        edRegisterAccount = getView(R.id.edRegisterAccount);
        edRegisterRegCode = getView(R.id.edRegisterRegCode);
        edRegisterPassword = getView(R.id.edRegisterPassword);
        tvRegisterTitle = getView(R.id.tvRegisterTitle);
        btnRegCode = getView(R.id.btnRegCode);
        tvRegisterLoginAgreement = getView(R.id.tvRegisterLoginAgreement);
        btnRegCode.setOnClickListener(this);
        getView(R.id.btnSubmit).setOnClickListener(this);
        getView(R.id.tvRegisterLogin).setOnClickListener(this);
        tvRegisterLoginAgreement.setOnClickListener(this);
        tvRegisterTitle.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded to the countdown button, and paired with the onStop call below.
        btnRegCode.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        btnRegCode.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Checks run in field order and the handler returns as soon as one reports true,
                // so a tap shows at most one prompt.
                if (ViewUtil.checkEditEmpty(edRegisterAccount, "请输入您的手机号"))
                    return;
                if (ViewUtil.checkEditEmpty(edRegisterRegCode, "请输入短信验证码"))
                    return;
                // The password needs at least 6 characters: "abc12" (5) is stopped here, and
                // "abc123" (6) goes on to register().
                if (TextUtils.isEmpty(edRegisterPassword.getText().toString()) || edRegisterPassword.getText().toString().length() < 6) {
                    T.showShort("密码请输入6~12位字母或数字");
                    return;
                }
                register();
                break;
            case R.id.btnRegCode:
                if (ViewUtil.checkEditEmpty(edRegisterAccount, "请输入您的手机号"))
                    return;
                // Only the phone number is needed to request a code; the second argument is passed
                // as null.
                btnRegCode.getVCode(edRegisterAccount.getText().toString(), null);
                break;
            case R.id.tvRegisterLogin:
                finish();
                break;
            case R.id.tvRegisterLoginAgreement:
                Intent intent = new Intent(context,WebLoadActivity.class);
                intent.putExtra("params_url",agreement_url);
                intent.putExtra("params_title","注册服务协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 注册
     */
    public void register() {
        RegisterRequest request = new RegisterRequest();
        request.mobile = edRegisterAccount.getText().toString();
        request.smsvcode = edRegisterRegCode.getText().toString();
        request.password = edRegisterPassword.getText().toString();
        // Only onCompleted and onError do anything. Completion shows the success message and
        // closes the screen. An error shows the exception message and leaves the form filled for
        // another try.
        HttpResultCallback callBack = new HttpResultCallback<JSONObject>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                T.showShort("注册成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(JSONObject object) {

            }
        };
        // The subscriber gets this activity, the callback, true and the label shown while
        // registering; the config request below passes false and an empty label instead.
        ApiInterface.register(request, new MySubcriber<JSONObject>(this, callBack, true, "注册中"));
    }


    /**
     * 获取注册页面协议地址
     */
    public void getRegisterServiceAgreement(){
        // Only onNext and onError do work. onError shows the exception message when NetUtils
        // reports a connection, and the net_err string resource otherwise.
        HttpResultCallback callback = new HttpResultCallback<ConfigInfo>() {
            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(),true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err),true);
                }
            }

            @Override
            public void onNext(ConfigInfo object) {
                // Stores the agreement address that the agreement link's click handler passes on.
                agreement_url = object.register_service_agreement;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }
        };
        ApiInterface.getConfigInfro(new MySubcriber<ConfigInfo>(context, callback, false, ""));
    }
}
