/*
 * Resets a forgotten password from a phone number, an SMS code and the new password typed twice.
 * The code button asks CountDownButton to request an SMS for the typed number, and the activity
 * passes its onStart and onStop on to that button. Submit runs its checks in a fixed order and
 * stops at the first one that fails. When all pass, forgetPwd posts the four values; success
 * toasts and closes the screen, and failure shows the exception's message.
 */
package com.GalbeVel.GoldMedal.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.request.ForgetPasswordRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

import org.json.JSONObject;

/**
 * @Description: 功能描述：忘记密码
 */
public class ForgetPasswordActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText edForgetPasswordAccount,edForgetPasswordRegCode,edForgetPasswordPassword,edForgetPasswordConfirmPassword;
    private CountDownButton btnRegCode;
    private TextView tvForgetPasswordTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    private void init(){
        initTopBar(getResources().getString(R.string.forget_password_title));
        edForgetPasswordAccount=getView(R.id.edForgetPasswordAccount);
        edForgetPasswordRegCode=getView(R.id.edForgetPasswordRegCode);
        edForgetPasswordPassword=getView(R.id.edForgetPasswordPassword);
        edForgetPasswordConfirmPassword=getView(R.id.edForgetPasswordConfirmPassword);
        tvForgetPasswordTitle=getView(R.id.tvForgetPasswordTitle);
        btnRegCode=getView(R.id.btnRegCode);

        btnRegCode.setOnClickListener(this);
        getView(R.id.btnSubmit).setOnClickListener(this);



        // Bolds the title by drawing it with fake bold on its Paint, instead of switching to a
        // bold typeface.
        tvForgetPasswordTitle.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The button receives the activity's start and stop as a matched pair, so these two
        // overrides must be kept together.
        btnRegCode.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        btnRegCode.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnRegCode:
                // checkEditEmpty returning true means the field is empty, and the click is
                // abandoned before any code is requested.
                if (ViewUtil.checkEditEmpty(edForgetPasswordAccount, "请输入您的手机号"))
                    return;
                // The typed phone number is passed as-is; the second argument is null.
                btnRegCode.getVCode(edForgetPasswordAccount.getText().toString(),null);
                break;
            case R.id.btnSubmit:
                if (ViewUtil.checkEditEmpty(edForgetPasswordAccount, "请输入您的手机号"))
                    return;
                if (ViewUtil.checkEditEmpty(edForgetPasswordRegCode, "请输入短信验证码"))
                    return;
                // Only a minimum length is enforced: "abc12" (5 characters) is rejected and
                // "abc123" passes.
                if (TextUtils.isEmpty(edForgetPasswordPassword.getText().toString()) || edForgetPasswordPassword.getText().toString().length() < 6) {
                    T.showShort("密码请输入6~12位字母或数字");
                    return;
                }
                if (TextUtils.isEmpty(edForgetPasswordConfirmPassword.getText().toString()) || edForgetPasswordConfirmPassword.getText().toString().length() < 6) {
                    T.showShort("密码请输入6~12位字母或数字");
                    return;
                }
                // The equality test is case-sensitive: "abc123" against "abc124" or "ABC123"
                // fails. Because each earlier check returns on failure, the user sees only one
                // message per tap.
                if (TextUtils.isEmpty(edForgetPasswordConfirmPassword.getText().toString()) || !edForgetPasswordConfirmPassword.getText().toString().equals(edForgetPasswordPassword.getText().toString())) {
                    T.showShort("两次密码输入不一致");
                    return;
                }
                forgetPwd();

                break;
        }
    }


    /**
     * No access token is sent, because this screen serves users who cannot log in. Both the
     * password and its confirmation are posted, so the server gets both values.
     */
    public void forgetPwd(){
        ForgetPasswordRequest request = new ForgetPasswordRequest();
        request.mobile=edForgetPasswordAccount.getText().toString();
        request.smsvcode=edForgetPasswordRegCode.getText().toString();
        request.password=edForgetPasswordPassword.getText().toString();
        request.passwordsame=edForgetPasswordConfirmPassword.getText().toString();


        HttpResultCallback callback=new HttpResultCallback<JSONObject>() {
            @Override
            public void onCompleted() {
                T.showShort("设置成功");
                finish();

            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other screens, there is no connectivity check; the exception message
                // is shown whatever caused the failure.
                T.showShort(e.getMessage());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            }

            @Override
            public void onStart() {

            }
        };
        ApiInterface.forgetPwd(request,new MySubcriber(this,callback,true,"提交中"));
    }

}
