/*
 * Binds each post comment to its author's avatar and nickname, its text and its creation time. The
 * user object is turned into a JSONObject with Gson to read nested keys, while the avatar check
 * reads the user object directly.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.PostCommentsInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentsListAdapter extends BaseRecyclerAdapter<PostCommentsInfo> {

    private Context context;

    public PostCommentsListAdapter(Context context, List<PostCommentsInfo> datas) {
        super(context, datas);
        this.context = context;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_post_comments_list);
    }

    @Override
    public void onBind(ViewHolder holder, final PostCommentsInfo data, int position) {
        //设置评论者信息
        if (data.user != null) {
            String userJson = new Gson().toJson(data.user);
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = new JSONObject(userJson);
                // Whether there is an avatar is checked on the user object with get, then the
                // image is read from the JSON copy; a missing avatar shows the default head
                // drawable.
                if (data.user.get("avatar") != null) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("avatar");
                    holder.setImageByURL(R.id.civPostCommentsAvatar, ApiInterface.HOST_IMG + jsonObject2.getString("image"));
                } else {
                    holder.setImageResource(R.id.civPostCommentsAvatar, R.drawable.touxiang_yuan);
                }
                // The nickname is set after the avatar, so a missing nickname key throws
                // JSONException once the avatar is already shown, and the name view keeps its
                // previous text.
                holder.setText(R.id.tvPostCommentsName, jsonObject1.getString("nickname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //设置评论信息
        holder.setText(R.id.tvPostCommentsContent, data.content);
        //设置评论时间
        holder.setText(R.id.tvPostCommentsTime, data.created_at);


        // An empty listener makes the row clickable with no action; the content and time above are
        // set outside the user block, so they show even when user is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
