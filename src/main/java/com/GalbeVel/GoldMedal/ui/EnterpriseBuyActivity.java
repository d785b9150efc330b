/*
 * Lets a logged-in user pay for an enterprise service chosen on the details screen, using WeChat
 * Pay, Alipay or account balance. The radio group sets payType, and the submit button routes on
 * it. Alipay posts the order and hands the returned order string to the Alipay SDK on a worker
 * thread, whose result comes back through mHandler. WeChat posts to a separate endpoint and
 * launches the WeChat client with the returned signing fields. Balance first collects an SMS code
 * in a popup, stores it in smsvcode, then reuses the WeChat endpoint, so only that endpoint's
 * completion toast and finish apply.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.WechatPayDataInfo;
import com.GalbeVel.GoldMedal.network.request.EnterpriseBuyRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.PayResult;
import com.GalbeVel.GoldMedal.utils.T;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class EnterpriseBuyActivity extends BaseTopActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private int detailsId = 0;
	private String buyName = "";
	private String price = "";
	private String unit = "";
	private String imgUrl = "";
	private String url = "";
	/**
	 * Holds one of the payTypeStr entries and is sent as pay_type; it starts as WechatPay until
	 * the radio group reports another choice.
	 */
	private String payType = "WechatPay";
	/**
	 * Index order matters: 0 is WeChat, 1 Alipay, 2 Balance, and onClick, onCheckedChanged and the
	 * WeChat callback all compare against these positions.
	 */
	private String[] payTypeStr = new String[] { "WechatPay", "AliPay",
			"Balance" };
	private Context context = this;
	private CountDownButton btnRegCode;
	/**
	 * Stays empty for WeChat and Alipay orders; only the balance popup fills it before submitting.
	 */
	private String smsvcode = "";
	private static final int REQ_UNION_PAY = 0x101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_buy);
		ImmersiveStatusbar.getInstance().Immersive(getWindow());
		init();
	}

	private void init() {
		initTopBar(getResources().getString(R.string.enterprise_details_buy));
		// Missing extras give 0 for the id and null for the strings, which then flow into the text
		// views and the request.
		detailsId = getIntent().getIntExtra("id", 0);
		buyName = getIntent().getStringExtra("title");
		price = getIntent().getStringExtra("price");
		unit = getIntent().getStringExtra("unit");
		imgUrl = getIntent().getStringExtra("imgUrl");
		url = getIntent().getStringExtra("url");
		setText(R.id.tvEnterpriseBuyName, buyName);
		setText(R.id.tvEnterpriseBuyPrice, price);
		setText(R.id.tvYears, "/" + unit);
		// The details screen sends either imgUrl, a path relative to HOST_IMG, or, when it had
		// none, a full url; a null imgUrl therefore means the complete address is used as is.
		if (imgUrl == null) {
			setImageByURL(R.id.ivEnterpriseBuyImg, url);
		} else {
			setImageByURL(R.id.ivEnterpriseBuyImg, ApiInterface.HOST_IMG
					+ imgUrl);
		}
		((RadioGroup) getView(R.id.rgEnterpriseBuyPayType))
				.setOnCheckedChangeListener(this);
		getView(R.id.btnSubmit).setOnClickListener(this);
	}

	/**
	 * Posts the order with pay_type AliPay and expects the server to answer with the order string
	 * the Alipay SDK needs; the screen closes only later, in mHandler, on a successful status.
	 */
	public void submitAliPayData() {
		EnterpriseBuyRequest enterpriseBuyRequest = new EnterpriseBuyRequest();
		enterpriseBuyRequest.id = detailsId;
		enterpriseBuyRequest.pay_type = payType;
		enterpriseBuyRequest.smsvcode = smsvcode;
		HttpResultCallback<String> callback = new HttpResultCallback<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// With a connection the server or parse error text is shown; without one the
				// generic network message replaces it.
				if (NetUtils.isNetworkConnected(context)) {
					T.showOnThread(e.getMessage(), true);
				} else {
					T
							.showOnThread(
									getResources().getString(R.string.net_err),
									true);
				}
			}

			@Override
			public void onNext(String data) {
				gotoAliPay(data);
			}
		};
		MySubcriber<String> subcriber = new MySubcriber<String>(context,
				callback, false, "");
		ApiInterface.postEnterpriseBuyDetails(ApiInterface.BASE_HEADER
				+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
				enterpriseBuyRequest, subcriber);
	}

	/**
	 * Serves both the WeChat and the balance flows: the request carries whatever payType and
	 * smsvcode hold at call time.
	 */
	public void submitWeixinPayData() {
		EnterpriseBuyRequest enterpriseBuyRequest = new EnterpriseBuyRequest();
		enterpriseBuyRequest.id = detailsId;
		enterpriseBuyRequest.pay_type = payType;
		enterpriseBuyRequest.smsvcode = smsvcode;
		HttpResultCallback<WechatPayDataInfo> callback = new HttpResultCallback<WechatPayDataInfo>() {

			@Override
			public void onStart() {

			}

			// Runs for every successful request on this endpoint, so a balance purchase ends here
			// with a success toast and the screen closing; for WeChat the client has already been
			// launched from onNext.
			@Override
			public void onCompleted() {
				T.showShort("提交成功");
				EnterpriseBuyActivity.this.finish();
			}

			@Override
			public void onError(Throwable e) {
				if (NetUtils.isNetworkConnected(context)) {
					T.showOnThread(e.getMessage(), true);
				} else {
					T
							.showOnThread(
									getResources().getString(R.string.net_err),
									true);
				}
			}

			@Override
			public void onNext(WechatPayDataInfo data) {
				// Balance orders also come through this callback, and this check keeps them from
				// opening WeChat.
				if (payType.equals(payTypeStr[0])) {
					gotoWechatPay(data.appid, data.partnerid, data.prepayid,
							data.packageValue, data.noncestr, data.timestamp,
							data.sign);
				}
			}
		};
		MySubcriber<WechatPayDataInfo> subcriber = new MySubcriber<WechatPayDataInfo>(
				context, callback, false, "");
		ApiInterface.postEnterpriseBuyWechatDetails(ApiInterface.BASE_HEADER
				+ UserInfoManager.getAccessToken(LvbaoApp.applicationContext),
				enterpriseBuyRequest, subcriber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// When not logged in, a dialog offers to open LoginActivity and nothing is submitted;
			// the user must tap submit again after returning.
			if (!UserInfoManager.isLogin(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("温馨提示：请先登录账号才能在平台购买相关服务");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
				});
				builder.show();
			} else {
				// Balance needs an SMS code first, so this branch only opens the popup; the
				// popup's button triggers the actual submission.
				if (payType.equals(payTypeStr[2])) {
					showPopWindow();
				} else if (payType.equals(payTypeStr[1])) {
					submitAliPayData();
				} else {
					submitWeixinPayData();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbEnterpriseBuyPayWeiXin:
			payType = payTypeStr[0];
			break;
		case R.id.rbEnterpriseBuyPayAli:
			payType = payTypeStr[1];
			break;
		case R.id.rbEnterpriseBuyPayBalance:
			payType = payTypeStr[2];
		default:
			break;
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					T.showShort("支付成功");
					finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						T.showShort("支付结果确认中");
					} else {
						T.showShort("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Runs payV2 off the main thread; it opens the Alipay checkout and returns a result map, which
	 * is wrapped in an SDK_PAY_FLAG message and passed to mHandler rather than handled here.
	 */
	private void gotoAliPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(EnterpriseBuyActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void gotoWechatPay(final String appid, final String partnerid, final String prepayid,
			final String packages, final String noncestr, final String timestamp, final String sign) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The WeChat API object is shared on the application and created lazily on first
				// use, so later payments reuse it.
				if (LvbaoApp.api == null) {
					LvbaoApp.api = WXAPIFactory.createWXAPI(context,
							LvbaoApp.APP_ID, true);
				}
				if (!LvbaoApp.api.isWXAppInstalled()) {
					T.showShort("您手机尚未安装微信，请安装后再登录");
					return;
				}
				// Registers the app id before each send; the PayReq fields are copied unchanged
				// from the server reply, which must already carry the signature.
				LvbaoApp.api.registerApp(LvbaoApp.APP_ID);
				PayReq request = new PayReq();
				request.appId = appid;
				request.partnerId = partnerid;
				request.prepayId = prepayid;
				request.packageValue = packages;
				request.nonceStr = noncestr;
				request.timeStamp = timestamp;
				request.sign = sign;
				LvbaoApp.api.sendReq(request);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void showPopWindow() {
		View contentView = View.inflate(context,
				R.layout.popup_bind_phone_layout, null);
		final PopupWindow popupWindow;
		// Size is fixed at 300 by 280 dp, converted to pixels for the current screen density.
		popupWindow = new PopupWindow(contentView,
				BitmapTool.dp2px(context, 300), BitmapTool.dp2px(context, 280));

		popupWindow.setTouchable(true);
		// Focusable lets the code field receive keyboard input; with outside touches off, tapping
		// beside the popup does not close it.
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#F8F8F8")));
		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.showAsDropDown(contentView, 0, 0);
		// Dims the activity to half opacity while the popup is up; the dismiss listener below
		// restores full opacity.
		setBackgroundAlpha(this, 0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(EnterpriseBuyActivity.this, 1f);
			}
		});

		final TextView tvBindPhoe = contentView
				.findViewById(R.id.tvPopBindPhone);
		final EditText etBindPhoneSMSCode = contentView
				.findViewById(R.id.etBindPhoneSMSCode);
		// The code is sent to the mobile number stored for the logged-in user, not to one the user
		// types.
		tvBindPhoe.setText(UserInfoManager.getUserMobile(context));
		Button btnBindPhone = contentView
				.findViewById(R.id.btnBindPhone);
		btnRegCode = contentView.findViewById(R.id.btnRegCode);
		btnRegCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored number blocks the request; otherwise the countdown button
				// fetches the code for that number.
				if (tvBindPhoe.getText().toString().equals("")) {
					T.showOnThread("手机号为空", true);
				} else {
					btnRegCode.getVCode(tvBindPhoe.getText().toString(),
							null);
				}
			}
		});
		btnBindPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etBindPhoneSMSCode.getText().toString().equals("")) {
					T.showOnThread("请输入验证码", true);
				} else {
					// The code must be saved before submitWeixinPayData reads it into the request;
					// dismissing afterwards also restores the window alpha through the dismiss
					// listener.
					smsvcode = etBindPhoneSMSCode.getText().toString();
					submitWeixinPayData();
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Sets the whole window's alpha and turns FLAG_DIM_BEHIND on for any value other than exactly
	 * 1 and off at 1, so 0.5f dims and 1f undoes it.
	 */
	public static void setBackgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			context.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			context.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		context.getWindow().setAttributes(lp);
	}

}
