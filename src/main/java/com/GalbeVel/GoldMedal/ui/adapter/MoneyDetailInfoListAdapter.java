/*
 * Binds each money-detail row to its type, its date and a signed amount. A data_type of "increase"
 * shows the amount with a plus sign in colorPrimaryDark, and any other value shows a minus sign in
 * the money_detail color.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.MoneyDetailDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class MoneyDetailInfoListAdapter extends BaseRecyclerAdapter<MoneyDetailDataInfo> {

    public MoneyDetailInfoListAdapter(Context context, List<MoneyDetailDataInfo> datas) {
        super(context, datas);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_money_detail_info);
    }

    @Override
    public void onBind(ViewHolder holder, final MoneyDetailDataInfo data, int position) {
        holder.setText(R.id.tvMoneyDetailTitle,data.type);
        holder.setText(R.id.tvMoneyDetailDate,data.created_at);
        // The sign and color are chosen only when amount is non-null, because the if without
        // braces covers the whole if/else below. Example: amount "5.00" with data_type "increase"
        // shows "+5.00".
        if (data.amount != null)
            if (data.data_type.equals("increase")){
                holder.setTextColorRes(R.id.tvMoneyDetail,R.color.colorPrimaryDark);
                holder.setText(R.id.tvMoneyDetail,"+"+data.amount);
            }else {
                holder.setTextColorRes(R.id.tvMoneyDetail,R.color.money_detail);
                holder.setText(R.id.tvMoneyDetail,"-"+data.amount);
            }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

}
