/*
 * Signs a user in by phone and password, by phone and SMS code, or by sending a WeChat
 * authorization request. The two form modes share one screen: the mode links swap which inputs are
 * visible and flip loginBySMS, which the login button reads to choose the request. After either
 * form login succeeds, the returned token and login state go into UserInfoManager, then
 * isFistLogin fetches the profile with that token, saves its fields, and either opens identity
 * selection or sends a broadcast before the screen finishes. On request errors the callbacks show
 * the error message, or a generic network message when the device is offline.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LoginInfo;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.request.LoginRequest;
import com.GalbeVel.GoldMedal.network.request.LoginSMSRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTopActivity implements View.OnClickListener {
    private EditText edLoginAccount, edLoginPassword, edLoginRegCode;
    private TextView tvLoginMessageCheck, tvLoginAccountCheck, tvLoginTitle;
    private CountDownButton btnRegCode;
    private RelativeLayout rlLoginCode;
    private Button btnLogin;
    /**
     * False means the password form is shown, true the SMS-code form; only onClick changes it,
     * always together with the matching view visibility.
     */
    private boolean loginBySMS = false;
    /**
     * The same object as this, kept so the anonymous listeners and callbacks can pass the activity
     * as a Context.
     */
    Context context = this;
    private boolean isLoginOut = false;
    /**
     * Intent action of the broadcast sent by isFistLogin when the profile is not a first login.
     */
    public final static String action = "jason.broadcast.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init() {
        initTopBar(getResources().getString(R.string.login_title));
        // The top bar's right button is turned into a link to RegisterActivity.
        btnTopRight4.setText(getResources().getString(R.string.register_title));
        btnTopRight4.setVisibility(View.VISIBLE);
        btnTopRight4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });
        edLoginAccount = getView(R.id.edLoginAccount);
        edLoginPassword = getView(R.id.edLoginPassword);
        edLoginRegCode = getView(R.id.edLoginRegCode);
        rlLoginCode = getView(R.id.rl_Login_Code);
        tvLoginMessageCheck = getView(R.id.tvLoginMessageCheck);
        tvLoginAccountCheck = getView(R.id.tvLoginAccountCheck);
        tvLoginTitle = getView(R.id.tvLoginTitle);
        btnRegCode = getView(R.id.btnRegCode);
        btnLogin = getView(R.id.btnLogin);
        // The screen starts in password mode, matching loginBySMS being false.
        edLoginPassword.setVisibility(View.VISIBLE);
        tvLoginMessageCheck.setVisibility(View.VISIBLE);
        tvLoginMessageCheck.setOnClickListener(this);
        tvLoginAccountCheck.setOnClickListener(this);
        getView(R.id.tvLoginForgetPassword).setOnClickListener(this);
        btnRegCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        getView(R.id.tvLoginWeiXin).setOnClickListener(this);
        tvLoginTitle.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the activity's start and stop to the countdown button so it follows the screen
        // lifecycle; the onStop override does the same for stop.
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
            case R.id.btnLogin:
                // The visible mode decides the request: SMS code when loginBySMS is true,
                // otherwise password.
                if (loginBySMS) {
                    loginBySMSVCode();
                } else {
                    login();
                }
                break;
            case R.id.btnRegCode:
                // When ViewUtil.checkEditEmpty reports the account field empty, the click ends
                // here and no code is requested.
                if (ViewUtil.checkEditEmpty(edLoginAccount, "请输入手机号")) {
                    return;
                }
                btnRegCode.getVCode(edLoginAccount.getText().toString(), null);
                break;
            case R.id.tvLoginMessageCheck:
                // Switches to SMS mode by hiding the password field and this link and showing the
                // code row and the link back; setting the flag keeps the login button in step with
                // the fields the user sees.
                edLoginPassword.setVisibility(View.GONE);
                tvLoginMessageCheck.setVisibility(View.GONE);
                rlLoginCode.setVisibility(View.VISIBLE);
                tvLoginAccountCheck.setVisibility(View.VISIBLE);
                loginBySMS = true;
                break;
            case R.id.tvLoginAccountCheck:
                // Reverse of the SMS switch, restoring the password layout and flag.
                edLoginPassword.setVisibility(View.VISIBLE);
                tvLoginMessageCheck.setVisibility(View.VISIBLE);
                rlLoginCode.setVisibility(View.GONE);
                tvLoginAccountCheck.setVisibility(View.GONE);
                loginBySMS = false;
                break;
            case R.id.tvLoginWeiXin:
                onClickWeChatLogin();
                break;
            case R.id.tvLoginForgetPassword:

                startActivity(new Intent(context,ForgetPasswordActivity.class));
                break;
        }
    }

    private void login() {
        // Values are copied from the fields as typed, and the JPush registration id is sent with
        // them.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.mobile = edLoginAccount.getText().toString();
        loginRequest.password = edLoginPassword.getText().toString();
        loginRequest.registration_id = JPushInterface.getRegistrationID(context);
        HttpResultCallback<LoginInfo> callback = new HttpResultCallback<LoginInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("登录成功");
                Log.e("yj", "login----onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // While connected the error's own message is shown; when offline the net_err
                // string is shown through showOnThread instead.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(LoginInfo loginInfo) {
                // The token must be stored before isFistLogin runs, because that request reads it
                // back from UserInfoManager to build its authorization header.
                UserInfoManager.setAccessToken(context, loginInfo.token);
                UserInfoManager.setLoginType(context, 0);
                UserInfoManager.setLoginStatus(context, true);
                Log.e("yj", "login----onNext");
                isFistLogin();

            }
        };
        MySubcriber<LoginInfo> mySubcriber = new MySubcriber<>(this, callback,
                true, "登录中");
        ApiInterface.login(loginRequest, mySubcriber);
    }

    private void loginBySMSVCode() {
        // Same flow as login except the SMS code replaces the password and loginBySMSVCode is the
        // endpoint.
        LoginSMSRequest loginSMSRequest = new LoginSMSRequest();
        loginSMSRequest.mobile = edLoginAccount.getText().toString();
        loginSMSRequest.smsvcode = edLoginRegCode.getText().toString();
        loginSMSRequest.registration_id = JPushInterface.getRegistrationID(context);
        HttpResultCallback<LoginInfo> callback = new HttpResultCallback<LoginInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("登录成功");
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
            public void onNext(LoginInfo loginInfo) {
                // Stores the same login type 0 as password login, then loads the profile with the
                // new token.
                UserInfoManager.setAccessToken(context, loginInfo.token);
                UserInfoManager.setLoginType(context, 0);
                UserInfoManager.setLoginStatus(context, true);
                isFistLogin();
            }
        };
        MySubcriber<LoginInfo> mySubcriber = new MySubcriber<>(this, callback,
                true, "登录中");
        ApiInterface.loginBySMSVCode(loginSMSRequest, mySubcriber);
    }

    private void onClickWeChatLogin() {
        // The WeChat API object is shared on LvbaoApp, created on first use and reused afterwards.
        if (LvbaoApp.api == null) {
            LvbaoApp.api = WXAPIFactory.createWXAPI(this, LvbaoApp.APP_ID, true);
        }
        // Ends with a toast when WeChat is not installed, so no request is sent.
        if (!LvbaoApp.api.isWXAppInstalled()) {

            T.showShort("您手机尚未安装微信，请安装后再登录");
            return;
        }
        // Registers the app id before each request, then sends an auth request for the
        // snsapi_userinfo scope with a fixed state string; nothing in this method waits for the
        // reply.
        LvbaoApp.api.registerApp(LvbaoApp.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        LvbaoApp.api.sendReq(req);

    }

    /**
     * Fetches the profile for the token just stored and copies it into UserInfoManager; both form
     * login paths call it from their onNext.
     */
    private void isFistLogin() {
        HttpResultCallback<UserInfo> callback = new HttpResultCallback<UserInfo>() {

            @Override
            public void onStart() {
                Log.e("yj", "isFistLoginn----onStart");
            }

            @Override
            public void onCompleted() {
                // The login screen closes when the profile request completes, whichever branch
                // onNext took.
                finish();
                Log.e("yj", "isFistLoginn----onCompleted");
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
            public void onNext(UserInfo userInfo) {
                Log.e("yj", "isFistLoginn----onNext");

                // An id of 0 and null fields are treated as absent, so any value stored earlier is
                // left in place rather than cleared.
                if (userInfo.id != 0) {
                    UserInfoManager.setUserId(context, userInfo.id);
                }
                if (userInfo.rong_token != null) {
                    UserInfoManager.setAccessRongToken(context, userInfo.rong_token);
                }
                if (userInfo.role != null) {
                    UserInfoManager.setRole(context, userInfo.role);
                }
                if (userInfo.mobile != null) {
                    UserInfoManager.setUserMobile(context, userInfo.mobile);
                }
                if (userInfo.nickname != null) {
                    UserInfoManager.setUserNickname(context, userInfo.nickname);
                }
                if (userInfo.avatar != null) {
                    // The avatar is turned into JSON text with Gson, backslashes are stripped, and
                    // the image field is read from the result; if that text is not an object
                    // holding image, the JSONException path stores null.
                    Gson gson = new Gson();
                    String jsonobj = gson.toJson(userInfo.avatar).replace("\\", "");
                    try {
                        JSONObject json = new JSONObject(jsonobj);
                        UserInfoManager.setUserImage(context, json.getString("image"));
                    } catch (JSONException e) {
                        UserInfoManager.setUserImage(context, null);
                        e.printStackTrace();
                    }
                }
                // Stored on every call, unlike the null-checked fields around it.
                UserInfoManager.setAcceptPrivateMessage(context, userInfo.accept_private_message);
                if (userInfo.share_uri != null) {
                    UserInfoManager.setUserShare(context, userInfo.share_uri);
                }


                // A first login opens SelectIdentityActivity with request code 0x0100, which is
                // 256; otherwise a broadcast with the action constant and role User is sent.
                if (userInfo.is_first_login) {
                    startActivityForResult(new Intent(context, SelectIdentityActivity.class), 0x0100);
                } else {
                    Intent i = new Intent(action);
                    i.putExtra("role", "User");
                    sendBroadcast(i);
                }
                // Review status is saved in both branches, after the navigation or broadcast has
                // started.
                UserInfoManager.setOldReviewStatus(context, userInfo.review_status);
            }
        };
        MySubcriber<UserInfo> mySubcriber = new MySubcriber<>(this, callback,
                true, "登录中");
        // The header is BASE_HEADER followed by the stored token, read through the application
        // context rather than this activity.
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
                mySubcriber);
    }
}
