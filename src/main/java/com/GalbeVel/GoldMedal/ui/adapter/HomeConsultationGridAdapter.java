/*
 * Fills one grid cell of item_home_consultation with a consultation's case type name; no other
 * field and no click handling is bound.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.HomeConsultationDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class HomeConsultationGridAdapter extends BaseRecyclerAdapter<HomeConsultationDataInfo> {
    public HomeConsultationGridAdapter(Context context, List<HomeConsultationDataInfo> mDataList) {
        super(context, mDataList);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_home_consultation);
    }

    @Override
    public void onBind(ViewHolder holder, HomeConsultationDataInfo item, int position) {
        holder.setText(R.id.tvConsultationName, item.case_type_name);
    }
}
