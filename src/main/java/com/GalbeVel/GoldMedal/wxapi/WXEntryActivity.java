/*
 * Receives WeChat SDK callbacks and turns a successful authorization into an app login. onCreate
 * and onNewIntent pass the intent to LvbaoApp.api, which calls onReq or onResp. On success, the
 * auth code is exchanged for an access token and openid. These fetch the WeChat profile, which
 * feeds loginbywechat on the app server. The server then either asks for phone binding through
 * BindPhoneActivity, or returns a token. After the token is stored through UserInfoManager,
 * isFistLogin fetches the user profile, saves its fields, and either opens SelectIdentityActivity
 * or sends the action broadcast. Every failure along the chain shows a message and finishes the
 * activity.
 */
package com.GalbeVel.GoldMedal.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LoginOtherInfo;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.request.LoginByOtherRequest;
import com.GalbeVel.GoldMedal.ui.BindPhoneActivity;
import com.GalbeVel.GoldMedal.ui.SelectIdentityActivity;
import com.GalbeVel.GoldMedal.ui.base.BaseFragmentActivity;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
    public static BaseResp resp;

    /**
     * 注册广播的action
     */
    public static final String action = "jason.broadcast.action";
    /**
     * Static, so the most recent auth code outlives this activity instance. It is overwritten on
     * every ERR_OK response.
     */
    public static String code;
    public final static String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Set from the userinfo response, not from the token response.
     */
    private String openid;
    private String unionid;

    /**
     * Initialized at construction, so it always refers to this activity and is valid inside the
     * anonymous callbacks.
     */
    private Context context = this;
    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //接受app的事件
        if(!LvbaoApp.api.handleIntent(getIntent(), this)) {
            // handleIntent returns false when the intent is not a WeChat callback. With nothing to
            // process, the activity closes at once.
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent when an existing instance
        // is reused.
        setIntent(intent);
        LvbaoApp.api.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq: ");
        // Incoming requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes every successful response here answers a SendAuth login
                // request.
                code = ((SendAuth.Resp) resp).code;//获取code
                getAccessToken(code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d(TAG, "onResp: 发送请求被拒绝");
                // A denied or cancelled authorization closes the activity without any message to
                // the user.
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "onResp: 用户取消");
                finish();
                break;
            default:
                break;
        }
    }






    /**
     * 获取openid accessToken值用于后期操作
     * @param code 请求码
     */
    private void getAccessToken(final String code)
    {
        StringBuffer stringBuffer;

        // Builds the OAuth token request from the app id and credentials held in LvbaoApp, plus
        // the one-time code.
        stringBuffer = new StringBuffer().append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=").append(LvbaoApp.APP_ID)
                .append("&secret=").append(LvbaoApp.App_Secret)
                .append("&code=").append(code)
                .append("&grant_type=authorization_code");

        OkHttpUtils.ResultCallback<String> callback = new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String access_token = null;
                // This local openid shadows the field. That is why the nested callback writes
                // WXEntryActivity.this.openid explicitly.
                String openid = null;
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    access_token = json.getString("access_token");
                    openid = json.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The second request uses the token and openid from the first to fetch the
                // profile.
                String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" +access_token + "&openid=" + openid;//微信api获取用户信息地址

                OkHttpUtils.get(getUserInfoUrl, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            //用户信息json字符串
                            JSONObject json = new JSONObject(response);
                            WXEntryActivity.this.openid = json.getString("openid");//openid
                            // getString throws if a key is missing, so any absent profile field
                            // sends the whole login to the catch branch.
                            String nickname = json.getString("nickname");//用户昵称
                            String sex = json.getString("sex");//性别
                            String province = json.getString("province");//省
                            String city = json.getString("city");//城市
                            String country = json.getString("country");//国家
                            String headimgurl = json.getString("headimgurl");//大头像图片地址
                            // optString returns an empty string when unionid is absent, so
                            // loginbywechat may receive "" rather than null.
                            unionid = json.optString("unionid");//同一用户，对同一个微信开放平台下的不同应用，unionid是相同的（未绑定开放平台时没有）
                            loginbywechat(WXEntryActivity.this.openid,unionid,nickname,headimgurl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        // Starts the chain. Everything after this happens inside the callbacks.
        OkHttpUtils.get(stringBuffer.toString(), callback);

    }


    private void loginbywechat(final String open_id, final String unionid, final String nickName, final String headimgurl){
        LoginByOtherRequest request = new LoginByOtherRequest();
        request.open_id = open_id;
        // The same "Wechat" type string is forwarded to BindPhoneActivity in the binding branch.
        request.type = "Wechat";
        request.unionid = unionid;
        // Sends this device's JPush registration id with the login so the server can link the
        // account to it.
        request.registration_id = JPushInterface.getRegistrationID(context);//极光推送的RegistrationID
        HttpResultCallback resultcallback = new HttpResultCallback<LoginOtherInfo>() {
            @Override
            public void onCompleted() {
              // Closes this activity once the login call completes, whichever branch onNext took.
              finish();
            }

            @Override
            public void onError(Throwable e) {
                //如果请求失败,显示错误消息并关闭
                T.showShort(e.getMessage());
                finish();
            }

            @Override
            public void onStart() {}

            @Override
            public void onNext(LoginOtherInfo loginOtherInfo) {
                // When the server requires a phone number, nothing is stored locally. The WeChat
                // identifiers and profile are handed to BindPhoneActivity to finish registration.
                if (loginOtherInfo.need_bind_phone){
                    Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                    intent.putExtra("type", "Wechat");
                    intent.putExtra("open_id", open_id);
                    intent.putExtra("unionid", unionid);
                    intent.putExtra("nickname",nickName);
                    intent.putExtra("headimgurl",headimgurl);
                  startActivity(intent);

                }else {
                    // The token must be saved before isFistLogin runs, because that method reads
                    // it back from UserInfoManager to build the request header.
                    UserInfoManager.setAccessToken(WXEntryActivity.this, loginOtherInfo.token);   //通过网络登录请求,获得了该用户的token,并将其保存到本地
                    UserInfoManager.setLoginType(WXEntryActivity.this, 0);
                    UserInfoManager.setLoginStatus(WXEntryActivity.this, true);    //当前账号是登录状态   (表示用户是否是登录状态)
                    isFistLogin();   //判断是不是第一次登录
                }
            }
        };
        MySubcriber<LoginOtherInfo> subcriber = new MySubcriber<LoginOtherInfo>
                (this,resultcallback,true,"登陆中");
        ApiInterface.loginByOthers(request,subcriber);
    }


    private void isFistLogin(){
        HttpResultCallback getUserInfoCallback = new HttpResultCallback<UserInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A connected network means the server error's own message is shown; otherwise the
                // generic net_err string is used.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(UserInfo userInfo) {
                // An id of 0 or a null field counts as absent and is skipped, so previously stored
                // values stay in place.
                if (userInfo.id != 0)
                    UserInfoManager.setUserId(context, userInfo.id);
                if (userInfo.rong_token != null)
                    UserInfoManager.setAccessRongToken(context, userInfo.rong_token);
                if (userInfo.role != null)
                    UserInfoManager.setRole(context, userInfo.role);
                if (userInfo.mobile != null)
                    UserInfoManager.setUserMobile(context, userInfo.mobile);
                if (userInfo.nickname != null)
                    UserInfoManager.setUserNickname(context, userInfo.nickname);
                //保存用户照片
                if (userInfo.avatar != null) {
                    // The avatar object is serialized with Gson, stripped of backslashes, and
                    // parsed again to read its "image" key. A parse failure stores null as the
                    // image.
                    String avatarJson = new Gson().toJson(userInfo.avatar).replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(avatarJson);
                        UserInfoManager.setUserImage(context, jsonObject.getString("image"));
                    } catch (JSONException e) {
                        UserInfoManager.setUserImage(context, null);
                        e.printStackTrace();
                    }
                }
                // 保存是否接受私信
                UserInfoManager.setAcceptPrivateMessage(context, userInfo.accept_private_message);
                //保存分享信息
                if (userInfo.share_uri != null) {
                    UserInfoManager.setUserShare(context, userInfo.share_uri);
                }
                // First-time users are sent to SelectIdentityActivity with request code 256.
                // Returning users trigger the action broadcast instead.
                if (userInfo.is_first_login){
                    // 首次登陆就让选择用户类型
                    startActivityForResult(new Intent(context,
                            SelectIdentityActivity.class),256);
                }else {
                    //不是第一次登陆就发送广播
                    Intent roleIntent = new Intent(action);
                    // The extra is always "User", whatever userInfo.role holds.
                    roleIntent.putExtra("role", "User");
                    sendBroadcast(roleIntent);
                }
                // Written on every successful response, after the navigation or broadcast has
                // started.
                UserInfoManager.setOldReviewStatus(context,userInfo.review_status);
            }

            @Override
            public void onStart() {
            }
        };
        MySubcriber<UserInfo> getUserInfo = new MySubcriber<UserInfo>
                (this,getUserInfoCallback,true,"登录中");
        // The header is BASE_HEADER followed by the token saved just before this call.
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER+
                UserInfoManager.getAccessToken(LvbaoApp.applicationContext),getUserInfo);
    }
}
