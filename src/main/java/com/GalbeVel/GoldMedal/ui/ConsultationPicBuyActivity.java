/*
 * Lets a user buy picture or phone consultations. It loads the unit price and an image from the
 * server, then collects region, case type, quantity, contact phone and payment method. It places
 * the order and hands off to Alipay, to WeChat Pay, or to a balance payment confirmed by an SMS
 * code. The buyType extra from the launching Intent picks picture (0) or phone (any other value)
 * in every branch, and isLawyer chooses between the general price lookup and one scoped to a
 * lawyer and that lawyer's region. Region and case type live in fields filled by popup dismiss
 * listeners and EventBus CityEvents, and each submit method reads those fields to build its
 * request. Alipay results return through mHandler on the main thread, while balance and WeChat
 * orders navigate away in the subscriber's onCompleted.
 */
package com.GalbeVel.GoldMedal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.PopItem;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.ConsultationPhoneBuyDataInfo;
import com.GalbeVel.GoldMedal.network.bean.ConsultationPicBuyDataInfo;
import com.GalbeVel.GoldMedal.network.bean.ConsultingDetailInfo;
import com.GalbeVel.GoldMedal.network.request.ConsultatuonPhoneBuyRequest;
import com.GalbeVel.GoldMedal.network.request.ConsultatuonPicBuyRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.CountDownButton;
import com.GalbeVel.GoldMedal.utils.BitmapTool;
import com.GalbeVel.GoldMedal.utils.CityEvent;
import com.GalbeVel.GoldMedal.utils.CommonUtil;
import com.GalbeVel.GoldMedal.utils.ImmersiveStatusbar;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.OkHttpUtils;
import com.GalbeVel.GoldMedal.utils.PayResult;
import com.GalbeVel.GoldMedal.utils.T;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买图文、电话咨询页面
 * 通过buyType == 0 或 1 来区分图文/电话；
 */
