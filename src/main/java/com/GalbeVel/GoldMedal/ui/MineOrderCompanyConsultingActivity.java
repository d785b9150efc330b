/*
 * Paged list of company consulting orders with pull-to-refresh and load-more, plus a customer
 * service popup. init reads the search keyword, fetches service contact details into static
 * fields, then starts onRefresh; loadData requests page pageNo, and updateView either replaces the
 * adapter (page 1) or appends to it, then advances pageNo. The adapter is given the handler, and a
 * CALL_SERVICE message makes it open the popup with the stored WeChat id, phone and work time,
 * from which the user can copy the WeChat id or call through a confirmation dialog. When a keyword
 * arrives from the intent, the search bar is hidden and the keyword goes with every page request.
 */
package com.GalbeVel.GoldMedal.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.GalbeVel.GoldMedal.network.bean.CompanyConsultingInfo;
import com.GalbeVel.GoldMedal.ui.adapter.CompanyConsultingListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;

import java.util.List;

/**
 * 企业咨询订单
 */
public class MineOrderCompanyConsultingActivity extends BaseTopActivity implements View.OnClickListener , PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context context = this;

    private RelativeLayout rlCompanyConsultingSearch;

    private PullLoadMoreRecyclerView rvCompanyConsultingData;//咨询订单列表
    private CompanyConsultingListAdapter adapter;
    /**
     * Next page to request: onRefresh resets it to 1 and updateView increments it after each
     * delivered page.
     */
    private int pageNo;//页号
    private int pageSize = 10;//页大小

    /**
     * null means no filter; an empty string from the intent is converted to null in init.
     */
    private String search_str = null;//搜索关键字

    private TextView tvKeFuWeiXin;//微信号
    private TextView tvKeFuCopy;//复制微信
    private Button btnKeFuCancel;//取消
    private Button btnKeFuCall;//拨打电话
    private TextView tvKeFuPhoneNum;//撥打的客服电话号码
    private TextView tvKeFuWorkTime;//工作时间

    /**
     * These are static, so they outlive a single activity instance, and the popup shows whatever
     * the last successful fetch stored, or empty strings before any fetch succeeds.
     */
    private static String wechat = "";//微信号码
    private static String phone = "";//电话号码
    private static String work_time = "";//工作时间

    /**
     * The handler reacts only to messages whose what equals this value.
     */
    public static int CALL_SERVICE = 0x0300;//点击联系客服的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_consulting);
        //沉浸式状态栏
        ImmersiveStatusbar.getInstance().Immersive(getWindow());

        init();

    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the main
     * looper and can show the popup directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_SERVICE) {//联系客服
                showPopWindow();
            }
        }
    };

    private void init() {

        initTopBar(getResources().getString(R.string.company_consulting));

        rlCompanyConsultingSearch = getView(R.id.rlCompanyConsultingSearch);
        rlCompanyConsultingSearch.setOnClickListener(this);

        //判断是否是搜索过来的,并作相关处理
        search_str =  getIntent().getStringExtra("search_str");
        // "".equals is null-safe: an empty extra becomes null and keeps the search bar, while a
        // missing extra leaves search_str null yet takes the else branch and hides the bar.
        if("".equals(search_str)){
            search_str = null;
        }else{
            rlCompanyConsultingSearch.setVisibility(View.GONE);
        }

        // Fetched before the list so the contact details are usually in place by the time a row
        // asks for the popup.
        loadCallServiceData();
        //列表
        rvCompanyConsultingData = getView(R.id.rvCompanyConsultingData);
        rvCompanyConsultingData.setLinearLayout();
        rvCompanyConsultingData.addItemDecoration(CommItemDecoration.createVertical(context, getResources().getColor(R.color.bg_activity),
                BitmapTool.dp2px(context, 5)));
        rvCompanyConsultingData.setOnPullLoadMoreListener(this);
        // setRefreshing shows the pull indicator for this first load, and onRefresh then requests
        // page 1.
        rvCompanyConsultingData.setRefreshing(true);//主动刷新
        onRefresh();//初始化列表数据

    }

    public void loadData() {
        HttpResultCallback<List<CompanyConsultingInfo>> callback = new HttpResultCallback<List<CompanyConsultingInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // The indicator is stopped in both onCompleted and onError so a failed page load
                // does not leave it spinning.
                rvCompanyConsultingData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvCompanyConsultingData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<CompanyConsultingInfo> companyConsultingInfoList) {
                updateView(companyConsultingInfoList);
            }
        };

        MySubcriber<List<CompanyConsultingInfo>> mSubscriber = new MySubcriber<>(context, callback, false, "");
        String accessToken = ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        // The keyword is sent with every page, so load-more keeps the same filter as the first
        // page.
        ApiInterface.getCompanyConsultingInfoList(accessToken, pageNo, search_str, mSubscriber);

    }

    public void updateView(List<CompanyConsultingInfo> datalist) {
        // Example: refresh sets pageNo to 1, the response replaces the adapter and pageNo becomes
        // 2; load-more then requests page 2, appends it, and pageNo becomes 3.
        if (pageNo == 1) {
            adapter = new CompanyConsultingListAdapter(context,datalist,handler);
            rvCompanyConsultingData.setAdapter(adapter);
            rvCompanyConsultingData.setLessDataLoadMore();
        } else {
            // Appends into the adapter's own list, so notifyDataSetChanged is what makes the new
            // rows appear.
            adapter.getmData().addAll(datalist);
            adapter.notifyDataSetChanged();
        }
        // Incremented for every delivered page, including an empty one.
        pageNo++;
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageNo is not changed here; it relies on updateView having already advanced it past the
        // last loaded page.
        loadData();
    }

    //获取客服的联系信息
    private void loadCallServiceData() {

        HttpResultCallback<CallServiceInfo> callback = new HttpResultCallback<CallServiceInfo>() {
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
            public void onNext(CallServiceInfo callServiceInfo) {
                // Overwrites the shared static values that showPopWindow reads later.
                wechat = callServiceInfo.wechat;
                phone = callServiceInfo.phone;
                work_time = callServiceInfo.work_time;
            }
        };

        MySubcriber<CallServiceInfo> mSubscriber = new MySubcriber<>(context, callback, false, "");
        ApiInterface.getCallServiceInfo(mSubscriber);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlCompanyConsultingSearch://搜索
                startActivity(new Intent(context, SearchMessageActivity.class).putExtra("search_type","company_consulting"));
                break;
            default:
                break;
        }
    }

    /**
     * PopWindow 显示弹出窗体
     */
    private void showPopWindow() {
        View popView = View.inflate(context, R.layout.popup_kefu_layout, null);
        // The popup is sized at 300 by 280 dp, converted to pixels for the current screen density.
        final PopupWindow popupWindow = new PopupWindow(popView, BitmapTool.dp2px(context, 300),
                BitmapTool.dp2px(context, 280));


        popupWindow.setTouchable(true);
        // A focusable popup receives key events, so the back key dismisses it; outside touches are
        // not set to dismiss it.
        popupWindow.setFocusable(true);
        // 设置弹框背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);
        // 设置弹出窗体的动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 设置好参数之后再show
        popupWindow.showAsDropDown(popView, 0, 0);

        // The activity window is dimmed to half alpha while the popup is open; the dismiss
        // listener below restores it to 1, whichever button closed it.
        setBackgroundAlpha(this, 0.5f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MineOrderCompanyConsultingActivity.this, 1f); //更改它的背景透明度
            }
        });


        // These views are looked up inside popView, not in the activity layout, and are looked up
        // again each time the popup opens.
        tvKeFuPhoneNum = popView.findViewById(R.id.tvKeFuPhone);
        tvKeFuWeiXin = popView.findViewById(R.id.tvKeFuWeiXin);
        tvKeFuCopy = popView.findViewById(R.id.tvKeFuCopy);
        tvKeFuWorkTime = popView.findViewById(R.id.tvKeFuWorkTime);
        // Filled from the static fields, so they show empty text if the contact fetch has not
        // succeeded yet.
        tvKeFuWeiXin.setText(wechat);
        tvKeFuPhoneNum.setText(phone);
        tvKeFuWorkTime.setText(work_time);
        tvKeFuCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//复制微信
                Utility.copy(context,tvKeFuWeiXin.getText().toString());
                T.showShort("已复制到剪切板");
            }
        });

        btnKeFuCancel = popView.findViewById(R.id.btnCancel);
        btnKeFuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnKeFuCall = popView.findViewById(R.id.btnCall);
        btnKeFuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the popup text, which holds the stored phone value.
                callPhone(tvKeFuPhoneNum.getText().toString());
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Writes alpha into the window attributes; exactly 1 clears FLAG_DIM_BEHIND and any other
     * value adds it. setAttributes at the end is what applies the change to the window.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    public void callPhone(final String phoneNum) {
        // Null or empty input shows a toast and returns before any dialog, for example when the
        // contact details never loaded.
        if (phoneNum == null || "".equals(phoneNum)) {
            T.showShort("电话号码为空");
            return;
        }

        // The dialog is created through runOnUiThread, so it is built on the main thread whichever
        // thread calls this.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage(phoneNum)
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // From API 23, CALL_PHONE is a runtime permission: the call starts
                                // only if it is already granted, and otherwise the tap closes the
                                // dialog without calling.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
                                    if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent); // 激活系统拨号器
                                        return;
                                    }
                                } else {
                                    // Below API 23 the permission is granted at install time, so
                                    // the call intent starts directly.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + phoneNum);
                                    intent.setData(data);
                                    startActivity(intent); // 激活系统拨号器
                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });//将这个AlertDialog{}放到主线程中执行。
    }
}
