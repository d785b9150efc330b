package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.CompanyPictureConsultingInfo;
import com.GalbeVel.GoldMedal.ui.BaseBuyActivity;
import com.GalbeVel.GoldMedal.ui.MineSendEvaluationActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.CompanyPictureConsultingFragment;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPicConsultingListAdapter extends BaseRecyclerAdapter<CompanyPictureConsultingInfo> {

    private Context context;
    private Handler handler;

    public CompanyPicConsultingListAdapter(Context context, List<CompanyPictureConsultingInfo> datas, Handler handler) {
        super(context, datas);
        this.context = context;
        this.handler = handler;

        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_company_picture_consulting_list);
    }

    @Override
    public void onBind(ViewHolder holder, final CompanyPictureConsultingInfo info, int position) {

        String status = info.status;

        String service = new Gson().toJson(info.pick_user);
        try {
            JSONObject jsonObject = new JSONObject(service);
            if (RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, Integer.toString(jsonObject.getInt("id"))) > 0) {
                holder.getView(R.id.unread_msg_number).setVisibility(View.VISIBLE);
                holder.setText(R.id.unread_msg_number, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, Integer.toString(jsonObject.getInt("id"))) + "");
            } else {
                holder.getView(R.id.unread_msg_number).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // An order no lawyer has picked yet has no chat: no badge.
            holder.getView(R.id.unread_msg_number).setVisibility(View.GONE);
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(status)) {
            if ("WaitePay".equals(status)) {             // 未支付
                holder.getView(R.id.btnCompanyPicConsultingPay).setVisibility(View.VISIBLE);
                holder.getView(R.id.llCompanyPicConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "未支付");
            } else if ("WaitePick".equals(status)) {     // 未接单
                holder.getView(R.id.btnCompanyPicConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyPicConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "未接单");
            } else if ("Completed".equals(status)) {     // 已完成
                holder.getView(R.id.btnCompanyPicConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyPicConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluation).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已完成");
            } else if ("Ongoing".equals(status)) {       // 已接单
                holder.getView(R.id.btnCompanyPicConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyPicConsulting).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已接单");
            } else if ("Evaluationed".equals(status)) {  // 已完成
                holder.getView(R.id.btnCompanyPicConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyPicConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已完成");
            } else if ("Refused".equals(status)) {       // 已拒绝
                holder.getView(R.id.btnCompanyPicConsultingPay).setVisibility(View.GONE);
                holder.getView(R.id.llCompanyPicConsulting).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluation).setVisibility(View.GONE);
                holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已拒绝");
            }
        }

        holder.setText(R.id.tvCompanyPicConsultingNo, info.order_sn);
        holder.setText(R.id.tvCompanyPicConsultingTime, info.created_at);
        holder.setText(R.id.tvCompanyPicConsultingMoney, "¥" + info.price);
        holder.setText(R.id.tvCompanyPicConsultingTpye, info.case_type);

        holder.getView(R.id.btnCompanyPicConsultingCallService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = CompanyPictureConsultingFragment.CALL_SERVICE;
                handler.sendMessage(message);
            }
        });

        holder.getView(R.id.btnCompanyPicConsultingEvaluationed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showOnThread("此订单已评价", true);

            }
        });

        holder.getView(R.id.btnCompanyPicConsultingPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BaseBuyActivity.class)
                        .putExtra("payName", 2).putExtra("id", info.id).putExtra("payImageUrl", ApiInterface.PAY_IMG_URL));
                notifyDataSetChanged();
            }
        });
        holder.getView(R.id.btnCompanyPicConsultingEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MineSendEvaluationActivity.class).putExtra("orderID", info.id));
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.getView(R.id.btnCompanyPicConsultingGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String service = new Gson().toJson(info.pick_user);
                    JSONObject jsonObject = new JSONObject(service);

                    Message message = new Message();
                    message.what = CompanyPictureConsultingFragment.GO_SERVICE;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", jsonObject.getInt("id"));
                    bundle.putString("title", jsonObject.getString("nickname"));
                    Log.e("id------", jsonObject.getInt("id") + "");
                    Log.e("title------", jsonObject.getString("nickname"));
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
