/*
 * Shows one enterprise service's details and leads on to consulting about or buying it. It first
 * fills the screen from intent extras, then loads the details by id. The reply overwrites title,
 * price, unit, image url and the message id that both buttons forward. Both buttons are hidden for
 * users whose role is Lawyer, and the buy button passes the loaded values to
 * EnterpriseBuyActivity, choosing between the relative image path and the full url.
 */
package com.GalbeVel.GoldMedal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseDetailsDataInfo;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.widget.glideimageview.util.GlideImageUtil;

public class EnterpriseListDetailsActivity extends BaseTopActivity implements
		View.OnClickListener {

	private int detailsId = 0;
	/**
	 * The id from the server reply, not from the intent; it stays 0 until loadData succeeds, so a
	 * tap before then forwards 0.
	 */
	private int detailsMessageId = 0;
	private String title = "";
	private String enterpriseName = "";
	private String price = "";
	private String unit = "";
	private String imgUrl = "";
	private String name = "";
	private ImageView ivEnterpriseDetailsImg;
	private String url = "";
	private String denominated_type_name = "";
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_details);
		ImmersiveStatusbar.getInstance().Immersive(getWindow());
		init();
	}

	private void init() {
		title = getIntent().getStringExtra("title");
		initTopBar(title);
		detailsId = getIntent().getIntExtra("id", 0);
		enterpriseName = getIntent().getStringExtra("enterpriseName");
		price = getIntent().getStringExtra("price");
		unit = getIntent().getStringExtra("unit");
		imgUrl = getIntent().getStringExtra("imgUrl");
		denominated_type_name = getIntent()
				.getStringExtra("denominated_type_name");
		ivEnterpriseDetailsImg = getView(R.id.ivEnterpriseDetailsImg);
		// The intent path is shown first; the server reply later loads its own figure into the
		// same view.
		setImageByURL(R.id.ivEnterpriseDetailsImg, ApiInterface.HOST_IMG
				+ imgUrl);
		// Only the Lawyer role hides the buttons; the listeners are still attached below, but a
		// view that is gone takes no taps.
		if ("Lawyer".equals(UserInfoManager.getRole(LvbaoApp.applicationContext))) {
			getView(R.id.btnEnterpriseConsultation).setVisibility(View.GONE);
			getView(R.id.btnEnterpriseBuy).setVisibility(View.GONE);
		}
		getView(R.id.btnEnterpriseConsultation).setOnClickListener(this);
		getView(R.id.btnEnterpriseBuy).setOnClickListener(this);
		loadData();
	}

	public void loadData() {
		HttpResultCallback<EnterpriseDetailsDataInfo> callback = new HttpResultCallback<EnterpriseDetailsDataInfo>() {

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
					T
							.showOnThread(
									getResources().getString(R.string.net_err),
									true);
				}
			}

			@Override
			public void onNext(EnterpriseDetailsDataInfo data) {
				// These fields replace the intent values so the buy screen gets the server's
				// title, price and unit; the image address is HOST_IMG plus the "image" entry of
				// recommended_figure.
				unit = data.denominated_type_name;
				price = data.price;
				title = data.name;
				url = ApiInterface.HOST_IMG
						+ data.recommended_figure.get("image").toString();
				GlideImageUtil.loadCenterCropImage(context, url,
						ivEnterpriseDetailsImg);
				setText(R.id.tvEnterpriseDetailsContent, data.introduction);
				detailsMessageId = data.id;
			}
		};
		MySubcriber<EnterpriseDetailsDataInfo> subcriber = new MySubcriber<EnterpriseDetailsDataInfo>(
				context, callback, false, "");
		ApiInterface.getEnterpriseDetails(detailsId, subcriber);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnEnterpriseConsultation:
			intent = new Intent(context, EnterpriseMessageConsultationActivity.class);
			intent.putExtra("id", detailsMessageId);
			// Passes the original intent path, not the server-built url.
			intent.putExtra("imgUrl", imgUrl);
			startActivity(intent);
			break;
		case R.id.btnEnterpriseBuy:
			intent = new Intent(context, EnterpriseBuyActivity.class);
			intent.putExtra("id", detailsMessageId);
			intent.putExtra("title", title);
			intent.putExtra("price", price);
			intent.putExtra("unit", unit);
			intent.putExtra("name", name);
			// Matches how EnterpriseBuyActivity reads its extras: with no intent image path it
			// gets the full url built from the reply, otherwise the relative path, which it
			// prefixes with HOST_IMG itself.
			if (imgUrl == null) {
				intent.putExtra("url", url);
			} else {
				intent.putExtra("imgUrl", imgUrl);
			}
			startActivity(intent);
		default:
			break;
		}
	}

}
