/*
 * Edits the signed-in user's profile. Each change calls editUserInfo, which builds one request
 * from the current gender, private-message flag, location ids and live nickname text, and posts it
 * with the access token. The changes are the save button, a gender tap, the message switch, a
 * location picked in the popup or received as a CityEvent, and a finished avatar upload. A
 * successful submit reloads the profile, and userInfoCallback copies the loaded values back into
 * both the views and these fields, so later submits resend them. onResume rebinds the views and
 * reloads the profile on every return to the screen.
 */
package com.GalbeVel.GoldMedal.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.PopItem;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.request.EditUserInfoRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.EaseSwitchButton;
import com.GalbeVel.GoldMedal.ui.widget.PickPhotoWindow;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusEvent;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * onCheckedChanged is left empty, so gender changes reach the server only through the click
 * listeners on the two radio buttons.
 */
public class UserSettingActivity extends BaseTopActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,PickPhotoWindow.PhotoUploadCallback {

    private RadioButton rbMale;
    private RadioButton rbFemale;
    private LinearLayout llUserChangePassword;
    //用户头像
    private ImageView ivMineSettingAvatar;
    //用户昵称
    private EditText edUserNickName;
    //手机号码的RelativeLayout
    private RelativeLayout rlUserPhone;
    private TextView tvUserPhone;
    //是否接收私信的开关按钮
    private EaseSwitchButton swtAllowReceived;
    //相册
    private PickPhotoWindow photoWindow;
    //男女切换按钮
    private RadioGroup rg_sex;

    private RelativeLayout rl_UserSettingAvatar;

    /**
     * Every editUserInfo request is built from these fields. They start at false, "Male" and zero
     * ids, so a submit before the first profile load sends those defaults.
     */
    private boolean accept_private_message = false;
    private String gender = "Male";
    private String avatar = "";
    private int province_id = 0;
    private int city_id = 0;
    private int area_id = 0;
    private String avatarUrl = null;

    private Context context = this;
    private long mill;

    private View darkView;//黑色的遮罩层
    private PopupDownMenu popupMenu;
    private List<PopItem> itemListCity=new ArrayList<PopItem>();
    private AlertDialog dialog;

