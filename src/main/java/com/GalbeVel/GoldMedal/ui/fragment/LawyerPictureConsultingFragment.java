/*
 * Shows a lawyer's picture-consultation orders in a paged pull-to-refresh list, filtered by the
 * order type and search text passed in the arguments. loadData fetches page pageNo and either
 * replaces the adapter (page 1) or appends to it, and advances pageNo on each success. The adapter
 * receives the handler, whose messages accept, refuse or complete an order by id, or open a
 * private chat. Each order action reloads page 1 when it completes.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LawyerPictureConsultingInfo;
import com.GalbeVel.GoldMedal.network.request.LawyerAcceptCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerCompleteCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerRefusedCaseRequest;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.LawyerPicConsultingListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 律师的图文咨询订单fragment
 */
public class LawyerPictureConsultingFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView rvLawyerPicConsultingData;
    private LawyerPicConsultingListAdapter adapter;

    /**
     * The next page to request; 1 means start over. It advances only after a page arrives, so a
     * failed page is requested again with the same number.
     */
    private int pageNo;
    private String[] typeStr = {"", "WaitePick", "Ongoing", "Overdue"};//1.全部，2.待接收，3.进行中，4.逾期
    /**
     * The server filter sent with every list request. It stays empty for type 1 and for an
     * out-of-range type.
     */
    private String type_str = "";
    private String search_str = null;

    public static int REFUSE = 1281;
    public static int ACCEPT = REFUSE + 1;//接受
    public static int CALL_CUSTOMER = 1283;//私信客户
    public static int COMPLETE = 1284;//完成

    /**
     * A type from 1 to 4 picks the filter from typeStr; any other value hides the search bar and
     * requests with an empty filter. The value is sent as the search text.
     */
    public static LawyerPictureConsultingFragment getInstance(int type, String value) {
        LawyerPictureConsultingFragment sf = new LawyerPictureConsultingFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("search_str", value);
        sf.setArguments(args);
        return sf;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lawyer_picture_consulting_list;
    }

    @Override
    protected void init(View rootView) {
        View rlSearch = getView(R.id.rlLawyerPicConsultingSearch);
        rlSearch.setOnClickListener(this);
        // A missing type counts as 1. For example, type 3 maps to typeStr[2], "Ongoing".
        int type = getArguments().getInt("type", 1);
        search_str = getArguments().getString("search_str");
        if (type >= 1 && type <= 4) {
            type_str = typeStr[type - 1];
        } else {
            rlSearch.setVisibility(View.GONE);
        }
        rvLawyerPicConsultingData = getView(R.id.rvLawyerPicConsultingData);
        rvLawyerPicConsultingData.setLinearLayout();
        rvLawyerPicConsultingData.addItemDecoration(CommItemDecoration.createVertical(activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5f)));
        rvLawyerPicConsultingData.setOnPullLoadMoreListener(this);
        // Only shows the spinner; the first load comes from onResume. While the spinner is on,
        // load-more is held back until setPullLoadMoreCompleted runs.
        rvLawyerPicConsultingData.setRefreshing(true);
    }

    private void showError(Throwable e) {
        if (NetUtils.isNetworkConnected(activity)) {
            T.showOnThread(e.getMessage(), true);
        } else {
            T.showOnThread(getResources().getString(R.string.net_err), true);
        }
    }

    public void loadData() {
        HttpResultCallback callback = new HttpResultCallback<List<LawyerPictureConsultingInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                // Ends both the spinner and the load-more flag. onError does the same, so a failed
                // page does not block later loads.
                rvLawyerPicConsultingData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvLawyerPicConsultingData.setPullLoadMoreCompleted();
                showError(e);
            }

            @Override
            public void onNext(List<LawyerPictureConsultingInfo> datas) {
                if (pageNo == 1) {
                    // Page 1 builds a fresh adapter over the returned list, so a refresh drops any
                    // earlier pages. setLessDataLoadMore lets a swipe up load more when the rows
                    // do not fill the list.
                    adapter = new LawyerPicConsultingListAdapter(activity, datas, handler);
                    rvLawyerPicConsultingData.setAdapter(adapter);
                    rvLawyerPicConsultingData.setLessDataLoadMore();
                } else {
                    // Later pages append to the list the adapter holds and then redraw every row.
                    adapter.getmData().addAll(datas);
                    adapter.notifyDataSetChanged();
                }
                pageNo++;
            }
        };
        MySubcriber sub = new MySubcriber<>(activity, callback, false, "");
        ApiInterface.getLawyerPictureConsultingInfoList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), pageNo, type_str, search_str, sub);
    }

    /**
     * 接受、拒绝、完成订单共用的回调：成功后提示并刷新列表
     */
    private MySubcriber caseSubscriber(final String done, String loading) {
        // The done text is shown and page 1 reloaded only when the request completes. A failure
        // only shows the error and leaves the list as it was.
        HttpResultCallback callback = new HttpResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                T.showOnThread(done, true);
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onNext(Object info) {
            }
        };
        return new MySubcriber<>(activity, callback, true, loading);
    }

    /**
     * The Authorization header value: BASE_HEADER followed by the stored access token, read anew
     * on each call.
     */
    private String token() {
        return ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Uses pageNo as the last successful page left it, so this requests the page after that
        // one.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes, so the list is current after returning
        // from another screen such as search.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlLawyerPicConsultingSearch) {
            startActivity(new Intent(getActivity(), SearchMessageActivity.class).putExtra("search_type", "lawyer_picture"));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.getData().getInt("id");
            if (msg.what == REFUSE) {
                LawyerRefusedCaseRequest request = new LawyerRefusedCaseRequest();
                request.id = id;
                ApiInterface.postRefuseCase(token(), request, caseSubscriber("拒绝成功", "拒绝中..."));
            } else if (msg.what == ACCEPT) {
                LawyerAcceptCaseRequest request = new LawyerAcceptCaseRequest();
                request.id = id;
                ApiInterface.postAccpetCase(token(), request, caseSubscriber("接受成功", "接收中..."));
            } else if (msg.what == COMPLETE) {
                LawyerCompleteCaseRequest request = new LawyerCompleteCaseRequest();
                request.id = id;
                ApiInterface.postCompleteCase(token(), request, caseSubscriber("确认完成", "完成中"));
            } else if (msg.what == CALL_CUSTOMER && RongIM.getInstance() != null) {
                RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(id), msg.getData().getString("title"));
            }
        }
    };
}
