/*
 * Shows a paged, pull-to-refresh list of company picture consulting records, filtered by a status
 * string chosen from the "type" argument and by an optional search string. pageNo is the shared
 * paging cursor: onRefresh and onResume reset it to 1, loadData sends it with the request, and
 * updateView either rebuilds or extends the list and then advances it. The list adapter gets this
 * fragment's handler, and two message codes come back through it. CALL_SERVICE opens a
 * customer-service popup filled from contact details loaded at startup. GO_SERVICE fetches the
 * signed-in user's profile and then opens a RongIM private chat with the chosen user.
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
import com.GalbeVel.GoldMedal.network.bean.CompanyPictureConsultingInfo;
import com.GalbeVel.GoldMedal.ui.SearchMessageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.CompanyPicConsultingListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseFragment;
import com.GalbeVel.GoldMedal.ui.refresh.CommItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.Utility;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPictureConsultingFragment extends BaseFragment implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener{
    private int type;
    private int user_id;
    private String nickname = "";
    private String image_url = "";
    private PullLoadMoreRecyclerView rvCompanyPicConsultingData;
    private CompanyPicConsultingListAdapter adapter;
    /**
     * Never read in the shown code; the server decides how many records a page holds.
     */
    private int pageSize = 10;
    private int pageNo;
    /**
     * Indexed by type minus one in init, so type 1 and any unknown type send an empty filter.
     */
    private String[] typeStr = {"", "WaitePay", "WaitePick", "Ongoing", "Completed"};
    private String type_str = "";
    /**
     * Stays null when the fragment was created without a search string, and is passed to the list
     * request unchanged.
     */
    private String search_str = null;
    private RelativeLayout rlCompanyPicConsultingSearch;
    /**
     * 融云字段
     */
    private int friend_user_id = 0;
    private String friend_nickname = "";
    private String friend_image_url = "";

    //客服联系信息
    private static String wechat = "";
    private static String phone = "";
    private static String work_time = "";

    // 弹出联系客服信息提示框
    private TextView tvKeFuPhoneNum, tvKeFuWeiXin, tvKeFuCopy, tvKeFuWorkTime;
    private Button btnKeFuCall, btnKeFuCancel;

    private UserInfo userInfo;

    /**
     * Message codes matched against msg.what in handler. They are not final, so reassigning one
     * changes which messages the handler recognises.
     */
    public static int CALL_SERVICE = 513;
    public static int GO_SERVICE = 514;

    /**
     * 实例化fragment
     */
    public static CompanyPictureConsultingFragment getInstance(int type, String search_str) {
        // The type and search string travel in the arguments Bundle rather than through fields,
        // and init reads them back.
        CompanyPictureConsultingFragment fragment = new CompanyPictureConsultingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("search_str",search_str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(View rootView) {
        // The search bar is looked up before the type check because the fallback branch hides it.
        rlCompanyPicConsultingSearch = getView(R.id.rlCompanyPicConsultingSearch);
        rlCompanyPicConsultingSearch.setOnClickListener(this);
        // When the argument is missing the type defaults to 1. For example, type 3 selects
        // typeStr[2], "WaitePick", and type 7 falls to the else branch, which sends an empty
        // filter and hides the search bar.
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
            rlCompanyPicConsultingSearch.setVisibility(View.GONE);
        }
        // The contact details and the RongIM connection are requested once here, before the list
        // is built. A chat started later relies on this connection having been attempted.
        loadCallServiceData();
        connectRongIM();
        rvCompanyPicConsultingData = getView(R.id.rvCompanyPicConsultingData);
        rvCompanyPicConsultingData.setLinearLayout();
        // Adds a vertical divider 5dp high between rows in the bg_activity colour.
        rvCompanyPicConsultingData.addItemDecoration(CommItemDecoration.createVertical(activity,
                getResources().getColor(R.color.bg_activity), BitmapTool.dp2px(activity, 5)));
        rvCompanyPicConsultingData.setOnPullLoadMoreListener(this);
        rvCompanyPicConsultingData.setRefreshing(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_picture_consulting_list;
    }

    public void loadData() {
        // onCompleted and onError both call setPullLoadMoreCompleted, so the refresh or load-more
        // indicator stops whether the request succeeds or fails.
        HttpResultCallback<List<CompanyPictureConsultingInfo>> callback = new HttpResultCallback<List<CompanyPictureConsultingInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                rvCompanyPicConsultingData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvCompanyPicConsultingData.setPullLoadMoreCompleted();
                // When the device is online the exception's own message is shown; otherwise the
                // generic net_err string is shown.
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<CompanyPictureConsultingInfo> companyPictureConsultingList) {
                updateView(companyPictureConsultingList);
            }
        };
        MySubcriber subscriber = new MySubcriber(activity, callback, false, "");
        // The auth header is BASE_HEADER followed by the stored access token. pageNo, type_str and
        // search_str are read at call time, so they must be set before this call.
        ApiInterface.getCompanyPictureConsultingInfoList(
                ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
                pageNo, type_str, search_str, subscriber);
    }

    public void updateView(List<CompanyPictureConsultingInfo> companyPictureConsultingList) {
        // Page 1 replaces the whole list with a new adapter; any later page is appended to the
        // existing adapter's data. For example, onRefresh sets pageNo to 1, the first response
        // builds the adapter and pageNo becomes 2, and the next onLoadMore then requests page 2.
        if (pageNo == 1) {
            adapter = new CompanyPicConsultingListAdapter(activity, companyPictureConsultingList, handler);
            rvCompanyPicConsultingData.setAdapter(adapter);
            // setLessDataLoadMore is applied only when the list is rebuilt from page 1.
            rvCompanyPicConsultingData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(companyPictureConsultingList);
            adapter.notifyDataSetChanged();
        }
        // The cursor advances after each successful page, even an empty one.
        pageNo++;
    }

    /**
     * 获取用户个人相关信息. The private chat opens once they have arrived, with this user as its sender.
     */
    private void getUserInfo(final int chatId, final String chatTitle) {
        HttpResultCallback<com.GalbeVel.GoldMedal.network.bean.UserInfo> callback = new HttpResultCallback<com.GalbeVel.GoldMedal.network.bean.UserInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only shown as a toast; no chat is started when the profile request
                // fails.
                if (NetUtils.isNetworkConnected(getActivity())) {
                    T.showShort(e.getMessage());
                } else {
                    T.showShort(getResources().getString(R.string.net_err));
                }
            }


            @Override
            public void onNext(com.GalbeVel.GoldMedal.network.bean.UserInfo userInfo) {
                // The profile fills user_id, nickname and image_url, which sendMessageToUser reads
                // afterwards.
                user_id = userInfo.id;
                nickname = userInfo.nickname;
                if(userInfo.avatar != null){
                    // The avatar object is serialised with Gson, its backslashes are stripped, and
                    // it is reparsed so the "image" path can be read. HOST_IMG is then prepended
                    // to that path.
                    String imageString = new Gson().toJson(userInfo.avatar).replace("\\", "");
                    try {
                        JSONObject imageObject = new JSONObject(imageString);
                        image_url = ApiInterface.HOST_IMG + imageObject.getString("image");
                    } catch (JSONException e) {
                        // On a parse failure image_url keeps its previous value, which is "" on
                        // the first call, and the chat still opens below.
                        setImageResource(R.id.rivAvatar, R.drawable.touxiang_yuan);
                        e.printStackTrace();
                    }
                }
                sendMessageToUser(chatId, chatTitle);
            }
        };
        MySubcriber subscriber = new MySubcriber(getActivity(), callback, false, "");
        ApiInterface.getUserInfo(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), subscriber);
    }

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
                if (NetUtils.isNetworkConnected(activity)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }


            @Override
            public void onNext(CallServiceInfo callServiceInfo) {
                // These writes fill the static contact fields that showPopWindow later displays.
                wechat = callServiceInfo.wechat;
                phone = callServiceInfo.phone;
                work_time = callServiceInfo.work_time;
            }
        };
        MySubcriber subscriber = new MySubcriber(activity, callback, false, "");
        ApiInterface.getCallServiceInfo(subscriber);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_SERVICE) {
                showPopWindow();
            } else if (msg.what == GO_SERVICE) {
                /**
                 * 调用发送消息 (after the user's own info has arrived)
                 */
                getUserInfo(msg.getData().getInt("id"), msg.getData().getString("title"));

            }
        }
    };


    @Override
    public void onRefresh() {
        // Resetting the cursor to 1 makes updateView rebuild the adapter instead of appending to
        // it.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1, which discards rows gathered by
        // earlier load-more calls.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }



    /**
     * 连接融云
     */
    private void connectRongIM() {
        // The connection uses the stored RongIM token. Failures are only logged and success is
        // ignored, so the rest of the fragment does not wait for the connection.
        RongIM.connect(UserInfoManager.getAccessRongToken(LvbaoApp.applicationContext), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("errorCode", "Token--errorCode");
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("errorCode", "--errorCode" + errorCode);
            }
        });

    }

    /**
     * 发消息给指定的人
     */
    private void sendMessageToUser(int userId, String name) {
        // When RongIM has no instance, the whole step is skipped and no chat opens.
        if (RongIM.getInstance() != null) {
            // The signed-in user's id, which is turned into a string, is used together with the
            // nickname and avatar URI both to update RongIM's user-info cache and as the current
            // user. With attached user info switched on, outgoing messages carry these details.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + user_id,
                    nickname, Uri.parse(image_url)));
            RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + user_id,
                    nickname, Uri.parse(image_url)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            // userId is the chat partner taken from the handler message, not the signed-in user
            // held in user_id.
            RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(userId), name);
        }

    }

    /**
     * 创建联系客服弹框
     */
    private void showPopWindow() {

        // The popup is 300 by 280dp. Because it is focusable but not touchable outside, it is
        // closed through its buttons or a back press rather than an outside tap.
        View view = View.inflate(activity, R.layout.popup_kefu_layout, null);
        //创建popupWindow对象
        final PopupWindow popupWindow = new PopupWindow(view,
                BitmapTool.dp2px(activity, 300),
                BitmapTool.dp2px(activity, 280));

        //设置相应属性
        popupWindow.setTouchable(true);// 是否可以触摸
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(view, 0, 0);
        // The activity window is dimmed to half opacity while the popup is shown, and the dismiss
        // listener below restores full opacity however the popup closes.
        setBackgroundAlpha(activity, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1.0f);
            }
        });

        tvKeFuPhoneNum = view.findViewById(R.id.tvKeFuPhone);
        tvKeFuWeiXin = view.findViewById(R.id.tvKeFuWeiXin);
        tvKeFuCopy = view.findViewById(R.id.tvKeFuCopy);
        tvKeFuWorkTime = view.findViewById(R.id.tvKeFuWorkTime);

        // The static contact details are copied into the popup's text views, and the copy and call
        // buttons later read them back from those views.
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

        btnKeFuCancel = view.findViewById(R.id.btnCancel);
        btnKeFuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnKeFuCall = view.findViewById(R.id.btnCall);
        btnKeFuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call button passes the displayed number to callPhone, which asks for
                // confirmation, and then closes the popup straight away.
                callPhone(tvKeFuPhoneNum.getText().toString());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置窗口背景透明度
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        // The window's current attributes are edited and then written back with setAttributes,
        // which is what applies the change.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only an exact 1 clears the dim flag; any other value, such as the 0.5f used by the
        // popup, adds it.
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);

    }

    /**
     * 拨打客服电话
     */
    public void callPhone(final String phoneNum) {
        // A null or empty number shows a toast instead of a dialog. This happens when the contact
        // details have not loaded or were empty.
        if (phoneNum != null && !"".equals(phoneNum)) {
            // The dialog is built inside runOnUiThread, so this method can be called from a thread
            // other than the UI thread.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(phoneNum)
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_CALL is launched only when callPermitted() returns
                                    // true; otherwise confirming the dialog does nothing.
                                    if (callPermitted()) {
                                        //用intent启动拨打电话
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + phoneNum);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }
                            }).setNegativeButton("取消", null);
                    builder.show();
                }
            });
        } else {
            T.showShort("电话号码为空");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 补图搜索框
            case R.id.rlCompanyPicConsultingSearch:
                // The search screen is opened with search_type "company_picture", which tells it
                // what kind of record to search for.
                startActivity(new Intent(getActivity(), SearchMessageActivity.class)
                        .putExtra("search_type", "company_picture"));
                break;
        }
    }
}