public class ConsultationPicBuyActivity extends BaseTopActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout llConPicBuyPhone, llConPicBuyCaseType, llConPicBuyLocal;
    private EditText edConsultationBuyPhone, edConsultationBuyNumber;
    private ImageView ivConsultationPicBuyImg;
    private TextView tvConsultationBuyPrice, tvConsultationBuyTotal;
    private Button btnBuyJia, btnBuyJian;
    private CountDownButton btnRegCode;
    /**
     * Two-pane dropdown menus for region and case type. Their dismiss listeners in initPop copy
     * the chosen entries into province_id/city_id and caseType, and onTouchEvent closes them.
     */
    private PopupDownMenu locationMenu, caseTypeMenu;

    /**
     * Overlay behind the dropdowns. It is faded out and hidden whenever a menu is dismissed.
     */
    private View darkView;
    private Animation animIn, animOut;//灰色渐变动画
    /**
     * Holds one of payTypeStr's values and is updated by onCheckedChanged. The submit branches
     * compare it by index: 0 is WeChat, 1 is Alipay, 2 is balance.
     */
    private String payType = "WechatPay";//默认为微信支付
    private String[] payTypeStr = {"WechatPay", "AliPay", "Balance"};
    /**
     * Indexed by buyType when asking the server for price details: 0 gives the picture entry, any
     * other buyType gives the phone entry.
     */
    private String[] detailTypeStr = {"picture_consulting", "phone_consulting"};
    /**
     * Alias of the activity, used by the anonymous listeners and callbacks where a bare this would
     * mean the inner object.
     */
    private Context context = this;
    /**
     * The lawyer fields stay 0 unless isLawyer is true. A lawyerID of 0 makes every submit method
     * send request.id as null instead of a number.
     */
    private int buyType, lawyerID = 0, lawyerProvinceID = 0, lawyerCityID = 0, lawyerAreaID = 0;
    private boolean isLawyer;
    /**
     * The what value that gotoAliPay's worker thread puts on its Message, so that handleMessage
     * can tell the Alipay result apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int REQ_UNION_PAY = 0x102;
    /**
     * Flattened two-level trees fed to the dropdown menus. onStart refills them and onStop empties
     * them, so they hold only one load at a time.
     */
    private List<PopItem> itemListCity = new ArrayList<>();
    private List<PopItem> itemListCase = new ArrayList<>();
    /**
     * An empty string means no case type is chosen, and the submit button refuses to proceed in
     * that case. The same holds for a province_id of 0, while a city_id or area_id of 0 is simply
     * left out of the request.
     */
    private String caseType = "";
    private int province_id = 0;
    private int city_id = 0;
    private int area_id = 0;
    /**
     * Last quantity parsed by the text watcher. The submit methods re-read the EditText rather
     * than this field.
     */
    private int number = 1;
    /**
     * Filled by the SMS popup's confirm button just before a balance submit. It is copied into a
     * request only when payType is the balance entry.
     */
    private String smsvcode = "";
    /**
     * Unit price as the server's decimal string. It starts at "0.00" so the total reads zero until
     * a price load succeeds.
     */
    private String priceStr = "0.00";
    /**
     * Set once a WeChat payment has been launched from the picture flow. It gates the "pictureBuy"
     * EventBus message so that the notice is shown only after such a payment.
     */
    private boolean isWechat = false;//用来区分微信推送来的推送信息 是不是属于图文咨询的

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in gotoAliPay. PayResult pulls
                    // the status and result strings out of it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        T.showLong("你好，系统已通知律师，请耐心等待，若60分钟内未有律师接单，订单金额将自动退回");
                        // On success it opens the order list that matches the purchase kind, then
                        // calls finish so that Back does not return to the filled-in form.
                        if (buyType == 0) {
                            startActivity(new Intent(context, MineOrderPictureConsultingActivity.class));
                        } else {
                            startActivity(new Intent(context, MineOrderMobileConsultingActivity.class));
                        }
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.showShort("支付结果确认中");
                        } else {
                            // Every status other than the two handled codes falls here, including
                            // a cancelled payment. The user stays on the form and can submit
                            // again.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_pic_buy);
        ImmersiveStatusbar.getInstance().Immersive(getWindow());
        // init must run before either load. It reads buyType and isLawyer from the Intent and
        // binds the price views that the load callbacks write into.
        init();
        // The lawyer lookup also sends caseType, which is still the empty string at this point
        // because no menu has been dismissed yet.
        if (isLawyer) {
            loadLawyerData();
        } else {
            loadData();
        }
        //EventBus注册
        EventBus.getDefault().register(this);
    }

    private void init() {
        initTopBar(getResources().getString(R.string.enterprise_buy_service));

        // A missing extra defaults to 0, which is the picture consultation.
        buyType = getIntent().getIntExtra("buyType", 0);
        isLawyer = getIntent().getBooleanExtra("isLawyer", false);
        if (isLawyer) {
            // Each lawyer extra falls back to the field's current value, which is 0, when absent.
            lawyerID = getIntent().getIntExtra("lawyerID", lawyerID);
            lawyerProvinceID = getIntent().getIntExtra("lawyerProvinceID", lawyerProvinceID);
            lawyerCityID = getIntent().getIntExtra("lawyerCityID", lawyerCityID);
            lawyerAreaID = getIntent().getIntExtra("lawyerAreaID", lawyerAreaID);
        }

        llConPicBuyPhone = getView(R.id.llConPicBuyPhone);
        edConsultationBuyPhone = getView(R.id.edConsultationBuyPhone);
        // The contact-phone row is needed only for phone consultations. Hiding it for picture mode
        // matches the submit check, which demands a phone number only when buyType is not 0.
        if (buyType == 0) {
            //图文
            llConPicBuyPhone.setVisibility(View.GONE);
        } else {
            //电话
            llConPicBuyPhone.setVisibility(View.VISIBLE);
        }
        edConsultationBuyNumber = getView(R.id.edConsultationBuyNumber);
        llConPicBuyCaseType = getView(R.id.llConPicBuyCaseType);
        llConPicBuyLocal = getView(R.id.llConPicBuyLocal);
        tvConsultationBuyPrice = getView(R.id.tvConsultationBuyPrice);
        tvConsultationBuyTotal = getView(R.id.tvConsultationBuyTotal);
        btnBuyJia = getView(R.id.btnBuyJia);
        btnBuyJian = getView(R.id.btnBuyJian);
        ivConsultationPicBuyImg = getView(R.id.ivConsultationPicBuyImg);

        RadioGroup radioGroup = getView(R.id.rgConsultationPicBuyPayType);
        // The activity itself is the listener, so each radio change rewrites payType through
        // onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);

        getView(R.id.btnSubmit).setOnClickListener(this);
        llConPicBuyCaseType.setOnClickListener(this);
        llConPicBuyLocal.setOnClickListener(this);
        btnBuyJia.setOnClickListener(this);
        btnBuyJian.setOnClickListener(this);

        edConsultationBuyNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves both number and the displayed total unchanged, so clearing the
                // field keeps the old total on screen.
                if (!TextUtils.isEmpty(edConsultationBuyNumber.getText())) {
                    double priceDouble = Double.parseDouble(priceStr);
                    // Parsed as a double and then truncated, so "2.9" becomes 2. The buttons and
                    // submit checks use this same truncation.
                    number = (int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue();
                    // With priceStr "25.00" and text "3", this formats 75.0 through
                    // CommonUtil.formatDouble and shows it with a "¥" prefix.
                    String priceStrCount = CommonUtil.formatDouble(priceDouble * number);
                    tvConsultationBuyTotal.setText("¥" + priceStrCount);
                }
            }
        });
        //下拉区域选择-----------------------------
        initPop();
        //透明度动画
        animIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);
        animOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_anim);
        //初始化
        darkView = getView(R.id.con_darkview);
        // The overlay is started on the fade-in and then hidden at once, so the screen opens with
        // it gone.
        darkView.startAnimation(animIn);
        darkView.setVisibility(View.GONE);

    }

    public void loadData() {
        String detailType = null;
        // The server keys price details by consultation kind. Picture mode sends detailTypeStr[0]
        // and any other buyType sends detailTypeStr[1].
        if (buyType == 0) {
            detailType = detailTypeStr[0];
        } else {
            detailType = detailTypeStr[1];
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<ConsultingDetailInfo>() {

            @Override
            public void onError(Throwable e) {
                // When a network is present the exception's own message is shown. Otherwise the
                // generic network-error string is shown, since the exception text would not help
                // the user.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ConsultingDetailInfo bean) {
                // Storing the price here is what lets the quantity watcher compute totals. The
                // total is reset to one unit's price whatever quantity is currently typed.
                priceStr = bean.price;
                tvConsultationBuyPrice.setText("¥" + priceStr + "/" + bean.denominated_type_name);
                tvConsultationBuyTotal.setText("¥" + priceStr);
                // recommended_figure is serialized back to JSON with Gson and re-read as a
                // JSONObject so that its "image" field can be taken by name. A missing field
                // throws JSONException, which is printed and leaves the image unset.
                if (bean.recommended_figure != null) {
                    Gson gson = new Gson();
                    String imgJson = gson.toJson(bean.recommended_figure);
                    try {
                        JSONObject jsonObject = new JSONObject(imgJson);
                        String imgName = jsonObject.getString("image");
                        setImageByURL(R.id.ivConsultationPicBuyImg, ApiInterface.HOST_IMG + imgName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber<ConsultingDetailInfo> subscriber = new MySubcriber<ConsultingDetailInfo>(context, httpResultCallback, false, "");
        ApiInterface.getConsultatuonBuyDetails(detailType, subscriber);
    }

    /**
     * Same flow as loadData, but it queries the lawyer-specific endpoint with the lawyer's ID,
     * region and the current caseType.
     */
    public void loadLawyerData() {
        String detailType = null;
        if (buyType == 0) {
            detailType = detailTypeStr[0];
        } else {
            detailType = detailTypeStr[1];
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<ConsultingDetailInfo>() {

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ConsultingDetailInfo bean) {
                priceStr = bean.price;
                // Unlike loadData, the unit label is the fixed "/次" rather than the server's
                // denominated_type_name.
                tvConsultationBuyPrice.setText("¥" + priceStr + "/次");
                tvConsultationBuyTotal.setText("¥" + priceStr);
                if (bean.recommended_figure != null) {
                    Gson gson = new Gson();
                    String imgJson = gson.toJson(bean.recommended_figure);
                    try {
                        JSONObject jsonObject = new JSONObject(imgJson);
                        String imgName = jsonObject.getString("image");
                        setImageByURL(R.id.ivConsultationPicBuyImg, ApiInterface.HOST_IMG + imgName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber<ConsultingDetailInfo> subscriber = new MySubcriber<ConsultingDetailInfo>(context, httpResultCallback, false, "");
        ApiInterface.getConsultatuonLawyerBuyDetails(detailType, lawyerID, caseType, lawyerProvinceID, lawyerCityID, lawyerAreaID, subscriber);
    }

    public void submitAliPayPicData() {
        ConsultatuonPicBuyRequest request = new ConsultatuonPicBuyRequest();
        // 0 is the "no lawyer" marker. The request then carries a null id, presumably so the
        // server can pick a lawyer, rather than the string "0".
        if (lawyerID == 0) {
            request.id = null;
        } else {
            request.id = String.valueOf(lawyerID);
        }
        // Empty text falls back to one unit. Otherwise the text is truncated the same way as in
        // the quantity watcher.
        if (edConsultationBuyNumber.getText().length() > 0) {
            request.number = (int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue();
        } else {
            request.number = 1;
        }
        request.pay_type = payType;
        request.case_type = caseType;
        request.province_id = province_id;
        // Zero city and area IDs mean not chosen, so they are left at the request's default
        // instead of being sent as 0.
        if (city_id != 0) {
            request.city_id = city_id;
        }
        if (area_id != 0) {
            request.area_id = area_id;
        }
        // The SMS code belongs only to balance payments. Other pay types omit it even if an
        // earlier balance attempt filled smsvcode.
        if (payType.equals(payTypeStr[2])) {
            request.smsvcode = smsvcode;
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<String>() {

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String bean) {
                // The server answers the Alipay order with a signed order string, which goes
                // unchanged to gotoAliPay.
                gotoAliPay(bean);
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber<String> subscriber = new MySubcriber<String>(context, httpResultCallback, false, "");
        // The auth header is ApiInterface.BASE_HEADER followed by the stored access token.
        ApiInterface.postConsultatuonPicBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    //直接购买
    public void submitBalancePicData() {
        // Used for both WeChat and balance payments, whichever payType is current, because the
        // onClick default branch and the SMS popup both call it.
        ConsultatuonPicBuyRequest request = new ConsultatuonPicBuyRequest();
        if (lawyerID == 0) {
            request.id = null;
        } else {
            request.id = String.valueOf(lawyerID);
        }
        if (edConsultationBuyNumber.getText().length() > 0) {
            request.number = (int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue();
        } else {
            request.number = 1;
        }
        request.pay_type = payType;
        request.case_type = caseType;
        request.province_id = province_id;
        if (city_id != 0) {
            request.city_id = city_id;
        }
        if (area_id != 0) {
            request.area_id = area_id;
        }
        if (payType.equals(payTypeStr[2])) {
            request.smsvcode = smsvcode;
        }
        //请求参数加user mobile参数
        request.mobile = UserInfoManager.getUserMobile(context);

        HttpResultCallback httpResultCallback = new HttpResultCallback<ConsultationPicBuyDataInfo>() {

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onCompleted() {
                // Runs when the subscription completes and opens the picture order list. For
                // WeChat this happens right after onNext launches WeChat, not after a payment
                // result.
                T.showLong("你好，系统已通知律师，请耐心等待，若60分钟内未有律师接单，订单金额将自动退回");
                startActivity(new Intent(context, MineOrderPictureConsultingActivity.class));
                finish();
            }

            @Override
            public void onNext(ConsultationPicBuyDataInfo bean) {
                // Only a WeChat order has its returned prepay fields used, to launch WeChat. For a
                // balance order the response body is ignored and onCompleted does the rest.
                if (payType.equals(payTypeStr[0])) {
                    gotoWechatPay(bean.appid, bean.partnerid, bean.prepayid, bean.packageValue, bean.noncestr, bean.timestamp, bean.sign);
                    // Marks that a WeChat payment was started from the picture flow, enabling the
                    // "pictureBuy" notice in Event.
                    isWechat = true;
                }
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber<ConsultationPicBuyDataInfo> subscriber = new MySubcriber<ConsultationPicBuyDataInfo>(context, httpResultCallback, false, "");
        ApiInterface.postConsultatuonPicBalanceBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    public void submitAliPayPhoneData() {
        ConsultatuonPhoneBuyRequest request = new ConsultatuonPhoneBuyRequest();
        if (lawyerID == 0) {
            request.id = null;
        } else {
            request.id = String.valueOf(lawyerID);
        }
        if (edConsultationBuyNumber.getText().length() > 0) {
            request.number = (int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue();
        } else {
            request.number = 1;
        }
        request.pay_type = payType;
        request.case_type = caseType;
        request.province_id = province_id;
        if (city_id != 0) {
            request.city_id = city_id;
        }
        if (area_id != 0) {
            request.area_id = area_id;
        }
        if (payType.equals(payTypeStr[2])) {
            request.smsvcode = smsvcode;
        }
        // The contact number typed in the phone row is sent only when non-empty. onClick already
        // stops a phone purchase with an empty contact field.
        if (edConsultationBuyPhone.getText().length() > 0) {
            request.contact_mobile = edConsultationBuyPhone.getText().toString();
        }

        HttpResultCallback httpResultCallback = new HttpResultCallback<String>() {

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String bean) {
                gotoAliPay(bean);
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber<String> subscriber = new MySubcriber<String>(context, httpResultCallback, false, "");
        ApiInterface.postConsultatuonPhoneBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    //直接购买
    public void submitBalancePhoneData() {
        // Phone counterpart of submitBalancePicData. It is used for both WeChat and balance, and
        // it carries both the account mobile and the contact mobile.
        ConsultatuonPhoneBuyRequest request = new ConsultatuonPhoneBuyRequest();
        if (lawyerID == 0) {
            request.id = null;
        } else {
            request.id = String.valueOf(lawyerID);
        }
        if (edConsultationBuyNumber.getText().length() > 0) {
            request.number = (int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue();
        } else {
            request.number = 1;
        }
        request.pay_type = payType;
        request.case_type = caseType;
        request.province_id = province_id;
        if (city_id != 0) {
            request.city_id = city_id;
        }
        if (area_id != 0) {
            request.area_id = area_id;
        }
        if (payType.equals(payTypeStr[2])) {
            request.smsvcode = smsvcode;
        }
        if (edConsultationBuyPhone.getText().length() > 0) {
            request.contact_mobile = edConsultationBuyPhone.getText().toString();
        }
        //请求参数加user mobile参数
        request.mobile = UserInfoManager.getUserMobile(context);
        HttpResultCallback httpResultCallback = new HttpResultCallback<ConsultationPhoneBuyDataInfo>() {

            @Override
            public void onError(Throwable e) {
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(e.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onCompleted() {
                // Mirrors the picture flow but opens the mobile-consultation order list. This
                // branch does not set isWechat.
                T.showLong("你好，系统已通知律师，请耐心等待，若60分钟内未有律师接单，订单金额将自动退回");
                startActivity(new Intent(context, MineOrderMobileConsultingActivity.class));
                finish();
            }

            @Override
            public void onNext(ConsultationPhoneBuyDataInfo bean) {
                if (payType.equals(payTypeStr[0])) {
                    gotoWechatPay(bean.appid, bean.partnerid, bean.prepayid, bean.packageValue, bean.noncestr, bean.timestamp, bean.sign);
                }
            }

            @Override
            public void onStart() {

            }
        };

        MySubcriber<ConsultationPhoneBuyDataInfo> subscriber = new MySubcriber<ConsultationPhoneBuyDataInfo>(context, httpResultCallback, false, "");
        ApiInterface.postConsultatuonPhoneBalanceBuyDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subscriber);
    }

    //省市区信息
    public void loadCityData() {
        OkHttpUtils.get(ApiInterface.HOST + "api/location/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArrayLocal = new JSONObject(response).getJSONArray("data");
                    if (jsonArrayLocal.length() > 0) {
                        // IDs are handed out in one running sequence over provinces and their
                        // cities. With a first province of 3 cities and a second of 2, the first
                        // province gets 1 and its cities 2, 3 and 4, then the second gets 5 and
                        // its cities 6 and 7.
                        int parentId = 1;
                        int childId = 0;
                        for (int i = 0; i < jsonArrayLocal.length(); i++) {
                            JSONObject jo = jsonArrayLocal.getJSONObject(i);
                            // A province entry has parent 0, marking it as top level, and passes
                            // the server's id before its pid.
                            itemListCity.add(new PopItem(parentId, 0, jo.getInt("id"), jo.getInt("pid"), 0, "", "", jo.getString("name")));

                            JSONArray jsonArrayLocalChild = jo.getJSONArray("cityList");
                            if (jsonArrayLocalChild.length() > 0) {
                                for (int j = 1; j <= jsonArrayLocalChild.length(); j++) {
                                    JSONObject joChild = jsonArrayLocalChild.getJSONObject(j - 1);
                                    childId = parentId + j;
                                    // A city entry links to its province through parentId and
                                    // passes the server's pid before its id, the reverse of the
                                    // province line.
                                    itemListCity.add(new PopItem(childId, parentId, joChild.getInt("pid"), joChild.getInt("id"), 0, "", "", joChild.getString("name")));
                                }
                                // The next province takes the ID after the last city. A province
                                // with no cities only advances the counter by one.
                                parentId = childId + 1;
                            } else {
                                parentId = parentId + 1;
                            }
                        }
                        // The menu gets the whole accumulated list. onStop clearing itemListCity
                        // is what keeps a second onStart from feeding it duplicates.
                        locationMenu.intData(itemListCity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    //案件类型信息
    public void loadCaseTypeData() {
        OkHttpUtils.get(ApiInterface.HOST + "api/case-type/list", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArrayCase = new JSONObject(response).getJSONArray("data");
                    if (jsonArrayCase.length() > 0) {
                        // Uses the same running-ID scheme as loadCityData, so a top-level type
                        // followed by 2 subtypes uses IDs 1, 2 and 3, and the next top-level type
                        // gets 4.
                        int parentId = 1;
                        int childId = 0;
                        for (int i = 0; i < jsonArrayCase.length(); i++) {
                            JSONObject jo = jsonArrayCase.getJSONObject(i);

                            // Top-level case types carry their server key in the slot that
                            // caseType is later read from, and the parent-key slot is empty.
                            PopItem popItemP = new PopItem(parentId, 0, 0, 0, 0, "", jo.getString("key"), jo.getString("name"));
                            itemListCase.add(popItemP);

                            JSONArray jsonArrayCaseChild = jo.getJSONArray("child");
                            if (jsonArrayCaseChild.length() > 0) {
                                for (int j = 1; j <= jsonArrayCaseChild.length(); j++) {
                                    JSONObject joChild = jsonArrayCaseChild.getJSONObject(j - 1);
                                    childId = parentId + j;
                                    // A subtype records its parent's key string as well as its own
                                    // key and display name.
                                    PopItem popItem = new PopItem(childId, parentId, 0, 0, 0, joChild.getString("parent"), joChild.getString("key"), joChild.getString("name"));
                                    itemListCase.add(popItem);
                                }
                                parentId = childId + 1;
                            } else {
                                parentId = parentId + 1;
                            }
                        }
                        // Populated only when the server returned at least one case type. An empty
                        // "data" array leaves the menu as it was.
                        caseTypeMenu.intData(itemListCase);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    private void initPop() {
        // Both menus share the one dropdown background drawable.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_filter_down);
        //初始化Popupwindow
        View popupLayoutLocation = LayoutInflater.from(context).inflate(R.layout.popup_double_layout, null);
        ListView listViewLocationLeft = popupLayoutLocation.findViewById(R.id.pop_listview_left);
        ListView listViewLocationRight = popupLayoutLocation.findViewById(R.id.pop_listview_right);
        // Both menus are built from the same two-list layout, inflated separately so that each has
        // its own left and right ListView.
        locationMenu = new PopupDownMenu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                popupLayoutLocation, drawable, listViewLocationLeft, listViewLocationRight);
        locationMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal fades the overlay out whatever the reason for closing, whether a
                // selection, an outside touch or a toggle.
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                //区域点击事件
                if (!"null".equals(locationMenu.results[1]) && locationMenu.results[1] != null) {
                    setText(R.id.tvConsultationBuyLocal, locationMenu.results[0] + " " + locationMenu.results[1]);
                    // Only province and city are taken from the menu here. area_id stays as the
                    // last EventBus selection set it.
                    province_id = locationMenu.resultsID[0];
                    city_id = locationMenu.resultsID[1];
                } else if (!"null".equals(locationMenu.results[0]) && locationMenu.results[0] != null) {
                    setText(R.id.tvConsultationBuyLocal, locationMenu.results[0]);
                    province_id = locationMenu.resultsID[0];
                }
            }
        });

        //初始化Popupwindow
        View popupLayoutCaseType = LayoutInflater.from(context).inflate(R.layout.popup_double_layout, null);
        ListView listViewCaseTypeLeft = popupLayoutCaseType.findViewById(R.id.pop_listview_left);
        ListView listViewCaseTypeRight = popupLayoutCaseType.findViewById(R.id.pop_listview_right);
        caseTypeMenu = new PopupDownMenu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                popupLayoutCaseType, drawable, listViewCaseTypeLeft, listViewCaseTypeRight);
        caseTypeMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                //案件类型点击事件
                if (!"null".equals(caseTypeMenu.results[1]) && caseTypeMenu.results[1] != null) {
                    setText(R.id.tvConsultationBuyCaseType, caseTypeMenu.results[0] + " " + caseTypeMenu.results[1]);
                    caseType = caseTypeMenu.resultsCase[1];
                } else if (!"null".equals(caseTypeMenu.results[0]) && caseTypeMenu.results[0] != null) {
                    setText(R.id.tvConsultationBuyCaseType, caseTypeMenu.results[0]);
                    caseType = caseTypeMenu.resultsCase[0];
                }
            }
        });

    }

    /**
     * 触摸计算
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action closes open menus. Returning true consumes every touch that
        // reaches the activity.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            //如果点击位置在监听的View之外则Dismiss
            if (locationMenu.popupWindow.isShowing()) {
                locationMenu.popupWindow.dismiss();
            }
            if (caseTypeMenu.popupWindow.isShowing()) {
                caseTypeMenu.popupWindow.dismiss();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Without a login nothing is submitted. The dialog's confirm button only opens
                // LoginActivity, and the user must press submit again afterwards.
                if (!UserInfoManager.isLogin(ConsultationPicBuyActivity.this)) {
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
                    // Checks run in order — region, then case type, then quantity — and stop at
                    // the first failure. A quantity of "0.5" truncates to 0 and is rejected.
                    if (province_id == 0) {
                        T.showShort("请选择区域");
                        return;
                    } else if (caseType.equals("")) {
                        T.showShort("请选择案件类型");
                        return;
                    } else if (edConsultationBuyNumber.getText().length() > 0) {
                        if (((int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue()) < 1) {
                            T.showShort("购买数量最小为1");
                            return;
                        }
                    } else {
                        T.showShort("购买数量最小为1");
                        return;
                    }
                    // 图文按钮
                    if (buyType == 0) {
                        // Alipay is submitted at once. Balance first opens the SMS popup, and the
                        // default WeChat choice goes through submitBalancePicData.
                        if (payType.equals(payTypeStr[1])) {
                            //支付宝
                            submitAliPayPicData();
                        } else if (payType.equals(payTypeStr[2])) {
                            // Balance payment does not submit directly. It opens the SMS code popup,
                            // whose confirm button submits the balance request.
                            //余额
                            showPopWindow();
                        } else {
                            submitBalancePicData();
                        }
                    } else {
                        //电话按钮
                        //电话号码
                        if (edConsultationBuyPhone.getText().length() <= 0) {
                            // The contact phone is checked before any payment branch, so no phone
                            // order is sent without it.
                            T.showShort("请输入联系电话");
                            return;
                        } else if (payType.equals(payTypeStr[1])) {
                            //支付宝
                            submitAliPayPhoneData();
                        } else if (payType.equals(payTypeStr[2])) {
                            //余额
                            showPopWindow();
                        } else {
                            submitBalancePhoneData();
                        }
                    }
                }
                break;
            case R.id.btnBuyJia:
                if (!TextUtils.isEmpty(edConsultationBuyNumber.getText())) {
                    // The truncated value plus one is written back. setText fires the text
                    // watcher, which recomputes the total.
                    int x = ((int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue() + 1);
                    edConsultationBuyNumber.setText("" + x);
                }
                break;
            case R.id.btnBuyJian:
                if (!TextUtils.isEmpty(edConsultationBuyNumber.getText())) {
                    int x = ((int) Double.valueOf(edConsultationBuyNumber.getText().toString()).doubleValue() - 1);
                    // The count is kept from going below 0. 0 is still allowed in the field, but
                    // submit rejects it.
                    if (x <= 0) {
                        x = 0;
                    }
                    edConsultationBuyNumber.setText("" + x);
                }
                break;
            case R.id.llConPicBuyLocal:
                // Region is chosen on a separate screen, passed the tag "consultation", which
                // Event matches against a CityEvent's message to update the region fields.
                startActivity(new Intent(context, SelectProvinceActivity.class).putExtra("typeName", "consultation"));
                break;
            case R.id.llConPicBuyCaseType:
                // Closing the region menu first keeps the two dropdowns from being open together.
                // A second tap on the case-type row then closes its menu.
                if (locationMenu.popupWindow.isShowing()) {
                    locationMenu.popupWindow.dismiss();
                }
                if (!caseTypeMenu.popupWindow.isShowing()) {
                    v.setSelected(true);
                    caseTypeMenu.popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
                    caseTypeMenu.popupWindow.showAsDropDown(v, 0, 5);//显示PopupWindow
                } else {
                    caseTypeMenu.popupWindow.dismiss();
                    darkView.startAnimation(animOut);
                    darkView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both loads run asynchronously and append to their lists as responses arrive.
     */
    private void initData() {
        //省市区数据
        loadCityData();
        //案件类型数据
        loadCaseTypeData();
    }

    private void clearData() {
        itemListCity.clear();
        itemListCase.clear();
    }

    @Override
    public void onStop() {
        // Emptying the lists here pairs with the reload in onStart, so each return to the screen
        // starts from empty lists.
        super.onStop();
        //清除之前的数据
        clearData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads region and case-type data on every start, including a return from
        // SelectProvinceActivity or LoginActivity.
        initData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An ID not listed here leaves payType unchanged, so the WeChat default holds until
        // another button is checked.
        switch (checkedId) {
            case R.id.rbConsultationPicBuyPayAli:
                payType = payTypeStr[1];
                break;
            case R.id.rbConsultationPicBuyPayWeiXin:
                payType = payTypeStr[0];
                break;
            case R.id.rbConsultationPicBuyPayBalance:
                payType = payTypeStr[2];
                break;
            default:
                break;
        }
    }

    //支付宝
    private void gotoAliPay(final String orderinfo) {
        // payV2 blocks while the payment UI is open, so it runs on its own thread. The result is
        // posted to mHandler so it is handled on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConsultationPicBuyActivity.this);
                // The second argument asks the SDK to show its loading dialog while the payment is
                // processed.
                Map<String, String> result = alipay.payV2(orderinfo, true);//会有弹窗
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信
    private void gotoWechatPay(final String appid, final String partnerid,
                               final String prepayid, final String packageValue,
                               final String noncestr, final String timestamp, final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The WeChat API object lives on LvbaoApp and is created lazily here, then reused
                // by later payments.
                if (LvbaoApp.api == null) {
                    // 微信API
                    LvbaoApp.api = WXAPIFactory.createWXAPI(context, LvbaoApp.APP_ID, true);
                }

                // Without WeChat installed the request is dropped. The order placed by the server
                // remains, and onCompleted still navigates to the order list.
                if (!LvbaoApp.api.isWXAppInstalled()) {
                    T.showShort("您手机尚未安装微信，请安装后再登录");
                    return;
                }
                // 将APP_ID注册到微信
                LvbaoApp.api.registerApp(LvbaoApp.APP_ID);
                // Each PayReq field is copied straight from the server's prepay response. The
                // request is then handed to WeChat, which reports the result outside this method.
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.packageValue = packageValue;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.sign = sign;
                LvbaoApp.api.sendReq(req);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示popWindow
     */
    private void showPopWindow() {
        View viewPopBindPhone = View.inflate(context, R.layout.popup_bind_phone_layout, null);
        // Fixed 300×280 dp dialog-like popup, centred on the activity's decor view.
        final PopupWindow pwBindPhone = new PopupWindow(viewPopBindPhone, BitmapTool.dp2px(context, 300), BitmapTool.dp2px(context, 280));
        pwBindPhone.setTouchable(true);
        pwBindPhone.setFocusable(true);
        pwBindPhone.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // With outside touches disabled and focus on, the popup closes only through Back or code,
        // so the dimmed screen stays until then.
        pwBindPhone.setOutsideTouchable(false);
        //动画
        pwBindPhone.setAnimationStyle(android.R.style.Animation_Dialog);
        pwBindPhone.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        pwBindPhone.showAsDropDown(viewPopBindPhone, 0, 0);
        //半透明
        setBackgroundAlpha(this, 0.5f);
        //监听
        pwBindPhone.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(ConsultationPicBuyActivity.this, 1f);
            }
        });
        final TextView tvBindPhoe = viewPopBindPhone.findViewById(R.id.tvPopBindPhone);
        final EditText etBindPhoneSMSCode = viewPopBindPhone.findViewById(R.id.etBindPhoneSMSCode);
        // The code is sent to the account's stored mobile, which is also displayed. The empty
        // check below is made against that displayed text.
        final String userMobile = UserInfoManager.getUserMobile(context);
        tvBindPhoe.setText(userMobile);
        Button btnBindPhone = viewPopBindPhone.findViewById(R.id.btnBindPhone);
        btnRegCode = viewPopBindPhone.findViewById(R.id.btnRegCode);

        btnRegCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvBindPhoe.getText().toString().equals("")) {
                    T.showOnThread("手机号为空", true);
                } else {
                    // CountDownButton requests the SMS code for that number and handles its own
                    // countdown state.
                    btnRegCode.getVCode(userMobile, null);
                }
            }
        });
        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a hint. Otherwise the code is stored in smsvcode before
                // submitting, because the balance submit methods read it from that field.
                if (etBindPhoneSMSCode.getText().toString().equals("")) {
                    T.showOnThread("请输入验证码", true);
                } else {
                    smsvcode = etBindPhoneSMSCode.getText().toString();
                    if (buyType == 0) {
                        submitBalancePicData();
                    } else {
                        submitBalancePhoneData();
                    }

                }
            }
        });
    }

    /**
     * 屏幕的透明度设置
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the whole activity window. Exactly 1 counts as fully opaque and
        // clears the dim flag, and any other value adds it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    //EventBus接收---------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final CityEvent cityEvent) {
        String message = cityEvent.getMessage();
        String city = cityEvent.getName();

        // Region events replace province, city and area together. Unlike the dropdown menu, this
        // path also sets area_id.
        if ("consultation".equals(message)) {
            //地区选择
            setText(R.id.tvConsultationBuyLocal, city);
            province_id = cityEvent.getProvince_id();
            city_id = cityEvent.getCity_id();
            area_id = cityEvent.getArea_id();
        } else if ("pictureBuy".equals(message) && isWechat) {
            //微信支付成功服务器的返回指令; 图文的
            T.showLong("你好，系统已通知律师，请耐心等待，若60分钟内未有律师接单，订单金额将自动退回");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only when registered avoids EventBus rejecting an unregister call for a
        // subscriber it does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
