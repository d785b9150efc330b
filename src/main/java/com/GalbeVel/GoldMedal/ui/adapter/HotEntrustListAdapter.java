/*
 * Binds each hot entrust item to a row of item_hot_entrust and opens EntrustDetailsListActivity
 * for that entrust when the row is tapped. The poster's avatar, masked mobile and location come
 * from the item's user object. That object is turned into JSON text with Gson and read back as a
 * JSONObject, so its keys are looked up by name. The case fields come straight from the item.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HotEntrustListDataInfo;
import com.GalbeVel.GoldMedal.ui.EntrustDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotEntrustListAdapter extends BaseRecyclerAdapter<HotEntrustListDataInfo> {

    public HotEntrustListAdapter(Context context, List<HotEntrustListDataInfo> list) {
        super(context, list);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_hot_entrust);
    }

    @Override
    public void onBind(ViewHolder holder, final HotEntrustListDataInfo item, int position) {
        if(item.user != null){
            String jsonDate = new Gson().toJson(item.user);
            try {
                JSONObject jsonObject = new JSONObject(jsonDate);
                // isNull is true both when avatar is absent and when it is JSON null, so either
                // case shows the default round drawable. Otherwise the image path is appended to
                // HOST_IMG to form the URL.
                if(!jsonObject.isNull("avatar")){
                    JSONObject image = jsonObject.getJSONObject("avatar");
                    holder.setImageByURL(R.id.ivHotEntrustAvatar, ApiInterface.HOST_IMG + image.getString("image"));
                } else {
                    holder.setImageResource(R.id.ivHotEntrustAvatar, R.drawable.touxiang_yuan);
                }
                // getString throws if the key is missing, which skips the remaining user texts.
                // The catch only prints the trace, and the case fields below are still set.
                holder.setText(R.id.tvHotEntrustMobile, jsonObject.getString("vague_mobile"));

                holder.setText(R.id.tvHotEntrustLocation, jsonObject.getString("location"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.setText(R.id.tvHotEntrustCaseName, item.case_name);
        holder.setText(R.id.tvHotEntrustDate, item.created_at);
        holder.setText(R.id.tvHotEntrustContent, item.describe);
        // Joining with an empty string turns auction_number into text, e.g. 5 becomes "5".
        holder.setText(R.id.tvHotEntrustPeople, item.auction_number+"");
        holder.setText(R.id.tvHotEntrustMoney, item.price);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the entrust id, with type and user_id both 0. After it is
                // started, notifyDataSetChanged makes every row bind again.
                Intent intent = new Intent(mContext, EntrustDetailsListActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("type", 0);
                intent.putExtra("user_id", 0);
                mContext.startActivity(intent);
                notifyDataSetChanged();
            }
        });
    }

}
