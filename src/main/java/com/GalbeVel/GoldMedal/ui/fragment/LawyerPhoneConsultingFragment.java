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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.LawyerAcceptDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerCompleteDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerPhoneConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerRefusedDataInfo;
import com.GalbeVel.GoldMedal.network.request.LawyerAcceptCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerCompleteCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerRefusedCaseRequest;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.LawyerPhoneConsultingListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

/**
 * 律师的电话咨询订单fragment
 *
 */
public class LawyerPhoneConsultingFragment extends BaseFragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView rvLawyerPicConsultingData;
    private RelativeLayout rlLawyerPicConsultingSearch;//搜索框
    private LawyerPhoneConsultingListAdapter adapter;

    private int type;//标签的下标，1.全部，2;待接收，3.进行中，4.逾期
    private int pageNo;
    private int id = 0;
    private int pageSize = 10;
    private String[] typeStr = {"", "WaitePick", "Ongoing", "Overdue"};
    private String type_str = "";
    private String search_str = null;

    public static int REFUSE = 1281;
    public static int ACCEPT = REFUSE + 1;//接受
    public static int COMPLETE = 1284;//完成
    public static int CALL_CUSTOMER = 1283;//拨打电话

    private Button btnCancel, btnCalll;//取消, 呼叫
    private TextView kehu_phone, kehu_name, kehu_place, kehu_type;

    /**
     * 构造方法带入对应位置下标信息
     */
    public static LawyerPhoneConsultingFragment getInstance(int type, String value) {
        LawyerPhoneConsultingFragment sf = new LawyerPhoneConsultingFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);//存进咨询类型的下标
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
        rlLawyerPicConsultingSearch = getView(R.id.rlLawyerPicConsultingSearch);//搜索框
        rlLawyerPicConsultingSearch.setOnClickListener(this);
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
        } else {
            rlLawyerPicConsultingSearch.setVisibility(View.GONE);
            type_str = typeStr[0];
        }
        rvLawyerPicConsultingData = getView(R.id.rvLawyerPicConsultingData);
        rvLawyerPicConsultingData.setLinearLayout();
        rvLawyerPicConsultingData.addItemDecoration(CommItemDecoration.createVertical(activity, getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5f)));
        rvLawyerPicConsultingData.setOnPullLoadMoreListener(this);
        rvLawyerPicConsultingData.setRefreshing(true);

    }


    public void loadData() {
        HttpResultCallback callback = new HttpResultCallback<List<LawyerPhoneConsultingInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                rvLawyerPicConsultingData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvLawyerPicConsultingData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<LawyerPhoneConsultingInfo> datas) {
                updateView(datas);
            }
        };

        MySubcriber sub = new MySubcriber<>(activity, callback, false, "");
        ApiInterface.getLawyerPhoneConsultingInfoList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), pageNo, type_str, search_str, sub);
    }


    public void updateView(List<LawyerPhoneConsultingInfo> infos) {
        if (pageNo == 1) {
            adapter = new LawyerPhoneConsultingListAdapter(activity, infos, handler);
            rvLawyerPicConsultingData.setAdapter(adapter);
            rvLawyerPicConsultingData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(infos);
            adapter.notifyDataSetChanged();
        }
        pageNo++;
    }

    /**
     * 拒绝服务订单
     */
    public void postRefuseCase(final int id) {
        LawyerRefusedCaseRequest request = new LawyerRefusedCaseRequest();
        request.id = id;
        HttpResultCallback callback = new HttpResultCallback<LawyerRefusedDataInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showOnThread("拒绝成功", true);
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
            public void onNext(LawyerRefusedDataInfo info) {

            }
        };

        MySubcriber sub = new MySubcriber<>(activity, callback, true, "拒绝中...");
        ApiInterface.postRefuseCase(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, sub);

    }

    /**
     * 接受服务订单
     */
    public void postAcceptCase(final int id) {
        LawyerAcceptCaseRequest request = new LawyerAcceptCaseRequest();
        request.id = id;

        HttpResultCallback callback = new HttpResultCallback<LawyerAcceptDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showOnThread("接受成功", true);
                onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                rvLawyerPicConsultingData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(LawyerAcceptDataInfo info) {

            }
        };

        MySubcriber sub = new MySubcriber<>(activity, callback, true, "接收中...");
        ApiInterface.postAccpetCase(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, sub);

    }

    /**
     * 完成咨询服务接口
     */

    public void postCompleteCase(final int id) {
        LawyerCompleteCaseRequest request = new LawyerCompleteCaseRequest();
        request.id = id;
        HttpResultCallback callback = new HttpResultCallback<LawyerCompleteDataInfo>() {


            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                T.showShort("确认完成");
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
            public void onNext(LawyerCompleteDataInfo info) {

            }
        };
        MySubcriber sub = new MySubcriber<>(activity, callback, true, "完成中");
        ApiInterface.postCompleteCase(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, sub);
    }

    /**
     * 呼叫电话
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(final String phoneNum) {
        if (phoneNum != null && !"".equals(phoneNum)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity()).setMessage(phoneNum)
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (callPermitted()) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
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

        } else {
            T.showShort("电话号码为空");
        }

    }


    PopupWindow popupWindow;
    private TextView bt_call;

    //弹出电话的pop,id为订单id
    private void showPopWindow(final String mobile, String nickname, String caseStr, String location, final int id) {
        View contentView = View.inflate(activity, R.layout.popup_kehu_layout, null);
        kehu_phone = contentView.findViewById(R.id.kehu_phone);
        kehu_name = contentView.findViewById(R.id.kehu_name);
        kehu_place = contentView.findViewById(R.id.kehu_place);
        kehu_type = contentView.findViewById(R.id.kehu_type);
        btnCancel = contentView.findViewById(R.id.btnCancel);
        bt_call = contentView.findViewById(R.id.but_call);
        btnCalll = contentView.findViewById(R.id.btnCall);
        //设置弹窗的View
        final PopupWindow popupWindow = new PopupWindow(contentView,
                BitmapTool.dp2px(activity, 285f),
                BitmapTool.dp2px(activity, 255f));
        //设置弹窗可触摸
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        //设置弹窗的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        //设置弹窗外部不可点击
        popupWindow.setOutsideTouchable(false);
        //设置弹窗动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 0, 0);
        //背景变暗
        setBackgroundAlpha(activity, 0.5f);
        //取消并关闭弹窗
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("cndjkscnsd", "155616");
                popupWindow.dismiss();
            }
        });
        //完成电话，确认完成
        btnCalll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postCompleteCase(id);
                popupWindow.dismiss();
            }
        });

        //设置客户电话及呼叫按钮
        if (kehu_phone != null && !"".equals(kehu_phone)) {
            kehu_phone.setText(mobile);
            bt_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + mobile);
                        intent.setData(data);
                        //注开启界面是startActivity(intent),不是startActivityForResult()；
                        startActivity(intent);
                    }
                }
            });
        } else {
            T.showShort("电话号码为空");
        }
        if (kehu_name != null && !"".equals(kehu_name)) {
            kehu_name.setText(nickname);

        } else {
            T.showShort("名字为空");
        }

        if (kehu_place != null && !"".equals(kehu_place)) {
            kehu_place.setText(location);
        } else {
            T.showShort("地址为空");
        }
        if (kehu_type != null && !"".equals(kehu_type)) {
            kehu_type.setText(caseStr);
        } else {
            T.showShort("类型为空");

        }
        //设置背景颜色变化
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1f);
            }
        });

    }

    /**
     * 设置屏幕背景透明效果
     *
     * @param bgAlpha 背景透明度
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

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageNo = 1;
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLawyerPicConsultingSearch:
                Intent searchIntent = new Intent(getActivity(), SearchMessageActivity.class);
                searchIntent.putExtra("search_type", "lawyer_phone");
                startActivity(searchIntent);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg.what == REFUSE) {
                postRefuseCase(msg.getData().getInt("id"));

            } else if (msg.what == ACCEPT) {
                postAcceptCase(msg.getData().getInt("id"));

            } else if (msg.what == COMPLETE) {
                postCompleteCase(msg.getData().getInt("id"));
                //订单id
                id = msg.getData().getInt("id");
                Log.e("订单id---", id + "");


            } else if (msg.what == CALL_CUSTOMER) {
                String mobile = msg.getData().getString("mobile");
                String nickname = msg.getData().getString("nickname");
                String caseStr = msg.getData().getString("caseStr");
                String location = msg.getData().getString("location");
                int id2 = msg.getData().getInt("id2");
                //弹出pop
                showPopWindow(mobile, nickname, caseStr, location, id2);
                Log.e("id2----------", id2 + "");

            }

        }
    };

}
