/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit builds the implementation, and
 * each method maps to a relative path that resolves against the base URL of the Retrofit instance
 * that creates it. Every call returns an RxJava 1 Observable of ArrayResponse for lists or
 * ObjectResponse for single results, each wrapping a bean type. Retrofit's Rx adapter sends the
 * request when the Observable is subscribed, not when the method is called. Authenticated
 * endpoints take the Authorization header value as a parameter, so every caller must pass the
 * token on each call.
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

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Several methods share one path and one request body but declare different response types, such
 * as the order/pay, order/case-entrust, user/recharge, company-service package and consulting
 * pairs; callers must pick the method whose bean matches what the server returns for that request,
 * or conversion will fail. The three order/case-price methods differ only in which query
 * parameters they send, because int parameters are always written into the URL. String query
 * parameters passed as null are left out of the URL by Retrofit. Every method sends a JSON
 * Content-Type header, GET requests included.
 */
public interface RxApiService {

    /**
     * 轮播图
     * @param location 轮播图位置
     */
    @GET("app/banner")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<BannerListInfo>> createBannerList(@Query("location") int location);

    /**
     * 省市区列表
     */
    @GET("location/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<SelectProvinceInfo>> createCityDataInfoList();

    /**
     * 系统配置
     */
    @GET("system/config")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ConfigInfo>> createConfig();

    /**
     * 发表评论
     */
    @POST("post/comments/save")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostCommentSaveInfo>> createPostCommentsSaveDetails(@Header("Authorization") String authorization, @Body PostCommentSaveRequest postCommentSaveRequest);

    /**
     * 主页热门帖子
     */
    @GET("post/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeHotPostsDataInfo>> createHotPostsList(@Header("Authorization") String authorization, @Query("page") int page, @Query("user_id") String user_id, @Query("type")  String type, @Query("title") String title);

    /**
     * 主页用户帖子
     */
    @GET("post/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeHotPostsDataInfo>> createUserPostsList(@Header("Authorization") String authorization, @Query("page") int page, @Query("user_id") int user_id, @Query("type")  String type, @Query("title") String title);

    /**
     * 发送留言
     */
    @POST("user/send/message")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostMessageInfo>> createPosMessageDetails(@Header("Authorization") String authorization, @Body PostMessageRequest postMessageRequest);

    /**
     * 发表帖子
     */
    @POST("post/user/post")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<SendPostsDataInfo>> createSendPostsDetails(@Header("Authorization") String authorization, @Body SendPostsRequest sendPostsRequest);

    /**
     * 热门律师列表
     */
    @GET("index/lawyer/hot")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeHotLawyerDataInfo>> createHotLawyerList();

    /**
     * 登录
     */
    @POST("auth/login")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LoginInfo>> createLogin(@Body LoginRequest loginRequest);

    /**
     * 短信登录
     */
    @POST("auth/login/smsvcode")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LoginInfo>> createLoginBySMSVCode(@Body LoginSMSRequest loginRequest);

    /**
     * 注册
     */
    @POST("auth/register")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<JSONObject>> createRegister(@Body RegisterRequest registerRequest);

    /**
     * 绑定手机号
     */
    @POST("auth/other/login/bind")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<BindPhoneInfo>> createBindPhone(@Body BindPhoneRequest bindPhoneRequest);

    /**
     * 忘记密码
     */
    @POST("auth/find/password")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<JSONObject>> createForgetPwd(@Body ForgetPasswordRequest forgetPasswordRequest);

    /**
     * 第三方登录验证
     */
    @POST("auth/other/login/validation")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LoginOtherInfo>> createLoginByOthers(@Body LoginByOtherRequest loginRequest);

    /**
     * 获取验证码
     */
    @POST("captcha/sms")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LoginInfo>> createMobileCode(@Query("mobile") String mobile);

    /**获取二维码
     */
    @GET("invite/qrcode")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<QrCodeInfo>> createQrCodeInfo(@Header("Authorization") String authorization, @Query("ref") String ref);

    /**获取邀请信息
     */
    @GET("user/invite/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<InviteInfo>> createInviteInfo(@Header("Authorization") String authorization);

    /**获取用户邀请
     */
    @GET("user/invite/user-list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MineMakeMoneyDataInfo>> createInviteUserList(@Header("Authorization") String authorization, @Query("page") int page);

    /**获取邀请订单
     */
    @GET("user/invite/order-list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MineInviteMoneyDataInfo>> createInviteOrder(@Header("Authorization") String authorization, @Query("page") int page, @Query("user_id") String user_id);

    /**
     * 获取用户信息
     */
    @GET("user/profile")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<UserInfo>> createUserInfo(@Header("Authorization") String authorization);

    /**
     * 退出登录
     */
    @POST("user/logout")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LoginOutInfo>> createLoginOut(@Header("Authorization") String authorization);

    /**获取用户余额
     */
    @GET("user/wallet")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<UserMoneyInfo>> createUserMoneyInfo(@Header("Authorization") String authorization);

    /**获取提现账户
     */
    @GET("user/withdrawal-account/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<WithdrawalAccountInfo>> createWithdrawalAccountInfo(@Header("Authorization") String authorization);

    /**提现申请
     */
    @POST("user/withdrawal")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ApplyWithdrawalInfo>> createApplyWithdrawalInfo(@Header("Authorization") String authorization, @Body ApplyWithdrawalRequest applyWithdrawalRequest);

    /**添加银行卡
     */
    @POST("user/withdrawal-account/add")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<AddBankNumInfo>> createAddBankNumInfo(@Header("Authorization") String authorization, @Body AddBankNumRequest addBankNumRequest);

    /**获取客服信息
     */
    @GET("customer-service/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<CallServiceInfo>> createCallServiceInfo();

    /**修改用户信息
     */
    @POST("user/change/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<Object>> createEditUserInfo(@Header("Authorization") String authorization, @Body EditUserInfoRequest editUserInfoRequest);

    /**修改手机号
     */
    @POST("user/change/mobile")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ChangePhoneInfo>> createChangePhoneInfo(@Header("Authorization") String authorization, @Body ChangePhoneRequest changePhoneRequest);

    /**修改密码
     */
    @POST("user/change/password")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ChangePasswordInfo>> createChangePasswordInfo(@Header("Authorization") String authorization, @Body ChangePasswordRequest changePasswordRequest);

    /**收藏
     */
    @GET("user/mine/collection-list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MineCollectDataInfo>> createMineCollectDetails(@Header("Authorization") String authorization, @Query("page") int page);

    /**关注
     */
    @GET("user/mine/focus-list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MineFollowDataInfo>> createMineFollowDetails(@Header("Authorization") String authorization, @Query("page") int page);

    /**取消用户收藏
     */
    @POST("user/collection/cancel")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostCancelUserCollectionInfo>> createPostCancelUserCollectDetails(@Header("Authorization") String authorization, @Body PostCancelUserCollectRequest postCancelUserCollectRequest);

    /**取消用户关注
     */
    @POST("user/focus/cancel")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostCancelUserCollectionInfo>> createPostCancelUserFollowDetails(@Header("Authorization") String authorization, @Body PostCancelUserFollowRequest postCancelUserFollowRequest);

    /**帖子收藏
     */
    @POST("post/collection")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostCollectionDataInfo>> createPostCollectionDetails(@Header("Authorization") String authorization, @Body PostCollectionRequest postCollectionRequest);

    /**关注用户
     */
    @POST("post/user/collection")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostUserCollectionInfo>> createPostUserFollowDetails(@Header("Authorization") String authorization, @Body PostUserCollectionRequest postUserCollectionRequest);

    /**私信用户列表
     */
    @GET("user/direct-message/user/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MineMessageDataInfo>> createMineMessageDetails(@Header("Authorization") String authorization, @Query("page") int page);

    /**
     * 点赞
     */
    @POST("post/like")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostLikeDataInfo>> createPostLikeDetails(@Header("Authorization") String authorization, @Body PostLikeRequest postLikeRequest);

    /**
     * 获取融云用户信息
     */
    @GET("post/user/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<RongUserInfo>> createRongUserInfo(@Header("Authorization") String authorization, @Query("id") long id);

    /**
     * 帖子评论列表
     */
    @GET("post/comments/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<PostCommentsInfo>> createPostCommentsDetails(@Header("Authorization") String authorization, @Query("id") int id, @Query("page") int page);

    /**
     * 帖子详情
     */
    @GET("post/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<PostDetailsInfo>> createPostDetails(@Header("Authorization") String authorization, @Query("id") int id);

    /**
     * 最新成交
     */
    @GET("index/latest-deal")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<String>> createLatestDealList();

    /**
     * 首页企业服务
     */
    @GET("index/company-service")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeEnterpriseDataInfo>> createHomeEnterpriseList();

    /**
     * 企业服务详情
     */
    @GET("index/company-service/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<EnterpriseDetailsDataInfo>> createEnterpriseDetails(@Query("id") int id);

    /**
     * 首页热门委托
     */
    @GET("index/entrust/hot")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeHotEntrustDataInfo>> createHomeHotEntrustList();

    /**
     * 委托详情
     */
    @GET("index/entrust/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<EntrustDetailsDataInfo>> createEntrustDetails(@Query("id") int id);

    /**
     * 首页热门咨询
     */
    @GET("index/popular-consultation")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeConsultationDataInfo>> createHotConsultationList();

    /**
     * 热门委托列表
     */
    @GET("index/entrust/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HotEntrustListDataInfo>> createHotEntrustList(@Query("page") int page, @Query("case_type")  String case_type);

    /**
     * 律师评价列表
     */
    @GET("index/lawyer/evaluation")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<LawyerEvaluateDataInfo>> createLawyerEvaluateInfo(@Query("id") int id, @Query("page") int page);

    /**订单购买
     */
    @POST("order/pay")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<String>> createOrderBuyDetails(@Header("Authorization") String authorization, @Body OrderBuyRequest orderBuyRequest);

    /**订单购买
     */
    @POST("order/pay")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<WechatPayDataInfo>> createOrderBuyWechatDetails(@Header("Authorization") String authorization, @Body OrderBuyRequest orderBuyRequest);

    /**获取咨询信息
     */
    @GET("consulting/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ConsultingDetailInfo>> createConsultatuonBuyDetailsInfo(@Query("type") String type);

    /**获取律师咨询信息
     */
    @GET("consulting/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ConsultingDetailInfo>> createConsultatuonLawyerBuyDetailsInfo(@Query("type") String type, @Query("lawyer_id")  int lawyer_id, @Query("case_type") String case_type, @Query("province_id") int province_id, @Query("city_id") int city_id, @Query("area_id") int area_id );

    /**获取律师列表
     */
    @GET("index/lawyer/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<HomeHotLawyerDataInfo>> createLawyerList(@Query("page") int page, @Query("case_type") String case_type, @Query("province_id") String province_id, @Query("city_id") String city_id
            , @Query("area_id") String area_id, @Query("practice_year") String practice_year);

    /**获取律师详情
     */
    @GET("index/lawyer/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<HomeHotLawyerDataInfo>> createLawyerDetails(@Query("id") int id);

    /**费用获取
     */
    @GET("order/case-price")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<CasePriceInfo>> createCasePrice(@Header("Authorization") String authorization, @Query("case_type") String case_type, @Query("province_id") int province_id, @Query("city_id") int city_id, @Query("area_id") int area_id);

    /**费用获取
     */
    @GET("order/case-price")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<CasePriceInfo>> createCasePriceNoArea(@Header("Authorization") String authorization, @Query("case_type") String case_type, @Query("province_id") int province_id, @Query("city_id") int city_id);

    /**费用获取
     */
    @GET("order/case-price")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<CasePriceInfo>> createCasePriceNoCityArea(@Header("Authorization") String authorization, @Query("case_type") String case_type, @Query("province_id") int province_id);

    /**电话咨询订单购买
     */
    @POST("order/phone-consulting")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<String>> createConsultatuonPhoneBuyDetails(@Header("Authorization") String authorization, @Body ConsultatuonPhoneBuyRequest consultatuonPhoneBuyRequest);

    /**图文咨询订单购买
     */
    @POST("order/picture-consulting")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<String>> createConsultatuonPicBuyDetails(@Header("Authorization") String authorization, @Body ConsultatuonPicBuyRequest consultatuonPicBuyRequest);

    /**图文咨询订单购买
     */
    @POST("order/picture-consulting")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ConsultationPicBuyDataInfo>> createConsultatuonBalancePicBuyDetails(@Header("Authorization") String authorization, @Body ConsultatuonPicBuyRequest consultatuonPicBuyRequest);

    /**电话咨询订单购买
     */
    @POST("order/phone-consulting")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ConsultationPhoneBuyDataInfo>> createConsultatuonPhoneBalanceBuyDetails(@Header("Authorization") String authorization, @Body ConsultatuonPhoneBuyRequest consultatuonPhoneBuyRequest);

    /**留言咨询订单列表
     */
    @GET("user/order/message-consulting/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<CompanyConsultingInfo>> createCompanyConsultingList(@Header("Authorization") String authorization, @Query("page") int page, @Query("order_sn") String order_sn);

    /**电话咨询订单列表
     */
    @GET("user/order/phone-consulting/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<CompanyMobileConsultingInfo>> createCompanyMobileConsultingList(@Header("Authorization") String authorization, @Query("page") int page, @Query("status") String status, @Query("order_sn") String order_sn);

    /**委托订单列表
     */
    @GET("user/order/case-entrust/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<CompanyEntrustConsultingInfo>> createCompanyEntrustConsultingList(@Header("Authorization") String authorization, @Query("page") int page, @Query("status") String status, @Query("order_sn") String order_sn);

    /**图文咨询订单列表
     */
    @GET("user/order/picture-consulting/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<CompanyPictureConsultingInfo>> createCompanyPictureConsultingList(@Header("Authorization") String authorization, @Query("page") int page, @Query("status") String status, @Query("order_sn") String order_sn);

    /**企业套餐订单列表
     */
    @GET("user/order/company-package/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<CompanyYearInfo>> createCompanyYearList(@Header("Authorization") String authorization, @Query("page") int page, @Query("type") String type, @Query("order_sn") String order_sn);

    /**购买企业服务套餐
     */
    @POST("order/company-service/package")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<String>> createEnterpriseBuyDetails(@Header("Authorization") String authorization, @Body EnterpriseBuyRequest enterpriseBuyRequest);

    /**购买企业服务套餐
     */
    @POST("order/company-service/package")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<WechatPayDataInfo>> createEnterpriseBuyWechatDetails(@Header("Authorization") String authorization, @Body EnterpriseBuyRequest enterpriseBuyRequest);

    /**企业服务留言咨询
     */
    @POST("order/company-service/message-consulting")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<EnterpriseMCDataInfo>> createEnterpriseMCDetails(@Header("Authorization") String authorization, @Body EnterpriseMCRequest enterpriseMCRequest);

    /**
     * 企业服务列表
     */
    @GET("index/company-service/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<EnterpriseListDataInfo>> createEnterpriseInfoList(@Query("page") int page);

    /**律师认证
     */
    @POST("user/lawyer/certification")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<Object>> createEditLaywerInfo(@Header("Authorization") String authorization, @Body EditLawyerInfoRequest editLawyerInfoRequest);

    /**购买委托
     */
    @POST("order/case-entrust")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<String>> createEntrustAliPayBuyDetails(@Header("Authorization") String authorization, @Body EntrustRequest entrustRequest);

    /**购买委托
     */
    @POST("order/case-entrust")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<WechatPayDataInfo>> createEntrustBalanceBuyDetails(@Header("Authorization") String authorization, @Body EntrustRequest entrustRequest);

    /**发送委托评价
     */
    @POST("user/order/evaluation")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<SendEvaluationDataInfo>> createSendEvaluationDetails(@Header("Authorization") String authorization, @Body SendEvaluationRequest sendEvaluationRequest);

    /**委托订单接受
     */
    @POST("user/lawyer/order/receive")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LawyerAcceptDataInfo>> createAcceptCase(@Header("Authorization") String authorization, @Body LawyerAcceptCaseRequest lawyerAcceptCaseRequest);

    /**委托订单已完成
     */
    @POST("user/lawyer/order/complete")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LawyerCompleteDataInfo>> createCompleteCase(@Header("Authorization") String authorization, @Body LawyerCompleteCaseRequest lawyerCompleteCaseRequest);

    /**委托订单拒绝接单
     */
    @POST("user/lawyer/order/refused")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<LawyerRefusedDataInfo>> createRefuseCase(@Header("Authorization") String authorization, @Body LawyerRefusedCaseRequest lawyerRefusedCaseRequest);

    /**委托申请
     */
    @POST("user/lawyer/order/case/apply")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ApplyCaseInfo>> createApplyCase(@Header("Authorization") String authorization, @Body ApplyCaseRequest applyCaseRequest);

    /**充值
     */
    @POST("user/recharge")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<String>> createMoneyRechargeDetails(@Header("Authorization") String authorization, @Body MoneyRechargeRequest rechargeRequest);

    /**充值
     */
    @POST("user/recharge")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<WechatPayDataInfo>> createMoneyWechatRechargeDetails(@Header("Authorization") String authorization, @Body MoneyRechargeRequest rechargeRequest);

    /**完成订单
     */
    @POST("user/order/complete")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<CompleteOrderInfo>> createUserComplete(@Header("Authorization") String authorization, @Body CompleteOrderRequest completeOrderRequest);

    /**订单通知
     */
    @GET("user/order-notice")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<OrderNoticeInfo>> createOrderNotice(@Header("Authorization") String authorization);

    /**资金明细
     */
    @GET("user/transaction/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MoneyDetailDataInfo>> createMoneyDetailInfo(@Header("Authorization") String authorization, @Query("page") int page);

    /**更换律师
     */
    @POST("user/order/change/lawyer")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<ChangeLawyerInfo>> createChangeLawyer(@Header("Authorization") String authorization, @Body ChangeLawyerRequest changeLawyerRequest);

    /**选择律师
     */
    @POST("user/order/selected/lawyer")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<SelectLawyerInfo>> createSelectLawyer(@Header("Authorization") String authorization, @Body SelectLawyerRequest selectLawyerRequest);

    /**律师电话咨询订单列表
     */
    @GET("user/lawyer/order/phone-consulting/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<LawyerPhoneConsultingInfo>> createLawyerPhoneConsultingList(@Header("Authorization") String authorization, @Query("page") int page, @Query("status") String status, @Query("order_sn") String order_sn);

    /**律师图文咨询订单列表
     */
    @GET("user/lawyer/order/picture-consulting/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<LawyerPictureConsultingInfo>> createLawyerPictureConsultingList(@Header("Authorization") String authorization, @Query("page") int page, @Query("status") String status, @Query("order_sn") String order_sn);

    /**律师委托订单列表
     */
    @GET("user/lawyer/order/case-entrust/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<LawyerForEntrustNewOrderInfo>> createLawyerForEntrustNewOrderList(@Header("Authorization") String authorization, @Query("page") int page, @Query("status") String status);

    /**上传合同
     */
    @POST("user/lawyer/order/upload/contract")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<UploadContractInfo>> createUploadContract(@Header("Authorization") String authorization, @Body UploadContractRequest uploadContractRequest);

    /**系统消息列表
     */
    @GET("message/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<SystemInfoDataInfo>> createSystemInfo(@Header("Authorization") String authorization, @Query("page") int page);

    /**系统消息详情
     */
    @GET("message/info")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ObjectResponse<SystemInfoDetailsDataInfo>> createSystemInfoDetails(@Query("id") int id);

    /**私信消息列表
     */
    @GET("user/direct-message/list")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<ArrayResponse<MineMessageDetailsDataInfo>> createMineMessageDetailsData(@Header("Authorization") String authorization, @Query("user_id") int userId);
}
