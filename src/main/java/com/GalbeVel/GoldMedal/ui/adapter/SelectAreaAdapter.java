/*
 * Binds a list of SelectAreaInfo entries to rows, showing each entry's name in the title view of
 * the item_select_province layout.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.SelectAreaInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class SelectAreaAdapter extends BaseRecyclerAdapter<SelectAreaInfo> {

    public SelectAreaAdapter(Context context, List<SelectAreaInfo> datas) {
        super(context, datas);
        // Registers item_select_province for the default view type; the province and city adapters
        // register the same layout and title view.
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_select_province);
    }

    @Override
    public void onBind(ViewHolder holder, SelectAreaInfo item, int position) {
        holder.setText(R.id.tvProvinceSelectTitle, item.name);
    }
}
