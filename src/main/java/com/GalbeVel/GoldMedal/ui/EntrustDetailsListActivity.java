/*
 * Shows one entrusted order, identified by the intent extra "id", together with the lawyers who
 * bid on it. loadData fetches both parts. Gson turns the order and lawyer objects back into JSON
 * text, and org.json reads named fields from that text into the views and into a list for the
 * adapter. The adapter gets this activity's handler and sends row actions back through it. A
 * CHOOSE message first fetches the payout proportion for a confirm dialog and then selects the
 * lawyer. Any other message changes the lawyer straight away. Both of those calls close the screen
 * on success. Pull-to-refresh and load-more both run the same fetch.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.ChangeLawyerInfo;
import com.GalbeVel.GoldMedal.network.bean.ConfigInfo;
import com.GalbeVel.GoldMedal.network.bean.EntrustDetailsBiddingLawyerDataInfo;
import com.GalbeVel.GoldMedal.network.bean.EntrustDetailsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.SelectLawyerInfo;
import com.GalbeVel.GoldMedal.network.request.ChangeLawyerRequest;
import com.GalbeVel.GoldMedal.network.request.SelectLawyerRequest;
import com.GalbeVel.GoldMedal.ui.adapter.EntrustDetailsListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 功能描述：托管详情（竞价列表）
 */

