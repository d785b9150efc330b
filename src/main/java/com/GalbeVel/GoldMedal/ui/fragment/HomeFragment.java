/*
 * Builds the app's home tab: a swipe-to-refresh page with an image banner, a scrolling
 * latest-deals line, consultation, entrust and enterprise grids, and hot lawyer and post lists,
 * each filled by its own ApiInterface request. init wires the views, runs loadData, shows the
 * user-agreement dialog and registers with EventBus; a pull-to-refresh runs loadData again. Each
 * load method wraps an HttpResultCallback in MySubcriber and, on success, replaces its
 * RecyclerView adapter or shared fields. The customer-service popup reads the static contact
 * fields filled by loadCallServiceData, and its call button goes through EasyPermissions before
 * dialing. An AMap location lookup and CityEvent messages both update the stored user location and
 * its label.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.MainActivity;
import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.dialog.IKnowDialog;
import com.GalbeVel.GoldMedal.impl.BannerImageHolderView;
import com.GalbeVel.GoldMedal.impl.OnLoginClickListener;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.BannerListInfo;
import com.GalbeVel.GoldMedal.network.bean.CallServiceInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeConsultationDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeEnterpriseDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeHotEntrustDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeHotPostsDataInfo;
import com.GalbeVel.GoldMedal.ui.EnterpriseListActivity;
import com.GalbeVel.GoldMedal.ui.EnterpriseListDetailsActivity;
import com.GalbeVel.GoldMedal.ui.HotConsultationListActivity;
import com.GalbeVel.GoldMedal.ui.HotEntrustListActivity;
import com.GalbeVel.GoldMedal.ui.LawyerDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.SelectProvinceActivity;
import com.GalbeVel.GoldMedal.ui.SystemInfoActivity;
import com.GalbeVel.GoldMedal.ui.WebLoadActivity;
import com.GalbeVel.GoldMedal.ui.adapter.HomeConsultationGridAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.HomeEnterpriseGridAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.HomeEntrustGridAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.HomeHotLawyerListAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.HomeHotPostsListAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * One RecyclerView per home section; each gets its layout manager once in initData and a fresh
     * adapter on every successful load, so refreshing swaps adapters rather than appending items.
     */
    private RecyclerView rvHomeConsultationData;
    private RecyclerView rvHomeDelegateData;
    private RecyclerView rvHomeEnterpriseData;
    private RecyclerView rvHomeHotLawyerData;
    private RecyclerView rvHomeHostPostsData;
    /**
     * Unread badge on the message-flow icon, shown from the stored unread flag at start or by a
     * MessageEvent, and hidden when the flow icon is tapped.
     */
    private TextView tvUnread;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConvenientBanner banner;
    /**
     * Parallel to bannerImgRes: the URL at index i comes from bannerList.get(i), which is how
     * banner click positions are mapped back to their BannerListInfo.
     */
    private List<BannerListInfo> bannerList;
    /**
     * Image URLs handed to the banner; cleared and refilled on each banner response, and the
     * banner holds this same list instance through setPages.
     */
    private List<String> bannerImgRes = new ArrayList<>();
    private LinearLayout llHomeChangeLawyer;
    private LinearLayout llHomeViewEnterpriseMore;
    private LinearLayout llHomeViewPostsMore;
    /**
     * Location label, filled from the stored user location and rewritten by a successful AMap
     * district lookup or a "Home" CityEvent.
     */
    private TextView tvHomeLocal;
    //客服弹框部分数据
    private TextView tvKeFuWeiXin, tvKeFuPhoneNum, tvKeFuCopy, tvKeFuWorkTime;
    private Button btnKeFuCancel, btnKeFuCall;
    /**
     * Static, so the contact details outlive this fragment instance and are shared by every
     * instance; they stay "" until a call-service response arrives, and a popup opened before that
     * shows empty text.
     */
    private static String phone="", work_time="", wechat="";
    /**
     * Kept as a field rather than passed as an argument because callPhone takes no parameters and
     * is re-invoked by EasyPermissions after the permission is granted, and it must still find the
     * number then.
     */
    private String phoneNum;//请求电话号码的号码
    //高德定位
    public AMapLocationListener mLocationListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Runs setup in a fixed order: views and layout managers first, then listeners, then loadData,
     * whose callbacks write into the RecyclerViews and banner that initData has already looked up.
     * EventBus registration comes last and is undone in onDestroyView.
     */
    @Override
    protected void init(View contentView) {
        banner = getView(R.id.bannerHome);
        getView(R.id.tvLaba).setSelected(true);

        initData();
        initListener();
        loadData();
        //显示用户协议
        showUserRuleDialog();
        //注册事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //咨询
        rvHomeConsultationData = getView(R.id.rvHomeConsultationData);
        // Column counts fix the grids: consultation and entrust show 3 items per row and
        // enterprises 2, so 7 consultation items lay out as rows of 3, 3 and 1.
        GridLayoutManager consultationLayoutManager = new GridLayoutManager(activity, 3);
        rvHomeConsultationData.setLayoutManager(consultationLayoutManager);

        //委托
        rvHomeDelegateData = getView(R.id.rvHomeDelegateData);
        GridLayoutManager delegateLayoutManager = new GridLayoutManager(activity, 3);
        rvHomeDelegateData.setLayoutManager(delegateLayoutManager);

        //企业
        rvHomeEnterpriseData = getView(R.id.rvHomeEnterpriseData);
        GridLayoutManager enterpriseLayoutManager = new GridLayoutManager(activity, 2);
        rvHomeEnterpriseData.setLayoutManager(enterpriseLayoutManager);

        //律师
        rvHomeHotLawyerData = getView(R.id.rvHomeHotLawyerData);
        LinearLayoutManager hotLawyerLayoutManager = new LinearLayoutManager(activity);
        rvHomeHotLawyerData.setLayoutManager(hotLawyerLayoutManager);
        // Lawyer rows are separated by a 5 dp divider in the activity background colour; post rows
        // further down use 1 dp.
        rvHomeHotLawyerData.addItemDecoration(CommItemDecoration.createVertical(
                activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5.0F)));

        //帖子
        rvHomeHostPostsData = getView(R.id.rvHomeHostPostsData);
        LinearLayoutManager hotPostsLayoutManager = new LinearLayoutManager(activity);
        rvHomeHostPostsData.setLayoutManager(hotPostsLayoutManager);
        rvHomeHostPostsData.addItemDecoration(CommItemDecoration.createVertical(
                activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 1.0F)));

        tvUnread = getView(R.id.unread_msg_number);
        //修改消息未读标记
        if (UserInfoManager.getMessageUnread(activity)) {
            tvUnread.setVisibility(View.VISIBLE);
        } else {
            tvUnread.setVisibility(View.GONE);
        }

        //定义位置
        tvHomeLocal = getView(R.id.tvHomeLocal);
        // When the stored location equals "0", an AMap lookup starts right away; loadData's
        // location call can start another lookup once permission is held.
        tvHomeLocal.setText(UserInfoManager.getUserLocal(LvbaoApp.applicationContext));
        Log.e("位置--------", UserInfoManager.getUserLocal(LvbaoApp.applicationContext));
        if(UserInfoManager.getUserLocal(LvbaoApp.applicationContext).equals("0")){
            intAMapLocation();
        }

        // Both icons and the three "more/change" rows route to this fragment's onClick, which
        // tells them apart by view id.
        getView(R.id.ivHomeCusSvr).setOnClickListener(this);
        getView(R.id.ivHomeFlow).setOnClickListener(this);
        llHomeViewEnterpriseMore = getView(R.id.llHomeViewEnterpriseMore);
        llHomeViewEnterpriseMore.setOnClickListener(this);
        llHomeChangeLawyer = getView(R.id.llHomeChangeLawyer);
        llHomeChangeLawyer.setOnClickListener(this);
        llHomeViewPostsMore = getView(R.id.llHomeViewPostsMore);
        llHomeViewPostsMore.setOnClickListener(this);

        // 获取 SwipeRefreshLayout 实例
        swipeRefreshLayout = getView(R.id.swipeLayout);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.ocher);
        // The spinner shown by a pull is turned off only in loadBanner's onCompleted and onError,
        // so it tracks the banner request alone, not the other section loads.
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // 加载中进度点的呈现位置
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        // 下拉进度监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the whole of loadData, including the location permission check.
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // Fires every section request at once; none waits for another, and responses may arrive in
        // any order since each callback touches only its own views or fields.
        loadBanner();
        loadLatestDealData();
        loadCallServiceData();
        loadHomeConsultationData();
        loadHomeDelegateData();
        loadHomeEnterpriseData();
        loadHomeHotLawyerData();
        loadHomeHotPostsData();
        //开启定位
        location();
    }

    /**
     * 显示用户协议
     */
    private void showUserRuleDialog(){
       // Shown on every init until the user taps the dialog's know button, the only callback that
       // persists the accepted flag; the yes, no and checkbox callbacks change nothing.
       if(!UserInfoManager.isPrivacyPolicy(activity)){
           final IKnowDialog dialog = new IKnowDialog(activity);
           dialog.setBShowCheck(true);
           dialog.setTitle(getString(R.string.yonghuxieyi));
           dialog.setContent(getString(R.string.yonghuxieyishuoming));
           dialog.setClickListener(new IKnowDialog.OnClickListener() {
               @Override
               public void onYesClick() {

               }

               @Override
               public void onNoClick() {

               }

               @Override
               public void onCheckBoxClick(boolean isChecked) {

               }

               @Override
               public void onKnowClick() {
                   UserInfoManager.setPrivacyPolicy(activity,true);
               }
           });
           dialog.show();
       }
    }

    /**
     * 获取最新成交信息
     */
    private void loadLatestDealData() {
        // Joins the deal strings into one marquee line for tvLaba, whose selected state set in
        // init is what lets a TextView marquee scroll.
        HttpResultCallback<List<String>> callback = new HttpResultCallback<List<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                T.showOnThread(e.getMessage(), true);
            }

            @Override
            public void onNext(List<String> strings) {
                // Builds "first;   second;   third" with a semicolon and three spaces between
                // entries; for ["A","B"] the text is "A;   B", and an empty list leaves "" so the
                // line is cleared.
                String str="";
                if(strings.size()>0){
                    for(int i=0; i<strings.size(); i++){
                        if(i==0){
                            str=strings.get(i);
                        }else {
                            str +=";   "+strings.get(i);
                        }
                    }
                }
                setText(R.id.tvLaba, str);
            }
        };
        ApiInterface.getLatestDealList(new MySubcriber<List<String>>(activity, callback, false, ""));
    }

    /**
     * 获取精品咨询数据
     */
    private void loadHomeConsultationData() {
        HttpResultCallback<List<HomeConsultationDataInfo>> callback = new HttpResultCallback<List<HomeConsultationDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Distinguishes an offline device from a server failure: with no connection the
                // generic net_err string is reported instead of the exception message. The other
                // section loads below use the same rule.
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(), true);
                }else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<HomeConsultationDataInfo> homeConsultationDataInfos) {
                HomeConsultationGridAdapter adapter = new HomeConsultationGridAdapter(activity, homeConsultationDataInfos);
                // Every new adapter gets its section's click listener again, since the listener
                // belongs to the adapter being replaced.
                adapter.setOnRecyclerItemClickListener(new ConsultationOnRecyclerItemClickListener());
                rvHomeConsultationData.setAdapter(adapter);
            }
        };
        ApiInterface.getHotConsultationList(new MySubcriber<List<HomeConsultationDataInfo>>(activity, callback, false, ""));
    }

    /**
     * 获取推荐委托数据
     */
    private void loadHomeDelegateData() {
        HttpResultCallback<List<HomeHotEntrustDataInfo>> callback = new HttpResultCallback<List<HomeHotEntrustDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(), true);
                }else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<HomeHotEntrustDataInfo> homeHotEntrustDataInfos) {
                HomeEntrustGridAdapter adapter = new HomeEntrustGridAdapter(activity, homeHotEntrustDataInfos);
                adapter.setOnRecyclerItemClickListener(new DelegateOnRecyclerItemClickListener());
                rvHomeDelegateData.setAdapter(adapter);
            }
        };
        ApiInterface.getHotEntrustList(new MySubcriber<List<HomeHotEntrustDataInfo>>(activity, callback, false, ""));
    }

    /**
     * 获取企业数据
     */
    private void loadHomeEnterpriseData() {
        HttpResultCallback<List<HomeEnterpriseDataInfo>> callback = new HttpResultCallback<List<HomeEnterpriseDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(), true);
                }else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<HomeEnterpriseDataInfo> homeEnterpriseDataInfos) {
                HomeEnterpriseGridAdapter adapter = new HomeEnterpriseGridAdapter(activity, homeEnterpriseDataInfos);
                adapter.setOnRecyclerItemClickListener(new EnterpriseOnRecyclerItemClickListener());
                rvHomeEnterpriseData.setAdapter(adapter);
            }
        };
        ApiInterface.getHomeEnterpriseList(new MySubcriber<List<HomeEnterpriseDataInfo>>(activity, callback, false, ""));
    }

    /**
     * 获取推荐律师数据
     */
    private void loadHomeHotLawyerData() {
        HttpResultCallback<List<HomeHotLawyerDataInfo>> callback = new HttpResultCallback<List<HomeHotLawyerDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(), true);
                }else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<HomeHotLawyerDataInfo> homeHotLawyerDataInfos) {
                HomeHotLawyerListAdapter adapter = new HomeHotLawyerListAdapter(activity, homeHotLawyerDataInfos);
                adapter.setOnRecyclerItemClickListener(new HotLawyerOnRecyclerItemClickListener());
                rvHomeHotLawyerData.setAdapter(adapter);
            }
        };
        ApiInterface.getHotLawyerList(new MySubcriber<List<HomeHotLawyerDataInfo>>(activity, callback, false, ""));
    }

    /**
     * 获取推荐帖子数据
     */
    private void loadHomeHotPostsData() {
        HttpResultCallback<List<HomeHotPostsDataInfo>> callback = new HttpResultCallback<List<HomeHotPostsDataInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(), true);
                }else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<HomeHotPostsDataInfo> homeHotPostsDataInfos) {
               // Caps the home list at five posts: with 8 results only indices 0 to 4 are shown,
               // while 5 or fewer are passed through unchanged.
               if(homeHotPostsDataInfos.size() > 5){
                   List<HomeHotPostsDataInfo> list = new ArrayList<>();
                   list.add(homeHotPostsDataInfos.get(0));
                   list.add(homeHotPostsDataInfos.get(1));
                   list.add(homeHotPostsDataInfos.get(2));
                   list.add(homeHotPostsDataInfos.get(3));
                   list.add(homeHotPostsDataInfos.get(4));
                   HomeHotPostsListAdapter adapter = new HomeHotPostsListAdapter(activity, list);
                   adapter.setOnRecyclerItemClickListener(new HotPostsOnRecyclerItemClickListener());
                   rvHomeHostPostsData.setAdapter(adapter);
               }else {
                   HomeHotPostsListAdapter adapter = new HomeHotPostsListAdapter(activity, homeHotPostsDataInfos);
                   adapter.setOnRecyclerItemClickListener(new HotPostsOnRecyclerItemClickListener());
                   rvHomeHostPostsData.setAdapter(adapter);
               }
            }
        };
        // Requests posts with the "hot" argument; the same post adapter and click listener are
        // used whichever branch above runs.
        ApiInterface.getHotPostsList(null, 1, null, "hot", null, new MySubcriber<List<HomeHotPostsDataInfo>>(activity, callback, false, ""));
    }

    /**
     * 获取联系客服数据
     */
    private void loadCallServiceData(){
        HttpResultCallback<CallServiceInfo> callback = new HttpResultCallback<CallServiceInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(activity)){
                    T.showOnThread(e.getMessage(), true);
                }else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }

            }

            @Override
            public void onNext(CallServiceInfo callServiceInfo) {
                // Writes the static contact fields that showPopWindow later copies into its text
                // views; nothing on screen changes until the popup is next opened.
                wechat=callServiceInfo.wechat;
                phone=callServiceInfo.phone;
                work_time=callServiceInfo.work_time;
            }
        };
        ApiInterface.getCallServiceInfo(new MySubcriber<CallServiceInfo>(activity, callback, false, ""));
    }

    /**
     * 获取banner图
     */
    private void loadBanner(){
        // The banner needs two steps: the HTTP response gives BannerListInfo items, then an inner
        // Rx chain turns each item's picture map into a full image URL on a new thread and appends
        // it on the main thread.
        HttpResultCallback<List<BannerListInfo>> callback = new HttpResultCallback<List<BannerListInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Stops the pull-to-refresh spinner after rebuilding the banner; the inner chain's
                // own onCompleted rebuilds again once every URL has been appended, so the final
                // pages reflect the full list.
                setupBannerView();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                T.showOnThread(e.getMessage(), true);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<BannerListInfo> bannerListInfos) {
                // bannerList must be replaced before the URLs are rebuilt so that click positions
                // keep pointing at the response that produced the current pages.
                bannerList = bannerListInfos;
                bannerImgRes.clear();
                // Order is preserved through map and observeOn, so URL i stays aligned with
                // bannerList item i.
                Observable.from(bannerListInfos).observeOn(Schedulers.newThread())
                        .map(new Func1<BannerListInfo, Map<String,Object>>() {
                            @Override
                            public Map<String, Object> call(BannerListInfo bannerListInfo) {
                                return bannerListInfo.picture;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Map<String, Object>>() {
                            @Override
                            public void onCompleted() {
                                setupBannerView();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Map<String, Object> stringObjectMap) {
                                // Each URL is ApiInterface.HOST_IMG followed by the picture map's
                                // "image" value.
                                String url = ApiInterface.HOST_IMG + stringObjectMap.get("image").toString();
                                bannerImgRes.add(url);
                            }
                        });
            }
        };
        ApiInterface.getBannerList(1, new MySubcriber( activity, callback, false, ""));
    }

    /**
     * Rebuilds banner pages from bannerImgRes with two indicator dots and centred alignment; it
     * can run more than once per response, as each call resets the pages and listener.
     */
    public void setupBannerView() {
        //设置轮播图片
        banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new BannerImageHolderView();
                    }
                }, bannerImgRes)
                //设置轮播时的底部指示点
                .setPageIndicator(new int[]{R.drawable.dot_nor, R.drawable.dot_sel})
                //设置指示点位置
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Dispatches by the item's type string: "Uri" opens WebLoadActivity with
                        // the item's uri, "Lawyer" opens lawyer details with its id,
                        // "CompanyConsulting" opens enterprise details with its id, and any other
                        // type does nothing.
                        BannerListInfo bannerListInfo = bannerList.get(position);
                        //跳转
                         if(bannerListInfo.type.equals("Uri")){
                             Intent intent = new Intent(activity, WebLoadActivity.class);
                             intent.putExtra("params_url", bannerListInfo.uri);
                             startActivity(intent);
                         }else if(bannerListInfo.type.equals("Lawyer")){
                             int id = bannerListInfo.id;
                             Log.e("id------",id+"");
                             Intent intent = new Intent(activity, LawyerDetailsListActivity.class);
                             intent.putExtra("id", id);
                             startActivity(intent);
                         }else if(bannerListInfo.type.equals("CompanyConsulting")){
                             Log.e("企业想起oooo------","企业想起");
                             Intent intent = new Intent(activity, EnterpriseListDetailsActivity.class);
                             intent.putExtra("id", bannerListInfo.id);
                             startActivity(intent);
                         }
                    }
                });
    }

    /**
     * The location label's click goes through OnLoginClickListener, which is given this fragment,
     * while the other clickable views call onClick directly.
     */
    public void initListener() {
        getView(R.id.tvHomeLocal).setOnClickListener(new OnLoginClickListener(activity, this));
    }

    /**
     * Auto-scrolling runs only while the fragment is started, turning pages every 3000 ms, and
     * onStop halts it.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startTurning(3000);
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopTurning();
    }

    @Override
    public void onClick(View v) {
        // The location label's id is handled here too, reached through the OnLoginClickListener
        // set in initListener.
        switch (v.getId()) {
            case R.id.ivHomeCusSvr:
                //客户服务
                showPopWindow();
                break;
            case R.id.llHomeViewEnterpriseMore:
                //查看更多企业
                startActivity(new Intent(activity, EnterpriseListActivity.class));
                break;
            // Swaps the recommended lawyers by simply repeating the request; whatever the server
            // returns replaces the list wholesale.
            case R.id.llHomeChangeLawyer:
                //更换推荐律师，再次请求接口获取推荐列表
                loadHomeHotLawyerData();
                break;
            // Requires the host activity to be MainActivity, since the cast is unchecked; tab
            // index 3 is its posts tab.
            case R.id.llHomeViewPostsMore:
                //切换到帖子页面
                ((MainActivity)getActivity()).fTabHost.setCurrentTab(3);
                break;
            // The unread flag is cleared both on screen and in storage before opening the info
            // flow, so the badge stays hidden after a restart.
            case R.id.ivHomeFlow:
                //信息流
                tvUnread.setVisibility(View.GONE);
                //修改未读标记
                UserInfoManager.setMessageUnread(activity, false);
                startActivity(new Intent(activity, SystemInfoActivity.class));
                break;
            // The "Home" typeName is the same tag the CityEvent handler below checks before
            // accepting a new location.
            case R.id.tvHomeLocal:
                startActivity(new Intent(activity,SelectProvinceActivity.class).putExtra("typeName","Home"));
                break;
        }
    }

    /**
     * 显示lpopupWindow(客服)
     */
    private void showPopWindow() {
        // 获取PopupWindow布局
        View popView = View.inflate(activity, R.layout.popup_kefu_layout, null);
        //创建PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popView, BitmapTool.dp2px(activity, 300.0F), BitmapTool.dp2px(activity, 280.0F));
        //设置可点击
        popupWindow.setTouchable(true);
        //设置可聚焦
        popupWindow.setFocusable(true);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#F8F8F8"));
        // The popup is 300 by 280 dp and focusable, which lets its buttons take input, and outside
        // touches are not allowed to dismiss it. Opening it dims the window to 0.5 alpha, and its
        // dismiss listener sets alpha back to 1.
        popupWindow.setBackgroundDrawable(dw);
        //点击空白处是否取消popupWindow
        popupWindow.setOutsideTouchable(false);
        //设置popupWindow的进入，退出组件
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // 居中显示
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 以下拉方式显示
        popupWindow.showAsDropDown(popView, 0, 0);
        //设置背景变暗
        setBackgroundAlpha(activity, 0.5f);
        //设置被关闭时所做的操作
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景变亮
                setBackgroundAlpha(activity, 1f);
            }
        });

        // Text views are looked up in the inflated popup view, not the fragment layout, and are
        // refilled from the static contact fields on every opening.
        tvKeFuPhoneNum = popView.findViewById(R.id.tvKeFuPhone);
        tvKeFuWeiXin = popView.findViewById(R.id.tvKeFuWeiXin);
        tvKeFuCopy = popView.findViewById(R.id.tvKeFuCopy);
        tvKeFuWorkTime = popView.findViewById(R.id.tvKeFuWorkTime);
        tvKeFuWeiXin.setText(wechat);
        tvKeFuPhoneNum.setText(phone);
        tvKeFuWorkTime.setText(work_time);
        // 复制
        tvKeFuCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text currently shown in the WeChat view, which is "" if contact data
                // has not arrived yet.
                Utility.copy(activity, tvKeFuWeiXin.getText().toString());
                T.showShort("已复制到剪切板");
            }
        });

        btnKeFuCancel = popView.findViewById(R.id.btnCancel);
        btnKeFuCancel. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnKeFuCall = popView.findViewById(R.id.btnCall);
        btnKeFuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the popup's text view, so an empty or not yet loaded
                // phone field leads callPhone to its empty-number branch.
                phoneNum = tvKeFuPhoneNum.getText().toString();
                callPhone();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Dims or restores the whole host window: a value of 1 clears FLAG_DIM_BEHIND and anything
        // else sets it, e.g. 0.5 from showPopWindow adds the flag and 1f from the dismiss listener
        // removes it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanent denial can only be undone in system settings, so a settings dialog is offered
        // then; the phone request gets a titled dialog with the cell_phone rationale, the location
        // request the default one.
        T.showShort("没有相关权限!");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if(requestCode==CALL_PHONE){
                new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale(R.string.cell_phone).build().show();
            }else {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied and reruns the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 调用客服电话
     */
    private static final int CALL_PHONE = 3;
    /**
     * Request code 3 ties this method to its permission: after the user grants CALL_PHONE,
     * EasyPermissions calls it again, and it then finds the permission held and shows the
     * confirmation.
     */
    @AfterPermissionGranted(CALL_PHONE)
    public void callPhone() {
        // An empty or null number stops here with a message, before any permission request.
        if (phoneNum != null && !"".equals(phoneNum)) {
            String[] perms = {Manifest.permission.CALL_PHONE};
            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                // Posting through runOnUiThread keeps the dialog built on the main thread
                // whichever thread invokes callPhone.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(phoneNum)
                                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_CALL dials directly rather than opening the
                                        // dialer, which is why the CALL_PHONE permission is
                                        // checked first.
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });
            } else {
                // If not yet granted, asks for it with the cell_phone rationale; the result comes
                // back through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, getString(R.string.cell_phone), CALL_PHONE, perms);
            }
        } else {
            T.showShort("电话号码为空");
        }
    }

    /**
     * 定位信息
     */
    private static final int LOCATION = 4;
    /**
     * Request code 4 distinguishes the location request from the phone one in onPermissionsDenied
     * and reruns this method once coarse location is granted.
     */
    @AfterPermissionGranted(LOCATION)
    private void location() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
           intAMapLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location), LOCATION, perms);
        }
    }

    /**
     * 初始化高德定位SDK
     */
    private void intAMapLocation(){
        // Builds a fresh AMap client for one fix: high accuracy mode, a single location, address
        // lookup on, and a 20000 ms network timeout.
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 means the fix succeeded; other codes are only logged with
                // their error info, and the stored location keeps its old value.
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        aMapLocation.getLocationType();//获取当前定位结果来源
                        aMapLocation.getLatitude();//获取纬度
                        aMapLocation.getLongitude();//获取经度
                        aMapLocation.getAccuracy();//获取精度信息
                        aMapLocation.getAddress();// 地址
                        aMapLocation.getCountry();// 国家信息
                        aMapLocation.getProvince();// 省信息
                        aMapLocation.getCity();// 城市信息
                        aMapLocation.getDistrict();// 城区信息
                        aMapLocation.getStreet();// 街道信息
                        aMapLocation.getStreetNum();// 街道门牌号信息
                        aMapLocation.getCityCode();// 城市编码
                        aMapLocation.getAdCode();// 地区编码
                        aMapLocation.getAoiName();//获取当前定位点的AOI信息
                        aMapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                        aMapLocation.getFloor();//获取当前室内定位的楼层
                        aMapLocation.getGpsAccuracyStatus();//获取GPS的当前状态
                        //获取定位时间
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);
                        // Picks the most specific non-empty place name: district first, else city,
                        // else province. Only the district branch also updates tvHomeLocal; the
                        // city and province branches store the value, which the label shows on its
                        // next initData.
                        if (!TextUtils.isEmpty(aMapLocation.getDistrict())) {
                            Log.e("城区信息---", "不为空" + aMapLocation.getDistrict());
                            UserInfoManager.setUserLocal(LvbaoApp.applicationContext, aMapLocation.getDistrict());
                            tvHomeLocal.setText(UserInfoManager.getUserLocal(LvbaoApp.applicationContext));
                        } else if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                            Log.e("城市信息---", "不为空");
                            UserInfoManager.setUserLocal(LvbaoApp.applicationContext, aMapLocation.getCity());
                        } else {
                            Log.e("省信息---", "省信息");
                            UserInfoManager.setUserLocal(LvbaoApp.applicationContext, aMapLocation.getProvince());
                        }
                    } else {
                        Log.e("AmapErrorAmapError---", "省信息" + aMapLocation.getErrorCode());
                        //定位失败，getErrorCode()获取错误代码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        // One-shot mode means the client stops after delivering this fix, so a later refresh
        // builds a new client through location().
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation( );
    }

    /**
     * 活动页面消息变更事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Both handlers share the name Event; EventBus picks between them by parameter type, and
        // MAIN thread mode lets them change views directly. A "message" event only shows the
        // badge, and onClick is what hides it.
        if("message".equals(messageEvent.getMessage())){
            tvUnread.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 接收到城市的选择变更事件
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CityEvent messageEvent) {
        // Only events tagged "Home" are applied, so city choices made for other screens do not
        // change this label; the chosen name is shown and also saved as the user location.
        String message = messageEvent.getMessage();
        String homeName = messageEvent.getHome_name();
        if ("Home".equals(message)) {
            setText(R.id.tvHomeLocal, homeName);
            UserInfoManager.setUserLocal(LvbaoApp.applicationContext,homeName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered guard keeps unregister from running on a fragment that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }

    /**
     * 企业
     */
    class EnterpriseOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            // Reads the clicked item from the adapter's data by position and passes its id, name,
            // price, unit name and recommended image URL to the details screen; a null
            // recommended_figure sends "" as imgUrl.
            HomeEnterpriseDataInfo homeEnterpriseDataInfo = (HomeEnterpriseDataInfo) adapter.getmData().get(position);
            Intent intent = new Intent(activity, EnterpriseListDetailsActivity.class);
            intent.putExtra("id", homeEnterpriseDataInfo.id);
            intent.putExtra("title", homeEnterpriseDataInfo.name);
            intent.putExtra("price", homeEnterpriseDataInfo.price);
            intent.putExtra("unit", homeEnterpriseDataInfo.denominated_type_name);
            if(homeEnterpriseDataInfo.recommended_figure != null){
                intent.putExtra("imgUrl", homeEnterpriseDataInfo.recommended_figure.get("image").toString());
            }else {
                intent.putExtra("imgUrl", "");
            }
            startActivity(intent);
        }
    }

    /**
     * 热门委托
     */
    class DelegateOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            // The entrust list is opened filtered by the clicked item's case_type, with case_name
            // passed alongside for the screen to show.
            HomeHotEntrustDataInfo homeHotEntrustDataInfo = (HomeHotEntrustDataInfo) adapter.getmData().get(position);
            Intent intent = new Intent(activity, HotEntrustListActivity.class);
            intent.putExtra("case_type", homeHotEntrustDataInfo.case_type);
            intent.putExtra("case_name", homeHotEntrustDataInfo.case_name);
            startActivity(intent);
        }
    }

    /**
     * 精品咨询
     */
    class ConsultationOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {

        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            // Same extras as the entrust listener, but the name sent as case_name comes from the
            // item's case_type_name field.
            HomeConsultationDataInfo homeConsultationDataInfo = (HomeConsultationDataInfo) adapter.getmData().get(position);
            Intent intent = new Intent(activity, HotConsultationListActivity.class);
            intent.putExtra("case_type", homeConsultationDataInfo.case_type);
            intent.putExtra("case_name", homeConsultationDataInfo.case_type_name);
            startActivity(intent);
        }
    }

    /**
     * 推荐律师
     */
    class HotLawyerOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
        }
    }

    /**
     * 推荐帖子
     */
    class HotPostsOnRecyclerItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
        @Override
        public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
            T.showShort("接口请求失败！");
        }
    }
}
