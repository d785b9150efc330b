/*
 * Binds each private-message row to the other party of the message: when the receiver is the
 * logged-in user the sender (user) is shown, otherwise the receiver is. Each bind appends that
 * party's nickname, accept flag, id and avatar URL to adapter-level lists and keeps its own index
 * into them. The row's send button and header read the entries back at that index to open
 * MineMessageDetailsActivity or PersonalHomepageActivity.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.MineMessageDataInfo;
import com.GalbeVel.GoldMedal.ui.MineMessageDetailsActivity;
import com.GalbeVel.GoldMedal.ui.PersonalHomepageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMessageListAdapter extends BaseRecyclerAdapter<MineMessageDataInfo> {

    private Context context;
    /**
     * These lists are appended to on every onBind and never replaced. Each row's click listeners
     * read back the title and messageeUsrID entries that its own bind appended.
     */
    private List<String> title = new ArrayList<>();
    private List<String> image_url = new ArrayList<>();
    private List<Boolean> userIsAccpetMessage = new ArrayList<>();
    private List<Integer> messageeUsrID = new ArrayList<>();

    public MineMessageListAdapter(Context context, List<MineMessageDataInfo> datas) {
        super(context, datas);
        this.context = context;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_mine_message);
    }

    @Override
    public void onBind(ViewHolder holder, final MineMessageDataInfo data, final int position) {
        // index is the lists' size before this bind appends, so it points at the entries this bind
        // adds. Example: the first binds of rows 0 and 1 get index 0 and 1; when row 0 scrolls
        // back and is bound again it gets index 2 and appends a fresh copy, while the old entries
        // stay.
        final int index = title.size();
        holder.setText(R.id.tvMineMessageContent, data.content);
        if (data.receiver != null) {
            //设置头像
            String receiverJson = new Gson().toJson(data.receiver);
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = new JSONObject(receiverJson);

                // If the logged-in user is the receiver, the message came from data.user, so the
                // sender is the party shown; otherwise the receiver is.
                if (jsonObject1.getInt("id") == UserInfoManager.getUserId(LvbaoApp.applicationContext)) {
                    if (data.user != null) {
                        String userJson = new Gson().toJson(data.user);
                        JSONObject jsonObject2 = null;
                        try {
                            jsonObject2 = new JSONObject(userJson);

                            //设置用户昵称
                            holder.setText(R.id.tvMineMessageUserName, jsonObject2.optString("nickname"));
                            // Entries are recorded in this order: title, accept flag, id, then
                            // image URL. A missing key reads as "", false, 0 or null, so each list
                            // still gets this bind's entry.
                            title.add(jsonObject2.optString("nickname"));
                            userIsAccpetMessage.add(jsonObject2.optBoolean("accept_private_message"));
                            messageeUsrID.add(jsonObject2.optInt("id"));
                            if (jsonObject2.opt("avatar") != null) {
                                JSONObject jsonObject3 = jsonObject2.getJSONObject("avatar");
                                image_url.add(ApiInterface.HOST_IMG + jsonObject3.getString("image"));
                                holder.setImageByURL(R.id.rivMineMessageAvatar, ApiInterface.HOST_IMG + jsonObject3.getString("image"));
                            } else {
                                //设置默认头像
                                image_url.add("");
                                holder.setImageResource(R.id.rivMineMessageAvatar, R.drawable.touxiang_yuan);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        // With no sender object, an empty title and id 0 are still appended, so
                        // index still finds an entry in title and messageeUsrID.
                        title.add("");
                        messageeUsrID.add(0);
                    }
                } else {

                    //设置用户昵称
                    holder.setText(R.id.tvMineMessageUserName, jsonObject1.optString("nickname"));
                    title.add(jsonObject1.optString("nickname"));
                    userIsAccpetMessage.add(jsonObject1.optBoolean("accept_private_message"));
                    messageeUsrID.add(jsonObject1.getInt("id"));
                    if (jsonObject1.opt("avatar") != null) {
                        JSONObject jsonObject3 = jsonObject1.getJSONObject("avatar");
                        image_url.add(ApiInterface.HOST_IMG + jsonObject3.getString("image"));
                        holder.setImageByURL(R.id.rivMineMessageAvatar, ApiInterface.HOST_IMG + jsonObject3.getString("image"));
                    } else {
                        image_url.add("");
                        //设置默认头像
                        holder.setImageResource(R.id.rivMineMessageAvatar, R.drawable.touxiang_yuan);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null receiver records the same empty title and id 0, so both click handlers still
            // find an entry at index.
            title.add("");
            messageeUsrID.add(0);

        }
        // Opens the conversation with this row's other party, passing the nickname as title and
        // the id as an int user_id extra; a row with no party passes an empty title and id 0.
        holder.getView(R.id.tvMineMessageSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, MineMessageDetailsActivity.class)
                        .putExtra("title", title.get(index))
                        .putExtra("user_id", messageeUsrID.get(index)));
            }
        });
        holder.getView(R.id.llMineMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile screen gets a fixed message_type of 1 and this row's int user_id.
                mContext.startActivity(new Intent(mContext, PersonalHomepageActivity.class).putExtra("message_type", 1).putExtra("user_id", messageeUsrID.get(index)));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
