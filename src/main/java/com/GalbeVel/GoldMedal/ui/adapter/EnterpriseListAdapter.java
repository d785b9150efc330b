package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseListDataInfo;
import com.GalbeVel.GoldMedal.ui.EnterpriseListDetailsActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class EnterpriseListAdapter extends BaseRecyclerAdapter<EnterpriseListDataInfo> {
    public EnterpriseListAdapter(Context context, List<EnterpriseListDataInfo> datas) {
        super(context, datas);
        putItemLayoutId(VIEW_TYPE_DEFAULT,
                R.layout.item_enterprise_list);
    }

    @Override
    public void onBind(ViewHolder holder, final EnterpriseListDataInfo info, int position) {
        holder.setImageByURL(R.id.ivEnterpriseAvatar, ApiInterface.HOST_IMG + info.recommended_figure.get("image").toString());

        holder.setText(R.id.tvEnterpriseTitle, info.name);
        holder.setText(R.id.tvEnterprisePrice, info.price);
        holder.setText(R.id.tvEnterprisePriceUnit, "/" + info.denominated_type_name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EnterpriseListDetailsActivity.class);
                intent.putExtra("id", info.id);
                intent.putExtra("title", info.name);
                intent.putExtra("price", info.price);
                intent.putExtra("unit", info.denominated_type_name);
                mContext.startActivity(intent);
                notifyDataSetChanged();
            }
        });

    }
}
