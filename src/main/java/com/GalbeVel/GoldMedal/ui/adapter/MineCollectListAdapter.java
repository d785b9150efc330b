/*
 * Lists the user's collected posts, showing each target's title and content. Tapping a row opens
 * PostDetailsActivity. A long press reports the row position and target_id to a registered remove
 * listener.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.MineCollectDataInfo;
import com.GalbeVel.GoldMedal.ui.PostDetailsActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCollectListAdapter extends BaseRecyclerAdapter<MineCollectDataInfo> {
    private Context context;
    private Handler handler;

    public MineCollectListAdapter(Context context, List<MineCollectDataInfo> datas, Handler mHandler) {
        super(context, datas);
        this.context = context;
        handler = mHandler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_mine_collect);
    }

    @Override
    public void onBind(final ViewHolder holder, final MineCollectDataInfo item, final int position) {
        if (item.target != null) {
            // The target is serialized with Gson and reparsed so title and content can be read by
            // key. getString throws on a missing title, in which case content is not set either
            // and the exception is only logged.
            String json = new Gson().toJson(item.target);
            try {
                JSONObject jsonObject = new JSONObject(json);
                holder.setText(R.id.tvMineCollcetTitle, jsonObject.getString("title"));
                holder.setText(R.id.tvMineCollcetContent, jsonObject.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post is opened by item.target_id, passed as postID. notifyDataSetChanged
                // then rebinds every visible row.
                mContext.startActivity(new Intent(mContext, PostDetailsActivity.class).putExtra("postID", item.target_id));
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener registered, a long press does nothing, but returning true still
                // consumes it, so no click follows.
                if (onremoveListnner != null) {
                    onremoveListnner.ondelect(position, item.target_id);

                }
                return true;
            }
        });

    }

    /**
     * Set through setOnremoveListnner and null until then.
     */
    private OnremoveListnner onremoveListnner;

    public void setOnremoveListnner(OnremoveListnner onremoveListnner) {
        this.onremoveListnner = onremoveListnner;
    }

    /**
     * Receives the position the row had at bind time and the collected post's target_id.
     */
    public interface OnremoveListnner {
        void ondelect(int position, int targetId);
    }
}
