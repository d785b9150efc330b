package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.CompanyYearInfo;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyYearListFragment;

import java.util.List;

public class CompanyYearListAdapter extends BaseRecyclerAdapter<CompanyYearInfo> {

    private Context context;
    private Handler handler;

    public CompanyYearListAdapter(Context context, List<CompanyYearInfo> datas, Handler handler) {
        super(context, datas);
        this.context = context;
        this.handler = handler;

        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_company_year_list);
    }

    @Override
    public void onBind(ViewHolder holder, final CompanyYearInfo info, int position) {


        String status = info.status;

        if (!TextUtils.isEmpty(status)) {
            if ("WaitePay".equals(status)) {
                holder.getView(R.id.btnCompanyYearPay).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyYearCallService).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyYearStatus, "未支付");
            } else {
                holder.getView(R.id.btnCompanyYearPay).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyYearCallService).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvCompanyYearStatus, "已支付");
            }
        }

        holder.setText(R.id.tvCompanyYearNo, info.order_sn);
        holder.setText(R.id.tvCompanyYearTime, info.created_at);
        holder.setText(R.id.tvCompanyYearMoney, "¥" + info.price + "/" + info.denominated_type_name);
        holder.setText(R.id.tvCompanyYearDetails, info.details);

        holder.getView(R.id.btnCompanyYearCallService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = CompanyYearListFragment.CALL_SERVICE;
                handler.sendMessage(message);
            }
        });

        holder.getView(R.id.btnCompanyYearPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BaseBuyActivity.class)
                        .putExtra("payName", 2).putExtra("id", info.id).putExtra("payImageUrl", ApiInterface.PAY_IMG_URL));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
