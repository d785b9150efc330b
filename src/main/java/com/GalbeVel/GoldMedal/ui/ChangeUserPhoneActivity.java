/*
 * Lets a signed-in user replace the phone number on their account. The code button asks the
 * CountDownButton to request an SMS code for the typed number, and submit posts the number and the
 * code with the stored access token. On success the new number is saved through UserInfoManager
 * and the screen closes; on failure the server's message is shown, or a network error text when no
 * connection is found.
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
import com.GalbeVel.GoldMedal.network.bean.ChangePhoneInfo;
import com.GalbeVel.GoldMedal.network.request.ChangePhoneRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

public class ChangeUserPhoneActivity extends BaseTopActivity implements
		View.OnClickListener {
	private Context context = this;
	private EditText edChangeUserPhoneAccount, edChangeUserPhoneRegCode;

	private TextView tvChangeUserPhoneTitle;
	/**
	 * Held as a field because it both sends the code request and receives this activity's start
	 * and stop calls.
	 */
	private CountDownButton btnRegCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_phone);
		ImmersiveStatusbar.getInstance().Immersive(ChangeUserPhoneActivity.this.getWindow());
		init();
	}

	private void init() {
		initTopBar(getResources().getString(R.string.change_user_phone_title));
		edChangeUserPhoneAccount = getView(R.id.edChangeUserPhoneAccount);
		edChangeUserPhoneRegCode = getView(R.id.edChangeUserPhoneRegCode);
		tvChangeUserPhoneTitle = getView(R.id.tvChangeUserPhoneTitle);

		btnRegCode = getView(R.id.btnRegCode);
		btnRegCode.setOnClickListener(this);

		getView(R.id.btnSubmit).setOnClickListener(this);
		tvChangeUserPhoneTitle.getPaint().setFakeBoldText(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Forwards the activity's start to the button, paired with the stop forwarded in onStop.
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
			// 检查控件内容是否为空
			if (ViewUtil.checkEditEmpty(edChangeUserPhoneAccount, "请输入您的手机号")) {
				return;
			}
			// Only emptiness of the number is checked before the code request; no format check is
			// made, and the second argument is passed as null.
			btnRegCode.getVCode(edChangeUserPhoneAccount.getText().toString(),
					null);
			break;
		// Both fields must be non-empty before the request is sent; either empty one stops the
		// submit at its own prompt.
		case R.id.btnSubmit:
			// 检查控件内容是否为空
			if (ViewUtil.checkEditEmpty(edChangeUserPhoneAccount, "请输入您的手机号")) {
				return;
			}
			if (ViewUtil.checkEditEmpty(edChangeUserPhoneRegCode, "请输入短信验证码")) {
				return;
			}
			changePhone();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改用户手机号接口
	 */
	public void changePhone() {
		final ChangePhoneRequest request = new ChangePhoneRequest();
		request.mobile = edChangeUserPhoneAccount.getText().toString();
		request.smsvcode = edChangeUserPhoneRegCode.getText().toString();
		HttpResultCallback<ChangePhoneInfo> callback = new HttpResultCallback<ChangePhoneInfo>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCompleted() {
				// 修改成功后提示，记录新手机号并关闭界面
				T.showShort("修改成功");
				// The number is read from the field again at this point rather than taken from the
				// request object.
				UserInfoManager.setUserMobile(context,
						edChangeUserPhoneAccount.getText().toString());
				finish();
			}

			@Override
			public void onError(Throwable e) {
				// With a connection the error's own message is shown; without one the net_err
				// string is shown through showOnThread instead.
				if (NetUtils.isNetworkConnected(context))
					T.showShort(e.getMessage());
				else
					T.showOnThread(getResources().getString(
							R.string.net_err), true);
			}

			@Override
			public void onNext(ChangePhoneInfo t) {

			}
		};
		MySubcriber<ChangePhoneInfo> subcriber = new MySubcriber<ChangePhoneInfo>(
				context, callback, false, "");
		ApiInterface.postChangePhoneInfo(ApiInterface.BASE_HEADER
				+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
				request, subcriber);
	}
}
