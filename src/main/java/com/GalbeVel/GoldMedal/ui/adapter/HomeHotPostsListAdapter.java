/*
 * Binds each hot post to a row of item_home_hot_posts with a bold title, body text and cover
 * image, and opens PostDetailsActivity with the post's id as postID when the row is tapped.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HomeHotPostsDataInfo;
import com.GalbeVel.GoldMedal.ui.PostDetailsActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class HomeHotPostsListAdapter extends BaseRecyclerAdapter<HomeHotPostsDataInfo> {
    private TextView tvHotPostsTitle;
    public HomeHotPostsListAdapter(Context context, List<HomeHotPostsDataInfo> mDataList) {
        super(context, mDataList);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_home_hot_posts);
    }

    @Override
    public void onBind(ViewHolder holder, final HomeHotPostsDataInfo item, int position) {
        // The title view is fetched again on each bind, so the field only holds the row currently
        // being bound.
        tvHotPostsTitle = holder.getView(R.id.tvHotPostsTitle);
        tvHotPostsTitle.getPaint().setFakeBoldText(true);

        // A null picture map shows the bundled placeholder; otherwise the map's image entry is
        // appended to the image host.
        if(item.picture == null) {
            holder.setImageResource(R.id.ivHotPostsImage, R.drawable.pic_bofang1);
        } else {
            holder.setImageByURL(R.id.ivHotPostsImage,ApiInterface.HOST_IMG+item.picture.get("image").toString());
        }


        holder.setText(R.id.tvHotPostsTitle, item.title);
        holder.setText(R.id.tvHotPostsContent, item.content);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyDataSetChanged, called after starting the activity, rebinds every row of
                // the list.
                mContext.startActivity(new Intent(mContext, PostDetailsActivity.class).putExtra("postID",item.id));
                notifyDataSetChanged();
            }
        });
    }
}
