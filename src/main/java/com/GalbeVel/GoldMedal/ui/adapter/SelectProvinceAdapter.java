/*
 * Binds a list of SelectProvinceInfo entries to rows, writing each entry's name into the
 * tvProvinceSelectTitle view of item_select_province.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.SelectProvinceInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class SelectProvinceAdapter extends BaseRecyclerAdapter<SelectProvinceInfo> {

    public SelectProvinceAdapter(Context context, List<SelectProvinceInfo> datas) {
        super(context, datas);
        // Registers the layout for the default view type; the area and city adapters register the
        // same layout and bind the same view id.
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_select_province);
    }

    @Override
    public void onBind(ViewHolder holder, SelectProvinceInfo item, int position) {
        holder.setText(R.id.tvProvinceSelectTitle, item.name);
    }
}
