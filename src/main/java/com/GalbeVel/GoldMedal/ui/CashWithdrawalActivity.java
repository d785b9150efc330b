/*
 * Handles a cash withdrawal request: it shows the balance passed in the user_money extra, lists
 * the user's withdrawal accounts for single selection, and previews the fee for the typed amount.
 * The fee rate comes from the config request started in init. The account list is reloaded in
 * every onResume, which also refreshes it after returning from the add-account screen. Pressing
 * apply checks the amount, the balance and the chosen account, then opens a popup where an SMS
 * code is requested for the stored mobile number. Confirming the code stores it and calls
 * submitApplyData, which sends account, amount, code and mobile with the access token and closes
 * the screen when the request completes.
 */
package com.GalbeVel.GoldMedal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.ApplyWithdrawalInfo;
import com.GalbeVel.GoldMedal.network.bean.ConfigInfo;
import com.GalbeVel.GoldMedal.network.bean.WithdrawalAccountInfo;
import com.GalbeVel.GoldMedal.network.request.ApplyWithdrawalRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

import java.util.List;

/**
 *@描述   提现申请
 */
public class CashWithdrawalActivity extends BaseTopActivity implements View.OnClickListener {


    private RecyclerView rcCashWithdrawal;
    private WithdrawalAccountAdapter adapter;
    private TextView tvCashWithdrawalFee;
    private EditText etCashWithdrawalMoney;
    private Context context = this;
    /**
     * Found only inside the popup layout, so it stays null until showPopWindow runs.
     */
    private CountDownButton btnRegCode;
    /**
     * Set from the popup's code field just before submitApplyData reads it.
     */
    private String smsvcode = "";
    private String user_money = "0.00";
    /**
     * Withdrawal fee rate as a percentage string; it stays "0" until getWithdrawalFee's response
     * arrives, so amounts typed before then preview a fee of 0.
     */
    private String fee = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }


    private void init() {
        String title = getResources().getString(R.string.money_withdrawal);
        initTopBar(title);

        // The balance comes from the launching intent; onClick compares the typed amount against
        // it.
        user_money = getIntent().getStringExtra("user_money");

        setText(R.id.tvCashWithdrawalNum,user_money);
        // The fee request starts before the views are looked up, which is fine because its
        // callback only writes the fee field.
        getWithdrawalFee();
        rcCashWithdrawal = getView(R.id.rcCashWithdrawal);
        tvCashWithdrawalFee = getView(R.id.tvCashWithdrawalFee);
        tvCashWithdrawalFee.setText("0.0");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rcCashWithdrawal.setLayoutManager(linearLayoutManager);
        etCashWithdrawalMoney = getView(R.id.etCashWithdrawalMoney);
        getView(R.id.btnCashWithdrawalApply).setOnClickListener(this);
        getView(R.id.llCashWithdrawalAdd).setOnClickListener(this);
    etCashWithdrawalMoney.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The fee is recalculated only when the amount text changes. Clearing the field, or
            // leaving only a ".", resets it to "0.0".
            if(!TextUtils.isEmpty(etCashWithdrawalMoney.getText()) && !TextUtils.equals(etCashWithdrawalMoney.getText(), ".")){
                // The rate is cut to a whole number before use: rate "2" and amount 150 give
                // 150*2/100 = 3.0.
                int feePercent=Double.valueOf(fee).intValue();
                double amount=Double.valueOf(etCashWithdrawalMoney.getText().toString()).doubleValue();
                tvCashWithdrawalFee.setText(""+(amount*feePercent /100 ));
            }else{
                tvCashWithdrawalFee.setText("0.0");
            }
        }
    });
    }


    /**
     * Each call replaces the adapter with a new one, so any earlier selection is dropped and
     * account goes back to 0.
     */
    public void loadWithdrawalAccountInfo() {
        HttpResultCallback<List<WithdrawalAccountInfo>> callback = new HttpResultCallback<List<WithdrawalAccountInfo>>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Connectivity decides whether the server's error message or the generic
                // network-error string is shown.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showShort(e.getMessage());

                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }

            }

            @Override
            public void onNext(List<WithdrawalAccountInfo> accountDataInfo) {
                adapter=new WithdrawalAccountAdapter(context,accountDataInfo);
                rcCashWithdrawal.setAdapter(adapter);
            }

        };

        MySubcriber<List<WithdrawalAccountInfo>> subscriber = new MySubcriber<>(context, callback, false, "");
        ApiInterface.getWithdrawalAccountInfo(ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext), subscriber);
    }


    /**
     * Expects a non-null adapter with an account chosen; onClick reaches the popup that calls this
     * only after checking both.
     */
    public void submitApplyData() {
        ApplyWithdrawalRequest request=new ApplyWithdrawalRequest();
        request.account_id = adapter.getAccount();
        request.amount =etCashWithdrawalMoney.getText().toString();
        request.smsvcode = smsvcode ;
        request.mobile= UserInfoManager.getUserMobile(context);

        HttpResultCallback<ApplyWithdrawalInfo> callback = new HttpResultCallback<ApplyWithdrawalInfo>() {
            @Override
            public void onStart() {
            }

            // Success is reported on completion; the ApplyWithdrawalInfo passed to onNext is
            // ignored.
            @Override
            public void onCompleted() {
                T.showLong("您的提现申请已提交，审核通过后将在3个工作日内到帐，请耐心等待！");
                CashWithdrawalActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(ApplyWithdrawalInfo applyWithdrawalInfo) {
            }

        };
        MySubcriber<ApplyWithdrawalInfo> subscriber = new MySubcriber<>(this, callback, true, "提交中");
        ApiInterface.createApplyWithdrawalInfo(ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }


    public void getWithdrawalFee() {
        HttpResultCallback<ConfigInfo> callback = new HttpResultCallback<ConfigInfo>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);

                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }

            }

            @Override
            public void onNext(ConfigInfo configInfo) {
                // The rate is only stored; the shown fee is recalculated on the next edit of the
                // amount.
                fee=configInfo.withdrawal_fee;
            }

        };
        MySubcriber<ConfigInfo> subscriber = new MySubcriber<>(context, callback, false, "");
        ApiInterface.getConfigInfro(subscriber);
    }


    /**
     * Tracks one checked row: index holds its position (-1 for none) and account holds its id (0
     * for none), the value onClick tests to require a choice.
     */
    public class WithdrawalAccountAdapter extends RecyclerView.Adapter<WithdrawalAccountAdapter.MyViewHolder> {
        private Context context;
        private List<WithdrawalAccountInfo> dataList;
        private int index=-1;
        private int account=0;
        public WithdrawalAccountAdapter(Context context, List<WithdrawalAccountInfo> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public WithdrawalAccountAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cash_withdrawal, null);
            return new WithdrawalAccountAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WithdrawalAccountAdapter.MyViewHolder holder, final int position) {
            final WithdrawalAccountInfo accountInfo=dataList.get(position);
            holder.tvBankName.setText(accountInfo.bank);
            holder.tvBankAccount.setText(accountInfo.account);
            holder.rb_cash_withdrawal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A bind that checks the row at index is no new choice: it asks for no rebind
                    // amid the list's layout or scroll.
                    if(isChecked && index != position){
                        account=accountInfo.id;
                        index=position;
                        notifyDataSetChanged();
                    }
                }
            });
            // Each bind restores the check mark from index, so a recycled view does not keep
            // another row's state; the listener set above is already attached when this runs.
            if(index==position){
                holder.rb_cash_withdrawal.setChecked(true);
            }else{
                holder.rb_cash_withdrawal.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Returns 0 until a row has been checked.
         */
        public int getAccount() {
            return account;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvBankName;
            TextView tvBankAccount;
            RadioButton rb_cash_withdrawal;
            public MyViewHolder(View view) {
                super(view);
                rb_cash_withdrawal=view.findViewById(R.id.rb_cash_withdrawal);
                tvBankName = view.findViewById(R.id.tvBankName);
                tvBankAccount = view.findViewById(R.id.tvBankAccount);
            }
        }
    }


    /**
     * The popup takes focus and ignores outside touches, and the window behind is dimmed to half
     * alpha until dismissal restores it to 1.
     */
    private void showPopWindow() {
        View popView = View.inflate(context, R.layout.popup_bind_phone_layout, null);
        final PopupWindow popupWindow = new PopupWindow(popView, BitmapTool.dp2px(context, 300), BitmapTool.dp2px(context, 280));
        //设置窗体可点击
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        //点消息框以外的区域消息框不消失
        popupWindow.setOutsideTouchable(false);
        //设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(popView, 0, 0);
        setBackgroundAlpha(this, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(CashWithdrawalActivity.this, 1);
            }
        });
        final TextView tvBindPhone = popView.findViewById(R.id.tvPopBindPhone);
        final EditText etBindPhoneSMSCode = popView.findViewById(R.id.etBindPhoneSMSCode);
        tvBindPhone.setText(UserInfoManager.getUserMobile(context));
        Button btnBindPhone = popView.findViewById(R.id.btnBindPhone);
        // The countdown button lives in the popup layout, so this field is reassigned each time
        // the popup opens.
        btnRegCode = popView.findViewById(R.id.btnRegCode);
        btnRegCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown number comes from UserInfoManager, so an empty stored mobile stops the
                // code request.
                if (tvBindPhone.getText().toString().equals("")) {
                    T.showOnThread("手机号为空", true);
                    return;
                }
                btnRegCode.getVCode(UserInfoManager.getUserMobile(context), null);
            }
        });
        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etBindPhoneSMSCode.getText().toString().equals("")) {
                    T.showOnThread("请输入验证码", true);
                    return;
                }
                // The code is copied into the field before submitting, because submitApplyData
                // reads smsvcode and not the popup's input.
                smsvcode = etBindPhoneSMSCode.getText().toString();
                submitApplyData();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Writes the alpha into the window attributes, and adds the dim flag for any value other than
     * 1 while clearing it at exactly 1; setAttributes applies the change.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCashWithdrawalApply:
                // A blank field or a lone "." gives the enter-amount prompt; otherwise the checks
                // run in order: balance, then account, then the popup.
                if(!TextUtils.isEmpty(etCashWithdrawalMoney.getText().toString()) && !TextUtils.equals(etCashWithdrawalMoney.getText(), ".")){
                    // Only the whole-number parts are compared: 120.5 against a balance of 100.80
                    // compares 120 with 100 and shows the insufficient-balance prompt.
                    if(Double.valueOf(etCashWithdrawalMoney.getText().toString()).intValue()>Double.valueOf(user_money)
                            .intValue()){T.showShort("可提现余额不足");
                } else if(adapter == null || adapter.getAccount() == 0){
                    T.showShort("请选择提现账户");
                } else{
                    showPopWindow();
                }}else{
                    T.showShort("请输入提现金额");
                }
                break;
            case R.id.llCashWithdrawalAdd:
                // The new account appears on return because onResume reloads the list.
                startActivity(new Intent(context, AddBankNumActivity.class));
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        loadWithdrawalAccountInfo();
    }
}
