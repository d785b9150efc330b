/*
 * Shows a paged, pull-to-refresh list of mobile consulting records for one status filter, plus two
 * popups: a customer-service contact card and a customer detail card with a call button. init maps
 * the "type" argument to a status string, fetches the service contact details into static fields,
 * and sets up the list. onRefresh and onResume reset pageNo to 1, and loadData requests that page;
 * updateView either installs a fresh adapter or appends to the existing one, then advances pageNo.
 * The list adapter is given the handler, whose CALL_SERVICE and CALL_PHONE messages open the
 * matching popup.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.GalbeVel.GoldMedal.network.bean.CompanyMobileConsultingInfo;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.CompanyMobileConsultingListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;

import java.util.List;

/**
 * 类名:CompanyMobileConsultingFragment
 */
public class CompanyMobileConsultingFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView rvCompanyMobileConsultingData;
    /**
     * Next page to request. updateView increments it after each page arrives, so after the first
     * page is shown it holds 2.
     */
    private int pageNo;
    private int pageSize = 10;
    private CompanyMobileConsultingListAdapter adapter;
    private Button btnKeFuCall, btnKeFuCancel;
    private TextView tvKeFuPhoneNum, tvKeFuWeiXin, tvKeFuCopy, tvKeFuWorkTime, kehu_name, kehu_phone, kehu_type, kehu_place, bt_call;
    private Button btnCancel, btnCalll;
    private RelativeLayout rlCompanyMobileConsultingSearch;
    /**
     * Filter code from the arguments. Values 1 to 5 select typeStr[0] to typeStr[4]; any other
     * value also uses typeStr[0] but hides the search bar.
     */
    private int type;
    /**
     * Status strings sent as the list filter. Index 0 serves type 1 and every unrecognised type.
     */
    private String[] typeStr = {"", "WaitePay", "WaitePick", "Ongoing", "Completed"};
    private String type_str = "";
    /**
     * Passed through unchanged to the list request; it is null if the argument was never set.
     */
    private String search_str = null;
    /**
     * Values of Message.what that the handler switches on to choose which popup to open.
     */
    public static int CALL_SERVICE = 514;
    public static int CALL_PHONE = 515;
    /**
     * Static, so they are shared by every instance of this fragment. loadCallServiceData fills
     * them and showPopWindow reads them; a popup opened before the response arrives shows the
     * earlier values.
     */
    private static String wechat = "";
    private static String phone = "";
    private static String work_time = "";


    /**
     * Stores both values in the arguments Bundle under the keys that init reads back, so init's
     * getArguments() call has data to read.
     */
    public static CompanyMobileConsultingFragment getInstance(int type, String search_str) {
        CompanyMobileConsultingFragment fragment = new CompanyMobileConsultingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("search_str", search_str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_mobile_consulting_list;
    }

    @Override
    protected void init(View view) {
        rlCompanyMobileConsultingSearch = getView(R.id.rlCompanyMobileConsultingSearch);
        rlCompanyMobileConsultingSearch.setOnClickListener(this);
        // Falls back to 1 when the key is absent.
        type = getArguments().getInt("type", 1);
        search_str = getArguments().getString("search_str");
        // For example, type 3 selects typeStr[2], while type 0 or 6 hides the search bar and
        // selects typeStr[0].
        if (type == 1) {
            type_str = typeStr[0];
        } else if (type == 2) {
            type_str = typeStr[1];
        } else if (type == 3) {
            type_str = typeStr[2];
        } else if (type == 4) {
            type_str = typeStr[3];
        } else if (type == 5) {
            type_str = typeStr[4];
        } else {
            rlCompanyMobileConsultingSearch.setVisibility(View.GONE);
            type_str = typeStr[0];
        }
        // Contact details are fetched once per init, independently of the list pages.
        loadCallServiceData();
        rvCompanyMobileConsultingData = getView(R.id.rvCompanyMobileConsultingData);
        rvCompanyMobileConsultingData.setLinearLayout();
        rvCompanyMobileConsultingData.addItemDecoration(CommItemDecoration.createVertical(activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5)));
        rvCompanyMobileConsultingData.setOnPullLoadMoreListener(this);
        // Puts the list into its refreshing state; the callbacks in loadData call
        // setPullLoadMoreCompleted to end it.
        rvCompanyMobileConsultingData.setRefreshing(true);
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes updateView replace the adapter instead of appending to the old
        // rows.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment resumes, for example after returning
        // from the search screen or from a call.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Leaves pageNo as updateView set it, so this requests the page after the last one
        // received.
        loadData();
    }

    /**
     * 获取列表数据
     */
    public void loadData() {
        // Both onCompleted and onError end the pull/load indicator. When offline, onError shows
        // the generic net_err text instead of the exception message.
        HttpResultCallback<List<CompanyMobileConsultingInfo>> callback = new HttpResultCallback<List<CompanyMobileConsultingInfo>>() {
            @Override
            public void onCompleted() {
                rvCompanyMobileConsultingData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvCompanyMobileConsultingData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<CompanyMobileConsultingInfo> list) {
                updateView(list);
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<List<CompanyMobileConsultingInfo>> mSubscriber = new MySubcriber<>(activity, callback, false, "");
        // The authorization value is BASE_HEADER followed by the stored access token. The request
        // also carries the current page, the status string and the search text.
        ApiInterface.getCompanyMobileConsultingInfoList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), pageNo, type_str, search_str, mSubscriber);
    }

    /**
     * 列表数据
     *
     * @param list
     */
    public void updateView(List<CompanyMobileConsultingInfo> list) {
        // Trace: the first response arrives with pageNo 1, builds an adapter from the list and the
        // handler, and pageNo becomes 2. A later onLoadMore requests page 2, its rows are
        // appended, and pageNo becomes 3. setLessDataLoadMore runs only on the first page.
        if (pageNo == 1) {
            adapter = new CompanyMobileConsultingListAdapter(activity, list, handler);
            rvCompanyMobileConsultingData.setAdapter(adapter);
            rvCompanyMobileConsultingData.setLessDataLoadMore();
        } else {
            // Relies on a page-1 response having created the adapter first. The appended rows show
            // only because getmData hands back the list the adapter displays.
            adapter.getmData().addAll(list);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    /**
     * 获取客服接口
     */
    private void loadCallServiceData() {
        // Errors are reported as in loadData, but there is no indicator to stop. onNext copies the
        // three contact fields into the static fields.
        HttpResultCallback<CallServiceInfo> callback = new HttpResultCallback<CallServiceInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(CallServiceInfo callServiceInfo) {
                wechat = callServiceInfo.wechat;
                phone = callServiceInfo.phone;
                work_time = callServiceInfo.work_time;
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber<CallServiceInfo> mSubscriber = new MySubcriber<>(activity, callback, false, "");
        ApiInterface.getCallServiceInfo(mSubscriber);
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is handled. It opens SearchMessageActivity with search_type
        // "company_mobile".
        switch (v.getId()) {
            case R.id.rlCompanyMobileConsultingSearch:
                startActivity(new Intent(getActivity(), SearchMessageActivity.class).putExtra("search_type", "company_mobile"));
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_SERVICE) {
                showPopWindow();
            } else if (msg.what == CALL_PHONE) {
                showPopWindows(msg.getData().getString("mobile"), msg.getData().getString("nickname"), msg.getData().getString("case_type"), msg.getData().getString("loaction"));
            }
        }
    };

    /**
     * Builds a 285 by 255 dp customer card centred on the activity window. The layout's btnCall is
     * hidden and but_call is used for dialling instead. The activity stays dimmed to half alpha
     * until the popup is dismissed.
     */
    private void showPopWindows(final String num, String name, String type, String place) {
        View contentView = View.inflate(activity, R.layout.popup_kehu_layout, null);
        kehu_phone = contentView.findViewById(R.id.kehu_phone);
        kehu_name = contentView.findViewById(R.id.kehu_name);
        kehu_place = contentView.findViewById(R.id.kehu_place);
        kehu_type = contentView.findViewById(R.id.kehu_type);
        btnCancel = contentView.findViewById(R.id.btnCancel);
        bt_call = contentView.findViewById(R.id.but_call);
        btnCalll = contentView.findViewById(R.id.btnCall);
        btnCalll.setVisibility(View.GONE);
        final PopupWindow popupWindow = new PopupWindow(contentView, BitmapTool.dp2px(activity, 285), BitmapTool.dp2px(activity, 255));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);//点击窗口外部区域是否消失
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 0, 0);
        // Undone by the dismiss listener below, which restores alpha 1.
        setBackgroundAlpha(activity, 0.5f);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("cndjkscnsd", "155616");
                popupWindow.dismiss();
            }
        });
        // Each of the four fields is checked for null or empty separately. A missing value leaves
        // the layout's default text and shows a toast, so up to four toasts can appear. A missing
        // number also leaves but_call without a listener, so tapping it does nothing.
        if (num != null && !"".equals(num)) {
            kehu_phone.setText(num);
            bt_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the permission, it is requested with request code 1 and no call is
                    // placed; the user has to tap again after granting it.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + num);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            });
        } else {
            T.showShort("电话号码为空");
        }
        if (name != null && !"".equals(name)) {
            kehu_name.setText(name);
        } else {
            T.showShort("名字为空");
        }
        if (place != null && !"".equals(place)) {
            kehu_place.setText(place);
        } else {
            T.showShort("地址为空");
        }
        if (type != null && !"".equals(type)) {
            kehu_type.setText(type);
        } else {
            T.showShort("类型为空");
        }
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity and clears the dim flag, whichever way the popup was
                // closed.
                setBackgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * Builds a 300 by 280 dp service contact card filled from the static wechat, phone and
     * work_time fields. Copy puts the displayed WeChat text on the clipboard; Call passes the
     * displayed number to callPhone and then closes the card.
     */
    private void showPopWindow() {
        View contentView = View.inflate(activity, R.layout.popup_kefu_layout, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, BitmapTool.dp2px(activity, 300), BitmapTool.dp2px(activity, 280));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);//点击窗口外部区域是否消失
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 0, 0);
        setBackgroundAlpha(activity, 0.5f);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1f);
            }
        });
        tvKeFuPhoneNum = contentView.findViewById(R.id.tvKeFuPhone);
        tvKeFuWeiXin = contentView.findViewById(R.id.tvKeFuWeiXin);
        tvKeFuCopy = contentView.findViewById(R.id.tvKeFuCopy);
        tvKeFuWorkTime = contentView.findViewById(R.id.tvKeFuWorkTime);
        tvKeFuWeiXin.setText(wechat);
        tvKeFuPhoneNum.setText(phone);
        tvKeFuWorkTime.setText(work_time);
        tvKeFuCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.copy(activity, tvKeFuWeiXin.getText().toString());
                T.showShort("已复制到剪切板");
            }
        });
        btnKeFuCancel = contentView.findViewById(R.id.btnCancel);
        btnKeFuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnKeFuCall = contentView.findViewById(R.id.btnCall);
        btnKeFuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the TextView, so an empty phone field ends in
                // callPhone's empty-number toast.
                callPhone(tvKeFuPhoneNum.getText().toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        // Sets the window's alpha and toggles FLAG_DIM_BEHIND, and setAttributes applies the
        // change. Example: 0.5f adds the dim flag at half alpha, and 1f clears it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // An exact float comparison; the dismiss listeners pass 1f, which matches.
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        context.getWindow().setAttributes(lp);
    }

    /**
     * A null or empty number only shows a toast. Otherwise a confirmation dialog shows the number,
     * and its positive button places the call.
     */
    public void callPhone(final String phoneNum) {
        if (phoneNum != null && !"".equals(phoneNum)) {
            // Posting to the UI thread lets this be called from any thread; getActivity() must be
            // non-null, so the fragment must still be attached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity()).setMessage(phoneNum)
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL places the call directly without the dialer step, so it
                            // needs the CALL_PHONE permission: without it, it is asked for instead.
                            if (callPermitted()) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phoneNum);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });
        } else {
            T.showShort("电话号码为空");
        }
    }
}
