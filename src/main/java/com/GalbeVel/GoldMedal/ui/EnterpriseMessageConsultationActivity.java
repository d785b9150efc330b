/*
 * Lets a user leave a consultation message about one item, whose id and image path arrive as
 * intent extras "id" and "imgUrl". init shows the image, binds the four input fields and wires the
 * submit button. A tap on submit first checks login: a guest gets a dialog offering to open
 * LoginActivity, and a logged-in user goes on to submitData. submitData posts the typed text with
 * the user's access token, then closes the screen with a toast on success, or shows an error
 * message that depends on whether the device is online.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseMCDataInfo;
import com.GalbeVel.GoldMedal.network.request.EnterpriseMCRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;

/**
 * @Description: 功能描述：企业留言咨询
 */

public class EnterpriseMessageConsultationActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText etEnterpriseMCCompany,etEnterpriseMCContacts,etEnterpriseMCPhone,etEnterpriseMCDesc;
    /**
     * Defaults to 0 when the intent carries no "id"; it is sent unchanged as the request's id.
     */
    private int detailsId=0;
    private String imgUrl="";
    /**
     * The activity itself, so the anonymous callbacks and dialog listeners can reach a Context
     * where `this` would mean the inner class.
     */
    private Context context=this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_message_consultation);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        init();
    }

    /**
     * The extras must be read before setImageByURL, because the image address is HOST_IMG followed
     * by imgUrl.
     */
    private void init(){
        detailsId=getIntent().getIntExtra("id",0);
        imgUrl=getIntent().getStringExtra("imgUrl");
        initTopBar(getResources().getString(R.string.enterprise_message_consultation));

        setImageByURL(R.id.ivEnterpriseMCImg, ApiInterface.HOST_IMG+imgUrl);

        etEnterpriseMCCompany=getView(R.id.etEnterpriseMCCompany);
        etEnterpriseMCContacts=getView(R.id.etEnterpriseMCContacts);
        etEnterpriseMCPhone=getView(R.id.etEnterpriseMCPhone);
        etEnterpriseMCDesc=getView(R.id.etEnterpriseMCDesc);

        getView(R.id.btnSubmit).setOnClickListener(this);
    }


    /**
     * No validation happens here, so empty fields are sent as empty strings; the text is read at
     * the moment of the call.
     */
    public void submitData(){
        EnterpriseMCRequest request = new EnterpriseMCRequest();
        request.id=detailsId;
        request.company_name = etEnterpriseMCCompany.getText().toString();
        request.contact_name = etEnterpriseMCContacts.getText().toString();
        request.contact_mobile = etEnterpriseMCPhone.getText().toString();
        request.describe = etEnterpriseMCDesc.getText().toString();


        HttpResultCallback callback=new HttpResultCallback<EnterpriseMCDataInfo>() {
            @Override
            public void onCompleted() {
                // Success is reported only here and not in onNext, whose result body is ignored;
                // finishing returns the user to the previous screen.
                T.showShort("提交成功");
                finish();
            }


            @Override
            public void onError(Throwable e) {
                // When the device is online the exception's own message is shown; when it is
                // offline the generic net_err string is shown instead, since the exception text
                // would not explain that case.
                if(NetUtils.isNetworkConnected(context))
                    T.showOnThread(e.getMessage(), true);
                else
                    T.showOnThread(getResources().getString(R.string.net_err), true);

            }

            @Override
            public void onNext(EnterpriseMCDataInfo info) {

            }

            @Override
            public void onStart() {

            }
        };
        MySubcriber subcriber=new MySubcriber(context, callback, false,"");
        // The access token is prefixed with BASE_HEADER and passed as the first argument of the
        // POST along with the request body.
        ApiInterface.postEnterpriseMCDetails(ApiInterface.BASE_HEADER
                + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // A guest never reaches submitData from this click, and logging in through the
                // dialog does not resend the form; the user has to tap submit again afterwards.
                if(!UserInfoManager.isLogin(this)){
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setMessage("温馨提示：请先登录账号才能在平台购买相关服务");
                    // The empty listener still lets the Cancel button dismiss the dialog, which is
                    // the AlertDialog default on any button click.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(context,LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                }else{
                    submitData();
                }
                break;
        }
    }
}
