/*
 * Wraps each server endpoint in a static method that builds a call through RxApiService, attaches
 * one of two converters with map, and hands the chain to toSubscribe. ObjectRespFunc unwraps a
 * single data value and ArrayRespFunc a list, and both read the status carried in the response
 * body. A status equal to SUCCEED passes data through. A status of 422 becomes an ApiException on
 * onError, and 401 posts an event with code 7 through EventBusUtils. Every other case yields null.
 * toSubscribe starts the request on the IO scheduler and delivers onNext, possibly with null, or
 * onError on the Android main thread.
 */
package com.GalbeVel.GoldMedal.network;

import com.GalbeVel.GoldMedal.network.bean.AddBankNumInfo;
import com.GalbeVel.GoldMedal.network.bean.ApplyCaseInfo;
import com.GalbeVel.GoldMedal.network.bean.ApplyWithdrawalInfo;
import com.GalbeVel.GoldMedal.network.bean.BannerListInfo;
import com.GalbeVel.GoldMedal.network.bean.BindPhoneInfo;
import com.GalbeVel.GoldMedal.network.bean.CallServiceInfo;
import com.GalbeVel.GoldMedal.network.bean.CasePriceInfo;
import com.GalbeVel.GoldMedal.network.bean.ChangeLawyerInfo;
import com.GalbeVel.GoldMedal.network.bean.ChangePasswordInfo;
import com.GalbeVel.GoldMedal.network.bean.ChangePhoneInfo;
import com.GalbeVel.GoldMedal.network.bean.CompanyConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.CompanyEntrustConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.CompanyMobileConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.CompanyPictureConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.CompanyYearInfo;
import com.GalbeVel.GoldMedal.network.bean.CompleteOrderInfo;
import com.GalbeVel.GoldMedal.network.bean.ConfigInfo;
import com.GalbeVel.GoldMedal.network.bean.ConsultationPhoneBuyDataInfo;
import com.GalbeVel.GoldMedal.network.bean.ConsultationPicBuyDataInfo;
import com.GalbeVel.GoldMedal.network.bean.ConsultingDetailInfo;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseDetailsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseListDataInfo;
import com.GalbeVel.GoldMedal.network.bean.EnterpriseMCDataInfo;
import com.GalbeVel.GoldMedal.network.bean.EntrustDetailsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeConsultationDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeEnterpriseDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeHotEntrustDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeHotLawyerDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HomeHotPostsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.HotEntrustListDataInfo;
import com.GalbeVel.GoldMedal.network.bean.InviteInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerAcceptDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerCompleteDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerEvaluateDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerForEntrustNewOrderInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerPhoneConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerPictureConsultingInfo;
import com.GalbeVel.GoldMedal.network.bean.LawyerRefusedDataInfo;
import com.GalbeVel.GoldMedal.network.bean.LoginInfo;
import com.GalbeVel.GoldMedal.network.bean.LoginOtherInfo;
import com.GalbeVel.GoldMedal.network.bean.LoginOutInfo;
import com.GalbeVel.GoldMedal.network.bean.MineCollectDataInfo;
import com.GalbeVel.GoldMedal.network.bean.MineFollowDataInfo;
import com.GalbeVel.GoldMedal.network.bean.MineInviteMoneyDataInfo;
import com.GalbeVel.GoldMedal.network.bean.MineMakeMoneyDataInfo;
import com.GalbeVel.GoldMedal.network.bean.MineMessageDataInfo;
import com.GalbeVel.GoldMedal.network.bean.MineMessageDetailsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.MoneyDetailDataInfo;
import com.GalbeVel.GoldMedal.network.bean.OrderNoticeInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCancelUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCollectionDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCommentSaveInfo;
import com.GalbeVel.GoldMedal.network.bean.PostCommentsInfo;
import com.GalbeVel.GoldMedal.network.bean.PostDetailsInfo;
import com.GalbeVel.GoldMedal.network.bean.PostLikeDataInfo;
import com.GalbeVel.GoldMedal.network.bean.PostMessageInfo;
import com.GalbeVel.GoldMedal.network.bean.PostUserCollectionInfo;
import com.GalbeVel.GoldMedal.network.bean.QrCodeInfo;
import com.GalbeVel.GoldMedal.network.bean.RongUserInfo;
import com.GalbeVel.GoldMedal.network.bean.SelectLawyerInfo;
import com.GalbeVel.GoldMedal.network.bean.SelectProvinceInfo;
import com.GalbeVel.GoldMedal.network.bean.SendEvaluationDataInfo;
import com.GalbeVel.GoldMedal.network.bean.SendPostsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.SystemInfoDataInfo;
import com.GalbeVel.GoldMedal.network.bean.SystemInfoDetailsDataInfo;
import com.GalbeVel.GoldMedal.network.bean.UploadContractInfo;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.network.bean.UserMoneyInfo;
import com.GalbeVel.GoldMedal.network.bean.WechatPayDataInfo;
import com.GalbeVel.GoldMedal.network.bean.WithdrawalAccountInfo;
import com.GalbeVel.GoldMedal.network.request.AddBankNumRequest;
import com.GalbeVel.GoldMedal.network.request.ApplyCaseRequest;
import com.GalbeVel.GoldMedal.network.request.ApplyWithdrawalRequest;
import com.GalbeVel.GoldMedal.network.request.BindPhoneRequest;
import com.GalbeVel.GoldMedal.network.request.ChangeLawyerRequest;
import com.GalbeVel.GoldMedal.network.request.ChangePasswordRequest;
import com.GalbeVel.GoldMedal.network.request.ChangePhoneRequest;
import com.GalbeVel.GoldMedal.network.request.CompleteOrderRequest;
import com.GalbeVel.GoldMedal.network.request.ConsultatuonPhoneBuyRequest;
import com.GalbeVel.GoldMedal.network.request.ConsultatuonPicBuyRequest;
import com.GalbeVel.GoldMedal.network.request.EditLawyerInfoRequest;
import com.GalbeVel.GoldMedal.network.request.EditUserInfoRequest;
import com.GalbeVel.GoldMedal.network.request.EnterpriseBuyRequest;
import com.GalbeVel.GoldMedal.network.request.EnterpriseMCRequest;
import com.GalbeVel.GoldMedal.network.request.EntrustRequest;
import com.GalbeVel.GoldMedal.network.request.ForgetPasswordRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerAcceptCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerCompleteCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LawyerRefusedCaseRequest;
import com.GalbeVel.GoldMedal.network.request.LoginByOtherRequest;
import com.GalbeVel.GoldMedal.network.request.LoginRequest;
import com.GalbeVel.GoldMedal.network.request.LoginSMSRequest;
import com.GalbeVel.GoldMedal.network.request.MoneyRechargeRequest;
import com.GalbeVel.GoldMedal.network.request.OrderBuyRequest;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserCollectRequest;
import com.GalbeVel.GoldMedal.network.request.PostCancelUserFollowRequest;
import com.GalbeVel.GoldMedal.network.request.PostCollectionRequest;
import com.GalbeVel.GoldMedal.network.request.PostCommentSaveRequest;
import com.GalbeVel.GoldMedal.network.request.PostLikeRequest;
import com.GalbeVel.GoldMedal.network.request.PostMessageRequest;
import com.GalbeVel.GoldMedal.network.request.PostUserCollectionRequest;
import com.GalbeVel.GoldMedal.network.request.RegisterRequest;
import com.GalbeVel.GoldMedal.network.request.SelectLawyerRequest;
import com.GalbeVel.GoldMedal.network.request.SendEvaluationRequest;
import com.GalbeVel.GoldMedal.network.request.SendPostsRequest;
import com.GalbeVel.GoldMedal.network.request.UploadContractRequest;
import com.GalbeVel.GoldMedal.network.response.ArrayResponse;
import com.GalbeVel.GoldMedal.network.response.ObjectResponse;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusEvent;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusUtils;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 封装网络请求，统一处理返回结果
 */
