/*
 * Shows a paged list of company-year records from the server, filtered by a status string chosen
 * from the "type" argument and by an optional search string. onResume and pull-to-refresh set
 * pageNo to 1 and call loadData, while load-more calls it with the current pageNo. updateView
 * builds a new adapter on page 1 or appends rows on later pages, then advances pageNo. The adapter
 * gets the handler, and a CALL_SERVICE message on it opens a customer-service popup that can copy
 * a text or confirm a phone call.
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
import com.GalbeVel.GoldMedal.network.bean.CompanyYearInfo;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.CompanyYearListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;

import java.util.List;

public class CompanyYearListFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private RelativeLayout rlCompanyYearSearch;
    private PullLoadMoreRecyclerView rvCompanyYearData;

    //客服相关
    public static int CALL_SERVICE = 0x200;
    private TextView tvKeFuPhoneNum;
    private TextView tvKeFuWeiXin;
    private TextView tvKeFuCopy;
    private Button btnKeFuCancel;
    private Button btnKeFuCall;

    private int pageSize = 10;
    /**
     * Page number sent with the next request; 1 means the first page, and updateView advances it
     * after each delivered batch.
     */
    private int pageNo;
    private int type;
    /**
     * Status values indexed by type: type 1 and any unknown type map to index 0, type 2 to
     * "Payed", type 3 to "Paying".
     */
    private String[] typeStr = {"--", "Payed", "Paying"};
    //    1 支付 2 正在支付
    private String type_str = "--";
    /**
     * Read from the arguments and passed unchanged to the request, so it can be null when no
     * search was given.
     */
    private String search_str = null;
    private CompanyYearListAdapter adapter;

    /**
     * Bound to the looper of the thread that constructs the fragment; messages with any other what
     * value are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_SERVICE) {
                showPopWindow();
            }
        }
    };

    /**
     * Stores both values as arguments that init reads back; for example getInstance(3, null) later
     * requests status "Paying" with a null search string.
     */
    public static CompanyYearListFragment getInstance(int type, String search_str) {
        CompanyYearListFragment frag = new CompanyYearListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("search_str", search_str);
        frag.setArguments(bundle);
        return frag;
    }


    @Override
    protected void init(View root) {
        rlCompanyYearSearch = getView(R.id.rlCompanyYearSearch);
        rlCompanyYearSearch.setOnClickListener(this);
        // Missing "type" falls back to 1, which selects "--".
        type = this.getArguments().getInt("type", 1);
        search_str = this.getArguments().getString("search_str");
        type = this.getArguments().getInt("type", 1);
        if (type == 1) {
            type_str = typeStr[0];
        } else if (type == 2) {
            type_str = typeStr[1];
        } else if (type == 3) {
            type_str = typeStr[2];
        } else {
            rlCompanyYearSearch.setVisibility(View.GONE);
            type_str = typeStr[0];
        }
        rvCompanyYearData = getView(R.id.rvCompanyYearData);
        rvCompanyYearData.setLinearLayout();
        // Adds a 5dp divider between rows in the activity background colour.
        rvCompanyYearData.addItemDecoration(CommItemDecoration.createVertical(activity,
                getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5)));
        rvCompanyYearData.setOnPullLoadMoreListener(this);
        // This only shows the refresh indicator; the first load is the one onResume starts.
        rvCompanyYearData.setRefreshing(true);
    }

    /**
     * Requests page pageNo using the access token appended to the base header, type_str and
     * search_str; the results come back through the callback below.
     */
    public void loadData() {
        HttpResultCallback<List<CompanyYearInfo>> resultCallback = new HttpResultCallback<List<CompanyYearInfo>>() {
            @Override
            public void onCompleted() {
                rvCompanyYearData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvCompanyYearData.setPullLoadMoreCompleted();
                // The indicator is always stopped first so a failed request does not leave the
                // list spinning; the server's message is shown only when a network is present,
                // otherwise the generic network error text.
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<CompanyYearInfo> companyYearInfos) {
                // updateView relies on pageNo still holding the page that was requested.
                updateView(companyYearInfos);
            }

            @Override
            public void onStart() {
            }
        };
        MySubcriber<List<CompanyYearInfo>> mSubscriber = new MySubcriber<List<CompanyYearInfo>>(activity, resultCallback, false, "");
        ApiInterface.getCompanyYearInfoList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), pageNo, type_str, search_str, mSubscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_year_list;
    }

    /**
     * On page 1 the whole adapter is replaced, so a refresh drops old rows; later pages append to
     * the existing adapter's list, so a page 1 result must have arrived first. Trace: refresh
     * makes pageNo 1, the result sets it to 2, load-more fetches page 2 and sets it to 3.
     */
    public void updateView(List<CompanyYearInfo> companyInfoList) {
        if (pageNo == 1) {
            adapter = new CompanyYearListAdapter(activity, companyInfoList, handler);
            rvCompanyYearData.setAdapter(adapter);
            rvCompanyYearData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(companyInfoList);
            adapter.notifyDataSetChanged();
        }
        pageNo += 1;
    }

    @Override
    public void onRefresh() {
        // Resets paging so updateView rebuilds the adapter.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, for example when returning from the
        // search screen.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Uses pageNo as left by the last updateView; a failed request does not advance it, so the
        // next load-more asks for the same page.
        loadData();
    }


    /**
     * Opens a 300x280 dp popup in the window centre and dims the activity to 0.5 alpha until it is
     * dismissed.
     */
    private void showPopWindow() {
        View contentView = View.inflate(activity, R.layout.popup_kefu_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, BitmapTool.dp2px(activity, 300), BitmapTool.dp2px(activity, 280));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 0, 0);
        setBackgroundAlpha(activity, 0.5f);
        // Restores full alpha however the popup closes, whether by cancel, call or another
        // dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setBackgroundAlpha(activity, 1f);
            }
        });
        tvKeFuPhoneNum = contentView.findViewById(R.id.tvKeFuPhone);
        tvKeFuWeiXin = contentView.findViewById(R.id.tvKeFuWeiXin);
        tvKeFuCopy = contentView.findViewById(R.id.tvKeFuCopy);
        tvKeFuCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the text currently shown in the WeiXin field, not a stored value.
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
                // The number is read from the popup text, and callPhone then asks for confirmation
                // before dialing.
                callPhone(tvKeFuPhoneNum.getText().toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Alpha 1 clears FLAG_DIM_BEHIND and any other value sets it; for example 0.5f dims the window
     * behind and 1f undoes it.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    public void callPhone(final String phoneNum) {
        // A null or empty number only shows a toast and returns, so no dialog appears.
        if (phoneNum == null || "".equals(phoneNum)) {
            T.showShort("电话号码为空");
            return;
        }
        // The confirmation dialog is built on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                new AlertDialog.Builder(getActivity()).setMessage(phoneNum).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL starts only when callPermitted() returns true; otherwise
                        // this tap does nothing.
                        if (callPermitted()) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlCompanyYearSearch) {//搜索框点击
            // Tells the search screen which kind of search to run through the "search_type" extra.
            startActivity(new Intent(getActivity(), SearchMessageActivity.class).putExtra("search_type", "company_year"));
        }
    }
}
