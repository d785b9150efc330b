/*
 * Shows a list of image URLs, one picture per row loaded into ivLawyerPicture.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class LawyerPictureListAdapter extends BaseRecyclerAdapter<String> {
    public LawyerPictureListAdapter(Context context, List<String> datas) {
        super(context, datas);
        putItemLayoutId(VIEW_TYPE_DEFAULT,R.layout.item_lawyer_picture_list);
    }

    @Override
    public void onBind(ViewHolder holder, String item, int position) {
        // Each string item is passed as-is to the holder's image loader as the URL, with no host
        // prefix added.
        holder.setImageByURL(R.id.ivLawyerPicture,item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }
}
