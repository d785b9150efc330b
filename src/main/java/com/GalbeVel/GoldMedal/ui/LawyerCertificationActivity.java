/*
 * Collects a lawyer's certification profile, prefills it from the server and submits it for
 * review. onCreate binds the views, builds the region popup, then requests the current user info
 * and the service agreement link; getUserInfo fills the form and uses the review status to set the
 * submit label and lock or unlock editing through isCanEdit. Images go through setAvatar, which
 * opens a PickPhotoWindow once storage and camera permissions are held, and uploadSucceed stores
 * each result according to mType. The region comes from the popup dismissal or a CityEvent on
 * EventBus, and specialties come back through onActivityResult; submit validates the form and
 * editLawyerInfo posts it, reloading user info on success.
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
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.GalbeVel.GoldMedal.network.bean.ConfigInfo;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.request.EditLawyerInfoRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.PickPhotoWindow;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.widget.glideimageview.GlideImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户（律师）认证
 */
public class LawyerCertificationActivity extends BaseTopActivity implements View.OnClickListener, PickPhotoWindow.PhotoUploadCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Views bound in initView; isCanEdit switches most of them between clickable and locked
     * according to the review status.
     */
    private RelativeLayout rl_UserAvatar;
    private EditText edLawyerCefName;
    private LinearLayout ll_LawyerCefLocal;
    private LinearLayout llLawyerCefInspectionAdd;
    private LinearLayout llLawyerCefInsideAdd;
    private LinearLayout llLawyerCefInspectionShowAdd;
    private LinearLayout llLawyerCefInsideShowAdd;
    private TextView tvLawyerCefLocal;

    private EditText edLawyerCefFirm;
    private EditText edLawyerCefNum;
    private EditText edLawyerCefYear;
    private EditText etEntrustDelegateDesc;

    private LinearLayout ll_LawyerCefGoodAt;
    private TextView tvLawyerCefGoodAt;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private GlideImageView ivLawyerCefAvatar;
    private ImageView ivLawyerCefInside;
    private ImageView ivLawyerCefInspection;
    private Button btnSubmit;
    private TextView tvLawyerCefAgreement;
    /**
     * Which image the next picker is for: 0 avatar, 1 licence inside page, 2 annual inspection
     * page. It is set in onClick before setAvatar and passed to PickPhotoWindow, and uploadSucceed
     * switches on the same three values.
     */
    private int mType;
    /**
     * Sent with the request; set from the loaded user info and by the gender radio buttons.
     */
    private String gender = "Male";
    /**
     * Region ids sent with the request; they stay 0 until user info, the popup dismissal or a
     * CityEvent sets them.
     */
    private int province_id = 0;
    private int city_id = 0;
    private int area_id = 0;
    /**
     * Despite the names, avatarUrl, insideUrl and inspectionUrl hold the full JSON text of an
     * image object whose "image" key is the path loaded after HOST_IMG; they come from user info
     * or uploadSucceed, and submit refuses to send while any of them is empty.
     */
    private String avatarUrl = "";
    private String insideUrl = "";
    private String inspectionUrl = "";
    /**
     * Filled by getRegisterServiceAgreement and passed to WebLoadActivity when the agreement text
     * is clicked.
     */
    private String agreement_url = "";
    /**
     * Paired by index: a review status equal to reviewStatusStr[i] puts submitStr[i] on the
     * button, so "Success" gives submitStr[1]; a status matching none of them also uses
     * submitStr[2].
     */
    private String[] reviewStatusStr = new String[]{"Reviewing", "Success", "Failure"};
    private String[] submitStr = new String[]{"审核中", "已通过", "提交审核"};
    private String review_status;

    private PickPhotoWindow photoWindow;
    private View darkView;
    private Animation animIn;
    private Animation animOut;
    /**
     * The region popup is created in initPop and given its items by loadCityData; its dismiss
     * listener copies the choice into the label and the ids.
     */
    private PopupDownMenu popupMenu, popupMenu2;
    private Context context;
    /**
     * Request code for the specialty picker; onActivityResult tests it before the photo codes 1 to
     * 3 and the settings code 123.
     */
    public static int CASE_VALUE = 0x700;
    /**
     * 擅长案件 【请求返回数据的String形式】
     */
    private String case_str;
    /**
     * 擅长案件 【请求返回数据的Int数量】
     */
    private int case_vale = 0;
    /**
     * Flattened province and city rows built by loadCityData; onStart reloads the list and onStop
     * clears it, so each restart begins from an empty list instead of appending a second copy.
     */
    private List<PopItem> itemListCity = new ArrayList<>();
    /**
     * Kept so that returning from app settings with the camera permission granted can dismiss a
     * tip dialog that is still showing.
     */
    private AlertDialog dialog;

    /**
     * Order matters: views are bound before initPop, whose dismiss listener uses darkView, and
     * before the network callbacks write into them. onStart runs after this, so popupMenu already
     * exists when loadCityData delivers its items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_lawyer_certification);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
        initView();
        initPop();
        getUserInfo();
        getRegisterServiceAgreement();
        EventBus.getDefault().register(this);
    }


    /**
     * Sets the top bar title from the string resource.
     */
    private void init() {
        initTopBar(getResources().getString(R.string.mine_lawyer_certification));
    }

    /**
     * Binds every view and routes the clickable ones to onClick on this activity; the agreement
     * link is wired here too, and isCanEdit never locks it.
     */
    private void initView() {
        rl_UserAvatar = getView(R.id.rl_UserAvatar);
        ll_LawyerCefLocal = getView(R.id.ll_LawyerCefLocal);
        llLawyerCefInspectionAdd = getView(R.id.llLawyerCefInspectionAdd);
        llLawyerCefInsideAdd = getView(R.id.llLawyerCefInsideAdd);
        llLawyerCefInspectionShowAdd = getView(R.id.llLawyerCefInspectionShowAdd);
        llLawyerCefInsideShowAdd = getView(R.id.llLawyerCefInsideShowAdd);
        ll_LawyerCefGoodAt = getView(R.id.ll_LawyerCefGoodAt);

        rbMale = getView(R.id.rb_male);
        rbFemale = getView(R.id.rb_female);

        edLawyerCefName = getView(R.id.edLawyerCefName);
        edLawyerCefFirm = getView(R.id.edLawyerCefFirm);
        edLawyerCefNum = getView(R.id.edLawyerCefNum);
        edLawyerCefYear = getView(R.id.edLawyerCefYear);
        etEntrustDelegateDesc = getView(R.id.etEntrustDelegateDesc);

        tvLawyerCefLocal = getView(R.id.tvLawyerCefLocal);
        tvLawyerCefGoodAt = getView(R.id.tvLawyerCefGoodAt);
        tvLawyerCefAgreement = getView(R.id.tvLawyerCefAgreement);

        ivLawyerCefAvatar = getView(R.id.ivLawyerCefAvatar);
        ivLawyerCefInside = getView(R.id.ivLawyerCefInside);
        ivLawyerCefInspection = getView(R.id.ivLawyerCefInspection);
        btnSubmit = getView(R.id.btnSubmit);

        rl_UserAvatar.setOnClickListener(this);
        ll_LawyerCefLocal.setOnClickListener(this);
        llLawyerCefInspectionAdd.setOnClickListener(this);
        llLawyerCefInsideAdd.setOnClickListener(this);
        ll_LawyerCefGoodAt.setOnClickListener(this);
        tvLawyerCefAgreement.setOnClickListener(this);

        rbMale.setOnClickListener(this);
        rbFemale.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);
        // The specialty count starts at zero until user info or the specialty picker supplies a
        // number.
        tvLawyerCefGoodAt.setText("已选择" + 0 + "项");

        animIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);
        animOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_anim);
        // The dim overlay starts hidden; the popup's dismiss listener fades it out and hides it
        // again.
        darkView = getView(R.id.con_darkview);
        darkView.startAnimation(animIn);
        darkView.setVisibility(View.GONE);
    }

    /**
     * Builds the request straight from the current field values and is reached only from the
     * submit button after every check in onClick has passed. case_type is case_str, which stays
     * null when neither user info nor the picker supplied specialties; gender, the region ids and
     * the three image JSON strings come from the fields kept by the other methods.
     */
    public void editLawyerInfo() {
        EditLawyerInfoRequest mEditLawyerInfoRequest = new EditLawyerInfoRequest();
        mEditLawyerInfoRequest.avatar = avatarUrl;
        mEditLawyerInfoRequest.realname = edLawyerCefName.getText().toString();
        mEditLawyerInfoRequest.gender = gender;
        mEditLawyerInfoRequest.province_id = this.province_id;
        mEditLawyerInfoRequest.city_id = this.city_id;
        mEditLawyerInfoRequest.area_id = this.area_id;
        mEditLawyerInfoRequest.case_type = case_str;
        mEditLawyerInfoRequest.lawyer = edLawyerCefFirm.getText().toString();
        mEditLawyerInfoRequest.practice_number = edLawyerCefNum.getText().toString();
        mEditLawyerInfoRequest.practice_year = edLawyerCefYear.getText().toString();
        mEditLawyerInfoRequest.introduction = etEntrustDelegateDesc.getText().toString();
        mEditLawyerInfoRequest.practice_inside_photo = insideUrl;
        mEditLawyerInfoRequest.practice_annual_inspection_photo = inspectionUrl;
        HttpResultCallback callback = new HttpResultCallback<Object>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("提交成功");
            }

            @Override
            public void onError(Throwable e) {
                T.showOnThread(e.getMessage(), true);
            }

            @Override
            public void onNext(Object o) {
                // Reloading user info makes the button label and the edit lock follow the review
                // status the server now reports.
                getUserInfo();
            }

        };
        MySubcriber mySubcriber = new MySubcriber<>(context, callback, false, "提交中");
        // The authorization value is BASE_HEADER followed by the stored access token; getUserInfo
        // builds it the same way.
        ApiInterface.postEditLawyerInfo(ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),mEditLawyerInfoRequest, mySubcriber);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Each nested field of UserInfo is turned back into JSON text with Gson and read with
        // org.json, so a missing key or bad value surfaces as a JSONException handled per section.
        HttpResultCallback callback = new HttpResultCallback<UserInfo>() {
            @Override
            public void onError(Throwable e) {
                // When a network is connected the error's own message is passed on, otherwise the
                // net_err string.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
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
                if (userInfo.avatar != null) {
                    // Every backslash is removed from the serialized text before parsing. For an
                    // avatar that serializes to {"image":"u/1.jpg"}, avatarUrl becomes that text
                    // and the view loads HOST_IMG + "u/1.jpg".
                    String json_img = new Gson().toJson(userInfo.avatar);
                    String img = json_img.replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(img);
                        avatarUrl = jsonObject.toString();
                        UserInfoManager.setUserImage(context, jsonObject.getString("image"));
                        setImageByURL(R.id.ivLawyerCefAvatar, ApiInterface.HOST_IMG + jsonObject.getString("image"));
                    } catch (JSONException e) {
                        UserInfoManager.setUserImage(context, null);
                        setImageResource(R.id.ivLawyerCefAvatar, R.drawable.touxiang_fangxiao);
                        e.printStackTrace();
                    }
                } else {
                    setImageResource(R.id.ivLawyerCefAvatar, R.drawable.touxiang_fangxiao);
                }
                if (userInfo.realname != null && !TextUtils.isEmpty(userInfo.realname)) {
                    edLawyerCefName.setText(userInfo.realname);
                }

                // The label joins whichever levels exist with spaces: province only gives "P",
                // with a city "P C", with an area as well "P C A"; an area without a city is
                // ignored. Ids are set before the label is built, so a failure partway leaves the
                // earlier ids set and localStr empty, and the label keeps its existing text.
                if (userInfo.province != null) {
                    String str = new Gson().toJson(userInfo.province);
                    String localStr = "";
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        province_id = jsonObject.getInt("id");
                        if (userInfo.city != null) {
                            String city = new Gson().toJson(userInfo.city);
                            JSONObject jsonObject1 = new JSONObject(city);
                            city_id = jsonObject1.getInt("id");
                            if (userInfo.area != null) {
                                String area = new Gson().toJson(userInfo.area);
                                JSONObject jsonObject2 = new JSONObject(area);
                                area_id = jsonObject2.getInt("id");
                                localStr = jsonObject.getString("name") + " " + jsonObject1.getString("name") + " " + jsonObject2.getString("name");
                            } else {
                                localStr = jsonObject.getString("name") + " " + jsonObject1.getString("name");
                            }
                        } else {
                            localStr = jsonObject.getString("name");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(localStr)) {
                        tvLawyerCefLocal.setText(localStr);
                    }
                }

                // Any value other than exactly "Male" checks the female button; a null gender
                // keeps the default "Male".
                if (userInfo.gender != null) {
                    if (userInfo.gender.equals("Male")) {
                        rbMale.setChecked(true);
                        gender = "Male";
                    } else {
                        rbFemale.setChecked(true);
                        gender = "Female";
                    }
                }

                // Reviewing and Success lock the form; Failure unlocks it and shows the loaded
                // licence photos; any other status unlocks it but shows the add placeholders
                // instead. A null status skips this and the lawyer details, leaving the lock state
                // unchanged.
                if (userInfo.review_status != null) {
                    if (userInfo.review_status.equals(reviewStatusStr[0])) {
                        btnSubmit.setText(submitStr[0]);
                        isCanEdit(false, false);
                    } else if (userInfo.review_status.equals(reviewStatusStr[1])) {
                        btnSubmit.setText(submitStr[1]);
                        isCanEdit(false, false);
                    } else if (userInfo.review_status.equals(reviewStatusStr[2])) {
                        btnSubmit.setText(submitStr[2]);
                        isCanEdit(true, true);
                    } else {
                        btnSubmit.setText(submitStr[2]);
                        isCanEdit(true, false);
                    }

                    // Lawyer details are read only for the three known statuses, so a rejected
                    // application comes back prefilled for correction.
                    if (userInfo.review_status.equals(reviewStatusStr[0]) || userInfo.review_status.equals(reviewStatusStr[1]) || userInfo.review_status.equals(reviewStatusStr[2])) {
                        if (userInfo.lawyer != null) {
                            String lawyer = new Gson().toJson(userInfo.lawyer);
                            try {
                                JSONObject jsonObject = new JSONObject(lawyer);
                                // getJSONArray throws when "case_type" is missing, which lands in
                                // the catch below and shows 0. For ["A","B","C"] the loop gives
                                // case_str "A,B,C" and a count of 3; an empty array shows 0 and
                                // leaves case_str as it was.
                                JSONArray caseTypeArray = jsonObject.getJSONArray("case_type");
                                int value = 0;
                                if (caseTypeArray != null) {
                                    if (caseTypeArray.length() > 0) {
                                        for (int i = 0; i < caseTypeArray.length(); i++) {
                                            value++;
                                            if (i == 0){
                                                case_str = (String) caseTypeArray.get(i);
                                            }else {
                                                case_str = case_str + "," + caseTypeArray.get(i);
                                            }
                                        }
                                        tvLawyerCefGoodAt.setText("已选择" + value + "项");
                                    } else {
                                        value = 0;
                                        tvLawyerCefGoodAt.setText("已选择" + value + "项");
                                    }
                                } else {
                                    value = 0;
                                    tvLawyerCefGoodAt.setText("已选择" + value + "项");
                                }
                                edLawyerCefFirm.setText(jsonObject.getString("lawyer"));
                                edLawyerCefNum.setText(jsonObject.getString("practice_number"));
                                // The year may arrive as a decimal string; it is parsed as a
                                // double and truncated, so "7.0" and "7.9" both show 7.
                                int pract_year = (int) Double.valueOf(jsonObject.getString("practice_year")).doubleValue();
                                edLawyerCefYear.setText(pract_year + "");
                                etEntrustDelegateDesc.setText(jsonObject.getString("introduction"));
                                // Each licence photo field is itself JSON text; the parsed object
                                // is kept whole as insideUrl or inspectionUrl and its "image" path
                                // is loaded into the matching view.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("practice_inside_photo"));
                                insideUrl = jsonObject1.toString();
                                setImageByURL(R.id.ivLawyerCefInside, ApiInterface.HOST_IMG + jsonObject1.getString("image"));
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("practice_annual_inspection_photo"));
                                inspectionUrl = jsonObject2.toString();
                                setImageByURL(R.id.ivLawyerCefInspection, ApiInterface.HOST_IMG + jsonObject2.getString("image"));
                            } catch (JSONException e) {
                                // Fields filled before the failing step keep their values; only
                                // the specialty count is reset to 0.
                                tvLawyerCefGoodAt.setText("已选择" + 0 + "项");
                                e.printStackTrace();
                            }
                        } else {
                            // Without a lawyer object there are no specialties to count.
                            tvLawyerCefGoodAt.setText("已选择" + 0 + "项");
                        }

                    }


                }
            }
        };
        MySubcriber mySubscriber = new MySubcriber<UserInfo>(this, callback, false, "");
        // Uses the same token header as editLawyerInfo; this callback serves both the first load
        // and each reload after a submit.
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER+UserInfoManager.getAccessToken(LvbaoApp.applicationContext), mySubscriber);
    }

    /**
     * Requests the location list and flattens it into itemListCity with counter ids: each province
     * gets the next counter value and its cities take the values right after it, with the city
     * rows passing the province's counter as their second argument. For a province with two cities
     * followed by one with none, the ids are 1, 2, 3 and then 4, and the next province gets 5.
     * Items reach popupMenu only when "data" is non-empty and the whole response parsed.
     */
    public void loadCityData() {
        OkHttpUtils.get(ApiInterface.HOST + "api/location/list", new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() > 0) {
                        int parentId = 1, childId = 0;
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject object1 = array.getJSONObject(index);
                            itemListCity.add(new PopItem(parentId, 0, object1.getInt("id"),
                                    object1.getInt("pid"), 0, "", "", object1.getString("name")));
                            JSONArray array1 = object1.getJSONArray("cityList");
                            if (array1.length() > 0) {
                                for (int index1 = 1; index1 <= array1.length(); index1++) {
                                    JSONObject object2 = array1.getJSONObject(index1 - 1);
                                    childId = parentId + index1;
                                    itemListCity.add(new PopItem(childId, parentId, object2.getInt("pid"), object2.getInt("id"), 0, "", "", object2.getString("name")));
                                }
                                // The next province starts one past its last city.
                                parentId = childId + 1;
                            } else {
                                parentId++;
                            }
                        }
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

    /**
     * Builds the two-list popup from popup_double_layout and hands its left and right list views
     * to PopupDownMenu together with the bg_filter_down drawable.
     */
    private void initPop() {
        Drawable rightDraw = ContextCompat.getDrawable(context, R.drawable.bg_filter_down);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_double_layout, null);
        ListView pop_listview_left = contentView.findViewById(R.id.pop_listview_left);
        ListView pop_listview_right = contentView.findViewById(R.id.pop_listview_right);
        popupMenu = new PopupDownMenu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentView, rightDraw, pop_listview_left, pop_listview_right);
        popupMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                // The second level is used only when it is neither null nor the literal text
                // "null"; then the label shows "province city" and both ids are taken. Otherwise
                // the province alone is applied, and area_id is never changed here, unlike the
                // CityEvent path.
                if (!"null".equals(popupMenu.results[1]) && popupMenu.results[1] != null) {
                    setText(R.id.tvLawyerCefLocal, popupMenu.results[0] + " " + popupMenu.results[1]);
                    province_id = popupMenu.resultsID[0];
                    city_id = popupMenu.resultsID[1];
                } else if (!"null".equals(popupMenu.results[0]) && popupMenu.results[0] != null) {
                    setText(R.id.tvLawyerCefLocal, popupMenu.results[0]);
                    province_id = popupMenu.resultsID[0];
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupMenu.popupWindow.isShowing()) {
            popupMenu.popupWindow.dismiss();
        }
        return true;
    }

    /**
     * isCan sets the clickability of the avatar, region, photo, specialty, gender and submit
     * controls; isClickable, used only when editable, picks between the loaded photo views (true)
     * and the add placeholders (false). For example getUserInfo passes (true, true) for Failure
     * and (true, false) for an unknown status.
     */
    private void isCanEdit(boolean isCan, boolean isClickable) {
        if (isCan) {
            rl_UserAvatar.setClickable(true);
            ll_LawyerCefLocal.setClickable(true);
            llLawyerCefInspectionAdd.setClickable(true);
            llLawyerCefInsideAdd.setClickable(true);
            ll_LawyerCefGoodAt.setClickable(true);

            rbMale.setClickable(true);
            rbFemale.setClickable(true);
            btnSubmit.setClickable(true);
            if (isClickable) {
                ivLawyerCefInside.setVisibility(View.VISIBLE);
                llLawyerCefInsideShowAdd.setVisibility(View.GONE);
                ivLawyerCefInspection.setVisibility(View.VISIBLE);
                llLawyerCefInspectionShowAdd.setVisibility(View.GONE);
            } else {
                ivLawyerCefInside.setVisibility(View.GONE);
                llLawyerCefInsideShowAdd.setVisibility(View.VISIBLE);
                ivLawyerCefInspection.setVisibility(View.GONE);
                llLawyerCefInspectionShowAdd.setVisibility(View.VISIBLE);
            }
        } else {
            rl_UserAvatar.setClickable(false);
            ll_LawyerCefLocal.setClickable(false);
            llLawyerCefInspectionAdd.setClickable(false);
            llLawyerCefInsideAdd.setClickable(false);
            ll_LawyerCefGoodAt.setClickable(false);

            rbMale.setClickable(false);
            rbFemale.setClickable(false);
            btnSubmit.setClickable(false);
            // Removing the key listeners stops typing into the text fields, which clickability
            // alone would not; the locked form always shows the photo views.
            edLawyerCefName.setKeyListener(null);
            edLawyerCefFirm.setKeyListener(null);
            edLawyerCefNum.setKeyListener(null);
            edLawyerCefYear.setKeyListener(null);
            etEntrustDelegateDesc.setKeyListener(null);
            ivLawyerCefInside.setVisibility(View.VISIBLE);
            llLawyerCefInsideShowAdd.setVisibility(View.GONE);
            ivLawyerCefInspection.setVisibility(View.VISIBLE);
            llLawyerCefInspectionShowAdd.setVisibility(View.GONE);
        }
    }


    /**
     * 获取律师服务协议
     */
    public void getRegisterServiceAgreement() {
        HttpResultCallback callback = new HttpResultCallback<ConfigInfo>() {
            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ConfigInfo configInfo) {
                agreement_url = configInfo.lawyer_service_agreement;
            }
        };
        MySubcriber subcriber = new MySubcriber<ConfigInfo>(context, callback, false, "");
        // The configuration request carries no access token header.
        ApiInterface.getConfigInfro(subcriber);
    }

    /**
     * Dispatches every registered control by view id; the image and region branches only start
     * other screens, and their results arrive later through callbacks.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvLawyerCefAgreement:
                Intent intent = new Intent(context, WebLoadActivity.class);
                intent.putExtra("params_url", agreement_url);
                intent.putExtra("params_title", "律师服务协议");
                startActivity(intent);
                break;

            // Checks run in this order and the first missing item gives its message and stops:
            // avatar, name, region, firm, practice number, years, introduction, inside photo,
            // inspection photo. Specialties and gender are not checked.
            case R.id.btnSubmit:
                if (TextUtils.isEmpty(avatarUrl)) {
                    T.showShort("请上传头像");
                    return;
                }
                if (TextUtils.isEmpty(edLawyerCefName.getText().toString())) {
                    T.showShort("请输入姓名");
                    return;
                }
                // The region check looks at the label text, not at the ids.
                if (TextUtils.isEmpty(tvLawyerCefLocal.getText().toString())) {
                    T.showShort("请选择地区");
                    return;
                }

                if (TextUtils.isEmpty(edLawyerCefFirm.getText().toString())) {
                    T.showShort("请输入律所名称");
                    return;
                }

                if (TextUtils.isEmpty(edLawyerCefNum.getText().toString())) {
                    T.showShort("请输入执业证号");
                    return;
                }

                if (TextUtils.isEmpty(edLawyerCefYear.getText().toString())) {
                    T.showShort("请输入执业年限");
                    return;
                }

                if (TextUtils.isEmpty(etEntrustDelegateDesc.getText().toString())) {
                    T.showShort("请输入个人简介");
                    return;
                }

                if (TextUtils.isEmpty(insideUrl)) {
                    T.showShort("请上传内页照片");
                    return;
                }

                if (TextUtils.isEmpty(inspectionUrl)) {
                    T.showShort("请执业证年检照片");
                    return;
                }
                editLawyerInfo();
                break;
            // mType is set before setAvatar because the picker is built with it and uploadSucceed
            // uses the same value to pick the field to fill.
            case R.id.rl_UserAvatar:
                T.showShort("律师用户认证请上传2寸证件照片");
                mType = 0;
                setAvatar();
                break;

            case R.id.llLawyerCefInsideAdd:
                mType = 1;
                setAvatar();
                break;

            case R.id.llLawyerCefInspectionAdd:
                mType = 2;
                setAvatar();
                break;

            // The result comes back in onActivityResult under CASE_VALUE.
            case R.id.ll_LawyerCefGoodAt:
                Intent intent1 = new Intent(context, CaseTypeActivity.class);
                startActivityForResult(intent1, CASE_VALUE);
                break;

            // Started without a result request; the choice returns as a CityEvent, and Event
            // applies only events whose message is "lawyer_cef", the value passed here.
            case R.id.ll_LawyerCefLocal:
                Intent intent2 = new Intent(context, SelectProvinceActivity.class)
                        .putExtra("typeName", "lawyer_cef");
                startActivity(intent2);
                break;
            // The radio buttons write gender directly; submit sends whatever was last chosen or
            // loaded.
            case R.id.rb_male:
                gender = "Male";
                break;
            case R.id.rb_female:
                gender = "Female";
                break;
        }
    }

    /**
     * Needs all three permissions at once. When held, a new PickPhotoWindow is built with the
     * current mType and this activity as upload callback; otherwise they are requested with code
     * 1, and onRequestPermissionsResult calls this again once they are all granted.
     */
    private void setAvatar() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            photoWindow = new PickPhotoWindow(context, mType);
            photoWindow.setFragmentContext(null);
            photoWindow.setPhotoUploadCallback(this);
            photoWindow.showAtBottom();
        } else {
            EasyPermissions.requestPermissions(this, "请授予读写手机存储和相机权限", 1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Forwards the result to EasyPermissions, which dispatches to onPermissionsGranted or
     * onPermissionsDenied, and then handles code 1 itself; on a denial both paths run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case 1: {
                // The picker opens only when all three are granted; a denial of any of them is
                // reported here, not asked for again.
                if (grantResults.length > 0 && EasyPermissions.hasPermissions(context, permissions)) {
                    setAvatar();
                } else {
                    T.showShort("授权失败，无法继续操作");
                    // The tip dialog offers to open the app settings page.
                    showDialogTipUserGoToAppSettting();
                }
            }
        }
    }


    //权限回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            T.showShort("没有读写手机存储和相机权限!");
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
         // Back and outside touches cannot close it; the positive button opens the app settings
         // page and the negative one only closes the dialog.
         dialog = new AlertDialog.Builder(this)
                .setTitle("读写手机存储和相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用读写手机存储和相机权限来使用拍照选择图片功能")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
     * Opens this app's details page in system settings with request code 123, so onActivityResult
     * can recheck the camera permission on return.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * The chosen field is assigned on the calling thread, while view updates are posted through
     * runOnUiThread so the callback may arrive on any thread. The stored value is the whole upload
     * JSON; a missing "image" key only logs and leaves the previous picture; types other than 0 to
     * 2 are ignored.
     */
    @Override
    public void uploadSucceed(final JSONObject fileInfo, int type) {
        switch (type) {
            case 0:
                avatarUrl = fileInfo.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setImageByURL(R.id.ivLawyerCefAvatar, ApiInterface.HOST_IMG + fileInfo.getString("image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 1:
                insideUrl = fileInfo.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The placeholder is swapped for the image view before the picture loads.
                        ivLawyerCefInside.setVisibility(View.VISIBLE);
                        llLawyerCefInsideShowAdd.setVisibility(View.GONE);
                        try {
                            setImageByURL(R.id.ivLawyerCefInside, ApiInterface.HOST_IMG + fileInfo.getString("image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 2:
                inspectionUrl = fileInfo.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivLawyerCefInspection.setVisibility(View.VISIBLE);
                        llLawyerCefInspectionShowAdd.setVisibility(View.GONE);
                        try {
                            setImageByURL(R.id.ivLawyerCefInspection, ApiInterface.HOST_IMG + fileInfo.getString("image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

        }
    }

    /**
     * Called from onStart, so the region list is rebuilt each time the activity becomes visible.
     */
    private void initData() {
        loadCityData();
    }

    /**
     * Emptied on onStop so the next load in onStart does not append a duplicate.
     */
    private void clearData() {
        itemListCity.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearData();
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Delivered on the main thread by EventBus. Unlike the popup path, it sets all three ids,
     * including area_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CityEvent city) {
        String typeName = city.getMessage();
        String localName = city.getName();
        if ("lawyer_cef".equals(typeName)) {
            setText(R.id.tvLawyerCefLocal, localName);
            province_id = city.getProvince_id();
            city_id = city.getCity_id();
            area_id = city.getArea_id();
        }
    }


    /**
     * Matches the registration in onCreate; the isRegistered check guards against unregistering an
     * activity that is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only RESULT_OK results are handled. CASE_VALUE reads "num" for the count label and
     * "caseValueStr" for case_str; codes 1 to 3 go to the PickPhotoWindow built in the last
     * setAvatar call; 123 is the return from app settings.
     */
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CASE_VALUE) {
                // For example num 3 with caseValueStr "A,B,C" shows a count of 3 and later submits
                // "A,B,C" as case_type.
                case_vale = data.getIntExtra("num", 0);
                case_str = data.getStringExtra("caseValueStr");
                tvLawyerCefGoodAt.setText("已选择" + case_vale + "项");
            } else {
                switch (requestCode) {
                    case 1:
                        photoWindow.onActivityResult(requestCode, resultCode, data);
                        break;
                    case 2:
                        photoWindow.onActivityResult(requestCode, resultCode, data);
                        break;
                    case 3:
                        photoWindow.onActivityResult(requestCode, resultCode, data);
                        break;
                    case 123:
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Only on Android 6.0 and later is the camera permission rechecked; if it
                        // is still missing the tip dialog reappears, otherwise an open dialog is
                        // closed and success is reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int cameraPermission = ContextCompat.checkSelfPermission(this, perms[0]);
                            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                                showDialogTipUserGoToAppSettting();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(LawyerCertificationActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                }
            }
        }
    }
}
