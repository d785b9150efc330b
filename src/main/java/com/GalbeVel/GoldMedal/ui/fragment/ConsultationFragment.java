/*
 * Shows a paged list of lawyers that the user narrows with three drop-down filters: region, case
 * type and practice-year order. On each start, initData loads the region tree and the case-type
 * tree over HTTP into PopItem lists for the popups. The region callback then requests page one,
 * using filters seeded from the user's saved location. Filter state lives in the five query
 * strings; each popup's dismiss listener writes its choice there and calls onRefresh, which resets
 * pageNo and goes through loadData to updateView. onStop empties the lists and query strings so
 * the next onStart rebuilds them from scratch.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.ui.ConsultationPicBuyActivity;
import com.GalbeVel.GoldMedal.ui.PopupDownMenu;
import com.GalbeVel.GoldMedal.ui.adapter.HomeHotLawyerListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the three filter tabs and the two order buttons, and listens for pulls on
 * the list, so refresh and load-more arrive at onRefresh and onLoadMore.
 */
public class ConsultationFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private TextView tvConsultationTitle;
    private TextView tvConsultationCaseType;
    private TextView tvConsultationCounty;
    private TextView tvConsultationYears;
    private PullLoadMoreRecyclerView rvConsultationData;
    private HomeHotLawyerListAdapter adapter;

    /**
     * The page the next loadData asks for; onRefresh sets it to 1 and updateView raises it by one
     * after every page that arrives.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * All three menus are built once in initPop and filled later by the load methods through
     * intData; they are never null after init, which onClick and the touch listener rely on.
     */
    private PopupDownMenu caseTypePopup;
    private PopupDownMenu countyPopup;
    private PopupDownMenu yearsPopup;

    /**
     * Flat region tree handed to countyPopup; each entry links to its parent by the running ids
     * built in loadCityData.
     */
    private List<PopItem> itemListCity = new ArrayList<>();
    private List<PopItem> itemListCase = new ArrayList<>();
    private List<PopItem> itemList = new ArrayList<>();
    private List<PopItem> itemList2 = new ArrayList<>();
    private List<PopItem> itemList3 = new ArrayList<>();

    //查询用参数
    private String case_type = "";
    /**
     * Empty until a region is chosen or matched; "0" means no choice at that level, and loadData
     * sends null instead.
     */
    private String province_id = "";
    private String city_id = "";
    private String area_id = "";
    private String practice_year = "";


    /**
     * Fade animations for the dark overlay shown behind an open popup.
     */
    private Animation animIn;
    private Animation animOut;
    private View darkView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultation;
    }


    @Override
    protected void init(View view) {

        initView();

        initPop();

        getView(R.id.tvConsultationTuWen).setOnClickListener(this);
        getView(R.id.tvConsultationDianHua).setOnClickListener(this);

        tvConsultationTitle = getView(R.id.tvConsultationTitle);
        tvConsultationTitle.getPaint().setFakeBoldText(true);

        //Toolbar中间字体加粗

        rvConsultationData = getView(R.id.rvConsultationData);
        rvConsultationData.setLinearLayout();
        rvConsultationData.addItemDecoration(CommItemDecoration.createVertical(activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5.0F)));
        rvConsultationData.setOnPullLoadMoreListener(this);
    }

    /**
     * Turns the UI filter values into request arguments and fetches the page numbered pageNo at
     * call time. Case type "all" becomes null, any id equal to "0" becomes null, and the two order
     * labels from loadYearsData become "asc" or "desc"; any other year value, including null,
     * sends no order. Example: ("all", "0", "0", "0", "从高到低") requests with case type, province,
     * city and area all null and order "desc".
     */
    public void loadData(String caseType, String provinceId, String cityId, String areaId, String practiceYear) {
        String tbCaseType = null;
        int no = pageNo;
        String tbOrder = null;


        if(!"all".equals(caseType)){
            tbCaseType = caseType;
        }
        if("0".equals(provinceId)){
            provinceId = null;
        }
        if("0".equals(cityId)){
            cityId = null;
        }
        if("0".equals(areaId)){
            areaId = null;
        }
        if("从低到高".equals(practiceYear)){
            tbOrder = "asc";
        }else if("从高到低".equals(practiceYear)){
            tbOrder = "desc";
        }
        HttpResultCallback<List<HomeHotLawyerDataInfo>> subscriberOnNextListener = new HttpResultCallback<List<HomeHotLawyerDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Ends the pull spinner whether the request succeeded or not; onError does the
                // same.
                rvConsultationData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvConsultationData.setPullLoadMoreCompleted();
                // Shows the server's message only when the device has a network; otherwise the
                // generic net_err text, since the error then comes from having no connection.
                if(NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                }else{
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<HomeHotLawyerDataInfo> homeHotLawyerDataInfos) {
                updateView(homeHotLawyerDataInfos);
            }
        };
        // The page number is passed but not advanced here; only updateView advances it, so a
        // failed load-more asks for the same page again.
        ApiInterface.getLawyerList(no,tbCaseType, provinceId,cityId,areaId,tbOrder, new MySubcriber<>(activity, subscriberOnNextListener, false, ""));

    }

    /**
     * Builds the region tree: a "全国" root with id 1, then each province followed by its cities,
     * and each city followed by its areas, all in one running id sequence where each entry carries
     * its parent's running id. A name equal to the user's saved location sets the province, city
     * and area filter ids, deeper matches overriding shallower ones, so the first page is filtered
     * to that place.
     */
    public void loadCityData(){
        //所在区域网络加载
        OkHttpUtils.get(ApiInterface.HOST+"api/location/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    //所在区域
                    itemListCity.add(new PopItem(1, 0, 0, 0, 0, "", "", "全国"));

                    // An empty data array leaves the popup without data, but the first page is
                    // still requested below.
                    if (jsonArray.length() > 0) {
                        // running ids of the entries: provinces, cities and areas share one sequence
                        int provinceIndex = 2;
                        int cityIndex = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject province = jsonArray.getJSONObject(i);
                            // A province match clears city and area so only the province filters;
                            // those null ids reach loadData unchanged and are sent as null.
                            if(UserInfoManager.getUserLocal(LvbaoApp.applicationContext).equals(province.getString("name"))){
                                province_id = String.valueOf(province.getInt("id"));
                                city_id = null;
                                area_id = null;
                            }
                            // Provinces pass their server id and pid, cities their pid and id,
                            // areas 0, pid and id, each shifted into the slot for its level.
                            itemListCity.add(new PopItem(provinceIndex, 0, province.getInt("id"), province.getInt("pid"), 0, "", "", province.getString("name")));
                            //cityList
                            JSONArray cityArray = province.getJSONArray("cityList");
                            if (cityArray.length() > 0) {
                                int lastIndex = provinceIndex;
                                for (int j = 1; j <= cityArray.length(); j++) {
                                    JSONObject city = cityArray.getJSONObject(j - 1);
                                    if(UserInfoManager.getUserLocal(LvbaoApp.applicationContext).equals(city.getString("name"))){
                                        province_id = String.valueOf(province.getInt("id"));
                                        city_id = String.valueOf(city.getInt("id"));
                                        area_id = null;
                                    }
                                    // Worked example: a province at 2 whose first city has two
                                    // areas and whose second has none. City one gets 3, its areas
                                    // 4 and 5, so cityIndex becomes 5; city two gets 6; the next
                                    // province starts at 7.
                                    cityIndex = lastIndex + 1;
                                    itemListCity.add(new PopItem(cityIndex, provinceIndex, city.getInt("pid"), city.getInt("id"), 0, "", "", city.getString("name")));
                                    // areaList
                                    JSONArray areaArray = city.getJSONArray("areaList");
                                    if (areaArray.length() > 0) {
                                        lastIndex = cityIndex;
                                        for (int k = 1; k <= areaArray.length(); k++) {
                                            JSONObject area = areaArray.getJSONObject(k - 1);
                                            if(UserInfoManager.getUserLocal(LvbaoApp.applicationContext).equals(area.getString("name"))){
                                                province_id = String.valueOf(province.getInt("id"));
                                                city_id = String.valueOf(city.getInt("id"));
                                                area_id = String.valueOf(area.getInt("id"));
                                            }
                                            lastIndex = cityIndex + k;
                                            itemListCity.add(new PopItem(lastIndex, cityIndex, 0, area.getInt("pid"), area.getInt("id"), "", "", area.getString("name")));
                                        }
                                        // Moves cityIndex past the last area so the next city's
                                        // id, taken from lastIndex + 1, does not collide with it.
                                        cityIndex = lastIndex;
                                    } else {
                                        lastIndex = cityIndex;
                                    }
                                }
                                // A province without cities just takes the next id.
                                provinceIndex = cityIndex + 1;
                            } else {
                                provinceIndex++;
                            }
                        }
                        countyPopup.intData(itemListCity);
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the first page is still requested when the
                // JSON fails to parse. onFailure requests it too when the request itself fails.
                rvConsultationData.setRefreshing(true);
                onRefresh();
            }

            @Override
            public void onFailure(Exception e) {
                // A failed location request still loads the list, with the region ids as clearData
                // left them.
                rvConsultationData.setRefreshing(true);
                onRefresh();
            }
        });

    }

    /**
     * Builds the two-level case-type list: a root with key "all" that loadData turns into no case
     * filter, then each top type followed by its children, which carry the top type's running id
     * as parent. Ids follow the same running scheme as the regions: a top type at 2 with three
     * children gives them 3, 4 and 5, and the next top type gets 6; a top type at 2 with no
     * children is followed at 3.
     */
    public void loadCaseTypeData(){
        //案件类型网络加载
        OkHttpUtils.get(ApiInterface.HOST + "api/case-type/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    itemListCase.add(new PopItem(1, 0, 0, 0, 0, "all", "all", "案件类型"));

                    if (jsonArray.length() > 0) {
                        int c2id = 2;
                        int c3id = 0;
                        for (int m = 0; m < jsonArray.length(); m++) {
                            JSONObject obj = jsonArray.getJSONObject(m);
                            itemListCase.add(new PopItem(c2id, 0, 0, 0, 0, "", obj.getString("key"), obj.getString("name")));
                            JSONArray caseTypeArray = obj.getJSONArray("child");
                            if (caseTypeArray.length() > 0) {
                                for (int n = 1; n <= caseTypeArray.length(); n++) {
                                    JSONObject child = caseTypeArray.getJSONObject(n - 1);
                                    c3id = c2id + n;
                                    itemListCase.add(new PopItem(c3id, c2id, 0, 0, 0, child.getString("parent"), child.getString("key"), child.getString("name")));
                                }
                                c2id = c3id + 1;
                            } else {
                                c2id++;
                            }
                        }
                        caseTypePopup.intData(itemListCase);
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves caseTypePopup empty, and no list reload depends on this
            // call.
            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Fixed order menu; the labels of items 2 and 3 must match the strings loadData compares
     * against, and item 1 stands for no order.
     */
    public void loadYearsData() {

        // This appends, so it relies on clearData having emptied itemList in onStop; otherwise
        // each start would add three more entries.
        itemList.add(new PopItem(1, 0, 1, 0, 0, "", "", "执业年限"));
        itemList.add(new PopItem(2, 0, 2, 0, 0, "", "", "从低到高"));
        itemList.add(new PopItem(3, 0, 3, 0, 0, "", "", "从高到低"));

        yearsPopup.intData(itemList);
    }

    /**
     * Page 1 replaces the adapter so a refresh drops old rows; later pages append to the adapter's
     * list. pageNo rises by one either way, so the next onLoadMore asks for the following page.
     */
    public void updateView( List<HomeHotLawyerDataInfo> dataInfoList) {
        if (pageNo == 1) {
            adapter = new HomeHotLawyerListAdapter(activity, dataInfoList);
            rvConsultationData.setAdapter(adapter);
            rvConsultationData.setLessDataLoadMore();
        } else {
            // Assumes a page-1 response has already created the adapter.
            adapter.getmData().addAll(dataInfoList);
            adapter.notifyDataSetChanged();
        }

        pageNo++;
    }

    /**
     * Resets paging and reloads with the current filters; the popups' dismiss listeners and the
     * region load call this.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(case_type, province_id, city_id, area_id, practice_year);
    }

    /**
     * Uses pageNo as left by the last successful updateView.
     */
    @Override
    public void onLoadMore() {
        loadData(case_type, province_id, city_id, area_id, practice_year);

    }

    /**
     * Registered with MainActivity in initView and removed in onDestroyView; when a touch ends it
     * closes whichever filter popup is open. It returns true for every event.
     */
    MainActivity.FragmentTouchListener fragmentTouchListener = new MainActivity.FragmentTouchListener() {

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (countyPopup.popupWindow.isShowing())
                        countyPopup.popupWindow.dismiss();
                    if (caseTypePopup.popupWindow.isShowing())
                        caseTypePopup.popupWindow.dismiss();
                    if (yearsPopup.popupWindow.isShowing())
                        yearsPopup.popupWindow.dismiss();
                    break;
            }
            return true;
        }


    };

    private void initView() {
        ((MainActivity) getActivity()).registerFragmentTouchListener(fragmentTouchListener);
        // The region tab starts with the saved location name, matching the ids loadCityData seeds
        // from that name.
        tvConsultationCounty = getView(R.id.tvConsultationCounty);
        tvConsultationCaseType = getView(R.id.tvConsultationCaseType);
        tvConsultationYears = getView(R.id.tvConsultationYears);
        tvConsultationCounty.setOnClickListener(this);
        tvConsultationCaseType.setOnClickListener(this);
        tvConsultationYears.setOnClickListener(this);
        tvConsultationCounty.setText(UserInfoManager.getUserLocal(LvbaoApp.applicationContext));


        animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_anim);

        animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_anim);

        darkView = getView(R.id.con_darkview);
        // Starts hidden; onClick shows it with animIn when a tab is tapped.
        darkView.startAnimation(animIn);
        darkView.setVisibility(View.GONE);
    }

    /**
     * Builds the three menus: case type as two lists at half screen height, practice years as one
     * list sized to its content, and region as three lists at half screen height. Each dismiss
     * listener hides the overlay, then updates the tab label and query field from the popup's
     * results and reloads the list, under conditions that differ per menu.
     */
    private void initPop() {
        Drawable bg = ContextCompat.getDrawable(getActivity(), R.drawable.bg_filter_down);
        //获取屏幕的高宽
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        View doubleView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_double_layout, null);
        ListView lv_group = doubleView.findViewById(R.id.pop_listview_left);
        ListView lv_child = doubleView.findViewById(R.id.pop_listview_right);

        // Half the screen height, measured from the window's default display.
        caseTypePopup = new PopupDownMenu(getActivity(), WindowManager.LayoutParams.MATCH_PARENT, dm.heightPixels / 2, doubleView, bg, lv_group, lv_child);
        caseTypePopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                // Without results[3] the dismiss leaves the label and case_type untouched and does
                // not reload.
                if (caseTypePopup.results[3] != null){
                    if (caseTypePopup.results[0] != null){
                        if (caseTypePopup.results[1] != null) {
                            // The label shows the child name when one was picked, else the top
                            // type.
                            tvConsultationCaseType.setText(caseTypePopup.results[1]);
                        }else{
                            tvConsultationCaseType.setText(caseTypePopup.results[0]);
                        }
                    }

                    //汇总后的id
                    if(caseTypePopup.resultsCase[1] != null) {
                        // Prefers the child key, falling back to the top-level key; the root's key
                        // "all" later maps to no filter.
                        case_type = caseTypePopup.resultsCase[1];
                    }else{
                        case_type = caseTypePopup.resultsCase[0];
                    }

                    onRefresh();

                }
                tvConsultationCaseType.setSelected(false);
            }
        });


        View oneView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_one_layout, null);
        ListView lv_years = oneView.findViewById(R.id.pop_listview);

        yearsPopup = new PopupDownMenu(getActivity(), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, oneView, bg, lv_years);
        yearsPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                // Unlike the other two menus, this one copies results[0] into practice_year and
                // reloads on every dismiss. clearData nulls results[0], so closing without a pick
                // after a restart sends no order.
                if (yearsPopup.results[3] != null){
                    if (yearsPopup.results[0] != null) {
                        tvConsultationYears.setText(yearsPopup.results[0]);
                    }
                }
                tvConsultationYears.setSelected(false);
                practice_year = yearsPopup.results[0];

                onRefresh();

            }
        });

        //县区弹窗
        View threeView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_triple_layout, null);
        ListView lv_world1 = threeView.findViewById(R.id.pop_listview_left);
        ListView lv_world2 = threeView.findViewById(R.id.pop_listview_center);
        ListView lv_world3 = threeView.findViewById(R.id.pop_listview_right);
        // Three columns for province, city and area, sharing the background and half-screen height
        // of the case-type menu.
        countyPopup = new PopupDownMenu(getActivity(), WindowManager.LayoutParams.MATCH_PARENT, dm.heightPixels / 2, threeView,
                bg, lv_world1, lv_world2, lv_world3);
        countyPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                if (countyPopup.results[3] != null){
                    if (countyPopup.results[0] != null){
                        // The label shows the deepest level chosen: area, else city, else
                        // province.
                        if (countyPopup.results[1] != null) {
                            if (countyPopup.results[2] != null) {
                                tvConsultationCounty.setText(countyPopup.results[2]);
                            } else {
                                tvConsultationCounty.setText(countyPopup.results[1]);
                            }
                        } else {
                            tvConsultationCounty.setText(countyPopup.results[0]);
                        }
                    }
                    //汇总后的id
                    province_id =String.valueOf(countyPopup.resultsID[0]);
                    // All three ids are overwritten together, replacing the ones seeded from the
                    // saved location.
                    city_id =String.valueOf(countyPopup.resultsID[1]);
                    area_id =String.valueOf(countyPopup.resultsID[2]);
                    onRefresh();
                }

                tvConsultationCounty.setSelected(false);
            }
        });
    }

    /**
     * Every click first shows the dark overlay. A filter tab closes the other two menus and
     * toggles its own: opening marks the tab selected and drops the menu 5 pixels below it, while
     * closing hides the overlay again. The active tab is coloured colorPrimaryDark and the others
     * text_year.
     */
    @Override
    public void onClick(View view) {
        darkView.startAnimation(animIn);
        darkView.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.tvConsultationCounty:
                if (caseTypePopup.popupWindow.isShowing()) {
                    caseTypePopup.popupWindow.dismiss();
                }
                if (yearsPopup.popupWindow.isShowing()) {
                    yearsPopup.popupWindow.dismiss();
                }
                if (!countyPopup.popupWindow.isShowing()) {
                    view.setSelected(true);
                    countyPopup.popupWindow.showAsDropDown(view, 0, 5);
                } else {
                    // Closing here also fires the dismiss listener, which can apply the menu's
                    // result and reload.
                    countyPopup.popupWindow.dismiss();
                    darkView.startAnimation(animOut);
                    darkView.setVisibility(View.GONE);
                }
                tvConsultationCounty.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvConsultationCaseType.setTextColor(getResources().getColor(R.color.text_year));
                tvConsultationYears.setTextColor(getResources().getColor(R.color.text_year));
                break;
            case R.id.tvConsultationCaseType:
                if (countyPopup.popupWindow.isShowing()) {
                    countyPopup.popupWindow.dismiss();
                }
                if (yearsPopup.popupWindow.isShowing()) {
                    yearsPopup.popupWindow.dismiss();
                }
                if (!caseTypePopup.popupWindow.isShowing()) {
                    view.setSelected(true);
                    caseTypePopup.popupWindow.showAsDropDown(view, 0, 5);
                } else {
                    caseTypePopup.popupWindow.dismiss();
                    darkView.startAnimation(animOut);
                    darkView.setVisibility(View.GONE);
                }

                tvConsultationCounty.setTextColor(getResources().getColor(R.color.text_year));
                tvConsultationCaseType.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tvConsultationYears.setTextColor(getResources().getColor(R.color.text_year));
                break;
            case R.id.tvConsultationYears:
                if (countyPopup.popupWindow.isShowing()) {
                    countyPopup.popupWindow.dismiss();
                }
                if (caseTypePopup.popupWindow.isShowing()) {
                    caseTypePopup.popupWindow.dismiss();
                }
                if (!yearsPopup.popupWindow.isShowing()) {
                    view.setSelected(true);
                    yearsPopup.popupWindow.showAsDropDown(view, 0, 5);
                } else {
                    yearsPopup.popupWindow.dismiss();
                    darkView.startAnimation(animOut);
                    darkView.setVisibility(View.GONE);
                }

                tvConsultationCounty.setTextColor(getResources().getColor(R.color.text_year));
                tvConsultationCaseType.setTextColor(getResources().getColor(R.color.text_year));
                tvConsultationYears.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;

            case R.id.tvConsultationTuWen:
                // Users whose role is "Lawyer" get a toast and stay on this screen; others open
                // the purchase screen with buyType 0 here and 1 for the phone button.
                if(UserInfoManager.getRole(LvbaoApp.applicationContext).equals("Lawyer")){
                    T.showShort("律师不允许发系统派单");
                }else{
                    startActivity(new Intent(activity, ConsultationPicBuyActivity.class).putExtra("buyType", 0).putExtra("isLawyer", false));
                }

                break;
            case R.id.tvConsultationDianHua:
                if(UserInfoManager.getRole(LvbaoApp.applicationContext).equals("Lawyer")){
                    T.showShort("律师不允许发系统派单");
                }else{
                    startActivity(new Intent(activity, ConsultationPicBuyActivity.class).putExtra("buyType", 1).putExtra("isLawyer", false));
                }

                break;

        }
    }

    /**
     * Runs on every onStart after clearData has emptied the state. Only loadCityData leads to a
     * list reload, so the first page waits for the region data and its location match.
     */
    private void initData() {

        tvConsultationCounty.setText(UserInfoManager.getUserLocal(LvbaoApp.applicationContext));
        // clearData emptied the case-type and years filters, so their labels start afresh too
        tvConsultationCaseType.setText("案件类型 ▼");
        tvConsultationYears.setText("执业年限 ▼");

        // runOnUiThread runs the runnable at once when already on the UI thread, so the request
        // starts here, before the two calls below.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadCityData();
            }
        });


        // These two fill their menus without reloading the list; their choices reach the list only
        // when a menu is dismissed.
        loadCaseTypeData();
        loadYearsData();

    }

    /**
     * Undoes what initData builds so that onStart can rebuild it: the PopItem lists, the five
     * query strings and the years menu's first result.
     */
    private void clearData() {
        //之前保存的值，要清掉
        itemList.clear();
        itemList2.clear();
        itemListCity.clear();
        itemListCase.clear();
        itemList3.clear();
        case_type = "";
        province_id = "";
        city_id = "";
        area_id = "";
        practice_year = "";
        yearsPopup.results[0] = null;
    }

    /**
     * Sets the activity window's alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the flag, and
     * any other value, such as 0.5f, sets it. The new attributes take effect only through the
     * setAttributes call at the end.
     */
    public static void setBackgroundAlpha(Activity ac, float bgAlpha) {
        WindowManager.LayoutParams lp = ac.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ac.getWindow().setAttributes(lp);
    }


    @Override
    public void onStop() {
        super.onStop();

        // Paired with initData in onStart; together they make each visible period start from fresh
        // lists and filters.
        clearData();
    }

    @Override
    public void onStart() {
        super.onStart();

        //加载市，判断用户所在市，并保存在内存中
        initData();
    }

    @Override
    public void onDestroyView() {
        // Removes the touch listener registered in initView so MainActivity no longer forwards
        // touches to the popups of a destroyed view.
        super.onDestroyView();
        ((MainActivity) getActivity()).unRegisterFragmentTouchListener(fragmentTouchListener);
    }
}
