/*
 * Shows one tab of a lawyer's entrusted-case list, chosen by the "type" argument, and lets the
 * lawyer apply for a case, confirm it complete, upload contract pictures or call a phone number. A
 * paged list is fetched through ApiInterface; the first page builds a new adapter and later pages
 * are appended to it, while every refresh restarts at page one. The adapter is given a Handler,
 * and messages reaching that Handler are routed by their what code to the network posts, the
 * camera-permission flow or the call dialog. Pictures reported by PickPhotoWindow are collected in
 * two lists that postUploadContract sends and onRefresh clears.
 */
package com.GalbeVel.GoldMedal.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.ApplyCaseInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerCompleteDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerForEntrustNewOrderInfo;
import com.GalbeVel.GoldMedal.network.bean.UploadContractInfo;
import com.GalbeVel.GoldMedal.network.request.ApplyCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerCompleteCaseRequest;
import com.GalbeVel.GoldMedal.network.request.UploadContractRequest;
import com.GalbeVel.GoldMedal.ui.adapter.LawyerForEntrustNewOrderListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.ui.widget.PickPhotoWindow;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师委托订单列表页面
 */
public class LawyerForEntrustNewOrderFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, PickPhotoWindow.PhotoUploadCallback {

    private PickPhotoWindow photoWindow;
    private PullLoadMoreRecyclerView rvLawyerForEntrustNewOrderData;
    private LawyerForEntrustNewOrderListAdapter adapter;
    /**
     * Holds only the most recently received page, not the whole list; uploadSucceed rebuilds the
     * adapter from it.
     */
    private List<LawyerForEntrustNewOrderInfo> picdata;
    /**
     * Full image links passed to each adapter built after an upload; each entry matches one
     * response in jsonArrayPicture, in order.
     */
    private List<String> pictureList = new ArrayList<>();
    /**
     * Raw upload responses, sent as the contract file list; replaced with an empty array on each
     * refresh.
     */
    private JSONArray jsonArrayPicture = new JSONArray();
    private AlertDialog dialog;

    private int pageSize = 10;
    private int pageNo;
    private int type;
    private int update;
    /**
     * Message what codes the Handler dispatches on; APPLY, CONFIRM and UPDATECOMPLETE messages
     * carry an "id" int and CALL carries a "mobile" string in their data bundle.
     */
    public static int APPLY = 1024; // 申请
    public static int CONFIRM = 1025; // 确认
    public static int UPDATE = 1026; // 上传
    public static int UPDATECOMPLETE = 1027; // 完成
    public static int CALL = 1029; // 打电话
    /**
     * Indexed by type minus one to give the status string sent with each list request.
     */
    private String[] typeStr = {"WaitePick", "Ongoing", "Completed", "Overdue"};
    private String type_str = "WaitePick";

    /**
     * Stores the tab type in the arguments bundle so init can read it back.
     */
    public static LawyerForEntrustNewOrderFragment getInstance(int type) {
        LawyerForEntrustNewOrderFragment fragment = new LawyerForEntrustNewOrderFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lawyer_for_entrust_new_order_list;
    }

