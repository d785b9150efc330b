/*
 * Binds a list of SelectCityInfo entries to rows, showing each entry's name in the title view of
 * the item_select_province layout.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.SelectCityInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class SelectCityAdapter extends BaseRecyclerAdapter<SelectCityInfo> {

    public SelectCityAdapter(Context context, List<SelectCityInfo> datas) {
        super(context, datas);
        // Registers the province item layout for the default view type, so city rows look the same
        // as province and area rows.
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_select_province);
    }

    @Override
    public void onBind(ViewHolder holder, SelectCityInfo item, int position) {
        holder.setText(R.id.tvProvinceSelectTitle, item.name);
    }
}
