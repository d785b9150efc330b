/*
 * Shows one lawyer's profile and a paged list of client evaluations, and lets a user start a
 * picture or phone consultation or share the profile. onCreate runs init, which reads the lawyer
 * id from the intent, binds the views and requests the first evaluation page through onRefresh; it
 * then runs loadData for the profile. Both requests go to ApiInterface wrapped in a MySubcriber
 * around an HttpResultCallback. The profile callback stores the region ids, the working flag and
 * the share link in fields that the click handlers read later. Evaluation pages are counted by
 * pageNo, which onRefresh resets to 1 and updateView advances.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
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
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerDetailsListActivity extends BaseTopActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private LinearLayout llLawyerDetailsConsulting;
    private Button btnLawyerDetailsPicConsulting, btnLawyerDetailsPhoneConsulting;
    private TextView tvLawyerDetailsDebtDispute, tvLawyerDetailsPersonalInjury, tvLawyerDetailsContractDispute, tvLawyerDetailsContractDispute1, tvLawyerDetailsContractDispute2;
    private ImageView ivLawyerDetailsAvatar;
    private PullLoadMoreRecyclerView rvLawyerDetailsData;
    private LawyerEvaluateListAdapter adapter;
    /**
     * Number of the next evaluation page to request. onRefresh sets it to 1, and only updateView
     * increments it, once a page has been delivered, so a failed request leaves it unchanged and
     * the next load-more asks for the same page again.
     */
    private int pageNo;
    private int pageSize = 10;
    /**
     * Lawyer id from the "id" intent extra, 0 when the extra is absent; it keys both requests and
     * is passed on to the purchase screen.
     */
    private int lawyerID = 0;
    /**
     * Region ids filled from the profile response. They stay 0 if the response lacks that level,
     * or if a button is pressed before the profile arrives, and are forwarded as extras when a
     * consultation starts.
     */
    private int lawyerProvinceID = 0;
    private int lawyerCityID = 0;
    private int lawyerAreaID = 0;
    private Context context = this;
    /**
     * Share link from the profile response; it stays empty until the profile callback runs, so
     * sharing earlier passes an empty link.
     */
    private String url = "";
    /**
     * Set by the profile callback; while true, both consultation buttons only show a toast instead
     * of opening the purchase screen.
     */
    private boolean isWorking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_details_list);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        // init must run before loadData because it sets lawyerID, which the request uses, and
        // binds the tag views that the profile callback writes to.
        init();
        loadData();
    }

    private void init() {
        lawyerID = getIntent().getIntExtra("id", 0);
        /* 顶部条 */
        initTopBar(getResources().getString(R.string.lawyer_details));
        // The second top-bar button is turned into a share button. It reads url at click time, so
        // it shares whatever link the latest profile response stored.
        btnTopRight2.setBackgroundResource(R.drawable.nav_ico_fenxiang);
        btnTopRight2.setVisibility(View.VISIBLE);
        btnTopRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(url);
            }
        });

        llLawyerDetailsConsulting = getView(R.id.llLawyerDetailsConsulting);
        // Only the role string "User" shows the consultation bar; any other role hides it
        // entirely.
        if (UserInfoManager.getRole(context).equals("User")) {
            llLawyerDetailsConsulting.setVisibility(View.VISIBLE);
        } else {
            llLawyerDetailsConsulting.setVisibility(View.GONE);
        }

        ivLawyerDetailsAvatar = getView(R.id.ivLawyerDetailsAvatar);
        //让头像获取焦点
        ivLawyerDetailsAvatar.setFocusable(true);
        ivLawyerDetailsAvatar.setFocusableInTouchMode(true);
        ivLawyerDetailsAvatar.requestFocus();

        btnLawyerDetailsPicConsulting = getView(R.id.btnLawyerDetailsPicConsulting);
        btnLawyerDetailsPhoneConsulting = getView(R.id.btnLawyerDetailsPhoneConsulting);
        btnLawyerDetailsPicConsulting.setOnClickListener(this);
        btnLawyerDetailsPhoneConsulting.setOnClickListener(this);

        tvLawyerDetailsContractDispute = getView(R.id.tvLawyerDetailsContractDispute);
        tvLawyerDetailsDebtDispute = getView(R.id.tvLawyerDetailsDebtDispute);
        tvLawyerDetailsPersonalInjury = getView(R.id.tvLawyerDetailsPersonalInjury);
        tvLawyerDetailsContractDispute1 = getView(R.id.tvLawyerDetailsContractDispute1);
        tvLawyerDetailsContractDispute2 = getView(R.id.tvLawyerDetailsContractDispute2);

        rvLawyerDetailsData = getView(R.id.rvLawyerDetailsData);
        rvLawyerDetailsData.setLinearLayout();
        rvLawyerDetailsData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvLawyerDetailsData.setOnPullLoadMoreListener(this);
        // Shows the refresh indicator, then calls onRefresh directly so pageNo is reset to 1 and
        // page one is requested; the evaluation callback clears the indicator through
        // setPullLoadMoreCompleted.
        rvLawyerDetailsData.setRefreshing(true);
        onRefresh();

    }

    // 律师个人信息
    public void loadData() {
        // 回调
        HttpResultCallback<HomeHotLawyerDataInfo> callback = new HttpResultCallback<HomeHotLawyerDataInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            // When the device is online the exception message is shown; offline, the generic
            // network-error string is shown instead of the raw message.
            @Override
            public void onError(Throwable e) {
                // 系统提示
                if (NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);
            }

            // Fills the header from the profile. Each nested object (avatar, lawyer, province,
            // city, area) is serialized back to JSON with Gson and read as a JSONObject. A
            // JSONException in one block is caught inside that block, so the blocks after it still
            // run.
            @Override
            public void onNext(HomeHotLawyerDataInfo data) {
                //头像
                if (data.avatar == null) {
                    setImageResource(R.id.ivLawyerDetailsAvatar, R.drawable.touxiang_fang);
                } else {
                    // Backslashes are stripped from the serialized avatar before it is parsed. The
                    // "image" path is appended to HOST_IMG, and the default square avatar is used
                    // when avatar is null or its JSON cannot be read.
                    String avatarJson = new Gson()
                            .toJson(data.avatar)
                            .replace("\\", "");
                    try {
                        JSONObject jb = new JSONObject(avatarJson);
                        setImageByURL(R.id.ivLawyerDetailsAvatar, ApiInterface.HOST_IMG + jb.getString("image"));
                    } catch (JSONException e) {
                        setImageResource(R.id.ivLawyerDetailsAvatar, R.drawable.touxiang_fang);
                        e.printStackTrace();
                    }
                }
                //姓名
                setText(R.id.tvLawyerDetailsName, data.realname);

                // A JSONException on any lawyer field, for example a missing "score", skips the
                // rest of this block, so the later text fields and the case-type tags keep their
                // previous content.
                if (data.lawyer != null) {
                    String lawyerJson = new Gson()
                            .toJson(data.lawyer);
                    try {
                        // practice_year is read as a string, parsed as a double and cast to int,
                        // which truncates: "5.8" displays as 执业5年.
                        JSONObject jb = new JSONObject(lawyerJson);
                        //执业年限
                        setText(R.id.tvLawyerDetailsYears, "执业" + (int) Double.valueOf(jb.getString("practice_year")).doubleValue() + "年");
                        //证件编号
                        setText(R.id.tvLawyerDetailsCertificateNum, jb.getString("practice_number"));
                        //公司
                        setText(R.id.tvLawyerDetailsCompany, jb.getString("lawyer"));
                        //服务数量
                        setText(R.id.tvLawyerDetailsServiceNum, jb.getInt("service_count") + "");
                        //评分
                        setText(R.id.tvLawyerDetailsPoint, jb.getString("score") + "");
                        //描述
                        setText(R.id.tvLawyerDetailsContent, jb.getString("introduction"));

                        //判断律师接取业务类型字段
                        if (jb.get("case_type") != null) {
                            // Case types fill the five tag views in a fixed order:
                            // ContractDispute, DebtDispute, PersonalInjury, ContractDispute1,
                            // ContractDispute2. Entries past the fifth are ignored and unused tags
                            // are hidden; for example, three types show the first three tags and
                            // hide the last two.
                            JSONArray array = jb.getJSONArray("case_type");
                            List<String> list = new ArrayList<>();
                            list.clear();
                            for (int i = 0; i < array.length(); i++) {
                                list.add((String) array.get(i));
                            }
                            if (list.size() >= 5) {
                                tvLawyerDetailsContractDispute1.setVisibility(View.VISIBLE);
                                tvLawyerDetailsContractDispute2.setVisibility(View.VISIBLE);
                                tvLawyerDetailsContractDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsDebtDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsPersonalInjury.setVisibility(View.VISIBLE);
                                tvLawyerDetailsContractDispute.setText(list.get(0));
                                tvLawyerDetailsDebtDispute.setText(list.get(1));
                                tvLawyerDetailsPersonalInjury.setText(list.get(2));
                                tvLawyerDetailsContractDispute1.setText(list.get(3));
                                tvLawyerDetailsContractDispute2.setText(list.get(4));
                            } else if (list.size() == 4) {
                                tvLawyerDetailsContractDispute1.setVisibility(View.VISIBLE);
                                tvLawyerDetailsContractDispute2.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsDebtDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsPersonalInjury.setVisibility(View.VISIBLE);
                                tvLawyerDetailsContractDispute.setText(list.get(0));
                                tvLawyerDetailsDebtDispute.setText(list.get(1));
                                tvLawyerDetailsPersonalInjury.setText(list.get(2));
                                tvLawyerDetailsContractDispute1.setText(list.get(3));
                            } else if (list.size() == 3) {
                                tvLawyerDetailsContractDispute1.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute2.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsDebtDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsPersonalInjury.setVisibility(View.VISIBLE);
                                tvLawyerDetailsContractDispute.setText(list.get(0));
                                tvLawyerDetailsDebtDispute.setText(list.get(1));
                                tvLawyerDetailsPersonalInjury.setText(list.get(2));
                            } else if (list.size() == 2) {
                                tvLawyerDetailsContractDispute1.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute2.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsDebtDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsPersonalInjury.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setText(list.get(0));
                                tvLawyerDetailsDebtDispute.setText(list.get(1));
                            } else if (list.size() == 1) {
                                tvLawyerDetailsContractDispute1.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute2.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setVisibility(View.VISIBLE);
                                tvLawyerDetailsDebtDispute.setVisibility(View.GONE);
                                tvLawyerDetailsPersonalInjury.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setText(list.get(0));
                            } else {
                                tvLawyerDetailsContractDispute1.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute2.setVisibility(View.GONE);
                                tvLawyerDetailsContractDispute.setVisibility((View.GONE));
                                tvLawyerDetailsDebtDispute.setVisibility(View.GONE);
                                tvLawyerDetailsPersonalInjury.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Location text joins the province, city and area names with spaces. Each level's
                // id is stored for the consultation extras. A missing level ends the chain, so ids
                // for lower levels keep their earlier values (0 on first load).
                if (data.province != null) {
                    String provinceJson = new Gson()
                            .toJson(data.province);
                    try {
                        JSONObject jb = new JSONObject(provinceJson);
                        String provinceStr = jb.getString("name");
                        lawyerProvinceID = jb.getInt("id");
                        if (data.city != null) {
                            String cityJson = new Gson()
                                    .toJson(data.city);
                            JSONObject jb2 = new JSONObject(cityJson);
                            String cityStr = jb2.getString("name");
                            setText(R.id.tvLawyerDetailsLocal, provinceStr + " " + cityStr);
                            lawyerCityID = jb2.getInt("id");
                            if (data.area != null) {
                                String areaJson = new Gson()
                                        .toJson(data.area);
                                JSONObject jb3 = new JSONObject(areaJson);
                                String areaStr = jb3.getString("name");
                                setText(R.id.tvLawyerDetailsLocal, provinceStr + " " + cityStr + " " + areaStr);
                                lawyerAreaID = jb3.getInt("id");
                            } else {
                                setText(R.id.tvLawyerDetailsLocal, provinceStr + " " + cityStr);
                            }
                        } else {
                            setText(R.id.tvLawyerDetailsLocal, provinceStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Only the exact value "Free" counts as available; any other working_status,
                // including null, marks the lawyer as busy.
                String status = "";
                if ("Free".equals(data.working_status)) {
                    status = "空闲";
                    isWorking = false;
                } else {
                    status = "接单中";
                    isWorking = true;
                }
                setText(R.id.tvLawyerDetailsStatus, status);
                // Read by the share button at click time.
                url = data.share_uri;
            }
        };

        // 设置订阅
        MySubcriber<HomeHotLawyerDataInfo> mySubcriber = new MySubcriber<>(context, callback, false, "");
        // 联网访问
        ApiInterface.getLawyerDetails(lawyerID, mySubcriber);
    }

    // 评论信息
    public void loadEvaluateData() {
        // 回调
        HttpResultCallback<List<LawyerEvaluateDataInfo>> callback = new HttpResultCallback<List<LawyerEvaluateDataInfo>>() {
            @Override
            public void onStart() {
            }

            // Both completion and error clear the pull and load-more indicator, so the list can be
            // pulled again whichever way the request ends.
            @Override
            public void onCompleted() {
                rvLawyerDetailsData.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(Throwable e) {
                rvLawyerDetailsData.setPullLoadMoreCompleted();
                // 系统提示
                if (NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);
            }

            // Each delivered page goes to updateView, which also advances pageNo.
            @Override
            public void onNext(List<LawyerEvaluateDataInfo> data) {
                // 更新数据列表
                updateView(data);
            }
        };

        // 设置订阅
        MySubcriber<List<LawyerEvaluateDataInfo>> mySubcriber = new MySubcriber<>(context, callback, false, "");
        // 联网访问
        ApiInterface.getLawyerEvaluateInfoList(lawyerID, pageNo, mySubcriber);
    }

    /**
     * For page 1, a new adapter is built over the delivered list, which discards earlier pages
     * after a refresh, and setLessDataLoadMore is applied. Later pages are appended to the
     * adapter's list and the whole list is redrawn, relying on the adapter that page 1 created.
     * pageNo then goes up by one; for example, after page 1 arrives, the next load-more asks for
     * page 2.
     */
    public void updateView(List<LawyerEvaluateDataInfo> data) {
        if (pageNo == 1) {
            adapter = new LawyerEvaluateListAdapter(context, data);
            rvLawyerDetailsData.setAdapter(adapter);
            rvLawyerDetailsData.setLessDataLoadMore();
        } else {
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }

        // 页码+1
        pageNo++;
    }

    /**
     * 自定义分享界面
     */
    private void showShare(String url) {
        // Builds a OnekeyShare dialog that uses the app name as title, a fixed Chinese message,
        // the fixed SHARE_IMAGE, and the given link as title, content and site URL.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(getString(R.string.app_name));
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我发现一个不错的律师，快来看看吧!");
        // 网络图片rul
        oks.setImageUrl(ApiInterface.SHARE_IMAGE);
        // url
        oks.setUrl(url);
        // 评论
        oks.setComment("快来看看吧");
        // 应用名称
        oks.setSite("快来看看吧");
        // 应用连接
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Both buttons open ConsultationPicBuyActivity with the same lawyer and region extras and
     * differ only in buyType: 0 for picture consultation, 1 for phone. A busy lawyer blocks both
     * with a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLawyerDetailsPicConsulting: // 图文咨询
                if (isWorking){
                    T.showShort("律师接单中");
                    return;
                }
                startActivity(new Intent(context, ConsultationPicBuyActivity.class).
                        putExtra("buyType", 0).putExtra("isLawyer", true)
                        .putExtra("lawyerID", lawyerID)
                        .putExtra("lawyerProvinceID", lawyerProvinceID)
                        .putExtra("lawyerCityID", lawyerCityID)
                        .putExtra("lawyerAreaID", lawyerAreaID));
                break;
            case R.id.btnLawyerDetailsPhoneConsulting: // 电话咨询
                if (isWorking){
                    T.showShort("律师接单中");
                    return;
                }
                startActivity(new Intent(context, ConsultationPicBuyActivity.class).
                        putExtra("buyType", 1).putExtra("isLawyer", true)
                        .putExtra("lawyerID", lawyerID)
                        .putExtra("lawyerProvinceID", lawyerProvinceID)
                        .putExtra("lawyerCityID", lawyerCityID)
                        .putExtra("lawyerAreaID", lawyerAreaID));
                break;
        }
    }

    /**
     * Resetting pageNo to 1 makes the next response rebuild the adapter in updateView; the profile
     * itself is not reloaded.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        //加载点评信息
        loadEvaluateData();
    }

    /**
     * Requests whatever page pageNo currently points to.
     */
    @Override
    public void onLoadMore() {
        //加载点评信息
        loadEvaluateData();
    }
}
