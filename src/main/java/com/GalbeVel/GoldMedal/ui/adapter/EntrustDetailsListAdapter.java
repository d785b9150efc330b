package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.EntrustDetailsBiddingLawyerDataInfo;
import com.GalbeVel.GoldMedal.ui.EntrustDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrustDetailsListAdapter extends BaseRecyclerAdapter<EntrustDetailsBiddingLawyerDataInfo> {

    private Context context;
    private Handler handler;
    private int type = 0;
    private int pick_user_id = 0;
    private int order_id = 0;


    public EntrustDetailsListAdapter(Context context, List<EntrustDetailsBiddingLawyerDataInfo> datas, Handler handler, int type, int pick_user_id, int order_id) {
        super(context, datas);
        this.context = context;
        this.handler = handler;
        this.type = type;
        this.pick_user_id = pick_user_id;
        this.order_id = order_id;

        putItemLayoutId(VIEW_TYPE_DEFAULT,
                R.layout.item_entrust_details);
    }

    @Override
    public void onBind(ViewHolder holder, final EntrustDetailsBiddingLawyerDataInfo info, int position) {


        if (info.user != null) {
            try {
                JSONObject user = new JSONObject(info.user);
                holder.setText(R.id.tvEntrustName, user.getString("realname"));
                if (!user.isNull("avatar")) {
                    JSONObject avatar = new JSONObject(user.getString("avatar"));
                    holder.setImageByURL(R.id.ivEntrustAvatar, ApiInterface.HOST_IMG + avatar.getString("image"));
                }
                if (!user.isNull("lawyer")) {
                    JSONObject lawyer = new JSONObject(user.getString("lawyer"));
                    if (type == 0) {
                        holder.getView(R.id.btnChooseLawyer).setVisibility(View.GONE);
                        holder.setBackgroundRes(R.id.tvEntrustYears, R.drawable.hot_lawyer_years);
                        holder.setTextColorRes(R.id.tvEntrustYears, R.color.text_white);
                    } else if (type == 1) {
                        holder.getView(R.id.btnChooseLawyer).setVisibility(View.VISIBLE);
                        holder.setBackgroundRes(R.id.tvEntrustYears, R.drawable.hot_entrust_years);
                        holder.setTextColorRes(R.id.tvEntrustYears, R.color.text_price);
                    } else if (type == 2) {
                        if (pick_user_id == lawyer.getInt("user_id")) {
                            holder.getView(R.id.btnChooseLawyer).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.btnChooseLawyer).setVisibility(View.VISIBLE);
                        }
                        holder.setBackgroundRes(R.id.tvEntrustYears, R.drawable.hot_entrust_years);
                        holder.setTextColorRes(R.id.tvEntrustYears, R.color.text_price);
                    }

                    holder.setText(R.id.tvEntrustYears, "执业" + Double.valueOf(lawyer.getString("practice_year")).intValue() + "年");

                    if (!lawyer.isNull("case_type")) {
                        JSONArray jsonArray = lawyer.getJSONArray("case_type");

                        List<String> caseTypes = new ArrayList<String>();
                        caseTypes.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            caseTypes.add((String) jsonArray.get(i));
                        }

                        if (caseTypes.size() >= 3) {
                            holder.getView(R.id.tvEntrustContractDispute).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tvEntrustDebtDispute).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tvEntrustPersonalInjury).setVisibility(View.VISIBLE);

                            holder.setText(R.id.tvEntrustContractDispute, caseTypes.get(0));
                            holder.setText(R.id.tvEntrustDebtDispute, caseTypes.get(1));
                            holder.setText(R.id.tvEntrustPersonalInjury, caseTypes.get(2));
                        } else if (caseTypes.size() == 2) {
                            holder.getView(R.id.tvEntrustContractDispute).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tvEntrustDebtDispute).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tvEntrustPersonalInjury).setVisibility(View.GONE);

                            holder.setText(R.id.tvEntrustContractDispute, caseTypes.get(0));
                            holder.setText(R.id.tvEntrustDebtDispute, caseTypes.get(1));
                        } else if (caseTypes.size() == 1) {
                            holder.getView(R.id.tvEntrustContractDispute).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tvEntrustDebtDispute).setVisibility(View.GONE);
                            holder.getView(R.id.tvEntrustPersonalInjury).setVisibility(View.GONE);

                            holder.setText(R.id.tvEntrustContractDispute, caseTypes.get(0));
                        } else {
                            holder.getView(R.id.tvEntrustContractDispute).setVisibility(View.GONE);
                            holder.getView(R.id.tvEntrustDebtDispute).setVisibility(View.GONE);
                            holder.getView(R.id.tvEntrustPersonalInjury).setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.getView(R.id.btnChooseLawyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Message message = new Message();
                    message.what = EntrustDetailsListActivity.CHOOSE;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", order_id);
                    bundle.putInt("user_id", info.user_id);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else if (type == 2) {
                    Message message = new Message();
                    message.what = EntrustDetailsListActivity.CHAGNE;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", order_id);
                    bundle.putInt("user_id", info.user_id);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
