/*
 * Lists mobile consulting orders, one CompanyMobileConsultingInfo per
 * item_company_mobile_consulting_list row. onBind maps the status string to the visibility of four
 * controls and to a status label, then fills the order texts. It then wires buttons that either
 * start a screen with the order id or post a message to the Handler from the constructor. The go
 * button turns the picked user, city and province into JSON text with Gson and reads them back. It
 * therefore depends on each of those objects serializing to a JSON object that has the keys it
 * reads.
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
import com.GalbeVel.GoldMedal.network.bean.CompanyMobileConsultingInfo;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.MineSendEvaluationActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyMobileConsultingFragment;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMobileConsultingListAdapter extends BaseRecyclerAdapter<CompanyMobileConsultingInfo> {

    private Context context;
    private Handler handler;

    public CompanyMobileConsultingListAdapter(Context context, List<CompanyMobileConsultingInfo> datas, Handler handler) {
        super(context, datas);
        this.context = context;
        this.handler = handler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_company_mobile_consulting_list);

    }

    @Override
    public void onBind(ViewHolder holder, final CompanyMobileConsultingInfo item, int position) {

        // Every known status sets all four controls; an empty, null or unlisted status skips the
        // block and leaves the row's previous visibility and label in place.
        String status = item.status;
        if (!TextUtils.isEmpty(status)) {
            if ("WaitePay".equals(status)) {//待支付
                holder.getView(R.id.btnCompanyMobileConsultingPay).setVisibility(View.VISIBLE);
                holder.getView(R.id.llCompanyMobileConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyMobileConsultingStatus, "未支付");
            } else if ("WaitePick".equals(status)) {
                holder.getView(R.id.btnCompanyMobileConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyMobileConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyMobileConsultingStatus, "未接单");
            } else if ("Completed".equals(status)) {
                holder.getView(R.id.btnCompanyMobileConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyMobileConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyMobileConsultingStatus, "已完成");
            } else if ("Ongoing".equals(status)) {
                holder.getView(R.id.btnCompanyMobileConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyMobileConsulting).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyMobileConsultingStatus, "已接单");
            } else if ("Evaluationed".equals(status)) {
                holder.getView(R.id.btnCompanyMobileConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyMobileConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvCompanyMobileConsultingStatus, "已完成");
            } else if ("Refused".equals(status)) {
                holder.getView(R.id.btnCompanyMobileConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyMobileConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyMobileConsultingStatus, "已拒绝");
            }

        }
        // Set on every bind whatever the status; the price is prefixed with ¥, so 50 shows as ¥50.
        holder.setText(R.id.tvCompanyMobileConsultingNo, item.order_sn);
        holder.setText(R.id.tvCompanyMobileConsultingTime, item.created_at);
        holder.setText(R.id.tvCompanyMobileConsultingMoney, "¥" + item.price);
        holder.setText(R.id.tvCompanyMobileConsultingTpye, item.case_type);
        // The call-service message carries only CompanyMobileConsultingFragment.CALL_SERVICE and
        // no order data.
        holder.getView(R.id.btnCompanyMobileConsultingCallService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = CompanyMobileConsultingFragment.CALL_SERVICE;
                handler.sendMessage(message);
            }
        });
        holder.getView(R.id.btnCompanyMobileConsultingGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picked user the tap does nothing. Otherwise each object is serialized
                // with Gson and parsed back with JSONObject, so fields are read by their JSON key
                // names.
                if (item.pick_user != null) {
                    String pick_user = new Gson().toJson(item.pick_user);
                    String city = new Gson().toJson(item.city);
                    String province = new Gson().toJson(item.province);
                    String case_type = item.case_type;
                    try {
                        JSONObject json = new JSONObject(pick_user);
                        JSONObject json2 = new JSONObject(city);
                        JSONObject json3 = new JSONObject(province);
                        // The location is the province name followed by the city name with no
                        // separator, so A and B give AB. A null city or province serializes to the
                        // JSON literal null, which the JSONObject constructor rejects with a
                        // JSONException, so no message is sent.
                        String loaction = json3.getString("name") + json2.getString("name");
                        Message message = new Message();
                        message.what = CompanyMobileConsultingFragment.CALL_PHONE;
                        Bundle bundle = new Bundle();
                        // The Bundle carries the picked user's id, mobile and nickname, the case
                        // type and the location under the keys shown. getInt and getString throw
                        // JSONException when a key is missing or cannot be converted.
                        bundle.putInt("id", json.getInt("id"));
                        bundle.putString("mobile", json.getString("mobile"));
                        bundle.putString("nickname", json.getString("nickname"));
                        bundle.putString("case_type", case_type);
                        bundle.putString("loaction", loaction);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        });
        // Only shows a notice through T.showOnThread and opens nothing.
        holder.getView(R.id.btnCompanyMobileConsultingEvaluationed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showOnThread("此订单已评价", true);
            }
        });

        // Opens MineSendEvaluationActivity with the order id under orderID and rebinds the list
        // straight away.
        holder.getView(R.id.btnCompanyMobileConsultingEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, MineSendEvaluationActivity.class).putExtra("orderID", item.id));
                notifyDataSetChanged();
            }
        });

        // Opens BaseBuyActivity with payName 2, the order id and ApiInterface.PAY_IMG_URL. Unlike
        // the evaluation button, it does not rebind the list.
        holder.getView(R.id.btnCompanyMobileConsultingPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BaseBuyActivity.class).putExtra("payName", 2).putExtra("id", item.id).putExtra("payImageUrl", ApiInterface.PAY_IMG_URL));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
