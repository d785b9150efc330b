/*
 * Binds each message of a conversation to a chat row that holds two bubbles. The author's user id
 * is compared with the logged-in user's id from UserInfoManager to pick which bubble gets the text
 * and nickname. The user object is turned into JSON and read by key, and both avatar views get the
 * same image so either bubble can show it. The base adapter owns the data list and holder, and
 * this class gives the layout and the binding.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.MineMessageDetailsDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMessageDetailsAdapter extends BaseRecyclerAdapter<MineMessageDetailsDataInfo> {

    private Context context;
    public MineMessageDetailsAdapter(Context context, List<MineMessageDetailsDataInfo> datas) {
        super(context, datas);
        this.context = context;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_mine_message_details);
    }

    @Override
    public void onBind(ViewHolder holder, final MineMessageDetailsDataInfo data, int position) {
            // The time is set before the user check, so it shows even when user is null or its
            // JSON lacks a key.
            holder.setText(R.id.tvMessageTime, data.created_at);

            if (data.user != null) {
                // user is turned into JSON so id, nickname and avatar can be read by key. If id or
                // nickname is missing, a JSONException skips the rest of this block and the row
                // shows only its time; a missing avatar shows the default head.
                String userJson = new Gson().toJson(data.user);
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(userJson);
                    // Both ids are logged at error level on every bind, before they are compared.
                    Log.e("id1---", "" + UserInfoManager.getUserId(LvbaoApp.applicationContext));
                    Log.e("id2---", "" + jsonObject1.getInt("id"));
                    // A matching id selects rl_bubble; any other id selects rl_bubble1. The chosen
                    // bubble is shown and the other hidden (a reused row may show either).
                    if (UserInfoManager.getUserId(LvbaoApp.applicationContext) == jsonObject1.getInt("id")) {
                        holder.getView(R.id.rl_bubble).setVisibility(View.VISIBLE);
                        holder.getView(R.id.rl_bubble1).setVisibility(View.GONE);
                        holder.setText(R.id.tvMessageContent, data.content);
                        holder.setText(R.id.tvMessageUserName, jsonObject1.getString("nickname"));
                    } else {
                        holder.getView(R.id.rl_bubble1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.rl_bubble).setVisibility(View.GONE);
                        holder.setText(R.id.tvMessageContent1, data.content);
                        holder.setText(R.id.tvMessageUserName1, jsonObject1.getString("nickname"));
                    }
                    // Gson leaves out null fields by default, so a null avatar leaves the key
                    // absent and opt returns null, which picks the default head for both views.
                    if (jsonObject1.opt("avatar") != null) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("avatar");
                        // Both heads are set, not only the visible one, so a reused row that
                        // switches bubbles shows this message's picture either way.
                        holder.setImageByURL(R.id.iv_userhead, ApiInterface.HOST_IMG + jsonObject2.getString("image"));
                        holder.setImageByURL(R.id.iv_userhead1, ApiInterface.HOST_IMG + jsonObject2.getString("image"));
                    } else {
                        holder.setImageResource(R.id.iv_userhead, R.drawable.touxiang_yuan);
                        holder.setImageResource(R.id.iv_userhead1, R.drawable.touxiang_yuan);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        // An empty listener makes the row clickable with no action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
