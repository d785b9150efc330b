/*
 * Builds a case-entrustment form: the user picks a location and a case type, sees a server-quoted
 * price plus an optional premium, fills in contact details, and is then sent to a purchase screen
 * with every value as an Intent extra. The location comes either from a CityEvent posted on
 * EventBus after SelectProvinceActivity, or from the city popup's dismiss listener. The case type
 * comes from the case-type popup's dismiss listener. Each completed selection updates the ids or
 * case_type and calls getCasePrice, which fills the quoted price and the payment image URL. Popup
 * item lists are fetched in onStart and cleared in onStop, and the registrations made in initView
 * are undone in onDestroyView.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.MainActivity;
import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.PopItem;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.CasePriceInfo;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.PopupDownMenu;
import com.GalbeVel.GoldMedal.ui.SelectProvinceActivity;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrustFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvEntrustTitle;
    private TextView tvEntrustLocal;
    private TextView tvEntrustCaseType;
    private TextView tvEntrustTotalPrice;
    private LinearLayout ll_entrust_case;
    private LinearLayout ll_entrust_local;
    private EditText etEntrustAddPrice;
    private EditText etEntrustUserName;
    private EditText etEntrustUserPhone;
    private EditText etEntrustUserAddress;
    private EditText etEntrustDelegateDesc;
    private TextView tvEntrustAutoPrice;

    /**
     * Stays null until a case type is picked from the popup, and is passed as-is both to the price
     * request and to the purchase screen.
     */
    private String case_type;
    /**
     * The three ids stay 0 until a location is chosen; only the CityEvent handler sets area_id,
     * and the city popup's province-only branch changes province_id alone, leaving city_id as it
     * was.
     */
    private int province_id = 0;
    private int city_id = 0;
    private int area_id = 0;
    /**
     * Stays empty unless a price response carries an img object with an "image" key.
     */
    private String payImageUrl = "";
    /**
     * Holds the premium after truncation to a whole number; both total calculations add it to the
     * quoted price.
     */
    private double addPrice = 0.0d;

    private PopupDownMenu cityMenu;//城市选择菜单
    private PopupDownMenu caseTypeMenu;//案件类型选择菜单
    /**
     * Both loaders append to these lists, so clearData must empty them before the next onStart
     * reloads, or entries would appear twice.
     */
    private List<PopItem> itemListCity = new ArrayList<>();
    private List<PopItem> itemListCase = new ArrayList<>();

    private View darkView;
    private Animation animOut;
    private Animation animIn;

    /**
     * On each finger lift that MainActivity forwards, whichever popup is showing is dismissed,
     * which also runs its dismiss listener and may trigger a price request.
     */
    MainActivity.FragmentTouchListener fragmentTouchListener = new MainActivity.FragmentTouchListener(){
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (cityMenu.popupWindow.isShowing()) {
                    cityMenu.popupWindow.dismiss();
                }
                if (caseTypeMenu.popupWindow.isShowing()) {
                    caseTypeMenu.popupWindow.dismiss();
                }
            }
            return true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_entrust;
    }

    @Override
    protected void init(View view) {
        initView();
    }

    /**
     * initPop must run before any click, touch or loader callback, because those dereference
     * cityMenu and caseTypeMenu without null checks.
     */
    protected void initView() {
        ((MainActivity) getActivity()).registerFragmentTouchListener(fragmentTouchListener);
        // 注册EventBus
        EventBus.getDefault().register(this);

        tvEntrustTitle = getView(R.id.tvEntrustTitle);
        tvEntrustTitle.getPaint().setFakeBoldText(true);
        tvEntrustLocal = getView(R.id.tvEntrustLocal);
        tvEntrustCaseType = getView(R.id.tvEntrustCaseType);
        tvEntrustAutoPrice = getView(R.id.tvEntrustAutoPrice);
        tvEntrustTotalPrice = getView(R.id.tvEntrustTotalPrice);
        ll_entrust_case = getView(R.id.ll_entrust_case);
        ll_entrust_local = getView(R.id.ll_entrust_local);
        etEntrustAddPrice = getView(R.id.etEntrustAddPrice);
        etEntrustUserName = getView(R.id.etEntrustUserName);
        etEntrustUserPhone = getView(R.id.etEntrustUserPhone);
        etEntrustUserAddress = getView(R.id.etEntrustUserAddress);
        etEntrustDelegateDesc = getView(R.id.etEntrustDelegateDesc);

        ll_entrust_local.setOnClickListener(this);
        ll_entrust_case.setOnClickListener(this);
        getView(R.id.tvEntrustSend).setOnClickListener(this);

        etEntrustAddPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field skips the update, so clearing the premium leaves addPrice and the
                // shown total at their last values; the quoted-price text must parse as a number
                // or Double.valueOf throws NumberFormatException.
                if (!TextUtils.isEmpty(etEntrustAddPrice.getText())) {
                    double autoPrice = Double.valueOf(tvEntrustAutoPrice.getText().toString());
                    // Truncates toward zero: with a quoted price of "100" and an entry of "12.7",
                    // addPrice becomes 12.0 and the total shows "¥112.0".
                    addPrice = Double.valueOf(etEntrustAddPrice.getText().toString()).intValue();
                    double total = autoPrice + addPrice;
                    tvEntrustTotalPrice.setText("¥" + total);
                }
            }
        });

        initPop();
        // The fade animations are loaded once here and reused by every dismiss path below.
        animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_anim);
        animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_anim);
        darkView = getView(R.id.con_darkview);
        darkView.startAnimation(animIn);
        // The dim overlay starts hidden; the popup dismiss paths play animOut and set it GONE
        // again.
        darkView.setVisibility(View.GONE);
    }

    /**
     * Requests a quote for the current case_type and location ids; without a stored access token
     * it returns with no request and no message.
     */
    public void getCasePrice(){
        if (TextUtils.isEmpty(UserInfoManager.getAccessToken(LvbaoApp.applicationContext))) {
            return;
        }
        HttpResultCallback httpResultCallback = new HttpResultCallback<CasePriceInfo >() {
            @Override
            public void onError(Throwable e) {
                // With a connection, the exception's own message is shown; otherwise the generic
                // net_err string is shown.
                if (NetUtils.isNetworkConnected(getActivity())) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(CasePriceInfo casePriceInfo) {
                // The price string is shown, then parsed back from the view: a price of "200" with
                // addPrice 0 shows "¥200.0".
                if (casePriceInfo.price != null) {
                    tvEntrustAutoPrice.setText(casePriceInfo.price);
                    double autoPrice = Double.valueOf(tvEntrustAutoPrice.getText().toString());
                    double total = autoPrice + addPrice;
                    tvEntrustTotalPrice.setText("¥" + total);
                }
                if (casePriceInfo.img != null) {
                    // img is re-serialized with Gson and read as JSON; if the "image" key is
                    // missing, the JSONException is only printed and payImageUrl keeps its
                    // previous value.
                    Gson gson = new Gson();
                    String imgJson = gson.toJson(casePriceInfo.img);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(imgJson);
                        payImageUrl = jsonObject.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber catePriceSubcriber = new MySubcriber(getActivity(), httpResultCallback, false, "");

        // The authorization value is BASE_HEADER followed directly by the token.
        ApiInterface.getCasePrice(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), case_type, province_id, city_id, area_id, catePriceSubcriber);
    }

    /**
     * Flattens the province/city tree into one numbered PopItem list for cityMenu. Every item gets
     * its own sequential number and each city also records its province's number. Example:
     * province A with two cities, then province B with none: A is 1, its cities are 2 and 3 with
     * parent 1, row_num jumps to 4, B is 4, and row_num then becomes 5.
     */
    public void loadCityData(){
        OkHttpUtils.get(ApiInterface.HOST + "api/location/list", new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array never calls intData, so the menu keeps whatever it had
                    // before.
                    if (jsonArray.length() > 0 ) {
                        int row_num = 1;//行号
                        int col_num = 0;//列号
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            itemListCity.add(new PopItem(row_num, 0, obj.getInt("id"), obj.getInt("pid"), 0, "", "", obj.getString("name")));
                            JSONArray cityArray = obj.getJSONArray("cityList");
                            if (cityArray.length()>0){
                                for (int a = 1;a <= cityArray.length(); a++){
                                    JSONObject city = cityArray.getJSONObject(a-1);
                                    col_num = row_num + a;
                                    itemListCity.add(new PopItem(col_num, row_num, city.getInt("pid"), city.getInt("id"), 0, "", "", city.getString("name")));
                                }
                                row_num = col_num + 1;
                            } else {
                                row_num ++;
                            }
                        }
                        cityMenu.intData(itemListCity);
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
     * Uses the same numbering scheme as loadCityData, storing each entry's "key" so the dismiss
     * listener can read it back through resultsCase.
     */
    public void loadCaseTypeData(){
        OkHttpUtils.get(ApiInterface.HOST + "api/case-type/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        int row_num = 1;//行号
                        int col_num = 0;//列号
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            itemListCase.add(new PopItem(row_num, 0, 0, 0, 0, "", obj.getString("key"), obj.getString("name")));
                            JSONArray caseTypeArray = obj.getJSONArray("child");
                            if (caseTypeArray.length() > 0) {
                                for (int a = 1; a <= caseTypeArray.length(); a++) {
                                    JSONObject child = caseTypeArray.getJSONObject(a - 1);
                                    col_num = row_num + a;
                                    itemListCase.add(new PopItem(col_num, row_num, 0, 0, 0, child.getString("parent"), child.getString("key"), child.getString("name")));
                                }
                                row_num = col_num + 1;
                            } else {
                                row_num ++;
                            }
                        }
                        caseTypeMenu.intData(itemListCase);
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
        // Both menus share this one background drawable but inflate separate copies of the
        // two-list layout.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_down);

        View Citypop = LayoutInflater.from(getActivity()).inflate(R.layout.popup_double_layout, null);
        ListView pop_listview_left = Citypop.findViewById(R.id.pop_listview_left);
        ListView pop_listview_right = Citypop.findViewById(R.id.pop_listview_right);
        cityMenu = new PopupDownMenu(getActivity(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                Citypop, drawable, pop_listview_left, pop_listview_right);
        cityMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);

                // A second-level result that is null or the literal string "null" counts as
                // province-only; in that case the price is requested only if a first-level value
                // exists.
                if ("null".equals(cityMenu.results[1]) || null == cityMenu.results[1]) {
                    if (!"null".equals(cityMenu.results[0]) && null != cityMenu.results[0]) {
                        setText(R.id.tvEntrustLocal, cityMenu.results[0]);
                        province_id = cityMenu.resultsID[0];
                        getCasePrice();
                    }
                } else {
                    // With both levels chosen, the label shows "province city" separated by a
                    // space, and both ids are updated before the price request.
                    setText(R.id.tvEntrustLocal, cityMenu.results[0]+" "+cityMenu.results[1]);
                    province_id = cityMenu.resultsID[0];
                    city_id = cityMenu.resultsID[1];
                    getCasePrice();
                }
            }
        });

        View CaseTypepop = LayoutInflater.from(getActivity()).inflate(R.layout.popup_double_layout, null);
        ListView pop_listview_left2 = CaseTypepop.findViewById(R.id.pop_listview_left);
        ListView pop_listview_right2 = CaseTypepop.findViewById(R.id.pop_listview_right);
        caseTypeMenu = new PopupDownMenu(getActivity(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                CaseTypepop, drawable, pop_listview_left2, pop_listview_right2);
        caseTypeMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                // If only the top level is chosen (a category without types), case_type is that
                // category's key.
                if ("null".equals(caseTypeMenu.results[1]) || null == caseTypeMenu.results[1]){
                    // A null or "null" first level means nothing was picked, so the label,
                    // case_type and price are all left unchanged.
                    if (!"null".equals(caseTypeMenu.results[0]) && null != caseTypeMenu.results[0]){
                        setText(R.id.tvEntrustCaseType, caseTypeMenu.results[0]);
                        case_type = caseTypeMenu.resultsCase[0];
                        getCasePrice();
                    }
                } else {
                    setText(R.id.tvEntrustCaseType, caseTypeMenu.results[0] + " " + caseTypeMenu.results[1]);
                    // With a type chosen, case_type is the second-level key.
                    case_type = caseTypeMenu.resultsCase[1];
                    getCasePrice();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_entrust_local:
                // Opens the location picker tagged "entrust"; the CityEvent handler below accepts
                // only events carrying that same message.
                startActivity(new Intent(activity, SelectProvinceActivity.class).putExtra("typeName", "entrust"));
                break;
            case R.id.ll_entrust_case:
                // Closes the city menu first so only one popup is open, then toggles the case-type
                // menu.
                if (cityMenu.popupWindow.isShowing()) cityMenu.popupWindow.dismiss();
                if (!caseTypeMenu.popupWindow.isShowing()) {
                    v.setSelected(true);
                    caseTypeMenu.popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
                    caseTypeMenu.popupWindow.showAsDropDown(v, 0, 5);
                } else {
                    caseTypeMenu.popupWindow.dismiss();
                    darkView.startAnimation(animOut);
                    darkView.setVisibility(View.GONE);
                }
                break;
            case R.id.tvEntrustSend:
                // Without a login, the user is offered a dialog whose positive button opens
                // LoginActivity; the return skips every field check.
                if (!UserInfoManager.isLogin(getActivity())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("温馨提示：请先登录账号才能在平台购买相关服务");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                    return;
                }
                // Fields are checked in on-screen order, and only the first empty one is reported
                // before returning; the location and case-type labels count as empty until a
                // selection writes text into them.
                if (TextUtils.isEmpty(tvEntrustLocal.getText().toString())) {
                    T.showShort("请选择您所在的城市");
                    return;
                }
                if (TextUtils.isEmpty(tvEntrustCaseType.getText().toString())) {
                    T.showShort("请选择案件类型");
                    return;
                }
                if (TextUtils.isEmpty(etEntrustUserName.getText().toString())) {
                    T.showShort("请输入联系人姓名");
                    return;
                }
                if (TextUtils.isEmpty(etEntrustUserPhone.getText().toString())) {
                    T.showShort("请输入联系电话");
                    return;
                }
                if (TextUtils.isEmpty(etEntrustUserAddress.getText().toString())) {
                    T.showShort("请输入联系地址");
                    return;
                }
                if (TextUtils.isEmpty(etEntrustDelegateDesc.getText().toString())) {
                    T.showShort("请输入委托描述");
                    return;
                } else {
                    // user_premium is sent as the raw field text, not the truncated addPrice:
                    // "12.7" is passed as "12.7" even though the total was computed with 12.
                    startActivity(new Intent(getActivity(), BaseBuyActivity.class).putExtra("payName", 0)
                            .putExtra("case_type", case_type).putExtra("contact_mobile", etEntrustUserPhone.getText().toString())
                            .putExtra("contact_name", etEntrustUserName.getText().toString())
                            .putExtra("contact_address", etEntrustUserAddress.getText().toString())
                            .putExtra("describe", etEntrustDelegateDesc.getText().toString())
                            .putExtra("user_premium", etEntrustAddPrice.getText().toString())
                            .putExtra("province_id", province_id).putExtra("city_id", city_id).putExtra("area_id", area_id)
                            .putExtra("payImageUrl", payImageUrl));
                }
                break;
        }

    }

    /**
     * Starts both list requests without waiting; each one fills its own menu when its response
     * arrives.
     */
    private void initData() {
        loadCityData();
        loadCaseTypeData();
    }
    private void clearData() {
        itemListCity.clear();
        itemListCase.clear();
    }

    /**
     * Clearing here pairs with the reload in onStart, so returning to this screen rebuilds both
     * lists from scratch.
     */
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
     * Runs on the main thread, so it can write views directly; events with any other message are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CityEvent event){
        String message = event.getMessage();
        String name = event.getName();

        if ("entrust".equals(message)){
            setText(R.id.tvEntrustLocal, name);
            // Unlike the city popup, this handler sets all three ids, so it is the only path that
            // sets area_id.
            province_id = event.getProvince_id();
            city_id = event.getCity_id();
            area_id = event.getArea_id();
            getCasePrice();
        }
    }

    /**
     * fragment视图销毁时调用，所以要把取消注册EventBus放到这里面。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).unRegisterFragmentTouchListener(fragmentTouchListener);
        // The guard unregisters only when a registration is still active, which lets the next
        // initView register again without error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
