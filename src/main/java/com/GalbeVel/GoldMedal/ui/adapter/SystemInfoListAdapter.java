/*
 * Shows system messages as rows with their content and creation time, and makes each row open a
 * screen chosen from the message. A click first checks message_type. Order messages then split on
 * whether the item's type is Lawyer and on the type field inside the order target. Messages that
 * match no known type open a detail screen keyed by id. The routing all runs in the click listener
 * set per row and starts activities through the adapter's mContext.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.SystemInfoDataInfo;
import com.GalbeVel.GoldMedal.ui.LawyerEntrustNewOrderActivity;
import com.GalbeVel.GoldMedal.ui.LawyerPhoneConsultingActivity;
import com.GalbeVel.GoldMedal.ui.LawyerPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineMakeMoneyActivity;
import com.GalbeVel.GoldMedal.ui.MineMessageActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderEntrustConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderMobileConsultingActivity;
import com.GalbeVel.GoldMedal.ui.MineOrderPictureConsultingActivity;
import com.GalbeVel.GoldMedal.ui.SystemInfoDetailsActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoListAdapter extends BaseRecyclerAdapter<SystemInfoDataInfo> {

    public SystemInfoListAdapter(Context context, List<SystemInfoDataInfo> datas) {
        super(context, datas);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_system_info);
    }

    @Override
    public void onBind(ViewHolder holder, final SystemInfoDataInfo item, int position) {
        holder.setText(R.id.tvSystemInfoTitle, item.content);
        holder.setText(R.id.tvSystemInfoDate, item.created_at);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constant-first equals keeps a null message_type from throwing; a null value
                // matches no branch and falls through to the detail screen.
                if ("DirectMessages".equals(item.message_type)) {
                    mContext.startActivity(new Intent(mContext, MineMessageActivity.class));
                } else if ("Invite".equals(item.message_type)) {
                    mContext.startActivity(new Intent(mContext, MineMakeMoneyActivity.class));
                } else if ("Order".equals(item.message_type)) {
                    // A null target skips parsing and falls back to the phone consulting screen
                    // for lawyers, or the mobile consulting order screen otherwise.
                    if (item.target != null) {
                        // The target goes through Gson to a JSON string so its type field can be
                        // read with JSONObject. If it is not a JSON object or lacks type, the
                        // JSONException is caught below and no screen opens.
                        String json = new Gson().toJson(item.target);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Example: item type Lawyer with target type PictureConsulting opens
                            // LawyerPictureConsultingActivity. A target type other than
                            // CaseEntrust or PictureConsulting opens the phone consulting screen.
                            if ("Lawyer".equals(item.type)) {
                                if ("CaseEntrust".equals(jsonObject.getString("type"))) {
                                    mContext.startActivity(new Intent(mContext, LawyerEntrustNewOrderActivity.class));
                                } else if ("PictureConsulting".equals(jsonObject.getString("type"))) {
                                    mContext.startActivity(new Intent(mContext, LawyerPictureConsultingActivity.class));
                                } else {
                                    mContext.startActivity(new Intent(mContext, LawyerPhoneConsultingActivity.class));
                                }
                            } else {
                                if ("CaseEntrust".equals(jsonObject.getString("type"))) {
                                    mContext.startActivity(new Intent(mContext, MineOrderEntrustConsultingActivity.class));
                                } else if ("PictureConsulting".equals(jsonObject.getString("type"))) {
                                    mContext.startActivity(new Intent(mContext, MineOrderPictureConsultingActivity.class));
                                } else {
                                    mContext.startActivity(new Intent(mContext, MineOrderMobileConsultingActivity.class));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if ("Lawyer".equals(item.type)) {
                            mContext.startActivity(new Intent(mContext, LawyerPhoneConsultingActivity.class));
                        } else {
                            mContext.startActivity(new Intent(mContext, MineOrderMobileConsultingActivity.class));
                        }
                    }

                } else {
                    // Other and unknown message types pass the message id as the id extra to the
                    // detail screen. notifyDataSetChanged then rebinds all rows.
                    Intent intent = new Intent(mContext, SystemInfoDetailsActivity.class);
                    intent.putExtra("id", item.id);
                    mContext.startActivity(intent);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
