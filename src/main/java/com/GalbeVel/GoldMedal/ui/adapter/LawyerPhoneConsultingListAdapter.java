/*
 * Binds each phone-consultation order to a row of the picture-consultation item layout and turns
 * the row's buttons into messages for the Handler passed in. onBind first resets the text colours.
 * It then uses item.status to choose the status label, which of the llLawyerPick and
 * llLawyerConsulting bars is visible, and whether the text is greyed as cancelled. Next it fills
 * in the order number, creation time, price and case type, and attaches click listeners. Each
 * listener builds a Message whose what is a LawyerPhoneConsultingFragment constant and whose
 * Bundle carries the order id. The call button also reads the customer's id, nickname and location
 * from item.user and sends them with the contact mobile and case type.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.LawyerPhoneConsultingInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerPhoneConsultingFragment;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerPhoneConsultingListAdapter extends BaseRecyclerAdapter<LawyerPhoneConsultingInfo> {
    private Context context;
    private Handler handler;


    /**
     * Uses the picture-consultation row layout for the default view type. The handler given here
     * receives every button message this adapter builds.
     */
    public LawyerPhoneConsultingListAdapter(Context context, List<LawyerPhoneConsultingInfo> datas, Handler mHandler) {
        super(context, datas);
        this.context = context;
        handler = mHandler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_lawyer_picture_consulting_list);
    }

    @Override
    public void onBind(final ViewHolder holder, final LawyerPhoneConsultingInfo item, final int position) {
        if (!TextUtils.isEmpty(item.status)) {
            // A recycled row may have been greyed for a cancelled order: every status starts from
            // the normal colours, and only Cancel/WaitePay greys them again below.
            for (int id : new int[]{R.id.tvCompanyPicConsultingNo, R.id.tvCompanyPicConsultingTime, R.id.tvCompanyPicConsultingMoney,
                    R.id.tvCompanyPicConsultingTpye, R.id.tvCompanyPicConsultingStatus, R.id.tvCompanyPicConsultingNoTitle,
                    R.id.tvCompanyPicConsultingTimeTitle, R.id.tvCompanyPicConsultingMoneyTitle, R.id.tvCompanyPicConsultingTpyeTitle}) {
                // The status field gets colorAccent and the other eight views get text_year. The
                // Cancel/WaitePay branch below overrides all nine of them with text_cancel.
                holder.setTextColorRes(id, id == R.id.tvCompanyPicConsultingStatus ? R.color.colorAccent : R.color.text_year);
            }
            if ("WaitePick".equals(item.status)) {
                // WaitePick shows only the llLawyerPick bar and labels the order as not yet
                // accepted.
                holder.getView(R.id.llLawyerPick).setVisibility(View.VISIBLE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);

                holder.setText(R.id.tvCompanyPicConsultingStatus, "未接单");
            } else if ("Cancel".equals(item.status) || "WaitePay".equals(item.status)) {
                // Cancel and WaitePay both hide both action bars, show the expired label and grey
                // all nine text views with text_cancel.
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已过期");
                holder.setTextColor(R.id.tvCompanyPicConsultingNo, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTime, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingMoney, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTpye, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingStatus, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingNoTitle, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingMoneyTitle, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTpyeTitle, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTimeTitle, mContext.getResources().getColor(R.color.text_cancel));
            } else if ("Ongoing".equals(item.status)) {
                // Ongoing shows only the llLawyerConsulting bar and the accepted label.
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已接单");
            } else if ("Evaluationed".equals(item.status) || "Completed".equals(item.status) || "UserCompleted".equals(item.status)) {
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已完成");
            } else {
                // Any status not matched above gets the same completed label and hidden bars as
                // Evaluationed, Completed and UserCompleted.
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已完成");
            }
        }
        // These four fields are set on every bind, even when status is empty. The price is
        // concatenated after ¥, so a price of 50 shows as ¥50.
        holder.setText(R.id.tvCompanyPicConsultingNo, item.order_sn);
        holder.setText(R.id.tvCompanyPicConsultingTime, item.created_at);
        holder.setText(R.id.tvCompanyPicConsultingMoney, "¥" + item.price);
        holder.setText(R.id.tvCompanyPicConsultingTpye, item.case_type);
        // setOnClickListener replaces the previous listener on every bind, so a recycled row sends
        // the id of the order it now shows. Refuse sends REFUSE with the order id under the key
        // "id".
        holder.getView(R.id.btnLawyerRefuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerPhoneConsultingFragment.REFUSE;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // Accept has the same shape as refuse, with ACCEPT as the message code.
        holder.getView(R.id.btnLawyerPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerPhoneConsultingFragment.ACCEPT;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // The finish-consulting button sends COMPLETE with the order id.
        holder.getView(R.id.btnLawyerFinishConsulting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerPhoneConsultingFragment.COMPLETE;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        if (item.user != null) {
            // The user object is serialized with Gson and parsed back into a JSONObject so its id,
            // nickname and location can be read by key without depending on its declared type.
            String userjson = new Gson().toJson(item.user);
            // The case type and mobile are copied into finals so the anonymous listener can
            // capture them.
            final String caseStr = item.case_type;
            final String contact_mobile = item.contact_mobile;
            try {
                // If parsing fails here, the call listener is not attached and the exception is
                // only logged.
                final JSONObject jsonObject = new JSONObject(userjson);
                holder.getView(R.id.btnLawyerCallCustomer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Message message = new Message();
                            message.what = LawyerPhoneConsultingFragment.CALL_CUSTOMER;
                            Bundle bundle = new Bundle();
                            // getInt and getString throw JSONException when a key is missing, so a
                            // user without id, nickname or location sends no message and only logs
                            // the trace. In the Bundle, "id" is the customer's user id, "id2" is
                            // the order id and "mobile" is the order's contact_mobile.
                            bundle.putInt("id", jsonObject.getInt("id"));
                            bundle.putString("mobile", contact_mobile);
                            bundle.putInt("id2", item.id);
                            bundle.putString("nickname", jsonObject.getString("nickname"));
                            bundle.putString("caseStr", caseStr);
                            bundle.putString("location", jsonObject.getString("location"));
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
