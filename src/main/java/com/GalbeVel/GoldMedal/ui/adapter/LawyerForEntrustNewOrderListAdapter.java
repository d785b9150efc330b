/*
 * Binds a lawyer's entrust orders to rows of item_lawyer_for_entrust_new_order_list, with the
 * layout chosen by the type given at construction. Type 1 is new orders with an apply button, 2 is
 * orders in progress with contact details and contract pictures, 3 is finished orders with score
 * and evaluation, and 4 is expired orders in the cancel colour. Most taps become Messages whose
 * what is a LawyerForEntrustNewOrderFragment constant, with the order id or mobile in the Bundle,
 * sent to the caller's handler. The update flag and picList, also from the caller, decide whether
 * an in-progress order without a contract shows the upload button or the picked pictures.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.LawyerForEntrustNewOrderInfo;
import com.GalbeVel.GoldMedal.ui.SelectPictureActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.LawyerForEntrustNewOrderFragment;
import com.google.gson.Gson;
import com.xl.ratingbar.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerForEntrustNewOrderListAdapter extends BaseRecyclerAdapter<LawyerForEntrustNewOrderInfo> {

    private Handler handler;
    private Button btnLawyerForEntrustNewOrderApply;
    /**
     * Both are fixed at construction: type picks the bind branch, and update, read only in type 2,
     * is 0 for the upload-button state and any other value for the picked-pictures state.
     */
    private int update, type;
    /**
     * The constructor replaces this with the caller's own list, so pictures the caller adds show
     * on the next bind. Its size gates the add tile and the complete action.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Holds the URLs of the uploaded contract pictures built during a bind.
     */
    private List<String> pictureList = new ArrayList<>();
    private Context context;
    private MyRatingBar starbar;

    public LawyerForEntrustNewOrderListAdapter(Context context, List<LawyerForEntrustNewOrderInfo> list, Handler handler, int type, int update, List<String> picList) {
        super(context, list);
        this.context = context;
        this.handler = handler;
        this.type = type;
        this.update = update;
        this.picList = picList;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_lawyer_for_entrust_new_order_list);
    }

    @Override
    public void onBind(final ViewHolder holder, final LawyerForEntrustNewOrderInfo item, int position) {
        btnLawyerForEntrustNewOrderApply = holder.getView(R.id.btnLawyerForEntrustNewOrderApply);
        // Each bind gives the picture grid a new three-column layout manager and turns off its
        // nested scrolling, so it does not scroll on its own inside the outer list.
        holder.setLayoutManager(R.id.rvLawyerEntrustPic, new GridLayoutManager(mContext, 3));
        holder.getView(R.id.rvLawyerEntrustPic).setNestedScrollingEnabled(false);

        // Since type never changes after construction, every row of one adapter takes the same
        // branch below.
        if (type == 1) { //新订单
            // Once applied, the button stays visible but disabled and reads 申请中. Otherwise it is
            // enabled, reads 申请, and a tap sends APPLY.
            if (item.is_apply) {
                holder.setText(R.id.tvLawyerForEntrustNewOrderStatus, "系统订单");
                holder.getView(R.id.btnLawyerForEntrustNewOrderApply).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnLawyerForEntrustNewOrderApply).setEnabled(false);
                holder.getView(R.id.btnLawyerForEntrustNewOrderApply).setOnClickListener(null);
                holder.setText(R.id.btnLawyerForEntrustNewOrderApply, "申请中");
            } else {
                holder.setText(R.id.tvLawyerForEntrustNewOrderStatus, "系统订单");
                holder.getView(R.id.btnLawyerForEntrustNewOrderApply).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnLawyerForEntrustNewOrderApply).setEnabled(true);
                holder.setText(R.id.btnLawyerForEntrustNewOrderApply, "申请");
            }

        } else if (type == 2) { //进行中
            //联系人信息
            holder.getView(R.id.llLawyerForEntrustContactName).setVisibility(View.VISIBLE);
            holder.getView(R.id.llLawyerForEntrustContactMobile).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvLawyerForEntrustNewOrderContactName, item.contact_name);
            holder.setText(R.id.tvLawyerForEntrustNewOrderContactMobile, item.contact_mobile);
            // A recycled row may come from an order in another contract state: its buttons and
            // picture areas are hidden first, and the branches below show this order's own.
            holder.getView(R.id.btnLawyerForEntrustNewOrderConfirm).setVisibility(View.GONE);
            holder.getView(R.id.btnLawyerForEntrustNewOrderUpdate).setVisibility(View.GONE);
            holder.getView(R.id.btnLawyerForEntrustNewOrderComplete).setVisibility(View.GONE);
            holder.getView(R.id.tvMorePicture).setVisibility(View.GONE);
            holder.getView(R.id.llLawyerEntrustPic).setVisibility(View.GONE);
            holder.getView(R.id.llLawyerEntrustPicture).setVisibility(View.GONE);

            // The contract list, serialised with Gson and read back as a JSONArray, separates the
            // two states: one or more entries means a contract is on file, and an empty array
            // means none. A null contract leaves every button and picture area hidden.
            if(item.contract != null){
                String jsonDate1 = new Gson().toJson(item.contract);
                try {
                    JSONArray jsonArray1 = new JSONArray(jsonDate1);
                    if(jsonArray1.length()>0){ //合同已上传
                        // A new list for each bind, so every row keeps its own pictures.
                        pictureList = new ArrayList<>();
                        holder.setText(R.id.tvLawyerForEntrustNewOrderStatus, "合同已上传");
                        holder.getView(R.id.btnLawyerForEntrustNewOrderConfirm).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tvMorePicture).setVisibility(View.VISIBLE);

                        if(item.files!=null){  //已有图片
                            String jsonDate = new Gson().toJson(item.files);
                            JSONArray jsonArray = new JSONArray(jsonDate);
                            holder.getView(R.id.llLawyerEntrustPicture).setVisibility(View.VISIBLE);

                            // Each files entry holds a file object whose image path is appended to
                            // HOST_IMG, so three entries give three URLs in the grid. An entry
                            // without file or image throws, and the grid is then not set.
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("file");
                                pictureList.add(ApiInterface.HOST_IMG + jsonObject.getString("image"));
                            }
                            holder.setAdapter(R.id.rvLawyerEntrustPic, new LawyerPictureListAdapter(mContext, pictureList));
                        }

                    }else{ //合同未上传
                        holder.setText(R.id.tvLawyerForEntrustNewOrderStatus, "合同未上传");
                        // With update 0 only the upload button shows; otherwise the complete
                        // button, both picture areas and the picked pictures show.
                        if (update == 0) {//点击上传
                            holder.getView(R.id.btnLawyerForEntrustNewOrderUpdate).setVisibility(View.VISIBLE);
                        }else{  //选择图片后
                            holder.getView(R.id.btnLawyerForEntrustNewOrderComplete).setVisibility(View.VISIBLE);
                            holder.getView(R.id.llLawyerEntrustPic).setVisibility(View.VISIBLE);
                            holder.getView(R.id.llLawyerEntrustPicture).setVisibility(View.VISIBLE);

                            // The add tile hides at nine pictures: with 8 picked it still shows,
                            // and with 9 or more it is gone.
                            if(picList.size() >= 9){
                                holder.getView(R.id.rlLawyerEntrustPicAdd).setVisibility(View.GONE);
                            }else{
                                holder.getView(R.id.rlLawyerEntrustPicAdd).setVisibility(View.VISIBLE);
                            }
                            holder.setAdapter(R.id.rvLawyerEntrustPic, new LawyerPictureListAdapter(mContext, picList));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(type == 3){ //已完成
            holder.setText(R.id.tvLawyerForEntrustNewOrderStatus, "已完成");
            //评价打分
            holder.getView(R.id.llLawyerForEntrustCasePoint).setVisibility(View.VISIBLE);
            holder.getView(R.id.llLawyerForEntrustCaseEvaluation).setVisibility(View.VISIBLE);
            // The star bar gets the raw score and the label appends 分, e.g. a score of 4 reads "4
            // 分".
            starbar = holder.getView(R.id.sbLawyerForEntrust);
            starbar.setStar(item.score);
            holder.setText(R.id.tvLawyerForEntrustStarPoint, item.score +" 分");

            // A null evaluation shows empty text rather than keeping a recycled row's comment.
            if(item.evaluation != null){  //评论
                holder.setText(R.id.tvLawyerForEntrustCaseEvaluation, item.evaluation);
            }else{
                holder.setText(R.id.tvLawyerForEntrustCaseEvaluation, "");
            }

        } else if (type == 4) { //已过期
            // An expired order greys out the status and every title and value text with
            // text_cancel.
            holder.setText(R.id.tvLawyerForEntrustNewOrderStatus, "已过期");
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderStatus, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderNo, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderNoTitle, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderTime, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderTimeTitle, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderMoney, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderMoneyTitle, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderTpye, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderTpyeTitle, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderDetails, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderDetailsTitle, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderLocal, R.color.text_cancel);
            holder.setTextColorRes(R.id.tvLawyerForEntrustNewOrderLocalTitle, R.color.text_cancel);
        }

        // These order fields are set for every type, and the price gets a ¥ prefix.
        holder.setText(R.id.tvLawyerForEntrustNewOrderNo, item.order_sn);
        holder.setText(R.id.tvLawyerForEntrustNewOrderTime, item.created_at);
        holder.setText(R.id.tvLawyerForEntrustNewOrderMoney, "¥"+item.price);
        holder.setText(R.id.tvLawyerForEntrustNewOrderTpye, item.case_type);
        holder.setText(R.id.tvLawyerForEntrustNewOrderDetails, item.describe);
        // The location is the province name, then a space and the city name when a city is
        // present, e.g. province A with city B gives "A B". With no province it stays empty even
        // if a city is given, and a city without a name keeps just the province.
        String local = "";
        if(item.province != null){
            String jsonDate = new Gson().toJson(item.province);
            try {
                JSONObject jsonObject = new JSONObject(jsonDate);
                local = jsonObject.getString("name");

                if(item.city != null){
                    String jsonDate1 = new Gson().toJson(item.city);
                    JSONObject jsonObject1 = new JSONObject(jsonDate1);
                    local += " " + jsonObject1.getString("name");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.setText(R.id.tvLawyerForEntrustNewOrderLocal, local);

        // Listeners are attached on every bind regardless of type; whether each control can be
        // reached depends on the visibility set above.
        holder.getView(R.id.btnLawyerForEntrustNewOrderApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = LawyerForEntrustNewOrderFragment.APPLY;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        // Confirm sends CONFIRM with the order id.
        holder.getView(R.id.btnLawyerForEntrustNewOrderConfirm).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = LawyerForEntrustNewOrderFragment.CONFIRM;
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.id);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        // The call link sends CALL with the contact mobile rather than the id.
        holder.getView(R.id.tvLawyerForEntrustNewOrderContactMobileCall).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = LawyerForEntrustNewOrderFragment.CALL;
                Bundle bundle = new Bundle();
                bundle.putString("mobile", item.contact_mobile);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        // Upload leaves the list for SelectPictureActivity with the order id, instead of messaging
        // the handler.
        holder.getView(R.id.btnLawyerForEntrustNewOrderUpdate).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SelectPictureActivity.class).putExtra("id", item.id));
            }
        });

        // The add tile sends UPDATE with no Bundle, so the handler gets no order id.
        holder.getView(R.id.rlLawyerEntrustPicAdd).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = LawyerForEntrustNewOrderFragment.UPDATE;
                handler.sendMessage(message);
            }
        });

        holder.getView(R.id.btnLawyerForEntrustNewOrderComplete).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With pictures in picList, the handler gets UPDATECOMPLETE and the id. With none,
                // the row goes back to its upload state directly on this holder, without a rebind.
                if(picList.size()>0){
                    Message message = new Message();
                    message.what = LawyerForEntrustNewOrderFragment.UPDATECOMPLETE;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.id);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else{
                    holder.getView(R.id.btnLawyerForEntrustNewOrderUpdate).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btnLawyerForEntrustNewOrderComplete).setVisibility(View.GONE);
                    holder.getView(R.id.llLawyerEntrustPicture).setVisibility(View.GONE);
                    holder.getView(R.id.llLawyerEntrustPic).setVisibility(View.GONE);
                    holder.getView(R.id.rlLawyerEntrustPicAdd).setVisibility(View.GONE);
                }
            }
        });

        // A tap on the row itself does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
