/*
 * Shows one lawyer's profile header above a paged list of that lawyer's evaluations, and lets the
 * user share the lawyer's page. The lawyer id from the intent drives two separate requests.
 * getLawyerDetails fills the header views and stores the share link in url.
 * getLawyerEvaluateInfoList pages through evaluations via the pull-to-load list. pageNo is the
 * state the paging shares: onRefresh resets it to 1, updateView advances it after each page
 * arrives, and onLoadMore requests whatever page it currently names.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerEvaluateDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.LawyerEvaluateListAdapter;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.refresh.DividerItemDecoration;
import com.GalbeVel.GoldMedal.ui.refresh.PullLoadMoreRecyclerView;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//选择律师评价列表
public class SelectLawyerListActivity extends BaseTopActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context context = SelectLawyerListActivity.this;
    private int pageSize = 10;
    /**
     * Next evaluation page to request; init calls onRefresh, which sets it to 1 before the first
     * request is made.
     */
    private int pageNo;
    private int lawyerID = 0;// 律师ID
    private ImageView ivLawyerDetailsAvatar;
    private PullLoadMoreRecyclerView rvLawyerDetailsData;
    private LawyerEvaluateListAdapter adapter;
    /**
     * Share link taken from the details response; it stays empty until that response arrives, so a
     * share before then passes an empty link.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_details_list);
        ImmersiveStatusbar.getInstance().Immersive(this.getWindow());
        init();
        loadData();
    }

    private void init() {
        // Falls back to 0 when the intent carries no "id"; that value is still sent to both
        // requests.
        lawyerID = getIntent().getIntExtra("id", 0);
        initTopBar(getResources().getString(R.string.lawyer_details));
        btnTopRight2.setBackgroundResource(R.drawable.nav_ico_fenxiang);
        btnTopRight2.setVisibility(View.VISIBLE);
        btnTopRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads url at tap time, so it picks up the link set later by the details
                // callback.
                showShare(url);
            }
        });

        rvLawyerDetailsData = getView(R.id.rvLawyerDetailsData);
        rvLawyerDetailsData.setLinearLayout();
        rvLawyerDetailsData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvLawyerDetailsData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator for the first page, and onRefresh is called directly to
        // fetch it; the evaluation callback clears the indicator with setPullLoadMoreCompleted.
        rvLawyerDetailsData.setRefreshing(true);
        onRefresh();
    }

    public void loadData() {
        HttpResultCallback<HomeHotLawyerDataInfo> callback = new HttpResultCallback<HomeHotLawyerDataInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // With a connection, the server or exception message is shown; without one, the
                // generic network-error string is shown.
                if (NetUtils.isNetworkConnected(context)) {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(e.getMessage(), true);
                } else {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(HomeHotLawyerDataInfo hotLawyerDataIno) {
                // A null avatar shows the default drawable; a parse failure or a missing "image"
                // key below falls back to the same drawable.
                if (hotLawyerDataIno.avatar == null) {
                    setImageResource(R.id.ivLawyerDetailsAvatar, R.drawable.touxiang_fang);
                } else {
                    // Gson turns the avatar field back into JSON text, and backslashes are
                    // stripped before JSONObject reads the "image" path, which is appended to
                    // HOST_IMG.
                    String avatar_json = new Gson().toJson(hotLawyerDataIno.avatar).replace("\\", "");
                    JSONObject avatarJson;
                    try {
                        avatarJson = new JSONObject(avatar_json);
                        setImageByURL(R.id.ivLawyerDetailsAvatar, ApiInterface.HOST_IMG + avatarJson.getString("image"));
                    } catch (JSONException e) {
                        setImageResource(R.id.ivLawyerDetailsAvatar, R.drawable.touxiang_fang);
                        e.printStackTrace();
                    }
                }
                setText(R.id.tvLawyerDetailsName, hotLawyerDataIno.nickname);
                // A JSONException on any key stops the remaining setText calls in this block, so
                // later fields keep their layout text.
                if (hotLawyerDataIno.lawyer != null) {
                    String lawyer_json = new Gson().toJson(hotLawyerDataIno.lawyer);
                    JSONObject lawyerObject;
                    try {
                        lawyerObject = new JSONObject(lawyer_json);
                        // practice_year is parsed as a double and truncated, e.g. "3.0" becomes 3
                        // and is shown as "执业3年".
                        setText(R.id.tvLawyerDetailsYears, "执业" + Double.valueOf(lawyerObject.getString("practice_year")).intValue() + "年");
                        setText(R.id.tvLawyerDetailsCertificateNum, lawyerObject.getString("practice_number"));
                        setText(R.id.tvLawyerDetailsCompany, lawyerObject.getString("lawyer"));
                        setText(R.id.tvLawyerDetailsServiceNum, "" + lawyerObject.getInt("service_count"));
                        setText(R.id.tvLawyerDetailsPoint, "" + lawyerObject.getString("score"));
                        setText(R.id.tvLawyerDetailsContent, lawyerObject.getString("introduction"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (hotLawyerDataIno.province != null) {
                    String province_json = new Gson().toJson(hotLawyerDataIno.province);
                    JSONObject provinceObject;
                    try {
                        provinceObject = new JSONObject(province_json);
                        String provinceName = provinceObject.getString("name");
                        // With both province and city, the location reads "province city" joined
                        // by a space; with only a province it shows the province; with no province
                        // it is not set.
                        if (hotLawyerDataIno.city != null) {
                            String city_json = new Gson().toJson(hotLawyerDataIno.city);
                            JSONObject cityObject = new JSONObject(city_json);
                            String cityName = cityObject.getString("name");
                            setText(R.id.tvLawyerDetailsLocal, provinceName + " " + cityName);
                        } else {
                            setText(R.id.tvLawyerDetailsLocal, provinceName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only the exact string "Free" shows 空闲; any other value, including null, shows
                // 接单中.
                String working_status = "Free".equals(hotLawyerDataIno.working_status) ? "空闲" : "接单中";
                setText(R.id.tvLawyerDetailsStatus, working_status);
                url = hotLawyerDataIno.share_uri;
            }
        };
        MySubcriber mSubscriber = new MySubcriber<>(context, callback, false, "");
        ApiInterface.getLawyerDetails(lawyerID, mSubscriber);
    }


    public void loadEvaluateData() {
        HttpResultCallback<List<LawyerEvaluateDataInfo>> callback = new HttpResultCallback<List<LawyerEvaluateDataInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                // Ends the pull or load-more indicator after a page finishes; onError does the
                // same, so a failed page does not leave the indicator running.
                rvLawyerDetailsData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvLawyerDetailsData.setPullLoadMoreCompleted();
                if (NetUtils.isNetworkConnected(context)) {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(e.getMessage(), true);
                } else {
                    com.GalbeVel.GoldMedal.utils.T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(List<LawyerEvaluateDataInfo> lawyerLawyerEvaluateDataInfoList) {
                updateView(lawyerLawyerEvaluateDataInfoList);
            }
        };
        MySubcriber<List<LawyerEvaluateDataInfo>> mSubscriber = new MySubcriber<>(context, callback, false, "");
        ApiInterface.getLawyerEvaluateInfoList(lawyerID, pageNo, mSubscriber);
    }

    public void updateView(List<LawyerEvaluateDataInfo> infoList) {
        // Page 1 builds a fresh adapter over the new list, which replaces old rows on refresh;
        // later pages append to the adapter's data. Example: refresh sets pageNo to 1, the
        // response builds the adapter, and pageNo becomes 2; load-more then requests page 2,
        // appends it, and pageNo becomes 3.
        if (pageNo == 1) {
            adapter = new LawyerEvaluateListAdapter(context, infoList);
            rvLawyerDetailsData.setAdapter(adapter);
            rvLawyerDetailsData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(infoList);
            adapter.notifyDataSetChanged();
        }
        // pageNo advances only after data arrives, so after a failed request the next load-more
        // asks for the same page again.
        pageNo++;
    }

    /**
     * One link serves as the title link, the content link and the site link; the image is the
     * fixed SHARE_IMAGE.
     */
    private void showShare(String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name));
        oks.setTitleUrl(url);
        oks.setText("我发现一个不错的律师,快来看看吧!");
        oks.setImageUrl(ApiInterface.SHARE_IMAGE);
        oks.setUrl(url);
        oks.setComment("快来看看吧");
        oks.setSite("快来看看吧");
        oks.setSiteUrl(url);
        oks.show(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadEvaluateData();
    }

    @Override
    public void onLoadMore() {
        // Leaves pageNo as it is; the value advances in updateView once the page arrives.
        loadEvaluateData();
    }

}
