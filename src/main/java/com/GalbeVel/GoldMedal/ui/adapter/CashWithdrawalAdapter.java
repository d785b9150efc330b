package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.WithdrawalAccountInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;

import java.util.List;

public class CashWithdrawalAdapter extends BaseRecyclerAdapter <WithdrawalAccountInfo >{
    /**
     * Position of the row the user checked last, or -1 for none, so no row starts checked.
     */
    private  int index =-1;
    private RadioButton radioButton;

    public CashWithdrawalAdapter(Context context, List<WithdrawalAccountInfo> datas) {
        super(context, datas);
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_cash_withdrawal);
    }

    @Override
    public void onBind(ViewHolder holder, WithdrawalAccountInfo withdrawalAccountInfo, final int position) {
        holder.setText(R.id.tvBankName,withdrawalAccountInfo.bank);
        holder.setText(R.id.tvBankAccount,withdrawalAccountInfo.account);
        radioButton = holder.getView(R.id.rb_cash_withdrawal);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a new check moves index; the rebind then unchecks the earlier row. A bind's
                // own setChecked is no new check, so it asks for no rebind amid a layout.
                if (isChecked && index != position) {
                    index = position;
                    notifyDataSetChanged();
                }
            }
        });
        // Every bind sets the radio from index, not from the recycled view's old state, so only
        // the row at index shows checked.
        if(index == position){
            holder.setChecked(R.id.rb_cash_withdrawal,true);
        }else {
            holder.setChecked(R.id.rb_cash_withdrawal,false);
        }

    }
}