public class EntrustDetailsListActivity extends BaseTopActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Values of Message.what that the adapter sends to the handler; only CHOOSE is tested, so
     * CHAGNE and any other value take the change-lawyer path.
     */
    public static int CHOOSE =0x0600;  //选定
    public static int CHAGNE = 0x0601;  //更换

    /**
     * Starts at 0 and is set to 1 by onRefresh; updateView builds a new adapter when it is 1 and
     * appends otherwise.
     */
    private int pageNo,pageSize=10;
    private int detailsId=0;
    private Context context=this;
    private PullLoadMoreRecyclerView rvEntrustDetailsData;
    private EntrustDetailsListAdapter adapter;
    private ImageView ivEntrustDetailsAvatar;
    /**
     * type comes from the intent and pick_user_id from the loaded order, and both are handed to
     * the adapter when it is built.
     */
    private int type=0,user_id=0,order_id=0,pick_user_id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_details_list);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init(){
        initTopBar(getResources().getString(R.string.hot_entrust_details));
        detailsId=getIntent().getIntExtra("id",0);
        type=getIntent().getIntExtra("type",0);
        user_id=getIntent().getIntExtra("user_id",0);
        order_id=getIntent().getIntExtra("order_id",0);

        ivEntrustDetailsAvatar=getView(R.id.ivEntrustDetailsAvatar);

        rvEntrustDetailsData=getView(R.id.rvEntrustDetailsData);
        rvEntrustDetailsData.setLinearLayout();
        rvEntrustDetailsData.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.VERTICAL));
        rvEntrustDetailsData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator before the first fetch; setPullLoadMoreCompleted in the
        // callback clears it again.
        rvEntrustDetailsData.setRefreshing(true);
        onRefresh();
    }


    public void loadData(){

        HttpResultCallback callback=new HttpResultCallback<EntrustDetailsDataInfo>() {
            @Override
            public void onCompleted() {
                // This is called in both onCompleted and onError, so the refresh and load-more
                // indicators stop whether the request succeeds or fails.
                rvEntrustDetailsData.setPullLoadMoreCompleted();
            }


            @Override
            public void onError(Throwable e) {
                rvEntrustDetailsData.setPullLoadMoreCompleted();
                if(NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);
            }

            @Override
            public void onNext(EntrustDetailsDataInfo info) {
                if(info.order!=null){
                    // The order is serialised back to JSON so its fields can be read by name with
                    // org.json, whatever Java type Gson produced for it.
                    String value = new Gson().toJson(info.order);
                    try {
                        JSONObject json=new JSONObject(value);
                        // Any key missing from the order makes getString throw, which jumps to the
                        // catch and skips every later setText and the pick_user_id update.
                        setText(R.id.tvEntrustDetailsCaseName,json.getString("case_name"));
                        setText(R.id.tvEntrustDetailsDate,json.getString("created_at"));
                        // Counts are parsed as double and then truncated, so a value of "12.0" or
                        // "12" both display as 12.
                        setText(R.id.tvEntrustDetailsPeople,Double.valueOf(json.getString("auction_number")).intValue()+"");
                        setText(R.id.tvEntrustDetailsBrowser,Double.valueOf(json.getString("browse_number")).intValue()+"");
                        setText(R.id.tvEntrustDetailsMoney,json.getString("price"));
                        setText(R.id.tvEntrustDetailsContent,json.getString("describe"));


                        // isNull is true for a missing key and for a JSON null alike, so a user
                        // with no avatar (or an order with no user) skips only that part.
                        if(!json.isNull("user")){
                            JSONObject jsonUser = json.getJSONObject("user");

                            setText(R.id.tvEntrustDetailsMobile,jsonUser.getString("vague_mobile"));
                            setText(R.id.tvEntrustDetailsLocation,jsonUser.getString("location"));

                            if(!jsonUser.isNull("avatar")){
                                JSONObject jsonAvatar = jsonUser.getJSONObject("avatar");
                                // The avatar address is HOST_IMG followed by the image path from
                                // the nested avatar object; without an avatar the image view keeps
                                // whatever it showed before.
                                setImageByURL(R.id.ivEntrustDetailsAvatar, ApiInterface.HOST_IMG+jsonAvatar.getString("image"));

                            }
                        }
                        // pick_user_id keeps its previous value (0 at first) when the key is
                        // absent or null. The order block runs before the lawyer block in this
                        // same onNext, so the adapter built afterwards gets the fresh value.
                        if(!json.isNull("pick_user_id")){
                            pick_user_id=json.getInt("pick_user_id");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(info.lawyer!=null){
                    List<EntrustDetailsBiddingLawyerDataInfo> list=new ArrayList<>();
                    list.clear();
                    String value = new Gson().toJson(info.lawyer);
                    try {
                        JSONArray array=new JSONArray(value);
                        // Only user_id and user are copied from each bid. A JSONException on any
                        // entry skips updateView, so a single bad entry leaves the list on screen
                        // unchanged.
                        for (int i=0;i<array.length();i++){
                            JSONObject userJson = array.getJSONObject(i);
                            EntrustDetailsBiddingLawyerDataInfo tmp=new EntrustDetailsBiddingLawyerDataInfo();
                            tmp.user_id=userJson.getInt("user_id");
                            tmp.user=userJson.getString("user");
                            list.add(tmp);
                        }

                        // This runs only when info.lawyer is non-null, so a response without
                        // lawyers keeps the previously shown list.
                        updateView(list);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber subcriber = new MySubcriber(context, callback,false,"");
        ApiInterface.getEntrustDetailsInfo(detailsId,subcriber);
    }

    /**
     * When pageNo is 1 the adapter is replaced and the list is shown from scratch; otherwise the
     * entries are appended to the existing adapter's data. The else branch therefore needs an
     * adapter that was already built by an earlier page-1 load.
     */
    public void updateView(List<EntrustDetailsBiddingLawyerDataInfo> list){
        if (pageNo == 1) {
            // The handler is the only path from the adapter's rows back to this activity; the
            // type, pick_user_id and detailsId given here let the adapter decide what each row
            // offers.
            adapter = new EntrustDetailsListAdapter(context,  list,handler,type,pick_user_id,detailsId);
            rvEntrustDetailsData.setAdapter(adapter);
            rvEntrustDetailsData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(list);
            adapter.notifyDataSetChanged();
        }
    }



    //获取下一个流程的比例
    public void getNextProportion(final int id,final int lawyer_id){
        HttpResultCallback callback=new HttpResultCallback<ConfigInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);
            }

            @Override
            public void onNext(final ConfigInfo info) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("确认完成");
                builder.setMessage("选定该名律师服务后，平台会将您的托管金额"+info.first_proportion+"%转入该律师账户，是否确认？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // id and lawyer_id are the values captured from the handler message, so
                        // the selection made on confirm matches the row that was tapped.
                        postSelectLawyer(id,lawyer_id);
                    }
                });
                builder.show();
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber subcriber = new MySubcriber(context, callback,false,"");
        ApiInterface.getConfigInfro(subcriber);
    }


    //选定律师
    public void postSelectLawyer(final int id,final int lawyer_id){
        SelectLawyerRequest request = new SelectLawyerRequest();
        request.id=id;
        request.lawyer_id=lawyer_id;


        HttpResultCallback callback=new HttpResultCallback<SelectLawyerInfo>() {
            @Override
            public void onCompleted() {
                T.showShort("选定成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);
            }

            @Override
            public void onNext(SelectLawyerInfo info) {
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber subcriber = new MySubcriber(context, callback,true,"选定中");
        ApiInterface.postSelectLawyer(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),request,subcriber);
    }


    //更换律师
    public void postChangeLawyer(final int id,final int lawyer_id){
        ChangeLawyerRequest request = new ChangeLawyerRequest();
        request.id=id;
        request.lawyer_id=lawyer_id;


        HttpResultCallback callback=new HttpResultCallback<ChangeLawyerInfo>() {
            @Override
            public void onCompleted() {
                T.showShort("更换成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if(NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);
            }

            @Override
            public void onNext(ChangeLawyerInfo info) {
            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber subcriber = new MySubcriber(context, callback,true,"更换中");
        ApiInterface.postChangeLawyer(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext),request,subcriber);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }



    /**
     * Handler() binds to the Looper of the thread that builds the activity, which is the main
     * thread, so handleMessage can show dialogs and toasts directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter must put "id" and "user_id" into the message's Bundle, since getInt
            // returns 0 for a missing key and 0 would then be sent to the server.
            if(msg.what==CHOOSE){
                getNextProportion(msg.getData().getInt("id"),msg.getData().getInt("user_id"));
            }else{
                postChangeLawyer(msg.getData().getInt("id"),msg.getData().getInt("user_id"));
            }

        }
    };

    @Override
    public void onRefresh() {
        // Resetting to 1 makes updateView rebuild the adapter instead of appending to it.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more leaves pageNo as it is and requests the same detailsId again, because loadData
        // sends no page parameter.
        loadData();
    }
}
