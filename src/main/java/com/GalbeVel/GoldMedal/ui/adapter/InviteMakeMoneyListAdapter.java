package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.MineInviteMoneyDataInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds invite-earnings rows into item_money. Tapping a row does nothing.
 */
public class InviteMakeMoneyListAdapter extends BaseRecyclerAdapter<MineInviteMoneyDataInfo> {

    public InviteMakeMoneyListAdapter(Context context, List<MineInviteMoneyDataInfo> list) {
        super(context, list);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_money);
    }

    @Override
    public void onBind(ViewHolder holder, final MineInviteMoneyDataInfo item, int position) {
        if(item.order !=null) {
            // The order's texts come from order; a row with a null order clears them (below), so a
            // recycled row shows no other row's order.
            String jsonDate = new Gson().toJson(item.order);
            try {
                JSONObject jsonObject = new JSONObject(jsonDate);
                // These reads happen before any setText, so a missing key throws before any of the
                // order's texts is shown.
                Log.e("order_sn---", "" + jsonObject.getString("order_sn"));
                Log.e("updated_at---", "" + jsonObject.getString("updated_at"));
                Log.e("type_name---", "" + jsonObject.getString("type_name"));

                holder.setText(R.id.text_detal, jsonObject.getString("order_sn"));
                holder.setText(R.id.text_anjian, jsonObject.getString("type_name"));
                holder.setText(R.id.text_timede, jsonObject.getString("updated_at"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.setText(R.id.text_detal, "");
            holder.setText(R.id.text_anjian, "");
            holder.setText(R.id.text_timede, "");
        }
        // The amount is shown as an income. For example, an amount of 50 becomes "+¥50".
        holder.setText(R.id.get_money, "+"+"¥"+item.amount);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
