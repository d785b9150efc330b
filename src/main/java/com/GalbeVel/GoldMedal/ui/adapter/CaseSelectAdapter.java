/*
 * Binds each CaseSelectInfo to the item_case_select row layout, which the constructor registers
 * under the default view type, and writes the item's name into the title view whenever the base
 * adapter calls onBind for a position.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.CaseSelectInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class CaseSelectAdapter extends BaseRecyclerAdapter<CaseSelectInfo> {

    public CaseSelectAdapter(Context context, List<CaseSelectInfo> datas) {
        super(context, datas);
        // Maps VIEW_TYPE_DEFAULT to this layout, so every row in this list is built from
        // item_case_select.
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_case_select);
    }

    @Override
    public void onBind(ViewHolder holder, final CaseSelectInfo caseSelectInfo, final int position) {

        holder.setText(R.id.tvCaseSelectTitle, caseSelectInfo.name);

        holder.getView(R.id.gdCaseSelect);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
