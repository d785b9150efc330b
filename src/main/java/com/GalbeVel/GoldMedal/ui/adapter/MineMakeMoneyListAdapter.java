/*
 * Binds each earnings list row to its item layout: the avatar image URL, the nickname and the
 * creation date, plus a tap that opens InviteActivity for that row's user id. The base adapter
 * holds the data list and view holder, and this class gives only the layout and the per-row
 * binding.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.MineMakeMoneyDataInfo;
import com.GalbeVel.GoldMedal.ui.InviteActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMakeMoneyListAdapter extends BaseRecyclerAdapter<MineMakeMoneyDataInfo> {

    public MineMakeMoneyListAdapter(Context context, List<MineMakeMoneyDataInfo> datas) {
        super(context, datas);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_mine_make_money);
    }

    @Override
    public void onBind(ViewHolder holder, final MineMakeMoneyDataInfo data, int position) {
        if (data.avatar != null) {
            // The avatar is turned into JSON with Gson so its "image" key can be read; a missing
            // key throws JSONException, which is printed and leaves the avatar view as it was.
            String avatarJson = new Gson().toJson(data.avatar);
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = new JSONObject(avatarJson);
                holder.setImageByURL(R.id.rivMineMakeMoneyAvatar, ApiInterface.HOST_IMG + jsonObject1.getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.setText(R.id.tvMineMakeMoneyUserName,data.nickname);
        holder.setText(R.id.tvMineMakeMoneyDate,data.created_at);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InviteActivity.class);
                // The id goes in as a String extra ("" + id), so the receiving screen has to read
                // it with getStringExtra.
                intent.putExtra("user_id", "" + data.id);
                Log.e("id----", "" + data.id);
                mContext.startActivity(intent);
            }
        });
    }

}
