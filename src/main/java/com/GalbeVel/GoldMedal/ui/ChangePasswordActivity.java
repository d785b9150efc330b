/*
 * Lets a signed-in user change their password: on submit the three fields are checked, then the
 * old password, the new one and its repeat are posted with the stored access token. When that
 * request completes, the chat session is logged out, a "ChangePassword" event is posted on the
 * EventBus, the login screen is opened, a logout request is sent and this screen finishes. Stored
 * user info is cleared only inside the logout request's callbacks, on success or failure, so the
 * token is still present when the logout call reads it.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.ChangePasswordInfo;
import com.GalbeVel.GoldMedal.network.bean.LoginOutInfo;
import com.GalbeVel.GoldMedal.network.request.ChangePasswordRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordActivity extends BaseTopActivity implements
		View.OnClickListener {
	/**
	 * Kept as a field because inside the anonymous callbacks "this" is the callback, not the
	 * activity; they use it for the subscriber, the login intent and clearing user info.
	 */
	private Context context = this;
	private EditText edChangePasswordOld, edChangePasswordNew,
			edChangePasswordNewConfirm;
	private TextView tvChangePasswordTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ImmersiveStatusbar.getInstance().Immersive(ChangePasswordActivity.this.getWindow());
		init();
	}

	private void init() {
		initTopBar(getResources().getString(R.string.user_change_password));
		edChangePasswordOld = getView(R.id.edChangePasswordOld);
		edChangePasswordNew = getView(R.id.edChangePasswordNew);
		edChangePasswordNewConfirm = getView(R.id.edChangePasswordNewConfirm);
		tvChangePasswordTitle = getView(R.id.tvChangePasswordTitle);

		getView(R.id.btnSubmit).setOnClickListener(this);
		tvChangePasswordTitle.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// 检查控件内容是否为空
			if (ViewUtil.checkEditEmpty(edChangePasswordOld, "请输入原始密码")) {
				return;
			}
			if (ViewUtil.checkEditEmpty(edChangePasswordNew, "请输入新密码")) {
				return;
			}
			if (ViewUtil.checkEditEmpty(edChangePasswordNewConfirm, "请再次输入新密码")) {
				return;
			}
			// Only a minimum length is enforced here: a 5-character new password shows the hint
			// and stops, a 6-character one passes. The empty test repeats the earlier check.
			if (TextUtils.isEmpty(edChangePasswordNew.getText().toString())
					|| edChangePasswordNew.getText().toString().length() < 6) {
				T.showShort("密码请输入6~12位字母或数字");
				return;
			}
			if (TextUtils.isEmpty(edChangePasswordNewConfirm.getText()
					.toString())
					|| edChangePasswordNewConfirm.getText().toString()
							.length() < 6) {
				T.showShort("密码请输入6~12位字母或数字");
				return;
			}
			// Exact string comparison, so "abc123" and "abc123 " count as different and the
			// request is not sent.
			if (!edChangePasswordNewConfirm
					.getText()
					.toString()
					.equals(edChangePasswordNew.getText().toString())) {
				T.showShort("两次密码输入不一致");
				return;
			}
			setChangePassword();
			break;

		default:
			break;
		}
	}

	/**
	 * 更改用户密码接口
	 */
	public void setChangePassword() {
		// Values are read from the fields when the request is built, and the repeated password is
		// sent to the server as well.
		final ChangePasswordRequest request = new ChangePasswordRequest();
		request.password = edChangePasswordOld.getText().toString();
		request.new_password = edChangePasswordNew.getText().toString();
		request.new_passwordsame = edChangePasswordNewConfirm.getText()
				.toString();
		HttpResultCallback<ChangePasswordInfo> callback = new HttpResultCallback<ChangePasswordInfo>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCompleted() {
				// 更改密码成功后，需重新登录
				T.showShort("密码修改成功,请重新登录");
				RongIM.getInstance().logout();
				EventBus.getDefault().post(new MessageEvent("ChangePassword"));
				startActivity(new Intent(context, LoginActivity.class));
				// The logout request reads the access token as its argument is built, before its
				// callbacks clear user info, so it still carries the old token.
				loginOut();
				finish();

			}

			@Override
			public void onError(Throwable e) {
				T.showShort(e.getMessage());
			}

			@Override
			public void onNext(ChangePasswordInfo t) {

			}
		};
		MySubcriber<ChangePasswordInfo> subcriber = new MySubcriber<ChangePasswordInfo>(
				context, callback, false, "");
		// The authorization value is the BASE_HEADER prefix joined directly with the stored access
		// token.
		ApiInterface.postChangePasswordInfo(ApiInterface.BASE_HEADER
				+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
				request, subcriber);
	}

	/**
	 * 登出接口
	 */
	public void loginOut() {
		HttpResultCallback<LoginOutInfo> callback = new HttpResultCallback<LoginOutInfo>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCompleted() {
				UserInfoManager.clearUserInfo(context);
			}

			@Override
			public void onError(Throwable e) {
				// Clearing on the error path too means a failed logout request still removes the
				// local session.
				UserInfoManager.clearUserInfo(context);
			}

			@Override
			public void onNext(LoginOutInfo t) {

			}
		};
		MySubcriber<LoginOutInfo> subcriber = new MySubcriber<LoginOutInfo>(
				context, callback, false, "");
		ApiInterface.createLoginOutInfo(ApiInterface.BASE_HEADER
				+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
				subcriber);
	}
}
