/*
 * Shows the user's "mine" screen and keeps its numbers and badges current: avatar, nickname,
 * lawyer review status, wallet balance, an order badge and an unread-message badge. Each onResume
 * reloads profile, balance and order notices from ApiInterface, and each result is written into
 * the views as its callback runs. Badges also change from EventBus MessageEvent posts and from
 * RongIM incoming messages, and the unread count is kept in UserInfoManager so it survives a
 * rebuild of the fragment. Customer-service contact data is fetched once in init into static
 * fields, which the popup from showPopWindow later shows, with copy and call actions. init must
 * run before onResume's loads, and the EventBus registration made there is undone in
 * onDestroyView.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.CallServiceInfo;
import com.GalbeVel.GoldMedal.network.bean.OrderNoticeInfo;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.bean.UserMoneyInfo;
import com.GalbeVel.GoldMedal.ui.LawyerCertificationActivity;
import com.GalbeVel.GoldMedal.ui.LawyerOrderActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.MineCollectActivity;
import com.GalbeVel.GoldMedal.ui.MineFollowActivity;
import com.GalbeVel.GoldMedal.ui.MineMakeMoneyActivity;
import com.GalbeVel.GoldMedal.ui.MineMessageActivity;
import com.GalbeVel.GoldMedal.ui.MineMoneyActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderActivity;
import com.GalbeVel.GoldMedal.ui.MineVersionActivity;
import com.GalbeVel.GoldMedal.ui.PersonalHomepageActivity;
import com.GalbeVel.GoldMedal.ui.UserSettingActivity;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.widget.CircleImageView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Fragment
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlLawyerCertification;//律师认证
    private LinearLayout rlMineOrder;//我的订单
    private RelativeLayout rlMineMoney;//我的钱包
    private RelativeLayout rlMineCallService;
    private RelativeLayout rlMineVersion;//版本信息
    private TextView tvMineLawyerStatus;//律师认证状态
    private RelativeLayout rlMineFollow;//关注
    private RelativeLayout rlMineCollection;//收藏
    private RelativeLayout rlMineLetter;//站内信
    private RelativeLayout rlMineMakeMoney;//如何赚钱
    private ImageView ivMineSetting;//设置
    private CircleImageView rivAvatar;
    private TextView tvNickname;

    /**
     * Set from the profile response in getUserInfo and sent to PersonalHomepageActivity as
     * "user_id"; it stays 0 until that response arrives.
     */
    private int user_id;
    private String nickname = "";
    /**
     * Filled by loadUserMoney and passed to MineMoneyActivity as the "money" extra, so "0.00" is
     * what is sent if the balance has not loaded yet.
     */
    private String userMoney = "0.00";//用户余额
    /**
     * Raised by onReceiveMessageListener, mirrored in UserInfoManager after each change, and set
     * back to 0 when the message row is opened.
     */
    private int message_unread_num = 0;//消息未读数

    //客服----自定义弹框-start
    private TextView tvKeFuPhoneNum;//客服电话
    private TextView tvKeFuWeiXin;//客服微信
    private TextView tvKeFuWorkTime;
    private TextView tvKeFuCopy;//复制
    private Button btnKeFuCall,btnKeFuCancel;
    /**
     * Full avatar URL built in getUserInfo; it also becomes the RongIM user portrait in
     * sendMessageToUser, so it is empty until the profile loads.
     */
    private String image_url = "";
    /**
     * Static, so the values from loadCallServiceData are shared by every instance of this fragment
     * and outlive it; until a response arrives the popup shows these empty strings.
     */
    private static String work_time = "";
    private static String wechat = "";
    private static String phone = "";
    private TextView tvServiceNum;
    //客服----自定义弹框-end

    public void updateView(UserInfo userInfo){
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }



    @Override
    protected void init(View view) {
        // getView needs the inflated layout from getLayoutId; every click target below must be
        // found first, because onClick switches on these ids.
        rivAvatar = getView(R.id.rivAvatar);
        tvNickname = getView(R.id.tvNickname);
        ivMineSetting = getView(R.id.ivMineSetting);
        rlLawyerCertification = getView(R.id.rlLawyerCertification);
        rlMineOrder = getView(R.id.rlMineOrder);
        rlMineMoney = getView(R.id.rlMineMoney);
        rlMineCallService = getView(R.id.rlMineCallService);
        rlMineVersion = getView(R.id.rlMineVersion);
        rlMineFollow = getView(R.id.rlMineFollow);
        rlMineCollection = getView(R.id.rlMineCollection);
        rlMineLetter = getView(R.id.rlMineLetter);
        rlMineMakeMoney = getView(R.id.rlMineMakeMoney);
        tvMineLawyerStatus = getView(R.id.tvMineLawyerStatus);

        rivAvatar.setOnClickListener(this);
        ivMineSetting.setOnClickListener(this);
        getView(R.id.tvMineLogin).setOnClickListener(this);
        rlLawyerCertification.setOnClickListener(this);
        rlMineOrder.setOnClickListener(this);
        rlMineMoney.setOnClickListener(this);
        rlMineCallService.setOnClickListener(this);
        rlMineVersion.setOnClickListener(this);
        rlMineFollow.setOnClickListener(this);
        rlMineCollection.setOnClickListener(this);
        rlMineLetter.setOnClickListener(this);
        rlMineMakeMoney.setOnClickListener(this);

        // From here on, each incoming RongIM message goes through onReceiveMessageListener, which
        // updates the unread badge.
        RongIM.setOnReceiveMessageListener(onReceiveMessageListener);
        loadCallServiceData();
        // Needed for Event to receive MessageEvent posts; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    private void initData(){
        // The login prompt is hidden and the order badge queried only for a logged-in user;
        // otherwise the prompt stays visible and no order request is sent.
        if(UserInfoManager.isLogin(LvbaoApp.applicationContext)){
            getView(R.id.tvMineLogin).setVisibility(View.GONE);
            orderNotice();
        }else{
            getView(R.id.tvMineLogin).setVisibility(View.VISIBLE);
        }
        // The profile is requested only when a stored access token is present, since every request
        // sends that token in its header.
        if(!UserInfoManager.getAccessToken(LvbaoApp.applicationContext).equals("")){

            getUserInfo();
        }
        // The stored count replaces the field only when it is positive, so a stored 0 leaves the
        // in-memory count as it is.
        if(UserInfoManager.getMessageUnreadNum(LvbaoApp.applicationContext)>0){
            message_unread_num = UserInfoManager.getMessageUnreadNum(LvbaoApp.applicationContext);
        }
    }

    /**
     * The two arrays line up by index: a review_status equal to reviewStatusStr[i] shows
     * lawyerStatusStr[i], and any other value, or null, shows lawyerStatusStr[3].
     */
    private String[] reviewStatusStr = {"Reviewing","Success","Failure"};
    private String[] lawyerStatusStr = {"审核中","已通过","已拒绝","未认证"};
    private String review_status;
    private void getUserInfo(){
        HttpResultCallback<UserInfo> userInfoHttpResultCallback = new HttpResultCallback<UserInfo>() {
            @Override
            public void onError(Throwable e) {
                // A live connection means the server or the parsing failed, so the exception
                // message is shown; with no connection the generic net_err text is shown instead.
                if(NetUtils.isNetworkConnected(getActivity())){
                    T.showShort(e.getMessage());
                }else {
                    T.showShort(getResources().getString(R.string.net_err));
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(UserInfo userInfo) {
                user_id = userInfo.id;
                nickname = userInfo.nickname;
                Log.e("user_id----", user_id +"");
                // A null nickname leaves the label unchanged, though the nickname field was
                // already set to null on the line above.
                if (userInfo.nickname !=null){
                    nickname = userInfo.nickname;
                    setText(R.id.tvNickname,userInfo.nickname);
                }
                if(userInfo.avatar !=null){
                    Gson gson = new Gson();
                    // The avatar object is turned back into JSON, backslashes are stripped, and
                    // its "image" value is added to HOST_IMG; if parsing fails or "image" is
                    // missing, the default avatar is shown.
                    String str = gson.toJson(userInfo.avatar).replace("\\","");
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        image_url = ApiInterface.HOST_IMG+jsonObject.getString("image");
                        setImageByURL(R.id.rivAvatar,image_url);
                    } catch (JSONException e) {
                        setImageResource(R.id.rivAvatar,R.drawable.touxiang_yuan);
                        e.printStackTrace();
                    }
                }else{
                    setImageResource(R.id.rivAvatar,R.drawable.touxiang_yuan);
                }


                if(userInfo.review_status !=null){
                    // For example "Success" matches reviewStatusStr[1], so lawyerStatusStr[1] is
                    // shown; the match is exact and case-sensitive.
                    if (userInfo.review_status.equals(reviewStatusStr[0])){//0是审核中

                        tvMineLawyerStatus.setText(lawyerStatusStr[0]);
                    }else if(userInfo.review_status.equals(reviewStatusStr[1])){//1是通过

                        tvMineLawyerStatus.setText(lawyerStatusStr[1]);
                    }else if (userInfo.review_status.equals(reviewStatusStr[2])){//2是拒绝

                        tvMineLawyerStatus.setText(lawyerStatusStr[2]);
                    }else{

                        tvMineLawyerStatus.setText(lawyerStatusStr[3]);
                    }
                    // The role is stored only when review_status is non-null, and the order row,
                    // the badges and the message listener read it back later.
                    UserInfoManager.setRole(LvbaoApp.applicationContext,userInfo.role);
                    // The broadcast with the action constant goes out only when the status differs
                    // from the last one stored, so repeated onResume calls with the same status
                    // send nothing.
                    if(!userInfo.review_status.equals(UserInfoManager.getOldReviewStatus(LvbaoApp.applicationContext))){
                        UserInfoManager.setOldReviewStatus(LvbaoApp.applicationContext,userInfo.review_status);
                        Intent intent = new Intent(action);
                        activity.sendBroadcast(intent);
                    }
                }else{
                    tvMineLawyerStatus.setText(lawyerStatusStr[3]);
                }
            }
        };


        MySubcriber<UserInfo> userInfoMySubcriber = new MySubcriber<>(getActivity(), userInfoHttpResultCallback, false, "");
        // The header value is BASE_HEADER followed by the stored access token; loadUserMoney and
        // orderNotice build it the same way.
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),userInfoMySubcriber);
    }

    private void orderNotice(){
        HttpResultCallback<OrderNoticeInfo> orderNoticeInfoHttpResultCallback = new HttpResultCallback<OrderNoticeInfo>() {
            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(),true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err),true);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(OrderNoticeInfo orderNoticeInfo) {
                // Any positive pending-order count shows the order badge; 0 hides it.
                if(orderNoticeInfo.count > 0){
                    getView(R.id.unread_order_number).setVisibility(View.VISIBLE);
                }else{
                    getView(R.id.unread_order_number).setVisibility(View.GONE);
                }
            }
        };
        MySubcriber<OrderNoticeInfo> orderNoticeInfoMySubcriber = new MySubcriber<>(activity, orderNoticeInfoHttpResultCallback, false, "");
        ApiInterface.orderNotice(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),orderNoticeInfoMySubcriber);

    }


    /**
     * 客服电话
     */
    private void loadCallServiceData(){
        HttpResultCallback<CallServiceInfo> callServiceInfoHttpResultCallback = new HttpResultCallback<CallServiceInfo>() {
            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(),true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err),true);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(CallServiceInfo callServiceInfo) {
                // All three fields are overwritten together with whatever the response holds,
                // nulls included, and showPopWindow reads them the next time it opens.
                wechat = callServiceInfo.wechat;
                phone = callServiceInfo.phone;
                work_time = callServiceInfo.work_time;

            }
        };
        MySubcriber<CallServiceInfo> callServiceInfoMySubcriber = new MySubcriber<>(activity, callServiceInfoHttpResultCallback, false, "");
        ApiInterface.getCallServiceInfo(callServiceInfoMySubcriber);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so login state, profile, lawyer status, badges and balance are
        // refreshed after returning from any screen opened here.
        initData();//初始化数据
        loadUserMoney();
    }
    /**
     * Handled on the main thread because both branches change view visibility: "Order" shows the
     * order badge, and "DirectMessages" hides the message badge for role "User" and shows it for
     * every other role.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        String messageType = event.getMessage();

        if("Order".equals(messageType)){
            UserInfoManager.getRole(activity);
            getView(R.id.unread_order_number).setVisibility(View.VISIBLE);
        }else if("DirectMessages".equals(messageType)){

            if(UserInfoManager.getRole(activity).equals("User")){
                getView(R.id.unread_msg_number).setVisibility(View.GONE);
            }else{
                getView(R.id.unread_msg_number).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The extra message_type 0 goes along with user_id, which is 0 if the profile has not
            // loaded.
            case R.id.rivAvatar:
                startActivity(new Intent(activity, PersonalHomepageActivity.class)
                .putExtra("message_type",0)
                .putExtra("user_id",user_id));
                break;
            case R.id.ivMineSetting:
                startActivity(new Intent(activity, UserSettingActivity.class));
                break;
            case R.id.tvMineLogin:
                startActivity(new Intent(activity, LoginActivity.class));
                break;
            case R.id.rlLawyerCertification:
                startActivity(new Intent(activity, LawyerCertificationActivity.class));
                break;
            case R.id.rlMineOrder:
                // The badge is cleared before leaving; role "User" opens MineOrderActivity and any
                // other role opens LawyerOrderActivity.
                String role = UserInfoManager.getRole(activity);
                getView(R.id.unread_order_number).setVisibility(View.GONE);
                if(role.equals("User")){
                    startActivity(new Intent(activity, MineOrderActivity.class));
                }else{
                    startActivity(new Intent(activity, LawyerOrderActivity.class));
                }
                break;
            case R.id.rlMineMoney:
                startActivity(new Intent(activity, MineMoneyActivity.class).putExtra("money",userMoney));
                break;
            case R.id.rlMineCallService:
                showPopWindow();
                break;
            case R.id.rlMineVersion:
                startActivityForResult(new Intent(activity, MineVersionActivity.class),256);
                break;
            case R.id.rlMineFollow:
                startActivity(new Intent(activity, MineFollowActivity.class));
                break;
            case R.id.rlMineCollection:
                startActivity(new Intent(activity, MineCollectActivity.class));
                break;
            case R.id.rlMineLetter:
                // Opening the message screen counts as reading: the field, the badge and the
                // stored count are all reset to 0 together, so initData will not bring back an old
                // count.
                startActivity(new Intent(activity, MineMessageActivity.class));
                message_unread_num = 0;
                getView(R.id.unread_msg_number).setVisibility(View.GONE);
                UserInfoManager.setMessageUnreadNum(LvbaoApp.applicationContext,0);
                break;
            case R.id.rlMineMakeMoney:
                startActivity(new Intent(activity, MineMakeMoneyActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 设置PopupWindow弹出框
     */
    private void showPopWindow(){
        View popupView = View.inflate(activity,R.layout.popup_kefu_layout,null);
        // The sizes 300 and 280 are passed through BitmapTool.dp2px with the activity before the
        // popup is built.
        final PopupWindow popupWindow = new PopupWindow(popupView, BitmapTool.dp2px(activity,300),BitmapTool.dp2px(activity,280));

        popupWindow.setTouchable(true);
        // Being focusable lets the popup take key events, so the back key can close it, while
        // setOutsideTouchable(false) keeps touches outside it from closing it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        // Centred on the activity's decor view with zero offsets.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        //弹出位置，x，y设为0，即全屏居中
        popupWindow.showAsDropDown(popupView, 0, 0);

        //设置弹出时，后面背景色为灰色，不能二次点击
        setBackgroundAlpha(activity, 0.5f);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new poponDismissListener());

        tvKeFuPhoneNum = popupView.findViewById(R.id.tvKeFuPhone);
        tvKeFuWeiXin = popupView.findViewById(R.id.tvKeFuWeiXin);
        tvKeFuCopy = popupView.findViewById(R.id.tvKeFuCopy);
        tvKeFuWorkTime = popupView.findViewById(R.id.tvKeFuWorkTime);
        // Shows the static contact values from the last loadCallServiceData response, or empty
        // text if none has arrived.
        tvKeFuWeiXin.setText(wechat);
        tvKeFuPhoneNum.setText(phone);
        tvKeFuWorkTime.setText(work_time);
        tvKeFuCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the WeChat text shown in the popup, not a fresh value from the server.
                Utility.copy(activity, tvKeFuWeiXin.getText().toString());
                T.showShort("已复制到剪切板");
            }
        });

        btnKeFuCancel = popupView.findViewById(R.id.btnCancel);
        btnKeFuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnKeFuCall = popupView.findViewById(R.id.btnCall);
        btnKeFuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shown phone text on; an empty number leads to a toast in callPhone
                // instead of a dialog, and the popup closes either way.
                callPhone(tvKeFuPhoneNum.getText().toString());
                popupWindow.dismiss();
            }
        });



    }


    //设置添加屏幕的背景透明度
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        // An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value sets it; for example
        // 0.5f dims and 1f undims, and setAttributes must run last for the change to take effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }
    //pop窗口关闭监听
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the 0.5f dimming set when the popup opened.
            setBackgroundAlpha(activity, 1f);
        }
    }


    public void callPhone(final String phoneNum){
        // Null or empty numbers show a toast; otherwise a dialog built on the UI thread shows the
        // number, and the call starts only after the positive button is pressed.
        if(phoneNum!=null&&!"".equals(phoneNum)){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity()).setMessage(phoneNum)
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL dials immediately and needs the CALL_PHONE
                                    // permission, which is asked for first when not granted.
                                    // ACTION_DIAL would open the dialer instead.
                                    if (callPermitted()) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }
                            }).setNegativeButton("取消",null).show();
                }
            });

        }else{
            T.showShort("电话号码为空");
        }


    }



    /**
     * Each received message raises the count by one and saves it at once, so a recreated fragment
     * can restore it through initData.
     */
    private RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {

            //消息到来时累加并保存未读数
            message_unread_num++;
            UserInfoManager.setMessageUnreadNum(LvbaoApp.applicationContext,message_unread_num);
            // View changes are posted to the activity's UI thread, and the badge uses the same
            // role rule as Event: hidden for "User", shown for any other role.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setText(R.id.unread_msg_number, String.valueOf(message_unread_num));
                    getView(R.id.unread_msg_number).setVisibility(UserInfoManager.getRole(activity).equals("User") ? View.GONE : View.VISIBLE);
                }
            });
            return false;
        }
    };



    /**
     * Called on every onResume; the balance text is written as "¥" plus balance_available, and the
     * same string is kept for the wallet screen.
     */
    public void loadUserMoney(){
        HttpResultCallback<UserMoneyInfo> userMoneyInfoHttpResultCallback = new HttpResultCallback<UserMoneyInfo>() {
            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(getActivity())){
                    T.showShort(e.getMessage());
                }else {
                    T.showShort(getResources().getString(R.string.net_err));
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(UserMoneyInfo userMoneyInfo) {
                userMoney = userMoneyInfo.balance_available;
                setText(R.id.tvMineMoney,"¥"+ userMoney);
            }
        };
        MySubcriber<UserMoneyInfo> userMoneyInfoMySubcriber = new MySubcriber<>(getActivity(), userMoneyInfoHttpResultCallback, false, "");
        ApiInterface.getUserMoneyInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),userMoneyInfoMySubcriber);

    }

    //跳转至融云会话页面
    private void sendMessageToUser() {

        //连接融云服务器
        RongIM.connect(UserInfoManager.getAccessRongToken(LvbaoApp.applicationContext), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token or a connect error is only logged; the conversation list opens
                // only on success.
                Log.d("errorCode","Token--errorCode");
            }

            @Override
            public void onSuccess(String s) {
                Log.d("LoginActivity", "--onSuccess" + s);
                if(RongIM.getInstance() != null ){
                    HashMap<String, Boolean> supportedConversation = new HashMap<>();
                    // The current RongIM user is built from user_id, nickname and image_url as
                    // left by getUserInfo, so the profile must have loaded for the right identity
                    // to appear.
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(user_id+"", nickname, Uri.parse(image_url)));
                    RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(user_id+"", nickname, Uri.parse(image_url)));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    // In the map passed to startConversationList, PRIVATE is false while
                    // PUSH_SERVICE and SYSTEM are true.
                    supportedConversation.put(Conversation.ConversationType.PRIVATE.getName(), false);//非聚合显示
                    supportedConversation.put(Conversation.ConversationType.PUSH_SERVICE.getName(), true);//聚合显示
                    supportedConversation.put(Conversation.ConversationType.SYSTEM.getName(), true);//聚合显示
                    RongIM.getInstance().startConversationList(getActivity(), supportedConversation);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("errorCode","--errorCode" + errorCode);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only if still registered, the counterpart of the registration in init.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }
    /**
     * Intent action for the broadcast sent when the lawyer review status changes.
     */
    public static final String action = "jason.broadcast.action";
}
