/*
 * Lists entrusted consulting orders, one CompanyEntrustConsultingInfo per
 * item_company_entrust_consulting_list row. onBind first maps the order's status string to which
 * of five action controls are visible and to a status label. It then fills the order texts and
 * builds a location from the province and city maps. Each action either opens another screen with
 * the order id as an extra or, for confirming, posts a message with the id to the Handler from the
 * constructor, so the owner performs the request.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.CompanyEntrustConsultingInfo;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.EntrustDetailsListActivity;
import com.GalbeVel.GoldMedal.ui.MineSendEvaluationActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyEntrustConsultingFragment;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

public class CompanyEntrustConsultingListAdapter extends BaseRecyclerAdapter<CompanyEntrustConsultingInfo> {

    /**
     * Kept as passed in; the click handlers start activities through the base class's mContext
     * instead.
     */
    private Context context;
    private Handler handler;

    public CompanyEntrustConsultingListAdapter(Context context, List<CompanyEntrustConsultingInfo> datas, Handler handler) {
        super(context, datas);
        this.context = context;
        this.handler = handler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_company_entrust_consulting_list);
    }

    @Override
    public void onBind(ViewHolder holder, final CompanyEntrustConsultingInfo item, int position) {

        // Each known status sets all five controls explicitly, because a reused row would
        // otherwise keep the visibility of the order bound to it before. A null or empty status,
        // or one not listed below, skips the whole block, so that row keeps whatever the previous
        // binding showed.
        String status = item.status;
        if (!TextUtils.isEmpty(status)) {
            // Statuses are matched case-sensitively with equals, so "waitepay" matches no branch
            // and falls through all of them.
            if ("WaitePay".equals(status)) {
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.VISIBLE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "未支付");
            } else if ("WaitePick".equals(status)) {
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "已支付");
            } else if ("Completed".equals(status)) {
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "进行中");
            }else if("UserCompleted".equals(status)){  //用户端显示已完成
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "已完成");
            }else if ("Ongoing".equals(status)){
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "进行中");
            } else if ("Evaluationed".equals(status)) {
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "已完成");
            } else if ("Refused".equals(status)) {  //已拒绝
                holder.getView(R.id.btnCompanyEntrustConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyEntrustConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyEntrustConsultingStatus, "已拒绝");
            }

        }
        // These texts are set on every bind whatever the status; the price is prefixed with ¥ by
        // concatenation, so 120 shows as ¥120.
        holder.setText(R.id.tvCompanyEntrustConsultingNo, item.order_sn);
        holder.setText(R.id.tvCompanyEntrustConsultingTime, item.created_at);
        holder.setText(R.id.tvCompanyEntrustConsultingMoney, "¥" + item.price);
        holder.setText(R.id.tvCompanyEntrustConsultingTpye, item.case_type);//案件类型
        //省市
        String loaction = "";
        // The location joins the province name and then the city name with no separator, so names
        // A and B give AB. A null map is skipped, so a row with only a city shows just the city
        // name. A non-null map needs a name entry, because toString is called on the result of the
        // lookup.
        if(item.province != null){
            loaction = item.province.get("name").toString();
        }
        if (item.city != null) {
            loaction = loaction + item.city.get("name").toString();
        }
        holder.setText(R.id.tvCompanyEntrustConsultingLocal, loaction);
        holder.setText(R.id.tvCompanyEntrustConsultingDetails, item.describe);

        // Confirming is delegated: the message has what = CompanyEntrustConsultingFragment.CONFIRM
        // and the order id under key "id" in its data Bundle.
        holder.getView(R.id.btnCompanyEntrustConsultingConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //通过handler传递信息
                Message message = new Message();
                message.what = CompanyEntrustConsultingFragment.CONFIRM;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
                // The rebind redraws rows from the current list and changes no item's status by
                // itself.
                notifyDataSetChanged();
            }
        });
        // Only shows a notice through T.showOnThread and opens nothing.
        holder.getView(R.id.btnCompanyEntrustConsultingEvaluationed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showOnThread("此订单已评价", true);
            }
        });

        // Opens MineSendEvaluationActivity with the order id under orderID. The list is rebound at
        // once, before any evaluation exists, so the row keeps its old status until the data
        // itself changes.
        holder.getView(R.id.btnCompanyEntrustConsultingEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MineSendEvaluationActivity.class).putExtra("orderID", item.id));
                notifyDataSetChanged();
            }
        });

        // Opens BaseBuyActivity with extras payName 2, the order id and ApiInterface.PAY_IMG_URL.
        holder.getView(R.id.btnCompanyEntrustConsultingPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BaseBuyActivity.class).putExtra("payName", 2).putExtra("id", item.id).putExtra("payImageUrl", ApiInterface.PAY_IMG_URL));
                notifyDataSetChanged();
            }
        });
        // Go-choose and change-lawyer both open EntrustDetailsListActivity with the same id and
        // user_id 0. They differ only in type: 1 here, 2 for changing the lawyer.
        holder.getView(R.id.btnCompanyEntrustConsultingGoChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EntrustDetailsListActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("type",1);
                intent.putExtra("user_id",0);
                mContext.startActivity(intent);
                notifyDataSetChanged();
            }
        });

        holder.getView(R.id.btnCompanyEntrustConsultingChangeLawyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EntrustDetailsListActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("type",2);//换律师
                intent.putExtra("user_id",0);
                mContext.startActivity(intent);
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
