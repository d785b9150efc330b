/*
 * Binds a phone number to an account after SMS verification: the user types a number, asks for a
 * code through the countdown button, then submits the number and code. bindPhone sends them with
 * the type, open_id, unionid, headimgurl and nickname extras of the launching intent through
 * ApiInterface.bindPhone, and the activity closes once the request completes. The activity passes
 * its onStart and onStop calls on to the countdown button.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.BindPhoneInfo;
import com.GalbeVel.GoldMedal.network.request.BindPhoneRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

/**
 *@描述  绑定手机号界面
 */
public class BindPhoneActivity extends BaseTopActivity  implements View.OnClickListener{

    private EditText edBindPhoneAccount;
    private EditText edBindPhoneRegCode;
    private TextView tvBindPhoneTitle;

    private CountDownButton btnRegCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    /**
     * Must run after setContentView, since every getView lookup reads the layout set in onCreate;
     * both buttons route their clicks to this activity's onClick.
     */
    private void init(){
        String title = getResources().getString(R.string.bind_phone_title);
        initTopBar(title);
        edBindPhoneAccount = getView(R.id.edBindPhoneAccount);
        edBindPhoneRegCode = getView(R.id.edBindPhoneRegCode);
        tvBindPhoneTitle = getView(R.id.tvBindPhoneTitle);
        btnRegCode = getView(R.id.btnRegCode);
        btnRegCode.setOnClickListener(this);
        getView(R.id.btnSubmit).setOnClickListener(this);
        // Fake bold makes the title heavier through its paint, without needing a bold typeface.
        tvBindPhoneTitle.getPaint().setFakeBoldText(true);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded so the countdown button's own start handling runs with the activity's; onStop
        // below does the same for stopping.
        btnRegCode.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        btnRegCode.onStop();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegCode:
                // Asking for a code needs only the number; a true result from checkEditEmpty ends
                // the click here.
                if (ViewUtil.checkEditEmpty(edBindPhoneAccount, "请输入您的手机号"))
                    return;
                // The code request goes through the countdown button with the number exactly as
                // typed, and null as the second argument.
                btnRegCode.getVCode(edBindPhoneAccount.getText().toString(), null);
                break;
            case R.id.btnSubmit:
                // Submit checks the number before the code, so with both fields empty only the
                // number prompt is reached.
                if (ViewUtil.checkEditEmpty(edBindPhoneAccount, "请输入您的手机号"))
                    return;
                if (ViewUtil.checkEditEmpty(edBindPhoneRegCode, "请输入短信验证码"))
                    return;
                bindPhone();
                break;
        }
    }


    public void bindPhone() {
        BindPhoneRequest request = new BindPhoneRequest();
        request.mobile=edBindPhoneAccount.getText().toString();
        request.smsvcode =edBindPhoneRegCode.getText().toString();
        // These extras come from the screen that started this activity; getStringExtra yields null
        // for any that is absent, and that null goes into the request as is.
        request.type = getIntent().getStringExtra("type");
        request.open_id = getIntent().getStringExtra("open_id");
        request.unionid = getIntent().getStringExtra("unionid");
        request.headimgurl = getIntent().getStringExtra("headimgurl");
        request.nickname = getIntent().getStringExtra("nickname");


        HttpResultCallback<BindPhoneInfo> callback = new HttpResultCallback<BindPhoneInfo>() {
            @Override
            public void onStart() {
            }
            // Success is reported here rather than in onNext, whose BindPhoneInfo is ignored;
            // finish then closes this screen.
            @Override
            public void onCompleted() {
                T.showShort("绑定成功");
                BindPhoneActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                // The error's own message is shown, and the screen stays open so the user can
                // submit again.
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(BindPhoneInfo bindPhoneInfo) {
            }

        };

        MySubcriber<BindPhoneInfo> subscriber = new MySubcriber<>(this, callback, true, "提交中");

        ApiInterface.bindPhone(request, subscriber);
    }
}
