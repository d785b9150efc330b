/*
 * Shows company consulting orders as item_company_consulting_list rows, one CompanyConsultingInfo
 * per row. Each bind first puts the row into one fixed state: the pay button is hidden, the
 * call-service button is shown and a fixed status label is set. It then fills the order number,
 * company, contact and description texts. The call-service button acts only by posting a message
 * to the Handler passed in by the owner, which decides what to do.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.CompanyConsultingInfo;
import com.GalbeVel.GoldMedal.ui.MineOrderCompanyConsultingActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class CompanyConsultingListAdapter extends BaseRecyclerAdapter<CompanyConsultingInfo> {

    private Context context;
    private Handler handler;

    public CompanyConsultingListAdapter(Context context, List<CompanyConsultingInfo> datas, Handler handler) {
        super(context, datas);
        this.context = context;
        this.handler = handler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_company_consulting_list);
    }

    @Override
    public void onBind(ViewHolder holder, final CompanyConsultingInfo item, int position) {

                    // No field of the item is read for these three lines, so every row shows the
                    // same buttons and status label whatever its order state.
                    holder.getView(R.id.btnCompanyConsultingPay).setVisibility(View.GONE);
                    holder.getView(R.id.btnCompanyConsultingCallService).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvCompanyConsultingStatus, "已提交");

        holder.setText(R.id.tvCompanyConsultingNo, item.order_sn);
        holder.setText(R.id.tvCompanyConsultingName, item.company_name);
        holder.setText(R.id.tvCompanyConsultingUser, item.contact_name);
        holder.setText(R.id.tvCompanyConsultingPhone, item.contact_mobile);
        holder.setText(R.id.tvCompanyConsultingDetails, item.describe);



        holder.getView(R.id.btnCompanyConsultingCallService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message carries only its what code, CALL_SERVICE from
                // MineOrderCompanyConsultingActivity, so the receiver cannot tell which row was
                // tapped.
                Message message = new Message();
                message.what = MineOrderCompanyConsultingActivity.CALL_SERVICE;
                handler.sendMessage(message);
            }
        });



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
