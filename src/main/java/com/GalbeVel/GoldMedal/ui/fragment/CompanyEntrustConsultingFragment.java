/*
 * Shows a paged, pull-to-refresh list of a company's entrusted consulting orders, filtered by a
 * status string picked from the "type" argument and by an optional search text. onResume and
 * onRefresh reset pageNo to 1 and call loadData, whose result goes to updateView; that method
 * either installs a new adapter or appends rows, then advances pageNo. The adapter is given the
 * handler and sends it CALL_SERVICE or CONFIRM messages. CALL_SERVICE opens a support popup filled
 * from static contact fields that loadCallServiceData sets during init. CONFIRM fetches a config
 * percentage, asks the user in a HintDialog, then posts completion and reloads the list.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.GalbeVel.GoldMedal.network.bean.CompanyEntrustConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.CompleteOrderInfo;
import com.GalbeVel.GoldMedal.network.bean.ConfigInfo;
import com.GalbeVel.GoldMedal.network.request.CompleteOrderRequest;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.CompanyEntrustConsultingListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.ui.widget.HintDialog;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;

import java.util.List;

public class CompanyEntrustConsultingFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private CompanyEntrustConsultingListAdapter adapter;
    private PullLoadMoreRecyclerView rvCompanyEntrustConsultingData;
    /**
     * Page number sent with the next list request; it is 1 for a fresh load and goes up by one
     * after each response handled in updateView.
     */
    private int pageNo;
    private RelativeLayout rlCompanyEntrustConsultingSearch;

    private TextView tvKeFuPhoneNum;
    private TextView tvKeFuWeiXin;
    private TextView tvKeFuCopy;
    private Button btnKeFuCall;
    private Button btnKeFuCancel;
    /**
     * Support phone, WeChat and work-time strings are static, so they are shared by every instance
     * of this fragment. Each loadCallServiceData response overwrites them, and until one arrives
     * the popup shows the empty initial values.
     */
    private static String phone = "";
    private static String wechat = "";
    private static String work_time = "";
    private TextView tvKeFuWorkTime;
    /**
     * Message codes the handler switches on: CALL_SERVICE opens the support popup and CONFIRM
     * starts the completion flow for an order id.
     */
    public  static int CALL_SERVICE = 0X0203;
    public static int CONFIRM = 0X0204;

    /*type 1：全部；*/
    private int type;
    private int pageSize = 10;
    /**
     * Index 0 (empty, no status filter) is used for type 1 and for any unknown type; types 2 to 5
     * map to indices 1 to 4, so type 3 sends "WaitePick".
     */
    private String[] typeStr = new String[]{"", "WaitePay", "WaitePick", "Ongoing", "Completed"};
    private String type_str = "";
    private String newxt_proportion = "";
    private String search_str = null;

    /**
     * Packs the tab type and search text into the arguments bundle, which init reads back under
     * the same keys.
     */
    public static CompanyEntrustConsultingFragment getInstance(int type, String search_str){
        CompanyEntrustConsultingFragment fragment = new CompanyEntrustConsultingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("search_str", search_str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_entrust_consulting_list;
    }

    @Override
    protected void init(View view) {
        rlCompanyEntrustConsultingSearch = getView(R.id.rlCompanyEntrustConsultingSearch);
        rlCompanyEntrustConsultingSearch.setOnClickListener(this);
        // A missing "type" argument counts as 1, the unfiltered list.
        type = getArguments().getInt("type", 1);
        search_str = getArguments().getString("search_str");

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
            type_str = typeStr[0];
            rlCompanyEntrustConsultingSearch.setVisibility(View.GONE);
        }

        // Started before the list is set up so the support contacts are likely to be in the static
        // fields before any popup is opened.
        loadCallServiceData();

        rvCompanyEntrustConsultingData = getView(R.id.rvCompanyEntrustConsultingData);
        rvCompanyEntrustConsultingData.setLinearLayout();
        rvCompanyEntrustConsultingData.addItemDecoration(CommItemDecoration.createVertical(activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5)));
        rvCompanyEntrustConsultingData.setOnPullLoadMoreListener(this);

        rvCompanyEntrustConsultingData.setRefreshing(true);
    }

    /**
     * Requests page pageNo for the current status filter and search text, sending BASE_HEADER plus
     * the stored access token. Both completion and error stop the pull or load-more indicator so
     * the list can be pulled again.
     */
    public void loadData() {
        HttpResultCallback callback = new HttpResultCallback<List<CompanyEntrustConsultingInfo>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                rvCompanyEntrustConsultingData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvCompanyEntrustConsultingData.setPullLoadMoreCompleted();
                // While a network connection exists, the exception's own message is shown;
                // otherwise the generic net_err string is shown instead.
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }

            }

            @Override
            public void onNext(List<CompanyEntrustConsultingInfo> response) {
                updateView(response);
            }
        };

        MySubcriber<List<CompanyEntrustConsultingInfo>> mySubscriber = new MySubcriber<>(activity, callback, false, "");

        ApiInterface.getCompanyEntrustConsultingInfoList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
                pageNo, type_str, search_str, mySubscriber);
    }

    /**
     * Posts the order id as completed. The list is reloaded from page 1 in onCompleted, not in
     * onNext, whose response is ignored. This is the only request here that passes true and a
     * non-empty label to MySubcriber.
     */
    public void postUserConfirm(int id) {
        CompleteOrderRequest request = new CompleteOrderRequest();
        request.id = id;

        HttpResultCallback callback = new HttpResultCallback<CompleteOrderInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("确认成功");
                onRefresh();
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
            public void onNext(CompleteOrderInfo response) {

            }
        };

        MySubcriber<CompleteOrderInfo> mySubscriber = new MySubcriber<>(activity, callback, true, "完成中");

        ApiInterface.postUserComplete(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
                request, mySubscriber);
    }

    /**
     * Second step of the CONFIRM flow. It fetches ConfigInfo, and only inside onNext builds a
     * dialog that quotes its newxt_proportion as a percentage. postUserConfirm runs only if the
     * user presses confirm. The id is final so the dialog's listener can capture it.
     */
    public void getNextProportion(final int id) {

        HttpResultCallback callback = new HttpResultCallback<ConfigInfo>() {

            @Override
            public void onStart() {

            }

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
            public void onNext(ConfigInfo response) {
                final HintDialog hintDialog = new HintDialog();
                hintDialog.setTitle("确认完成");
                hintDialog.setContent("确认委托订单已完成后，平台会将您的托管金额剩余的" + response.newxt_proportion + "%转入该律师账户，是否确认？");
                hintDialog.setOnConfirmClickListener(new HintDialog.HintConfirmCallback() {
                    @Override
                    public void onClick() {
                        hintDialog.dismiss();
                        postUserConfirm(id);
                    }
                });

                hintDialog.setOnCancelClickListener(new HintDialog.HintCancelCallback() {
                    @Override
                    public void onClick() {
                        hintDialog.dismiss();
                    }
                });
                // The dialog is attached through the host activity's fragment manager, so it needs
                // the fragment to still be attached when the config response arrives.
                hintDialog.show(getActivity().getFragmentManager(), "hintDialog");
            }
        };

        MySubcriber<ConfigInfo> mySubscriber = new MySubcriber<>(activity, callback, false, "");

        ApiInterface.getConfigInfro(mySubscriber);
    }

    /**
     * On page 1 the adapter is rebuilt with the new rows and the handler, which replaces
     * everything shown before. Later pages append to the adapter's list in place. Example: a
     * resume loads page 1, then pageNo becomes 2; load-more then requests page 2, appends it, and
     * pageNo becomes 3.
     */
    public void updateView(List<CompanyEntrustConsultingInfo> data) {
        if (pageNo == 1) {
            adapter = new CompanyEntrustConsultingListAdapter(activity, data, handler);
            rvCompanyEntrustConsultingData.setAdapter(adapter);
            rvCompanyEntrustConsultingData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes updateView replace the adapter rather than append to it.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment returns to the foreground. This also
        // refreshes the list after returning from the search screen.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Uses pageNo as left by the last updateView, so the next page is requested without
        // changing the counter here.
        loadData();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_SERVICE) {
                showPopWindow();
            } else if (msg.what == CONFIRM) {
                int id = msg.getData().getInt("id");
                getNextProportion(id);
            }

        }
    };

    /**
     * Fills the static contact fields from the support-info request. This request carries no
     * access token, and on failure the fields keep their previous values.
     */
    private void loadCallServiceData() {
        HttpResultCallback callback = new HttpResultCallback<CallServiceInfo>() {

            @Override
            public void onStart() {

            }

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
            public void onNext(CallServiceInfo response) {
                wechat = response.wechat;
                phone = response.phone;
                work_time = response.work_time;
            }
        };
        ApiInterface.getCallServiceInfo(new MySubcriber<>(activity, callback, false, ""));
    }

    /**
     * Builds a fixed 300 by 280 dp support popup in the window's centre and dims the activity
     * behind it. The dimming is undone in the dismiss listener, so both the Cancel and Call
     * buttons restore the background by dismissing the popup. Its text views are read from the
     * static contact fields at the moment it opens.
     */
    private void showPopWindow() {
        final View contentView = View.inflate(activity, R.layout.popup_kefu_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                BitmapTool.dp2px(activity, 300), BitmapTool.dp2px(activity, 280));

        popupWindow.setTouchable(true);
        // Focusable together with non-outside-touchable means taps outside are consumed and the
        // popup stays open until a button dismisses it.
        popupWindow.setFocusable(true);
        // 设置背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // 设置点击外部不消失
        popupWindow.setOutsideTouchable(false);
        // 设置弹出动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // 设置弹出时，背景变半透明
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 0, 0);
        setBackgroundAlpha(activity, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1.0f);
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
            public void onClick(View view) {
                // Copies whatever the WeChat view currently shows, which is the static wechat
                // value set when the popup opened.
                Utility.copy(activity, tvKeFuWeiXin.getText().toString());
                T.showShort("已复制到剪切板");
            }
        });

        btnKeFuCancel = contentView.findViewById(R.id.btnCancel);
        btnKeFuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnKeFuCall = contentView.findViewById(R.id.btnCall);
        btnKeFuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is taken from the displayed text, so an empty phone field ends in
                // callPhone's empty-number toast; the popup is dismissed either way.
                callPhone(tvKeFuPhoneNum.getText().toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the whole window's alpha and adds FLAG_DIM_BEHIND for any value other than exactly 1.
     * For example, 0.5f dims the window and adds the flag, and 1.0f on dismiss clears the flag
     * again.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * A null or empty number only shows a toast. Any other number is confirmed in an AlertDialog
     * built on the UI thread, because this method may be reached from callbacks.
     */
    public void callPhone(final String phoneNum) {
        if (phoneNum == null || "".equals(phoneNum)) {
            T.showShort("电话号码为空");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(phoneNum)
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_CALL dials at once without opening the dialer, and
                                    // Android requires the CALL_PHONE permission for it: without
                                    // it, it is asked for instead.
                                    if (callPermitted()) {
                                        //拨打电话事件
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        // The tel: scheme tells ACTION_CALL which number to dial;
                                        // the number text is used unchanged.
                                        Uri data = Uri.parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the search bar is handled here; it opens the search screen with search_type
        // "company_entrust".
        switch (view.getId()) {
            case R.id.rlCompanyEntrustConsultingSearch:
                startActivity(new Intent(getActivity(), SearchMessageActivity.class)
                        .putExtra("search_type", "company_entrust"));
                break;
        }
    }
}
