/*
 * Lists the users being followed, showing each one's nickname and avatar. The cancel-follow and
 * send-message buttons become MineFollowActivity Handler messages, and a tap on the row opens
 * PersonalHomepageActivity. Each bind appends the row's nickname, avatar URL, message flags and
 * user id to the adapter's lists, and captures the indices those entries land at. The click
 * listeners read the title and id back through those indices rather than from the item.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.MineFollowDataInfo;
import com.GalbeVel.GoldMedal.ui.MineFollowActivity;
import com.GalbeVel.GoldMedal.ui.PersonalHomepageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFollowListAdapter extends BaseRecyclerAdapter<MineFollowDataInfo> {
    private Context context;
    private Handler handler;
    /**
     * These lists are appended to as rows bind; each row's click handlers read back the entries that
     * its own bind appended.
     */
    private List<String> title = new ArrayList<>();
    private List<String> image_url = new ArrayList<>();
    private List<Boolean> userIsAccpetMessage = new ArrayList<>();
    private List<Boolean> is_stranger = new ArrayList<>();
    private List<Integer> messageeUsrID = new ArrayList<>();

    public MineFollowListAdapter(Context context, List<MineFollowDataInfo> datas, Handler mHandler) {
        super(context, datas);
        this.context = context;
        handler = mHandler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_mine_follow);
    }

    @Override
    public void onBind(final ViewHolder holder, final MineFollowDataInfo item, final int position) {
        // Sizes are taken before this bind appends, so they are the indices of this row's entries.
        // With three rows bound before, both are 3 and this row's title is title.get(3).
        final int titleIndex = title.size(), idIndex = messageeUsrID.size();
        if (item.target != null) {
            // The target is reparsed from its Gson form so fields can be read by key. A missing
            // nickname, flag or id reads as "", false or 0, so each list still gets this row's
            // entry.
            String json = new Gson().toJson(item.target);
            try {
                JSONObject jsonObject = new JSONObject(json);
                holder.setText(R.id.tvMineFollowUserName, jsonObject.optString("nickname"));
                title.add(jsonObject.optString("nickname"));
                userIsAccpetMessage.add(jsonObject.optBoolean("accept_private_message"));
                is_stranger.add(jsonObject.optBoolean("is_stranger"));
                messageeUsrID.add(jsonObject.optInt("id"));
                // opt returns null for an absent avatar key. When present, avatar must be an
                // object with an image field, which is appended to HOST_IMG for both the list and
                // the image view. Without one, an empty URL is stored and the default drawable is
                // shown.
                if (jsonObject.opt("avatar") != null) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("avatar");
                    image_url.add(ApiInterface.HOST_IMG + jsonObject1.getString("image"));
                    holder.setImageByURL(R.id.rivMineFollowAvatar, ApiInterface.HOST_IMG + jsonObject1.getString("image"));
                } else {
                    image_url.add("");
                    holder.setImageResource(R.id.rivMineFollowAvatar, R.drawable.touxiang_yuan);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no target, a blank title and the entry's target_id are added to the lists.
            title.add("");
            messageeUsrID.add(item.target_id);
        }
        // Cancel sends CANCEL with the follow entry's target_id, not the id parsed from the
        // target.
        holder.getView(R.id.tvMineFollowFollowCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = MineFollowActivity.CANCEL;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.target_id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        holder.getView(R.id.tvMineFollowSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = MineFollowActivity.SENDMESSAGE;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.target_id);
                // title.get(titleIndex) returns the nickname this bind stored, or "" for a row
                // with no target.
                bundle.putString("title", title.get(titleIndex));
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        holder.getView(R.id.llMineFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast selects the Serializable overload of putExtra for the Integer. The id
                // is the parsed target id, or target_id when there is no target. A target with id
                // 17 therefore passes user_id 17 along with message_type 1.
                mContext.startActivity(new Intent(mContext, PersonalHomepageActivity.class).putExtra("message_type", 1).putExtra("user_id", (Serializable) messageeUsrID.get(idIndex)));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
