/*
 * Binds each lawyer to a row of item_home_hot_lawyer showing the avatar, real name, working
 * status, practice details, up to five case-type labels and a province, city and area location
 * line. The nested avatar, lawyer, province, city and area values are turned back into JSON with
 * Gson and then read with org.json. A malformed value or missing key throws JSONException, which
 * each block catches on its own, leaving that block's remaining views as they were. Tapping the
 * row opens LawyerDetailsListActivity with the lawyer's id.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.ui.LawyerDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHotLawyerListAdapter extends BaseRecyclerAdapter<HomeHotLawyerDataInfo> {
    /**
     * These row views are looked up again at the start of every onBind, so during a bind they
     * point at the row being bound and carry nothing over between binds.
     */
    private TextView tvHotLawyerName;
    private TextView tvHotLawyerStatus;
    private TextView tvHotLawyerContractDispute;
    private TextView tvHotLawyerDebtDispute;
    private TextView tvHotLawyerPersonalInjury;
    private TextView tvHotLawyerContractDispute1;
    private TextView tvHotLawyerContractDispute2;

    public HomeHotLawyerListAdapter(Context context, List<HomeHotLawyerDataInfo> mDataList) {
        super(context, mDataList);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_home_hot_lawyer);
    }

    @Override
    public void onBind(ViewHolder holder, final HomeHotLawyerDataInfo item, int position) {
        tvHotLawyerName = holder.getView(R.id.tvHotLawyerName);
        tvHotLawyerStatus = holder.getView(R.id.tvHotLawyerStatus);
        tvHotLawyerContractDispute = holder.getView(R.id.tvHotLawyerContractDispute);
        tvHotLawyerDebtDispute = holder.getView(R.id.tvHotLawyerDebtDispute);
        tvHotLawyerPersonalInjury = holder.getView(R.id.tvHotLawyerPersonalInjury);
        tvHotLawyerContractDispute1 = holder.getView(R.id.tvHotLawyerContractDispute1);
        tvHotLawyerContractDispute2 = holder.getView(R.id.tvHotLawyerContractDispute2);

        // The name and status text are drawn in bold through the paint, not through the layout.
        tvHotLawyerName.getPaint().setFakeBoldText(true);
        tvHotLawyerStatus.getPaint().setFakeBoldText(true);

        if(item.avatar==null) {
            holder.setImageResource(R.id.ivHotLawyerAvatar, R.drawable.touxiang_fang);
        } else {
            // Backslashes are stripped from the re-serialised avatar before parsing; a failure or
            // a missing image key falls back to the bundled default avatar.
            String avatar = new Gson().toJson(item.avatar).replace("\\","");

            try {
                JSONObject object = new JSONObject(avatar);
                holder.setImageByURL(R.id.ivHotLawyerAvatar, ApiInterface.HOST_IMG+object.getString("image"));
            } catch (JSONException e) {
                holder.setImageResource(R.id.ivHotLawyerAvatar, R.drawable.touxiang_fang);
                e.printStackTrace();
            }
        }
        holder.setText(R.id.tvHotLawyerName, item.realname);
        if(item.lawyer!=null) {
            String lawyer = new Gson().toJson(item.lawyer);
            try {
                JSONObject object = new JSONObject(lawyer);
                // practice_year may arrive as text such as "8.0"; parsing it as a double and
                // truncating gives 8, placed between the fixed prefix and suffix.
                holder.setText(R.id.tvHotLawyerYears, "执业" + Double.valueOf(object.getString("practice_year")).intValue() + "年");
                holder.setText(R.id.tvHotLawyerCertificateNum, object.getString("practice_number"));
                holder.setText(R.id.tvHotLawyerCompany, object.getString("lawyer"));
                // getInt accepts a numeric value such as 12.0 and yields 12; appending the empty
                // string turns it into text.
                holder.setText(R.id.tvHotLawyerServiceNum, object.getInt("service_count") + "");
                holder.setText(R.id.tvHotLawyerPoint, object.getString("score") + "");
                // A missing case_type key throws from get and ends in the catch, so the labels are
                // skipped while the fields above stay set.
                if(object.get("case_type")!=null) {
                    JSONArray jsonArray = object.getJSONArray("case_type");
                    // Each array element is cast to String in array order, and that order decides
                    // which label view it fills.
                    List<String> list = new ArrayList<>();
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add((String) jsonArray.get(i));
                    }
                    // The five labels fill in a fixed order: ContractDispute, DebtDispute,
                    // PersonalInjury, ContractDispute1, ContractDispute2. Every branch sets the
                    // visibility of all five, so a recycled row drops the labels of the lawyer it
                    // showed before. With more than five types, only the first five show; with
                    // three, the first three views show and the last two are hidden.
                    if(list.size()>=5) {
                        tvHotLawyerContractDispute2.setVisibility(View.VISIBLE);
                        tvHotLawyerContractDispute1.setVisibility(View.VISIBLE);
                        tvHotLawyerContractDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerDebtDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerPersonalInjury.setVisibility(View.VISIBLE);
                        tvHotLawyerContractDispute.setText(list.get(0));
                        tvHotLawyerDebtDispute.setText(list.get(1));
                        tvHotLawyerPersonalInjury.setText(list.get(2));
                        tvHotLawyerContractDispute1.setText(list.get(3));
                        tvHotLawyerContractDispute2.setText(list.get(4));
                    } else if(list.size()==4){
                        tvHotLawyerContractDispute2.setVisibility(View.GONE);
                        tvHotLawyerContractDispute1.setVisibility(View.VISIBLE);
                        tvHotLawyerContractDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerDebtDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerPersonalInjury.setVisibility(View.VISIBLE);
                        tvHotLawyerContractDispute.setText(list.get(0));
                        tvHotLawyerDebtDispute.setText(list.get(1));
                        tvHotLawyerPersonalInjury.setText(list.get(2));
                        tvHotLawyerContractDispute1.setText(list.get(3));
                    } else if(list.size()==3) {
                        tvHotLawyerContractDispute2.setVisibility(View.GONE);
                        tvHotLawyerContractDispute1.setVisibility(View.GONE);
                        tvHotLawyerContractDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerDebtDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerPersonalInjury.setVisibility(View.VISIBLE);
                        tvHotLawyerContractDispute.setText(list.get(0));
                        tvHotLawyerDebtDispute.setText(list.get(1));
                        tvHotLawyerPersonalInjury.setText(list.get(2));
                    } else if(list.size()==2) {
                        tvHotLawyerContractDispute2.setVisibility(View.GONE);
                        tvHotLawyerContractDispute1.setVisibility(View.GONE);
                        tvHotLawyerContractDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerDebtDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerPersonalInjury.setVisibility(View.GONE);
                        tvHotLawyerContractDispute.setText(list.get(0));
                        tvHotLawyerDebtDispute.setText(list.get(1));
                    } else if(list.size()==1) {
                        tvHotLawyerContractDispute2.setVisibility(View.GONE);
                        tvHotLawyerContractDispute1.setVisibility(View.GONE);
                        tvHotLawyerContractDispute.setVisibility(View.VISIBLE);
                        tvHotLawyerDebtDispute.setVisibility(View.GONE);
                        tvHotLawyerPersonalInjury.setVisibility(View.GONE);
                        tvHotLawyerContractDispute.setText(list.get(0));
                    } else {
                        tvHotLawyerContractDispute2.setVisibility(View.GONE);
                        tvHotLawyerContractDispute1.setVisibility(View.GONE);
                        tvHotLawyerContractDispute.setVisibility(View.GONE);
                        tvHotLawyerDebtDispute.setVisibility(View.GONE);
                        tvHotLawyerPersonalInjury.setVisibility(View.GONE);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The location joins the province, city and area names with single spaces and leaves off
        // trailing parts that are null; for example, province A with city B and no area reads "A
        // B".
        if(item.province!=null) {
            String province = new Gson().toJson(item.province);
            try {

                String provinceN = new JSONObject(province).getString("name");
                // City is checked before area, so an area is never shown when the city is null.
                if(item.city!=null) {
                    String city = new Gson().toJson(item.city);
                    String cityN = new JSONObject(city).getString("name");
                    holder.setText(R.id.tvHotLawyerLocal, provinceN + " " + cityN);
                    if(item.area!=null) {
                        String area = new Gson().toJson(item.area);
                        String areaN = new JSONObject(area).getString("name");
                        holder.setText(R.id.tvHotLawyerLocal, provinceN + " " + cityN + " " + areaN);
                    } else {
                        holder.setText(R.id.tvHotLawyerLocal, provinceN + " " + cityN);
                    }
                } else {
                    holder.setText(R.id.tvHotLawyerLocal, provinceN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // "Free" shows the first label, and any other value, or none, shows the second.
        holder.setText(R.id.tvHotLawyerStatus, "Free".equals(item.working_status) ? "空闲": "接单中" );

        // Opens the lawyer's details with item.id as the id extra, then rebinds every row through
        // notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LawyerDetailsListActivity.class);
                intent.putExtra("id", item.id);
                mContext.startActivity(intent);
                notifyDataSetChanged();
            }
        });
    }
}