    @Override
    protected void init(View view) {
        // Types 1 to 4 pick typeStr entries 0 to 3, so type 3 requests "Completed"; any other
        // value keeps the "WaitePick" default.
        type = getArguments().getInt("type", 1);
        if (type == 1) {
            type_str = typeStr[0];
        } else if (type == 2) {
            type_str = typeStr[1];
        } else if (type == 3) {
            type_str = typeStr[2];
        } else if (type == 4) {
            type_str = typeStr[3];
        }

        rvLawyerForEntrustNewOrderData = getView(R.id.rvLawyerForEntrustNewOrderData);
        rvLawyerForEntrustNewOrderData.setLinearLayout();
        rvLawyerForEntrustNewOrderData.addItemDecoration(CommItemDecoration.createVertical(activity,
                getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5.0F)));
        rvLawyerForEntrustNewOrderData.setOnPullLoadMoreListener(this);
        rvLawyerForEntrustNewOrderData.setRefreshing(true);
        // One picker serves the whole fragment; it reports each finished upload through
        // uploadSucceed.
        photoWindow = new PickPhotoWindow(activity, 0);
        photoWindow.setFragmentContext(null);
        photoWindow.setPhotoUploadCallback(this);
    }

    /**
     * Requests page pageNo for the current status and hands the result to updateView; the caller
     * must set pageNo first, as onRefresh does.
     */
    public void loadData() {
        HttpResultCallback<List<LawyerForEntrustNewOrderInfo>> callback =
                new HttpResultCallback<List<LawyerForEntrustNewOrderInfo>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                        rvLawyerForEntrustNewOrderData.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the refresh or load-more spinner on failure as well, so the list is
                        // not left stuck in a loading state.
                        rvLawyerForEntrustNewOrderData.setPullLoadMoreCompleted();
                        // With a connection the server or exception message is shown; without one
                        // the generic network error string is shown instead.
                        if (NetUtils.isNetworkConnected(activity)) {
                            T.showOnThread(e.getMessage(), true);
                        } else {
                            T.showOnThread(getResources().getString(R.string.net_err), true);
                        }
                    }

                    @Override
                    public void onNext(List<LawyerForEntrustNewOrderInfo> response) {
                        // Kept so uploadSucceed can rebuild the adapter without another request.
                        picdata = response;
                        updateView(response);
                    }
                };
        MySubcriber<List<LawyerForEntrustNewOrderInfo>> subscriber = new MySubcriber<>(activity, callback, false, "");
        ApiInterface.getLawyerForEntrustNewOrderInfoList(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), pageNo, type_str, subscriber);
    }

    // 申请
    public void postCaseApply(int id) {
        ApplyCaseRequest request = new ApplyCaseRequest();
        request.id = id;

        HttpResultCallback<ApplyCaseInfo> callback =
                new HttpResultCallback<ApplyCaseInfo>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onCompleted() {
                        // Success is reported and the list reloaded from onCompleted, since onNext
                        // here does nothing.
                        T.showShort("申请成功");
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
                    public void onNext(ApplyCaseInfo response) {
                    }
                };
        MySubcriber<ApplyCaseInfo> subscriber = new MySubcriber<>(activity, callback, true, "申请中");
        ApiInterface.postApplyCase(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    // 确认完成
    public void postCompleteCase(int id) {
        LawyerCompleteCaseRequest request = new LawyerCompleteCaseRequest();
        request.id = id;

        HttpResultCallback<LawyerCompleteDataInfo> callback =
                new HttpResultCallback<LawyerCompleteDataInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                        // Reloads the list so the confirmed case moves out of this tab; unlike
                        // apply and upload, no toast is shown.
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
                    public void onNext(LawyerCompleteDataInfo response) {
                    }
                };
        MySubcriber<LawyerCompleteDataInfo> subscriber = new MySubcriber<>(activity, callback, false, "");
        ApiInterface.postCompleteCase(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    // 上传合约
    public void postUploadContract(int id) {
        UploadContractRequest request = new UploadContractRequest();
        request.id = id;
        // Every upload response gathered since the last refresh is sent as one JSON array string.
        request.file = jsonArrayPicture.toString();

        HttpResultCallback<UploadContractInfo> callback =
                new HttpResultCallback<UploadContractInfo>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onCompleted() {
                        T.showShort("上传成功");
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
                    public void onNext(UploadContractInfo response) {
                    }
                };
        MySubcriber<UploadContractInfo> subscriber = new MySubcriber<>(activity, callback, true, "上传中...");
        ApiInterface.postcreateUploadContract(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    /**
     * Page 1 replaces the adapter and its data; any later page is appended to the current
     * adapter's list.
     */
    public void updateView(List<LawyerForEntrustNewOrderInfo> response) {
        if (pageNo == 1) {
            adapter = new LawyerForEntrustNewOrderListAdapter(activity, response, handler, type, 0, pictureList);
            rvLawyerForEntrustNewOrderData.setAdapter(adapter);
            rvLawyerForEntrustNewOrderData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(response);
            adapter.notifyDataSetChanged();
        }
        // Advances the page after every response: a refresh loads page 1 and leaves pageNo at 2,
        // so the next load-more asks for page 2 and leaves it at 3.
        pageNo = pageNo + 1;
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging at 1 and drops the picture links and upload responses gathered
        // so far, so the rebuilt adapter starts with none and a contract uploaded after it (the
        // refresh follows each upload) sends none of an earlier case's pictures.
        pageNo = 1;
        pictureList.clear();
        jsonArrayPicture = new JSONArray();
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == APPLY) {
                postCaseApply(msg.getData().getInt("id"));
            } else if (msg.what == CONFIRM) {
                postCompleteCase(msg.getData().getInt("id"));
            } else if (msg.what == UPDATE) {
                // Does not upload at once; it opens the camera-permission flow, which leads to the
                // picture window.
                applyWritePermission();
            } else if (msg.what == UPDATECOMPLETE) {
                postUploadContract(msg.getData().getInt("id"));
            } else if (msg.what == CALL) {  // 拨打电话
                callPhone(msg.getData().getString("mobile"));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1 and clears any collected pictures.
        onRefresh();
    }

    /**
     * 拨打电话
     */
    public void callPhone(final String phoneNum) {
        // A null or empty number shows a toast instead of the confirmation dialog.
        if (phoneNum != null && !"".equals(phoneNum)) {
            // The dialog is built on the UI thread so that callPhone may be invoked from any
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(phoneNum).setPositiveButton("呼叫",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL dials at once, not through the dialer screen. It
                                    // needs CALL_PHONE: without it the permission is asked for and
                                    // the user taps again once it is granted.
                                    if (callPermitted()) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL);
                                        Uri data = Uri
                                                .parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }
                            }).setNegativeButton("取消", null)
                            .show();
                }
            });
        } else {
            T.showShort("电话号码为空");
        }
    }

    /**
     * 调用上传图片功能
     */
    // 第一步
    public void applyWritePermission() {
        //要申请的相机权限
        String[] per = new String[]{Manifest.permission.CAMERA};
        // Before Android 6.0 permissions are granted at install, so the picture window opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有相机权限
            int hasPer = ContextCompat.checkSelfPermission(activity, per[0]);
            if (hasPer == PackageManager.PERMISSION_GRANTED) {
                photoWindow.showAtBottom();
            } else {
                //申请相机权限，结果在 onRequestPermissionsResult 方法中处理
                requestPermissions(
                        new String[]{
                                Manifest.permission.CAMERA},
                        1);
            }
        } else {
            photoWindow.showAtBottom();
        }
    }

    // 第二步
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the permission request made in applyWritePermission; an interrupted
        // request delivers empty result arrays.
        if (requestCode == 1 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, false here means the user chose not to be asked again, so
                    // only the settings page can grant the camera.
                    boolean flag = shouldShowRequestPermissionRationale(permissions[0]);
                    //false：已拒绝, 不再询问
                    if (!flag) {
                        showDialogTipUserGoToAppSettting();
                    }
                } else {
                    // A grant only shows a toast; the picture window is not opened, so the user
                    // starts the upload again.
                    Toast.makeText(activity, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // 第三步
    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so onActivityResult can dismiss it once the permission has been granted
        // in settings.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用相机权限来使用拍照功能")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(false).show();
    }

    // 第四步
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 lets onActivityResult recognise the return from the settings page and
        // check the permission again.
        startActivityForResult(intent, 123);
    }

    @Override
    public void uploadSucceed(JSONObject response, int position) {
        try {
            // The link is the image host prefix plus the "image" field of the upload response.
            pictureList.add(ApiInterface.HOST_IMG + response.getString("image"));
        } catch (JSONException e) {
            // An empty entry keeps pictureList the same length as jsonArrayPicture when the
            // response lacks "image".
            pictureList.add("");
            e.printStackTrace();
        }
        jsonArrayPicture.put(response);
        // The adapter is replaced with one built in mode 1 and holding every picture so far; the
        // rebuild is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new LawyerForEntrustNewOrderListAdapter(activity, picdata, handler, type, 1, pictureList);
                rvLawyerForEntrustNewOrderData.setAdapter(adapter);
                rvLawyerForEntrustNewOrderData.setLessDataLoadMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results reported as OK are handled; any other result is not forwarded to the
        // picture window.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                // After the settings page, a still-missing permission shows the settings dialog
                // again, and a granted one closes it; processing then carries on to the picture
                // window below.
                case 123:
                    String[] per = new String[]{Manifest.permission.CAMERA};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //判断是否有相机权限
                        int hasPer = ContextCompat.checkSelfPermission(activity, per[0]);
                        if (hasPer != PackageManager.PERMISSION_GRANTED) {
                            showDialogTipUserGoToAppSettting();
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(activity, "权限获取成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Codes 1 to 3 are passed to the picture window untouched.
                case 1:
                case 2:
                case 3:
                    break;
                // Any other request code returns here, so the picture window never sees it.
                default:
                    return;
            }
            photoWindow.onActivityResult(requestCode, resultCode, data);
        }
    }
}
