/*
 * Binds each lawyer evaluation to a row of item_lawyer_evaluate_list; rows do nothing on tap. The
 * reviewer's nickname and avatar are read by key from the item's user object after a round trip
 * through Gson and JSONObject. The score, evaluation text and time come straight from the item.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.LawyerEvaluateDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerEvaluateListAdapter extends BaseRecyclerAdapter<LawyerEvaluateDataInfo> {

    public LawyerEvaluateListAdapter(Context context, List<LawyerEvaluateDataInfo> list) {
        super(context, list);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_lawyer_evaluate_list);
    }

    @Override
    public void onBind(ViewHolder holder, final LawyerEvaluateDataInfo item, int position) {
        if(item.user != null){
            String jsonDate = new Gson().toJson(item.user);
            try {
                JSONObject jsonObject = new JSONObject(jsonDate);
                // A missing nickname key throws before the avatar is set, and the catch only
                // prints the trace.
                holder.setText(R.id.tvLawyerEvaluateNick, jsonObject.getString("nickname"));
                // An absent or null avatar falls back to the default round drawable; otherwise
                // HOST_IMG plus the image path is loaded.
                if(!jsonObject.isNull("avatar")){
                    JSONObject image = jsonObject.getJSONObject("avatar");
                    holder.setImageByURL(R.id.ivLawyerEvaluateAvatar, ApiInterface.HOST_IMG + image.getString("image"));
                } else {
                    holder.setImageResource(R.id.ivLawyerEvaluateAvatar, R.drawable.touxiang_yuan);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a user, the nickname is cleared and the default avatar is set, so a recycled
            // row keeps nothing of the row it showed before.
            holder.setText(R.id.tvLawyerEvaluateNick, "");
            holder.setImageResource(R.id.ivLawyerEvaluateAvatar, R.drawable.touxiang_yuan);
        }

        holder.setText(R.id.tvLawyerEvaluatePoint, item.score);
        holder.setText(R.id.tvLawyerEvaluate, item.evaluation);
        holder.setText(R.id.tvLawyerEvaluateTime, item.created_at);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