    Animation animIn;
    Animation animOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        //沉浸式状态栏
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
        // Registered after init and unregistered in onDestroy. The Event method receives CityEvent
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    private void init() {
        initTopBar(getResources().getString(R.string.user_setting_title));
        // The save button checks only that the nickname is non-empty, then submits with a null
        // avatar so the request leaves avatar unset.
        btnTopRight4.setText("保存");
        btnTopRight4.setVisibility(View.VISIBLE);
        btnTopRight4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edUserNickName.getText().toString())){
                    T.showShort("昵称不允许为空!");
                } else {
                    editUserInfo(null);
                }
            }
        });

        animIn = AnimationUtils.loadAnimation( context, R.anim.fade_in_anim);
        animOut = AnimationUtils.loadAnimation( context, R.anim.fade_out_anim);

        darkView = getView(R.id.con_darkview);
        darkView.startAnimation(animIn);
        // The mask starts hidden. The popup's dismiss listener fades it out again.
        darkView.setVisibility(View.GONE);

        // onActivityResult forwards request codes 1 to 3 to this window, and a finished upload
        // comes back through uploadSucceed.
        photoWindow = new PickPhotoWindow(context,0);
        photoWindow.setFragmentContext(null);
        photoWindow.setPhotoUploadCallback(this);
    }

    /**
     * Runs from onResume, so the views are looked up, the listeners are set and the location list
     * is requested again on each return to the screen.
     */
    private void initView() {

        initPop();

        loadCityData();

        edUserNickName = getView(R.id.edUserNickName);
        //用户头像
        ivMineSettingAvatar = getView(R.id.ivMineSettingAvatar);
        tvUserPhone = getView(R.id.tvUserPhone);
        //性别按钮
        rbMale = getView(R.id.rb_male);
        rbFemale = getView(R.id.rb_female);
        //修改密码按钮
        llUserChangePassword = getView(R.id.llUserChangePassword);
        rlUserPhone = getView(R.id.rl_UserPhone);
        // 头像
        rl_UserSettingAvatar = getView(R.id.rl_UserSettingAvatar);
        rl_UserSettingAvatar.setOnClickListener(this);
        //性别按钮
        rg_sex = getView(R.id.rg_sex);
        //是否接收私信的开关按钮
        swtAllowReceived = getView(R.id.swt_allow_received);

        //读取是否接收私信的开关状态
        accept_private_message = swtAllowReceived.isSwitchOpen();

        //根据性别按钮设置性别
        if (rbMale.isChecked()){
            gender = "Male";
        }
        if (rbFemale.isChecked()){
            gender = "Female";
        }
        rg_sex.setOnCheckedChangeListener(this);
        rbMale.setOnClickListener(this);
        rbFemale.setOnClickListener(this);
        //手机号码中间4位变*
        String phone = tvUserPhone.getText().toString();
        // Masks the middle four of eleven consecutive digits, for example 13812345678 becomes
        // 138****5678. Text without such a digit run is left as is. userInfoCallback later writes
        // the unmasked mobile.
        phone =  phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvUserPhone.setText(phone);

        //修改密码按钮
        llUserChangePassword.setOnClickListener(this);
        rlUserPhone.setOnClickListener(this);

        swtAllowReceived.setOnClickListener(this);

        getView(R.id.ll_UserLocal).setOnClickListener(this);
    }

    /**
     * Flattens the province/city tree into one list of numbered items for the popup. A province
     * takes number i, and its n cities take i+1 to i+n with parent i; the next province then
     * starts after the last city. Example: province A with two cities gets 1, its cities get 2 and
     * 3 with parent 1, and the next province gets 4.
     */
    public void loadCityData() {
        OkHttpUtils.get(ApiInterface.HOST + "api/location/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                try {
                    //将整个数据作为一个JSONObject解析出来：response
                    JSONObject jsonObject = new JSONObject(response);
                    //获取data // 主要数据
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray.length()>0){
                        //根据data所对应的JSONArray的长度进行遍历
                        int i = 1;
                        int j;
                        int l = 0;
                        for (int k = 0; k < jsonArray.length (); k++) {
                            JSONObject object = jsonArray.getJSONObject(k);
                            itemListCity.add(new PopItem(i, 0, object.getInt("id")
                                    , object.getInt("pid"), 0, "", "", object.getString("name")));
                            JSONArray jsonArray1 = object.getJSONArray("cityList");

                            if (jsonArray1.length() > 0) {
                                //根据cityList所对应的JSONArray的长度进行遍历
                                for (j = 1; j <= jsonArray1.length(); j++) {
                                    JSONObject jsonobject = jsonArray1.getJSONObject(j-1);

                                    l = i + j;
                                    itemListCity.add(new PopItem(l, i, jsonobject.getInt("pid")
                                            , jsonobject.getInt("id"), 0, "", "", jsonobject.getString("name")));
                                }
                                i = l + 1;
                            } else {
                                // A province without cities still uses one number, so the next
                                // province gets i+1.
                                i += 1;
                            }
                        }
                        // The popup is filled only when data is non-empty. A JSON error is only
                        // printed, and the popup then keeps whatever items it already had.
                        popupMenu.intData(itemListCity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void initPop() {
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.bg_filter_down);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_double_layout, null);
        ListView listView1 = contentView.findViewById(R.id.pop_listview_left);
        ListView listView2 = contentView.findViewById(R.id.pop_listview_right);
        popupMenu = new PopupDownMenu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView,drawable,listView1,listView2);

        popupMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);

                // results[1] is checked against both the text "null" and a real null. With a
                // second entry, the label shows both names joined with no separator (A plus B
                // gives "AB") and both ids are submitted. Otherwise only province_id changes and
                // city_id keeps its earlier value. area_id is never changed here.
                if (!"null".equals(popupMenu.results[1]) && popupMenu.results[1] != null){
                    setText(R.id.tvUserLocal,popupMenu.results[0]+popupMenu.results[1]);
                    province_id = popupMenu.resultsID[0];
                    city_id = popupMenu.resultsID[1];

                    // When avatarUrl is null, editUserInfo leaves the request's avatar unset.
                    editUserInfo(avatarUrl);
                } else {
                    if (!"null".equals(popupMenu.results[0]) && popupMenu.results[0] != null){
                        setText(R.id.tvUserLocal,popupMenu.results[0]);
                        province_id = popupMenu.resultsID[0];

                        editUserInfo(avatarUrl);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-up that reaches the activity closes an open location popup. Returning true
        // consumes every touch event that reaches the activity.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (popupMenu.popupWindow.isShowing()) {
                popupMenu.popupWindow.dismiss();
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before getUserInfo, because the callback writes into the buttons, the
        // switch and the text views that initView looks up.
        initView();
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.swt_allow_received:
                // The widget and the field are flipped together and submitted at once, so the
                // stored flag and the switch stay in step.
                if (swtAllowReceived.isSwitchOpen()){
                    swtAllowReceived.closeSwitch();
                    accept_private_message = false;//开关没有打开
                    editUserInfo(null);
                }else{
                    swtAllowReceived.openSwitch();
                    accept_private_message = true;//开关打开
                    editUserInfo(null);
                }
                break;
            case R.id.rl_UserPhone:
                intent = new Intent(this,ChangeUserPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_UserSettingAvatar:
                applyWritePermission();
                break;
            // A gender tap submits immediately with the current avatarUrl.
            case R.id.rb_male:
                gender = "Male";
                editUserInfo(avatarUrl);
                break;
            case R.id.rb_female:
                gender = "Female";
                editUserInfo(avatarUrl);
                break;
            case R.id.llUserChangePassword:
                intent = new Intent(this,ChangePasswordActivity.class);
                startActivity(intent);
                // This screen closes after opening the password screen, so it is not resumed
                // afterwards.
                finish();
                break;
            case R.id.ll_UserLocal:
                intent = new Intent(context,SelectProvinceActivity.class);
                // The tag lets Event pick out the CityEvent meant for this screen.
                intent.putExtra("typeName","user_setting");
                startActivity(intent);
                break;
        }
    }

    // 定义用于请求的callback
    HttpResultCallback<Object> editUserInfoCallback = new HttpResultCallback<Object>() {
        @Override
        public void onCompleted() {
            // Posts event code 32 to EventBus subscribers, then shows the success toast.
            EventBusUtils.sendEvent(new EventBusEvent(32));
            T.showShort("修改成功");
        }

        @Override
        public void onError(Throwable e) {
            T.showOnThread(e.getMessage(),true);
        }

        @Override
        public void onNext(Object object) {
            // Reloads the profile so the views and fields match what the server stored.
            getUserInfo();
        }

        @Override
        public void onStart() {
        }
    };

    // 定义用于请求的callback
    HttpResultCallback<UserInfo> userInfoCallback = new HttpResultCallback<UserInfo>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            //判断
            if (NetUtils.isNetworkConnected(context)){
                // 有网络
                T.showShort(e.getMessage());
            } else {
                // 无网络
                T.showOnThread(getResources().getString(R.string.net_err),true);
            }
        }

        @Override
        public void onNext(UserInfo userInfo) {
            String localKind = "";
            // A null field keeps what the screen already shows. The same holds for avatar,
            // province, city, area and mobile below.
            if (userInfo.nickname != null){
                UserInfoManager.setUserNickname(context,userInfo.nickname);
                setText(R.id.edUserNickName,userInfo.nickname);
            }
            if (userInfo.avatar != null){
                String imageStr = new Gson().toJson(userInfo.avatar);
                // Every backslash is removed before parsing. If the result is not an object with
                // an image field, the catch clears the stored image and shows the default
                // drawable.
                imageStr = imageStr.replace("\\","");
                try {
                    //解析
                    JSONObject imageValue = new JSONObject(imageStr);
                    String imageValues = imageValue.getString("image");//获取该对象中的image字段内容
                    UserInfoManager.setUserImage(context,imageValues);
                    setImageByURL(R.id.ivMineSettingAvatar,ApiInterface.HOST_IMG + imageValues);
                } catch (JSONException e) {
                    UserInfoManager.setUserImage(context,null);
                    setImageResource(R.id.ivMineSettingAvatar,R.drawable.touxiang_fang);
                    e.printStackTrace();
                }
            }
            // Each location part found sets its id and appends its name to localKind with no
            // separator, so province P, city C and area A give "PCA". A missing part keeps the
            // earlier id.
            if (userInfo.province != null){
                String provinceStr = new Gson().toJson(userInfo.province);
                try {
                    //解析
                    JSONObject province = new JSONObject(provinceStr);
                    //获取id字段内容
                    province_id = province.getInt("id");
                    String provinceValues = province.getString("name");//获取该对象中的name字段内容
                    localKind = localKind + provinceValues;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (userInfo.city != null){
                String cityStr = new Gson().toJson(userInfo.city);
                try {
                    //解析
                    JSONObject city = new JSONObject(cityStr);
                    //获取id字段内容
                    city_id = city.getInt("id");
                    String cityValues = city.getString("name");//获取该对象中的name字段内容
                    localKind = localKind + cityValues;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (userInfo.area != null){
                String countyStr = new Gson().toJson(userInfo.area);
                try {
                    //解析
                    JSONObject area = new JSONObject(countyStr);
                    //获取id字段内容
                    area_id = area.getInt("id");
                    String areaValues = area.getString("name");//获取该对象中的name字段内容
                    localKind = localKind + areaValues;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Any value other than "Male" checks the female button. setChecked only reaches
            // onCheckedChanged, which is empty, so loading the profile does not trigger another
            // submit.
            // The fields follow the loaded values, so a later submit resends them unchanged.
            if (userInfo.gender != null){
                if (userInfo.gender.equals("Male")){
                    rbMale.setChecked(true);
                    gender = "Male";
                }else {
                    rbFemale.setChecked(true);
                    gender = "Female";
                }
            }

            // The flag is stored in UserInfoManager and mirrored in both the field and the switch,
            // so the next submit resends it.
            UserInfoManager.setAcceptPrivateMessage(context,userInfo.accept_private_message);
            accept_private_message = userInfo.accept_private_message;
            if (userInfo.accept_private_message){
                //打开接受私信开关
                swtAllowReceived.openSwitch();
            }else{
                //关闭接受私信开关
                swtAllowReceived.closeSwitch();
            }

            if (userInfo.share_uri != null){
                UserInfoManager.setUserShare(context,userInfo.share_uri);
            }

            if (userInfo.mobile != null){
                setText(R.id.tvUserPhone,userInfo.mobile);
            }
            // Set even when no location part was loaded, which clears the label.
            setText(R.id.tvUserLocal,localKind);
        }

        @Override
        public void onStart() {
        }
    };

    /**
     * The nickname is read live from the text box, so any submit, including a gender tap or a
     * switch change, also sends unsaved nickname edits.
     */
    public void editUserInfo(String avatarUrl) {
        EditUserInfoRequest request = new EditUserInfoRequest();

        //判断开关是否打开
        if (accept_private_message){
            //开关处于打开的状态
            request.accept_private_message = "1";
        } else {
            //开关关闭的状态
            request.accept_private_message = "0";
        }

        request.gender = gender;

        // A null argument leaves request.avatar at the value EditUserInfoRequest gives it.
        if (avatarUrl != null){
            request.avatar = avatarUrl;
        }

        request.province_id = province_id;
        request.city_id = city_id;
        request.area_id = area_id;
        request.nickname = edUserNickName.getText().toString();

        MySubcriber<Object> subcriber = new MySubcriber<>(context,editUserInfoCallback,false,"提交中");
        // The authorization value is BASE_HEADER followed by the stored access token, read through
        // the application context.
        ApiInterface.postEditUserInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),request,subcriber);
    }

    private void getUserInfo() {
        MySubcriber<UserInfo> subcriber = new MySubcriber<>(this,userInfoCallback,false,"");
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),subcriber);
    }

    @Override
    public void uploadSucceed(JSONObject resultObj, int index) {
        editUserInfo(resultObj.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 to 3 belong to the photo window. Code 123 is the return from the settings screen
        // opened by goToAppSetting.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                photoWindow.onActivityResult(requestCode,resultCode,data);
                break;
            case 123:
                String[] perms  = {Manifest.permission.CAMERA};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only camera permission is checked here. If it is still denied, the settings
                    // dialog is shown again; below Android M nothing happens.
                    if (ContextCompat.checkSelfPermission(this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
                        // 没有成功，继续弹窗
                        showDialogTipUserGoToAppSettting();
                    } else {
                        // 用户给了权限
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 有权限时弹出选图窗口，否则申请权限
     */
    public void applyWritePermission (){
        // Needs all three permissions. The request uses code 1, which onRequestPermissionsResult
        // handles. After a grant only a toast appears, and the picker opens on the next tap.
        String[] perms  =  {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(context, perms)) {
                photoWindow.showAtBottom();
            } else {
                requestPermissions(perms,  1);
            }
        } else {
            photoWindow.showAtBottom();
        }
    }

    /**
     *  申请成功，提示成功，失败，继续弹窗！
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only the first result, the camera, is checked. A denial with the rationale check false
        // leads to the settings dialog, while a denial with the rationale check true shows
        // nothing.
        if (permsRequestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0){
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!  shouldShowRequestPermissionRationale(permissions[0])){
                    // 用户勾选了禁止Dialog提示以后不再提醒，这种情况下需要引导用户至设置页手动打开
                    showDialogTipUserGoToAppSettting();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     *  提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so the code-123 branch of onActivityResult can dismiss it.
        // setCancelable(false) means it closes only through its buttons.
        dialog = new AlertDialog.Builder(this)
                .setTitle("读写手机存储和相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用读写手机存储和相机权限来使用拍照选择图片功能")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     *  跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Code 123 sends the return from settings to the matching case in onActivityResult.
        startActivityForResult(intent, 123);
    }

    /**
     * 定义接收方法
     * @param msg
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void Event(CityEvent msg){
        String typeName = msg.getMessage();
        String name = msg.getName();
        // Only events tagged "user_setting" are handled. They set all three ids, including area,
        // and submit with the avatar unset.
        if ("user_setting".equals(typeName)){
            setText(R.id.tvUserLocal,name);
            province_id = msg.getProvince_id();
            city_id = msg.getCity_id();
            area_id = msg.getArea_id();
            editUserInfo(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

}