public class ApiInterface {

    /**
     * Both converters compare each response's status with this value. It is a mutable static, so
     * reassigning it changes which status counts as success for every call at once; 422 and 401
     * are literals in the converters and do not follow it.
     */
    public static int SUCCEED = 200;
    /**
     * BASE_URL and QR_URL are computed from HOST once, when the class initializes, so assigning
     * HOST later does not change them; HOST_IMG and SHARE_IMAGE are separate literals and do not
     * follow HOST either.
     */
    public static String HOST = "https://api.legalapp.example/";
    /**
     * Appends the api/ segment directly to HOST, so HOST must end with a slash for the joined path
     * to read correctly.
     */
    public static String BASE_URL = HOST + "api/";
    /**
     * Ends with a query key and its equals sign, so a caller appends only the reference value;
     * nothing here encodes that value.
     */
    public static String QR_URL = BASE_URL + "invite/qrcode?ref=";
    /**
     * An independent literal rather than a value derived from HOST, so a change of host must be
     * made here as well.
     */
    public static String HOST_IMG = "https://api.legalapp.example/storage/";
    /**
     * Token parameters in this class are passed on exactly as given; none of its methods joins
     * them with this value.
     */
    public static String BASE_HEADER = "bearer";
    public static String SHARE_IMAGE = "http://www.legalapp.example/img/logo.png";
    /**
     * Relative path with no scheme or host of its own; nothing in this class joins it to a base.
     */
    public static String PAY_IMG_URL = "20190507/YdKpXGHbv4g2p0J4l7nLqTQFbArhbklbZ4nakW9W.jpeg";



    /**
     * 获取Banner列表
     */
    public static void getBannerList(int position, final MySubcriber<List<BannerListInfo>> subscriber) {
        // Sends no token; position is the only value given to createBannerList, and the list
        // converter turns any non-success status into a null list rather than an empty one.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createBannerList(position)
                .map(new ArrayRespFunc<BannerListInfo>());

        // Until this call the chain is only assembled; subscribing here is what starts the
        // request.
        toSubscribe(observable, subscriber);
    }

