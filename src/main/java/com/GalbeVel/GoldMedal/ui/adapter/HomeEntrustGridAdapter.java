/*
 * Binds each hot entrustment's case name into the same item_home_consultation layout and
 * tvConsultationName view that the consultation grid uses, so the two grids share one cell design.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.HomeHotEntrustDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class HomeEntrustGridAdapter extends BaseRecyclerAdapter<HomeHotEntrustDataInfo> {
    public HomeEntrustGridAdapter(Context context, List<HomeHotEntrustDataInfo> mDataList) {
        super(context, mDataList);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_home_consultation);
    }
    @Override
    public void onBind(ViewHolder holder, HomeHotEntrustDataInfo item, int position) {
        holder.setText(R.id.tvConsultationName, item.case_name);
    }
}
