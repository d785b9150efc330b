/*
 * Binds each enterprise to a grid cell of item_home_enterprise that shows its recommended image,
 * name, price and pricing unit.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HomeEnterpriseDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class HomeEnterpriseGridAdapter extends BaseRecyclerAdapter<HomeEnterpriseDataInfo> {
    public HomeEnterpriseGridAdapter(Context context, List<HomeEnterpriseDataInfo> mDataList) {
        super(context, mDataList);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_home_enterprise);
    }

    @Override
    public void onBind(ViewHolder holder, HomeEnterpriseDataInfo item, int position) {
        // Without a recommended_figure map, no image call is made for this cell.
        if(item.recommended_figure!=null) {
            holder.setImageByURL(R.id.ivEnterprise, ApiInterface.HOST_IMG+item.recommended_figure.get("image").toString());
        }
        holder.setText(R.id.tvEnterpriseName, item.name);
        holder.setText(R.id.tvHomePrice, item.price);
        // The unit gets a leading slash so that it reads after the price; for example, price 200
        // and unit hour give 200 and /hour.
        holder.setText(R.id.tvHomeUnit, "/" + item.denominated_type_name);
    }
}
