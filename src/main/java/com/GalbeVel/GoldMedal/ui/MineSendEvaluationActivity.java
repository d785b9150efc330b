/*
 * Lets the user rate an order from zero to five stars, write a review and post both to the server.
 * init reads the order id from the launching intent and wires the star bar and submit button. Each
 * star change runs changeByStar, which updates statPoint and its label. On submit, onClick checks
 * the text length, then loadData builds a SendEvaluationRequest from orderID, statPoint and the
 * text. A completed request shows a success toast and closes the screen; an error shows a message
 * and leaves the screen open.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.SendEvaluationDataInfo;
import com.GalbeVel.GoldMedal.network.request.SendEvaluationRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.xl.ratingbar.MyRatingBar;

/**
 *
 发表评价
 */
public class MineSendEvaluationActivity extends BaseTopActivity  implements View.OnClickListener ,MyRatingBar.OnRatingChangeListener{

    private MyRatingBar starbar;
    private TextView tvStarPoint;
    private EditText etSendEvaluationDesc;
    /**
     * Score sent with the request. It stays 0 if the star bar never reports a change, so a review
     * can be submitted with score 0.
     */
    private int statPoint = 0;//0 分
    /**
     * Filled in init from the "orderID" intent extra; it is 0 when the extra is missing.
     */
    private int orderID = 0;
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_evaluation);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());//全局沉浸式
        init();
    }

    private void init(){
        initTopBar(getResources().getString(R.string.send_evaluation));
        orderID = getIntent().getIntExtra("orderID",0);

        starbar = getView(R.id.starbar);
        starbar.setOnRatingChangeListener(this);

        tvStarPoint = getView(R.id.tvStarPoint);
        etSendEvaluationDesc  = getView(R.id.etSendEvaluationDesc);

        getView(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * 提交
     */
    private void loadData() {
        // statPoint and the text are read when submit is pressed, so the request carries the
        // latest star choice and the current edited text.
        SendEvaluationRequest request = new SendEvaluationRequest();
        request.id = orderID;
        request.score = statPoint;
        request.evaluation = etSendEvaluationDesc.getText().toString();

        HttpResultCallback<SendEvaluationDataInfo> resultCallback = new HttpResultCallback<SendEvaluationDataInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                // Success is judged by completion alone; the SendEvaluationDataInfo passed to
                // onNext is ignored.
                T.showShort("评价成功");
                finish();
            }

            @Override
            public void onError(Throwable error) {
                // When the device is online, the error's own message is shown; otherwise the
                // net_err string replaces it. The screen stays open either way so the user can
                // submit again.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(error.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(SendEvaluationDataInfo info) {

            }
        };

        MySubcriber<SendEvaluationDataInfo> subcriber = new MySubcriber<SendEvaluationDataInfo>(context, resultCallback, false, "");
        ApiInterface.postSendEvaluationDetails(ApiInterface.BASE_HEADER+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),request,subcriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // Reviews shorter than 10 characters show the hint toast and send nothing: 9
                // characters stops here, while 10 goes on to loadData.
                if(etSendEvaluationDesc.getText().length()<10){
                    T.showShort(getResources().getString(R.string.send_evaluation_content_hint));
                    return;
                }
                loadData();
                break;
        }
    }

    @Override
    public void onRatingChange(MyRatingBar ratingBar, float ratingCount) {
        // Only the bar with id starbar is handled; any other bar reaching this listener changes
        // nothing.
        switch (ratingBar.getId()){
            case R.id.starbar:
                changeByStar(ratingCount);
                break;
        }
    }

    private void changeByStar(float ratingCount){
        // The float is compared exactly with 1 to 5. Any other value, such as 0 or a half step
        // like 3.5, takes the last branch and sets the score to 0 with the label "0分".
        if (ratingCount == 1) {
            statPoint = 1;
            tvStarPoint.setText(statPoint+"分");
        } else if (ratingCount == 2) {
            statPoint = 2;
            tvStarPoint.setText(statPoint+"分");
        } else if (ratingCount == 3) {
            statPoint = 3;
            tvStarPoint.setText(statPoint+"分");
        } else if (ratingCount == 4) {
            statPoint = 4;
            tvStarPoint.setText(statPoint+"分");
        } else if (ratingCount == 5) {
            statPoint = 5;
            tvStarPoint.setText(statPoint+"分");
        } else {
            statPoint = 0;
            tvStarPoint.setText(statPoint+"分");
        }
    }
}
