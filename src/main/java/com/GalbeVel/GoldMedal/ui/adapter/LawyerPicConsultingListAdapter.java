/*
 * Binds each picture-consultation order to a row and forwards button presses to a Handler as
 * LawyerPictureConsultingFragment messages. For each row, text colours are reset first.
 * item.status then picks the label, the visible action bar (llLawyerPick or llLawyerConsulting)
 * and whether the text is greyed as cancelled. Next the order number, time, price and case type
 * are filled in, and refuse, accept and complete buttons send their code with the order id. When
 * the order has a user, that user's id serves as the target id of a private RongIM conversation,
 * whose unread count drives a badge. The call button sends the same id with the nickname as a
 * title.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.bean.LawyerPictureConsultingInfo;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerPictureConsultingFragment;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerPicConsultingListAdapter extends BaseRecyclerAdapter<LawyerPictureConsultingInfo> {
    private Context context;
    private Handler handler;


    /**
     * Uses the picture-consultation row layout for the default view type. The handler receives
     * every message built in onBind.
     */
    public LawyerPicConsultingListAdapter(Context context, List<LawyerPictureConsultingInfo> datas, Handler mHandler) {
        super(context, datas);
        this.context = context;
        handler = mHandler;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_lawyer_picture_consulting_list);
    }

    @Override
    public void onBind(final ViewHolder holder, final LawyerPictureConsultingInfo item, final int position) {

        if (!TextUtils.isEmpty(item.status)) {
            // A recycled row may have been greyed for a cancelled order: every status starts from
            // the normal colours, and only Cancel/WaitePay greys them again below.
            for (int id : new int[]{R.id.tvCompanyPicConsultingNo, R.id.tvCompanyPicConsultingTime, R.id.tvCompanyPicConsultingMoney,
                    R.id.tvCompanyPicConsultingTpye, R.id.tvCompanyPicConsultingStatus, R.id.tvCompanyPicConsultingNoTitle,
                    R.id.tvCompanyPicConsultingTimeTitle, R.id.tvCompanyPicConsultingMoneyTitle, R.id.tvCompanyPicConsultingTpyeTitle}) {
                // The status view returns to colorAccent and the rest to text_year. The
                // Cancel/WaitePay branch then greys all nine views with text_cancel.
                holder.setTextColorRes(id, id == R.id.tvCompanyPicConsultingStatus ? R.color.colorAccent : R.color.text_year);
            }
            if ("WaitePick".equals(item.status)) {
                // WaitePick shows only the llLawyerPick bar and the not-yet-accepted label.
                holder.getView(R.id.llLawyerPick).setVisibility(View.VISIBLE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "未接单");
            } else if ("Cancel".equals(item.status) || "WaitePay".equals(item.status)) {
                // Cancel and WaitePay hide both bars and show the expired label in grey.
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已过期");
                holder.setTextColor(R.id.tvCompanyPicConsultingNo, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTime, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingMoney, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTpye, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingStatus, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingNoTitle, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTimeTitle, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingMoneyTitle, mContext.getResources().getColor(R.color.text_cancel));
                holder.setTextColor(R.id.tvCompanyPicConsultingTpyeTitle, mContext.getResources().getColor(R.color.text_cancel));
            } else if ("Ongoing".equals(item.status)) {
                // Ongoing shows only the llLawyerConsulting bar with the accepted label.
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已接单");
            } else if ("Evaluationed".equals(item.status) || "Completed".equals(item.status) || "UserCompleted".equals(item.status)) {
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已完成");
            } else {
                // An unrecognised status gets the completed label and no action bar, exactly like
                // the three completed statuses above.
                holder.getView(R.id.llLawyerPick).setVisibility(View.GONE);
                holder.getView(R.id.llLawyerConsulting).setVisibility(View.GONE);
                holder.setText(R.id.tvCompanyPicConsultingStatus, "已完成");
            }
        }
        // Set on every bind regardless of status. The price is shown after ¥, for example 80
        // becomes ¥80.
        holder.setText(R.id.tvCompanyPicConsultingNo, item.order_sn);
        holder.setText(R.id.tvCompanyPicConsultingTime, item.created_at);
        holder.setText(R.id.tvCompanyPicConsultingMoney, "¥" + item.price);
        holder.setText(R.id.tvCompanyPicConsultingTpye, item.case_type);
        // Each listener replaces the one from a previous bind and captures this bind's item, so
        // the "id" key always holds the order id of the row as currently shown.
        holder.getView(R.id.btnLawyerRefuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerPictureConsultingFragment.REFUSE;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // The accept button sends ACCEPT with the same "id" key.
        holder.getView(R.id.btnLawyerPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerPictureConsultingFragment.ACCEPT;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // The finish button sends COMPLETE with the order id.
        holder.getView(R.id.btnLawyerFinishConsulting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerPictureConsultingFragment.COMPLETE;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // The badge starts hidden, as a recycled row may show another customer's count. With no
        // user on the item it stays hidden and the call button gets no listener from this bind.
        holder.getView(R.id.unread_msg_number).setVisibility(View.GONE);
        if (item.user != null) {
            // The user is round-tripped through Gson into a JSONObject so its id and nickname can
            // be read by key.
            String userjson = new Gson().toJson(item.user);
            try {
                // getInt("id") in the badge check throws when the id is missing. That skips both
                // the badge and the call listener, and the exception is only logged.
                final JSONObject jsonObject = new JSONObject(userjson);
                // The unread count is for the PRIVATE conversation whose target id is the user id
                // as a string. A user id of 42 gives target "42", and a count of 3 makes the badge
                // visible showing "3". The count is fetched a second time to set the text.
                if (RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE,Integer.toString( jsonObject.getInt("id"))) > 0){
                    holder.getView(R.id.unread_msg_number).setVisibility(View.VISIBLE);
                    holder.setText(R.id.unread_msg_number,""+ RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE,Integer.toString( jsonObject.getInt("id"))));
                }
                holder.getView(R.id.btnLawyerCallCustomer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Message message = new Message();
                            message.what = LawyerPictureConsultingFragment.CALL_CUSTOMER;
                            Bundle bundle = new Bundle();
                            // Sends CALL_CUSTOMER with the user id under "id" and the nickname
                            // under "title". No order id or mobile is included. A missing nickname
                            // throws, so nothing is sent.
                            bundle.putInt("id", jsonObject.getInt("id"));
                            bundle.putString("title", jsonObject.getString("nickname"));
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
