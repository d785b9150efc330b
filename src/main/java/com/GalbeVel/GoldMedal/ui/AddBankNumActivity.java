/*
 * Screen for adding a bank account: it collects the holder's name, the bank name and the account
 * number, and checks that none of them is empty. It then sends them as a request together with the
 * user's access token. When the call completes, it shows a toast and closes; on error, it shows
 * the error's message.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.AddBankNumInfo;
import com.GalbeVel.GoldMedal.network.request.AddBankNumRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

public class AddBankNumActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText etAddBankUser;

    private EditText etAddBankName;

    private EditText etAddBankUserAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_num);

        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    /**
     * Called after setContentView, so the field and button ids are looked up in the inflated
     * layout.
     */
    private void init() {
        initTopBar(getResources().getString(R.string.bank_num));

        etAddBankUser = getView(R.id.etAddBankUser);
        etAddBankName = getView(R.id.etAddBankName);
        etAddBankUserAccount = getView(R.id.etAddBankUserAccount);

        getView(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:

                // A check that returns true ends the click early, so addBankNum runs only after
                // all three checks pass.
                if (ViewUtil.checkEditEmpty(etAddBankUser, "请输入用户名")) {
                    return;
                }

                if (ViewUtil.checkEditEmpty(etAddBankName, "请输入开户行")) {
                    return;
                }

                if (ViewUtil.checkEditEmpty(etAddBankUserAccount, "请输账号")) {
                    return;
                }

                addBankNum();

                break;
        }
    }

    /**
     * 添加银行卡
     */
    public void addBankNum() {
        // Field texts are copied exactly as typed, with no trimming.
        AddBankNumRequest addBankNumRequest = new AddBankNumRequest();
        addBankNumRequest.name = etAddBankUser.getText().toString();
        addBankNumRequest.bank = etAddBankName.getText().toString();
        addBankNumRequest.account = etAddBankUserAccount.getText().toString();

        // The returned AddBankNumInfo is never read. The screen reacts only to completion or to an
        // error.
        HttpResultCallback<AddBankNumInfo> subscriberOnNextListener = new HttpResultCallback<AddBankNumInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(AddBankNumInfo addBankNumInfo) {

            }

            @Override
            public void onCompleted() {
                // The success toast and finish happen on completion, so the screen stays open
                // after an error.
                T.showShort("添加成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(e.getMessage());
            }
        };

        MySubcriber<AddBankNumInfo> subscriber = new MySubcriber<>(this, subscriberOnNextListener, true,
                "提交中");
        // The header value is BASE_HEADER followed by the stored access token.
        String token = ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext);
        // The outcome comes back through the subscriber's callback above.
        ApiInterface.createAddBankNumInfo(token, addBankNumRequest, subscriber);
    }
}