    /**
     * 注册接口
     */
    public static void register(final RegisterRequest registerRequest, final MySubcriber<JSONObject> subscriber) {
        // The converter is typed JSONObject, so the subscriber receives data under that type, or
        // null when data is absent or the status is not a success.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class).createRegister(registerRequest)
                .map(new ObjectRespFunc<JSONObject>());

        // A 422 from the server reaches the subscriber as an ApiException in onError instead of
        // onNext.
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the phone string to createMobileCode with no format check and expects a LoginInfo back
     * through the single-object converter.
     */
    public static void getVCode(final String phone, final MySubcriber<LoginInfo> subscriber) {
        // No token is sent, so this call is usable before any login has produced one.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class).createMobileCode(phone)
                .map(new ObjectRespFunc<LoginInfo>());
        toSubscribe(observable, subscriber);

    }

    /**
     * 登录接口
     */
    public static void login(final LoginRequest loginRequest, final MySubcriber<LoginInfo> subscriber) {
        // The whole LoginRequest goes to createLogin untouched; a 422 arrives in onError as an
        // ApiException carrying the server's status and message.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLogin(loginRequest).map(new ObjectRespFunc<LoginInfo>());
        // On success the subscriber receives the LoginInfo in data on the main thread, or null if
        // data was absent.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户基本信息
     */
    public static void getUserInfo(String token, final MySubcriber<UserInfo> subscriber) {

        // The token is the only argument and goes to createUserInfo unchanged; this method adds no
        // prefix to it.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createUserInfo(token)
                .map(new ObjectRespFunc<UserInfo>());

        // A 401 here posts the event with code 7 and then emits null, so a subscriber sees
        // onNext(null) after the event is sent.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取融云用户基本信息
     */
    public static void getRongUserInfo(String token, long userId, final MySubcriber<RongUserInfo> subscriber) {

        // userId is a long in this method, while other methods in this class take user ids as int
        // or String; it is forwarded with the token as given.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createRongUserInfo(token, userId)
                .map(new ObjectRespFunc<RongUserInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户资金信息
     */
    public static void getUserMoneyInfo(String token, final MySubcriber<UserMoneyInfo> subscriber) {

        // Same single-object path as getUserInfo, mapped to UserMoneyInfo; a status other than
        // SUCCEED, 422 or 401 gives null with no event.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createUserMoneyInfo(token)
                .map(new ObjectRespFunc<UserMoneyInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取提现账号
     */
    public static void getWithdrawalAccountInfo(String token, final MySubcriber<List<WithdrawalAccountInfo>> subscriber) {

        // List result: a SUCCEED status with absent data gives null, not an empty list, so callers
        // must test for null before reading size.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createWithdrawalAccountInfo(token)
                .map(new ArrayRespFunc<WithdrawalAccountInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 修改手机
     */
    public static void postChangePhoneInfo(String token, ChangePhoneRequest phoneBody, final MySubcriber<ChangePhoneInfo> subscriber) {

        // Token and ChangePhoneRequest body are passed to createChangePhoneInfo; no field of the
        // body is read or altered here.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createChangePhoneInfo(token, phoneBody)
                .map(new ObjectRespFunc<ChangePhoneInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 修改密码
     */
    public static void postChangePasswordInfo(String token, ChangePasswordRequest passwordBody, final MySubcriber<ChangePasswordInfo> subscriber) {

        // The converter's type argument ChangePasswordInfo must match the subscriber's, because
        // the raw Observable hides any mismatch from the compiler until a cast fails at runtime.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createChangePasswordInfo(token, passwordBody)
                .map(new ObjectRespFunc<ChangePasswordInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 短信验证码登录
     */
    public static void loginBySMSVCode(final LoginSMSRequest loginRequest, final MySubcriber<LoginInfo> subscriber) {
        // Shares the LoginInfo result and converter with login, but the credentials come from a
        // LoginSMSRequest and go to createLoginBySMSVCode.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLoginBySMSVCode(loginRequest).map(new ObjectRespFunc<LoginInfo>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 第三方登录
     */
    public static void loginByOthers(final LoginByOtherRequest loginRequest, final MySubcriber<LoginOtherInfo> subscriber) {
        // The result type is LoginOtherInfo rather than LoginInfo, so a subscriber typed for login
        // cannot be passed here.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLoginByOthers(loginRequest).map(new ObjectRespFunc<LoginOtherInfo>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 忘记密码接口
     */
    public static void forgetPwd(final ForgetPasswordRequest forgetPasswordRequest, final MySubcriber<JSONObject> subscriber) {
        // The data is mapped as a JSONObject and may be null on success.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class).createForgetPwd(forgetPasswordRequest)
                .map(new ObjectRespFunc<JSONObject>());

        // Besides the success case, a status other than SUCCEED, 422 or 401 also yields null, and
        // the subscriber cannot tell the two nulls apart.
        toSubscribe(observable, subscriber);
    }

    /**
     * 绑定手机接口
     */
    public static void bindPhone(final BindPhoneRequest bindPhoneRequest, final MySubcriber<BindPhoneInfo> subscriber) {
        // Sends no token; the BindPhoneRequest alone is given to createBindPhone, and the result
        // is mapped to BindPhoneInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class).createBindPhone(bindPhoneRequest)
                .map(new ObjectRespFunc<BindPhoneInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 编辑资料
     */
    public static void postEditUserInfo(String token, EditUserInfoRequest editRequest, final MySubcriber<Object> subscriber) {

        // Typed as Object, so the subscriber gets data without a bean type; callers that need
        // fields must cast it themselves.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEditUserInfo(token, editRequest)
                .map(new ObjectRespFunc<Object>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 编辑律师资料
     */
    public static void postEditLawyerInfo(String token, EditLawyerInfoRequest editRequest, final MySubcriber<Object> subscriber) {

        // Calls createEditLaywerInfo, spelled as the service declares it; renaming either side
        // alone stops this from compiling.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEditLaywerInfo(token, editRequest)
                .map(new ObjectRespFunc<Object>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 消息通知
     */
    public static void orderNotice(String token, final MySubcriber<OrderNoticeInfo> subscriber) {

        // Only the token is sent; the single result is mapped to OrderNoticeInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createOrderNotice(token)
                .map(new ObjectRespFunc<OrderNoticeInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取客服
     */
    public static void getCallServiceInfo(final MySubcriber<CallServiceInfo> subscriber) {

        // Takes no token, so the request carries none from this class; the result still goes
        // through the same status rules, including the 401 event.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCallServiceInfo()
                .map(new ObjectRespFunc<CallServiceInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 下载二维码
     */
    public static void getQrCodeInfo(String token, String inviteCode, final MySubcriber<QrCodeInfo> subscriber) {

        // inviteCode travels with the token to createQrCodeInfo; the QR_URL constant is not used
        // by this call.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createQrCodeInfo(token, inviteCode)
                .map(new ObjectRespFunc<QrCodeInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 邀请页面
     */
    public static void getInviteInfo(String token, final MySubcriber<InviteInfo> subscriber) {

        // Token-only request mapped to a single InviteInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createInviteInfo(token)
                .map(new ObjectRespFunc<InviteInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 邀请人数列表
     */
    public static void getInviteUserList(String token, int page, final MySubcriber<List<MineMakeMoneyDataInfo>> subscriber) {

        // page is forwarded as given and the class keeps no paging state, so callers track the
        // next page number themselves.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createInviteUserList(token, page)
                .map(new ArrayRespFunc<MineMakeMoneyDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 已获赏金记录
     */
    public static void getInviteOrderList(String token, int page, String userId, final MySubcriber<List<MineInviteMoneyDataInfo>> subscriber) {

        // userId is forwarded as a string, unchanged.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createInviteOrder(token, page, userId)
                .map(new ArrayRespFunc<MineInviteMoneyDataInfo>());

        // Pages like getInviteUserList but also sends userId; both hand a null list to the
        // subscriber on any non-success status.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取咨询律师购买信息
     */
    public static void getConsultatuonLawyerBuyDetails(String type, int lawyerId, String caseType, int provinceId, int cityId, int areaId, final MySubcriber<ConsultingDetailInfo> subscriber) {


        // The six values go to createConsultatuonLawyerBuyDetailsInfo in the same order; region
        // ids are ints here, whereas getLawyerList takes them as strings.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConsultatuonLawyerBuyDetailsInfo(type, lawyerId, caseType, provinceId, cityId, areaId)
                .map(new ObjectRespFunc<ConsultingDetailInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取购买信息
     */
    public static void getConsultatuonBuyDetails(String type, final MySubcriber<ConsultingDetailInfo> subscriber) {


        // Same result type as getConsultatuonLawyerBuyDetails, but only the type is sent.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConsultatuonBuyDetailsInfo(type)
                .map(new ObjectRespFunc<ConsultingDetailInfo>());

        // Returns the same ConsultingDetailInfo through the same converter, so one subscriber type
        // fits both buy-detail calls.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取实时成交数据
     */
    public static void getLatestDealList(final MySubcriber<List<String>> subscriber) {

        // Each element is mapped as a String, so the list holds plain text entries rather than
        // beans.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLatestDealList()
                .map(new ArrayRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取首页热门咨询信息列表
     */
    public static void getHotConsultationList(final MySubcriber<List<HomeConsultationDataInfo>> subscriber) {

        // Takes no arguments; the whole request is defined by createHotConsultationList.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createHotConsultationList()
                .map(new ArrayRespFunc<HomeConsultationDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取首页热门委托列表
     */
    public static void getHotEntrustList(final MySubcriber<List<HomeHotEntrustDataInfo>> subscriber) {

        // Uses createHomeHotEntrustList and HomeHotEntrustDataInfo, which differ from the service
        // method and bean used by getHotEntrustInfoList.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createHomeHotEntrustList()
                .map(new ArrayRespFunc<HomeHotEntrustDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取首页企业列表
     */
    public static void getHomeEnterpriseList(final MySubcriber<List<HomeEnterpriseDataInfo>> subscriber) {

        // No arguments and no token; the list converter maps entries to HomeEnterpriseDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createHomeEnterpriseList()
                .map(new ArrayRespFunc<HomeEnterpriseDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取首页热门律师列表
     */
    public static void getHotLawyerList(final MySubcriber<List<HomeHotLawyerDataInfo>> subscriber) {

        // Mapped to HomeHotLawyerDataInfo, the same bean returned by getLawyerList and
        // getLawyerDetails, so results of all three share one type.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createHotLawyerList()
                .map(new ArrayRespFunc<HomeHotLawyerDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取热门动态列表
     */
    public static void getHotPostsList(String token,int page,String userId,String type, String title, final MySubcriber<List<HomeHotPostsDataInfo>> subscriber) {

        // The user id, type and title strings are forwarded exactly as given; nothing is parsed or
        // checked here.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createHotPostsList(token,page,userId, type, title)
                .map(new ArrayRespFunc<HomeHotPostsDataInfo>());

        // userId is a String here but an int in getUserPostsList, although both map their entries
        // to HomeHotPostsDataInfo.
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户帖子列表
     */
    public static void getUserPostsList(String token,int page,int userId,String type,String title,  final MySubcriber<List<HomeHotPostsDataInfo>> subscriber) {

        // Same argument order as getHotPostsList, with the int userId passed between page and
        // type.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createUserPostsList(token,page,userId,type, title)
                .map(new ArrayRespFunc<HomeHotPostsDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取年费顾问列表
     */
    public static void getCompanyYearInfoList(String token, int page, String type, String orderSn, final MySubcriber<List<CompanyYearInfo>> subscriber) {

        // type and orderSn are passed as strings after page; the company consulting lists below
        // take status in that position instead.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCompanyYearList(token, page, type, orderSn)
                .map(new ArrayRespFunc<CompanyYearInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律所图文咨询列表
     */
    public static void getCompanyPictureConsultingInfoList(String token, int page, String status, String orderSn, final MySubcriber<List<CompanyPictureConsultingInfo>> subscriber) {

        // Token, page, status and orderSn are forwarded in that order and entries are mapped to
        // CompanyPictureConsultingInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCompanyPictureConsultingList(token, page, status, orderSn)
                .map(new ArrayRespFunc<CompanyPictureConsultingInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律所电话咨询列表
     */
    public static void getCompanyMobileConsultingInfoList(String token, int page, String status, String orderSn, final MySubcriber<List<CompanyMobileConsultingInfo>> subscriber) {

        // Same shape as the picture consulting list, differing only in service method and bean
        // type.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCompanyMobileConsultingList(token, page, status, orderSn)
                .map(new ArrayRespFunc<CompanyMobileConsultingInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律所委托咨询列表
     */
    public static void getCompanyEntrustConsultingInfoList(String token, int page, String status, String orderSn, final MySubcriber<List<CompanyEntrustConsultingInfo>> subscriber) {

        // Same shape again; a 422 on any of these list calls arrives in onError rather than as a
        // null list.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCompanyEntrustConsultingList(token, page, status, orderSn)
                .map(new ArrayRespFunc<CompanyEntrustConsultingInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 完成订单
     */
    public static void postUserComplete(String token, CompleteOrderRequest request, final MySubcriber<CompleteOrderInfo> subscriber) {

        // Token plus CompleteOrderRequest go to createUserComplete; the single result is mapped to
        // CompleteOrderInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createUserComplete(token, request)
                .map(new ObjectRespFunc<CompleteOrderInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 选择律师
     */
    public static void postSelectLawyer(String token, SelectLawyerRequest request, final MySubcriber<SelectLawyerInfo> subscriber) {

        // Single-object call mapped to SelectLawyerInfo; the request object is passed through
        // untouched.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createSelectLawyer(token, request)
                .map(new ObjectRespFunc<SelectLawyerInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 更换律师
     */
    public static void postChangeLawyer(String token, ChangeLawyerRequest request, final MySubcriber<ChangeLawyerInfo> subscriber) {

        // Like postSelectLawyer, but with a ChangeLawyerRequest and a ChangeLawyerInfo result.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createChangeLawyer(token, request)
                .map(new ObjectRespFunc<ChangeLawyerInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律师委托新订单列表
     */
    public static void getLawyerForEntrustNewOrderInfoList(String token, int page, String status, final MySubcriber<List<LawyerForEntrustNewOrderInfo>> subscriber) {

        // status is forwarded as given alongside the page.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLawyerForEntrustNewOrderList(token, page, status)
                .map(new ArrayRespFunc<LawyerForEntrustNewOrderInfo>());

        // Results arrive on the main thread, so the subscriber may update views directly in
        // onNext.
        toSubscribe(observable, subscriber);
    }

    /**
     * 申请案件
     */
    public static void postApplyCase(String token, ApplyCaseRequest request, final MySubcriber<ApplyCaseInfo> subscriber) {

        // ApplyCaseRequest is sent with the token; the server's rejection, if given as 422,
        // reaches onError with its message.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createApplyCase(token, request)
                .map(new ObjectRespFunc<ApplyCaseInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 上传合同
     */
    public static void postcreateUploadContract(String token, UploadContractRequest request, final MySubcriber<UploadContractInfo> subscriber) {

        // No file is read or attached in this method; only the UploadContractRequest object is
        // passed on.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createUploadContract(token, request)
                .map(new ObjectRespFunc<UploadContractInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律师图文咨询列表
     */
    public static void getLawyerPictureConsultingInfoList(String token, int page, String status, String orderSn, final MySubcriber<List<LawyerPictureConsultingInfo>> subscriber) {

        // page, status and orderSn are all forwarded unchanged. This class does not derive one
        // from another.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLawyerPictureConsultingList(token, page, status, orderSn)
                .map(new ArrayRespFunc<LawyerPictureConsultingInfo>());

        // Like the other list calls, a 401 here posts the event with code 7 and then delivers a
        // null list.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律师电话咨询列表
     */
    public static void getLawyerPhoneConsultingInfoList(String token, int page, String status, String orderSn, final MySubcriber<List<LawyerPhoneConsultingInfo>> subscriber) {

        // Same parameters as getLawyerPictureConsultingInfoList, mapped to
        // LawyerPhoneConsultingInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLawyerPhoneConsultingList(token, page, status, orderSn)
                .map(new ArrayRespFunc<LawyerPhoneConsultingInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 接受委托
     */
    public static void postAccpetCase(String token, LawyerAcceptCaseRequest request, final MySubcriber<LawyerAcceptDataInfo> subscriber) {

        // Accept, refuse and complete share one pattern: token plus a request object and a
        // single-object result, so each reports a 422 through onError.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createAcceptCase(token, request)
                .map(new ObjectRespFunc<LawyerAcceptDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 拒绝委托
     */
    public static void postRefuseCase(String token, LawyerRefusedCaseRequest request, final MySubcriber<LawyerRefusedDataInfo> subscriber) {

        // Sends a LawyerRefusedCaseRequest to createRefuseCase and maps the reply to
        // LawyerRefusedDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createRefuseCase(token, request)
                .map(new ObjectRespFunc<LawyerRefusedDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 完成委托
     */
    public static void postCompleteCase(String token, LawyerCompleteCaseRequest request, final MySubcriber<LawyerCompleteDataInfo> subscriber) {

        // Sends a LawyerCompleteCaseRequest to createCompleteCase and maps the reply to
        // LawyerCompleteDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCompleteCase(token, request)
                .map(new ObjectRespFunc<LawyerCompleteDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律所咨询列表
     */
    public static void getCompanyConsultingInfoList(String token, int page, String orderSn, final MySubcriber<List<CompanyConsultingInfo>> subscriber) {

        // Takes no status or type, unlike the other company list methods.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCompanyConsultingList(token, page, orderSn)
                .map(new ArrayRespFunc<CompanyConsultingInfo>());

        // On success the subscriber receives the list from data; on other statuses it receives
        // null or an error.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律师列表
     */
    public static void getLawyerList(int page, String caseType, String provinceId, String cityId, String areaId, String practiceYear, final MySubcriber<List<HomeHotLawyerDataInfo>> subscriber) {

        // Every filter except page is a String and is forwarded untouched; no token is sent for
        // this list.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLawyerList(page, caseType, provinceId, cityId, areaId, practiceYear)
                .map(new ArrayRespFunc<HomeHotLawyerDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律师详情
     */
    public static void getLawyerDetails(int lawyerId, final MySubcriber<HomeHotLawyerDataInfo> subscriber) {

        // Uses the single-object converter with the same bean type that the lawyer lists use for
        // their entries.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLawyerDetails(lawyerId)
                .map(new ObjectRespFunc<HomeHotLawyerDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取律师评论数据
     */
    public static void getLawyerEvaluateInfoList(int lawyerId, int page, final MySubcriber<List<LawyerEvaluateDataInfo>> subscriber) {

        // Sends no token; lawyerId and page are passed in that order.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLawyerEvaluateInfo(lawyerId, page)
                .map(new ArrayRespFunc<LawyerEvaluateDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取消息中心列表页
     */
    public static void getSystemInfoList(String token, int page, final MySubcriber<List<SystemInfoDataInfo>> subscriber) {

        // Token and page only; entries are mapped to SystemInfoDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createSystemInfo(token, page)
                .map(new ArrayRespFunc<SystemInfoDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取消息中心详情页
     */
    public static void getSystemInfoDetails(int id, final MySubcriber<SystemInfoDetailsDataInfo> subscriber) {

        // Only the id is sent, with no token, unlike getSystemInfoList, which requires one.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createSystemInfoDetails(id)
                .map(new ObjectRespFunc<SystemInfoDetailsDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取热门委托列表
     */
    public static void getHotEntrustInfoList(int page, String caseType, final MySubcriber<List<HotEntrustListDataInfo>> subscriber) {

        // caseType is forwarded unchanged.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createHotEntrustList(page, caseType)
                .map(new ArrayRespFunc<HotEntrustListDataInfo>());

        // A null list here, as elsewhere, can come from absent data on success or from an
        // unhandled status.
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取地区列表
     */
    public static void getCityDataInfoList(final MySubcriber<List<SelectProvinceInfo>> subscriber) {

        // Fetches the whole SelectProvinceInfo list in one call, with no paging parameter.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createCityDataInfoList()
                .map(new ArrayRespFunc<SelectProvinceInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取委托详情
     */
    public static void getEntrustDetailsInfo(int id, final MySubcriber<EntrustDetailsDataInfo> subscriber) {

        // Single-object lookup by id with no token, mapped to EntrustDetailsDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEntrustDetails(id)
                .map(new ObjectRespFunc<EntrustDetailsDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取企业列表
     */
    public static void getEnterpriseInfoList(int page, final MySubcriber<List<EnterpriseListDataInfo>> subscriber) {

        // Paged but sent without a token.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEnterpriseInfoList(page)
                .map(new ArrayRespFunc<EnterpriseListDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取企业详情
     */
    public static void getEnterpriseDetails(int id, final MySubcriber<EnterpriseDetailsDataInfo> subscriber) {

        // Single-object lookup by id with no token, mapped to EnterpriseDetailsDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEnterpriseDetails(id)
                .map(new ObjectRespFunc<EnterpriseDetailsDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取企业名片购买详情
     */
    public static void postEnterpriseMCDetails(String token, EnterpriseMCRequest request, final MySubcriber<EnterpriseMCDataInfo> subscriber) {

        // Token and EnterpriseMCRequest go to createEnterpriseMCDetails; the reply is mapped to
        // EnterpriseMCDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEnterpriseMCDetails(token, request)
                .map(new ObjectRespFunc<EnterpriseMCDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 支付企业名片详情息
     */
    public static void postEnterpriseBuyDetails(String token, EnterpriseBuyRequest request, final MySubcriber<String> subscriber) {

        // Maps data as a String, whereas the WeChat variant below maps the same
        // EnterpriseBuyRequest to WechatPayDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEnterpriseBuyDetails(token, request)
                .map(new ObjectRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 支付企业名片微信支付详情息
     */
    public static void postEnterpriseBuyWechatDetails(String token, EnterpriseBuyRequest request, final MySubcriber<WechatPayDataInfo> subscriber) {

        // Same request type as postEnterpriseBuyDetails but a different service method and result
        // bean.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEnterpriseBuyWechatDetails(token, request)
                .map(new ObjectRespFunc<WechatPayDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 支付订单详情息
     */
    public static void postOrderBuyDetails(String token, OrderBuyRequest request, final MySubcriber<String> subscriber) {

        // OrderBuyRequest with a String result; the WeChat variant below takes the same request
        // type.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createOrderBuyDetails(token, request)
                .map(new ObjectRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 支付订单微信支付详情息
     */
    public static void postOrderBuyWechatDetails(String token, OrderBuyRequest request, final MySubcriber<WechatPayDataInfo> subscriber) {

        // Mapped to WechatPayDataInfo, so its subscriber type differs from that of
        // postOrderBuyDetails.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createOrderBuyWechatDetails(token, request)
                .map(new ObjectRespFunc<WechatPayDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * APP支付图文咨询详情息
     */
    public static void postConsultatuonPicBuyDetails(String token, ConsultatuonPicBuyRequest request, final MySubcriber<String> subscriber) {

        // The app-payment variant returns a String, while the balance variant below returns
        // ConsultationPicBuyDataInfo for the same request type.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConsultatuonPicBuyDetails(token, request)
                .map(new ObjectRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 余额支付图文咨询详情息
     */
    public static void postConsultatuonPicBalanceBuyDetails(String token, ConsultatuonPicBuyRequest request, final MySubcriber<ConsultationPicBuyDataInfo> subscriber) {

        // Calls createConsultatuonBalancePicBuyDetails, whose name orders its words differently
        // from the phone balance method below.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConsultatuonBalancePicBuyDetails(token, request)
                .map(new ObjectRespFunc<ConsultationPicBuyDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * APP支付电话咨询详情息
     */
    public static void postConsultatuonPhoneBuyDetails(String token, ConsultatuonPhoneBuyRequest request, final MySubcriber<String> subscriber) {

        // Phone consulting counterpart of the picture call, also mapped to a String.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConsultatuonPhoneBuyDetails(token, request)
                .map(new ObjectRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 余额支付电话咨询详情息
     */
    public static void postConsultatuonPhoneBalanceBuyDetails(String token, ConsultatuonPhoneBuyRequest request, final MySubcriber<ConsultationPhoneBuyDataInfo> subscriber) {

        // Balance variant for phone consulting, mapped to ConsultationPhoneBuyDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConsultatuonPhoneBalanceBuyDetails(token, request)
                .map(new ObjectRespFunc<ConsultationPhoneBuyDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取资金明细
     */
    public static void getMoneyDetailInfoList(String token, int page, final MySubcriber<List<MoneyDetailDataInfo>> subscriber) {

        // Token and page only; entries are mapped to MoneyDetailDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMoneyDetailInfo(token, page)
                .map(new ArrayRespFunc<MoneyDetailDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  账户充值支付购买详情息
     */
    public static void postMoneyRechargeDetails(String token, MoneyRechargeRequest request, final MySubcriber<String> subscriber) {

        // MoneyRechargeRequest with a String result; the WeChat variant below uses the same
        // request.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMoneyRechargeDetails(token, request)
                .map(new ObjectRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  账户充值微信支付购买详情息
     */
    public static void postMoneyWechatRechargeDetails(String token, MoneyRechargeRequest request, final MySubcriber<WechatPayDataInfo> subscriber) {

        // Same request as postMoneyRechargeDetails, mapped to WechatPayDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMoneyWechatRechargeDetails(token, request)
                .map(new ObjectRespFunc<WechatPayDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  发送评价
     */
    public static void postSendEvaluationDetails(String token, SendEvaluationRequest request, final MySubcriber<SendEvaluationDataInfo> subscriber) {

        // Single-object call carrying a SendEvaluationRequest, mapped to SendEvaluationDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createSendEvaluationDetails(token, request)
                .map(new ObjectRespFunc<SendEvaluationDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  发布帖子
     */
    public static void postSendPostsDetails(String token, SendPostsRequest request, final MySubcriber<SendPostsDataInfo> subscriber) {

        // Single-object call carrying a SendPostsRequest, mapped to SendPostsDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createSendPostsDetails(token, request)
                .map(new ObjectRespFunc<SendPostsDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  委托余额支付购买详情息
     */
    public static void postEntrustBalanceBuyDetails(String token, EntrustRequest request, final MySubcriber<WechatPayDataInfo> subscriber) {

        // Mapped to WechatPayDataInfo, so the subscriber's type argument must be WechatPayDataInfo
        // to match.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEntrustBalanceBuyDetails(token, request)
                .map(new ObjectRespFunc<WechatPayDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  委托阿里支付购买详情息
     */
    public static void postEntrustAliPayBuyDetails(String token, EntrustRequest request, final MySubcriber<String> subscriber) {

        // Same EntrustRequest as the balance call above, but the result is mapped to a String.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createEntrustAliPayBuyDetails(token, request)
                .map(new ObjectRespFunc<String>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  点赞
     */
    public static void postLikeDetails(String token, PostLikeRequest request, final MySubcriber<PostLikeDataInfo> subscriber) {

        // Token plus PostLikeRequest, with a single PostLikeDataInfo result.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostLikeDetails(token, request)
                .map(new ObjectRespFunc<PostLikeDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  收藏
     */
    public static void postCollectionDetails(String token, PostCollectionRequest request, final MySubcriber<PostCollectionDataInfo> subscriber) {

        // Token plus PostCollectionRequest, with a single PostCollectionDataInfo result.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostCollectionDetails(token, request)
                .map(new ObjectRespFunc<PostCollectionDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  帖子详情
     */
    public static void postDetails(String token, int postId, final MySubcriber<PostDetailsInfo> subscriber) {

        // postId is an int sent with the token; the reply is mapped to a single PostDetailsInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostDetails(token, postId)
                .map(new ObjectRespFunc<PostDetailsInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  帖子评论列表
     */
    public static void postCommentsDetails(String token, int postId, int page, final MySubcriber<List<PostCommentsInfo>> subscriber) {

        // postId comes before page; entries are mapped to PostCommentsInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostCommentsDetails(token, postId, page)
                .map(new ArrayRespFunc<PostCommentsInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  关注
     */
    public static void postUserFollowDetails(String token, PostUserCollectionRequest request, final MySubcriber<PostUserCollectionInfo> subscriber) {

        // Takes a PostUserCollectionRequest and maps the reply to PostUserCollectionInfo, even
        // though it calls the follow service method.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostUserFollowDetails(token, request)
                .map(new ObjectRespFunc<PostUserCollectionInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  取消关注
     */
    public static void postCancelUserFollowDetails(String token, PostCancelUserFollowRequest request, final MySubcriber<PostCancelUserCollectionInfo> subscriber) {

        // Cancel-follow and cancel-collect both return PostCancelUserCollectionInfo, so one
        // subscriber type serves both.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostCancelUserFollowDetails(token, request)
                .map(new ObjectRespFunc<PostCancelUserCollectionInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  取消收藏
     */
    public static void postCancelUserCollectDetails(String token, PostCancelUserCollectRequest request, final MySubcriber<PostCancelUserCollectionInfo> subscriber) {

        // Same result type as postCancelUserFollowDetails but with a PostCancelUserCollectRequest
        // body.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostCancelUserCollectDetails(token, request)
                .map(new ObjectRespFunc<PostCancelUserCollectionInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  评论保存
     */
    public static void postCommentsSaveDetails(String token, PostCommentSaveRequest request, final MySubcriber<PostCommentSaveInfo> subscriber) {

        // Token plus PostCommentSaveRequest, mapped to a single PostCommentSaveInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPostCommentsSaveDetails(token, request)
                .map(new ObjectRespFunc<PostCommentSaveInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  发送消息
     */
    public static void postMessage(String token, PostMessageRequest request, final MySubcriber<PostMessageInfo> subscriber) {

        // Goes to createPosMessageDetails, spelled as the service declares it.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createPosMessageDetails(token, request)
                .map(new ObjectRespFunc<PostMessageInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  关注列表
     */
    public static void getMineFollowDetails(String token, int page, final MySubcriber<List<MineFollowDataInfo>> subscriber) {

        // Token and page only; entries are mapped to MineFollowDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMineFollowDetails(token, page)
                .map(new ArrayRespFunc<MineFollowDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  收藏列表
     */
    public static void getMineCollectDetails(String token, int page, final MySubcriber<List<MineCollectDataInfo>> subscriber) {

        // Token and page only; entries are mapped to MineCollectDataInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMineCollectDetails(token, page)
                .map(new ArrayRespFunc<MineCollectDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  消息详情列表
     */
    public static void getMineMessageDetailsData(String token, int userId, final MySubcriber<List<MineMessageDetailsDataInfo>> subscriber) {

        // Takes userId instead of page, so the whole list comes back in one call as far as this
        // method is concerned.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMineMessageDetailsData(token, userId)
                .map(new ArrayRespFunc<MineMessageDetailsDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  消息列表
     */
    public static void getMineMessageDetails(String token, int page, final MySubcriber<List<MineMessageDataInfo>> subscriber) {

        // Paged list of MineMessageDataInfo; getMineMessageDetailsData above returns a different
        // bean.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createMineMessageDetails(token, page)
                .map(new ArrayRespFunc<MineMessageDataInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  获取委托价格
     */
    public static void getCasePrice(String token, String caseType, int provinceId, int cityId, int areaId, final MySubcriber<CasePriceInfo> subscriber) {

        // Declared without a value; each branch of the if chain assigns it, which satisfies Java's
        // definite-assignment rule before toSubscribe.
        Observable observable;

        // The endpoint is chosen by which ids are above zero. For example, (3, 5, 7) uses
        // createCasePrice with all three ids. (3, 5, 0) uses createCasePriceNoArea with province and
        // city. (3, 0, 7) falls to createCasePriceNoCityArea, and the area id 7 is not sent.
        if (provinceId > 0 && cityId > 0 && areaId > 0) {
            // Reached only when all three ids are above zero; caseType and token are sent in every
            // branch.
            observable = RetrofitHelper.getInstance().getRetrofit()
                    .create(RxApiService.class)
                    .createCasePrice(token, caseType, provinceId, cityId, areaId)
                    .map(new ObjectRespFunc<CasePriceInfo>());
        } else if (provinceId > 0 && cityId > 0) {
            // Reached when province and city are above zero and areaId is zero or negative. The
            // area id is not passed on.
            observable = RetrofitHelper.getInstance().getRetrofit()
                    .create(RxApiService.class)
                    .createCasePriceNoArea(token, caseType, provinceId, cityId)
                    .map(new ObjectRespFunc<CasePriceInfo>());
        } else {
            // Reached whenever cityId is zero or negative, or provinceId is. Only token,
            // caseType and provinceId are sent, whatever value provinceId has.
            observable = RetrofitHelper.getInstance().getRetrofit()
                    .create(RxApiService.class)
                    .createCasePriceNoCityArea(token, caseType, provinceId)
                    .map(new ObjectRespFunc<CasePriceInfo>());
        }

        // All three branches use the same converter, so the subscriber sees the same result rules
        // whichever endpoint was chosen.
        toSubscribe(observable, subscriber);
    }

    /**
     *  获取配置
     */
    public static void getConfigInfro(final MySubcriber<ConfigInfo> subscriber) {

        // Takes no arguments and no token; the reply is mapped to a single ConfigInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createConfig()
                .map(new ObjectRespFunc<ConfigInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  创建添加银行卡信息
     */
    public static void createAddBankNumInfo(String token, AddBankNumRequest request, final MySubcriber<AddBankNumInfo> subscriber) {

        // Token plus AddBankNumRequest, mapped to AddBankNumInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createAddBankNumInfo(token, request)
                .map(new ObjectRespFunc<AddBankNumInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  创建申请提现信息
     */
    public static void createApplyWithdrawalInfo(String token, ApplyWithdrawalRequest request, final MySubcriber<ApplyWithdrawalInfo> subscriber) {

        // Token plus ApplyWithdrawalRequest, mapped to ApplyWithdrawalInfo.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createApplyWithdrawalInfo(token, request)
                .map(new ObjectRespFunc<ApplyWithdrawalInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     *  创建注销信息
     */
    public static void createLoginOutInfo(String token, final MySubcriber<LoginOutInfo> subscriber) {

        // Sends only the token; this method clears no local state itself.
        Observable observable = RetrofitHelper.getInstance().getRetrofit()
                .create(RxApiService.class)
                .createLoginOut(token)
                .map(new ObjectRespFunc<LoginOutInfo>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 在IO线程发起请求，在主线程回调结果
     */
    private static void toSubscribe(Observable o, Subscriber s) {
        // subscribeOn moves the subscription and request to the IO scheduler, observeOn delivers
        // onNext and onError on the Android main thread, and unsubscribeOn runs teardown on IO.
        // The Subscription returned by subscribe is dropped, so a caller cancels by calling
        // unsubscribe on the Subscriber it passed. Because both parameters are raw, the compiler
        // does not check that the subscriber's type matches the converter's.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Applied through map, so it runs before toSubscribe's switch to the main thread. Errors
     * raised by the request itself skip it and go straight to onError.
     */
    private static class ObjectRespFunc<T> implements Func1<ObjectResponse<T>, T> {

        @Override
        public T call(ObjectResponse<T> response) {

            // A null response yields null rather than an error, so the subscriber gets
            // onNext(null).
            if (response == null) {
                return null;
            }

            // Success is decided by the status field in the body compared with SUCCEED, and data
            // is returned as it is.
            if (SUCCEED == response.status) {
                if (response.data == null) {
                    return null;
                }

                return response.data;
            }

            // Only 422 becomes an error. RxJava routes an exception thrown inside map to onError
            // and ends the stream, so onNext is not called for that response.
            if (422 == response.status) {
                throw new ApiException(response.status, response.message);
            }

            // The event is built with code 7 and sent through EventBusUtils on the thread doing
            // the conversion, before the hop to the main thread.
            if (401 == response.status) {
                // 登录失效事件
                EventBusUtils.sendEvent(new EventBusEvent<Object>(7));
                return null;
            }
            // Any other status, for example 500 or 404, reaches the subscriber as null, with no
            // event and no error.
            return null;
        }
    }

    /**
     * Applies the same status rules as ObjectRespFunc to an ArrayResponse and returns its list, so
     * both converters must be changed together to keep single and list calls consistent.
     */
    private static class ArrayRespFunc<T> implements Func1<ArrayResponse<T>, List<T>> {
        @Override
        public List<T> call(ArrayResponse<T> response) {

            // A null response yields a null list, not an empty one.
            if (response == null) {
                return null;
            }

            // On success the list is handed over as is, including an empty list if the server sent
            // one.
            if (SUCCEED == response.status) {
                if (response.data == null) {
                    return null;
                }

                return response.data;
            }

            // The ApiException carries the status and message and reaches the subscriber through
            // onError.
            if (422 == response.status) {
                throw new ApiException(response.status, response.message);
            }

            // Sends the same event with code 7 as ObjectRespFunc, then delivers a null list.
            if (401 == response.status) {
                // 登录失效事件
                EventBusUtils.sendEvent(new EventBusEvent<Object>(7));
                return null;
            }

            // Statuses other than SUCCEED, 422 and 401 end here and produce a null list with no
            // event.
            return null;
        }
    }
}
