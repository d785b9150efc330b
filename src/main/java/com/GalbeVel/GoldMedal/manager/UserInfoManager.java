/*
 * Keeps the signed-in user's session in two stores. Scalar values such as tokens, ids, flags and
 * counters live in shared preferences through PreferenceUtils, under the keys below. The full
 * UserInfo record lives in a database table reached through DBManager. Each setter writes one key,
 * and each getter reads it back with a fixed default of 0, false or an empty string. saveUserInfo
 * and clearUserInfo run on ThreadPoolManager, so their writes land after they return. toLogin
 * reads the login flag to gate actions that need a signed-in user.
 */
package com.GalbeVel.GoldMedal.manager;

import android.content.Context;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.network.bean.UserInfo;
import com.GalbeVel.GoldMedal.utils.PreferenceUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.lidroid.xutils.exception.DbException;

public class UserInfoManager {

    /**
     * These are stored preference key names. Renaming one leaves values saved under the old name
     * unreachable, because reads then fall back to their defaults.
     */
    private static final String MSG_NUM = "msg_num";
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_MESSAGE_UNREAD = "message_unread";
    private static final String KEY_MESSAGE_UNREAD_NUM = "message_unread_num";
    private static final String KEY_ACCEPT_PRIVATE_MESSAGE = "accept_private_message";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCESS_TOKEN = "token";
    private static final String KEY_ACCESS_RONG_TOKEN = "rong_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_NICKNAME = "nickname";
    private static final String KEY_USER_MOBILE = "mobile";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_USER_SHARE = "share_uri";
    private static final String KEY_ROLE = "role";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_USER_IMAGE = "image";
    private static final String KEY_USER_LOCAL = "local";
    private static final String KEY_OLD_REVIEW_STATUS = "old_review_status";

    /**
     * Only the msg_num pair passes the caller's context to PreferenceUtils; every other accessor
     * here uses LvbaoApp.applicationContext instead. msg_num is a separate counter from
     * message_unread_num.
     */
    public static void setMsgNum(Context context, int num) {
        PreferenceUtils.setPrefInt(context, MSG_NUM, num);
    }

    public static int getMsgNum(Context context) {
        return PreferenceUtils.getPrefInt(context, MSG_NUM, 0);
    }

    /**
     * This defaults to false, so the policy counts as not accepted until it is set to true.
     * clearUserInfo does not reset it.
     */
    public static void setPrivacyPolicy(Context context, boolean accepted) {
        PreferenceUtils.setPrefBoolean(LvbaoApp.applicationContext, PRIVACY_POLICY, accepted);
    }

    public static boolean isPrivacyPolicy(Context context) {
        return PreferenceUtils.getPrefBoolean(LvbaoApp.applicationContext, PRIVACY_POLICY, false);
    }

    public static void setLoginStatus(Context context, boolean isLogin) {
        PreferenceUtils.setPrefBoolean(LvbaoApp.applicationContext, KEY_LOGIN_STATUS, isLogin);
    }

    /**
     * This reads only the stored flag and checks no token or database row. It reports true only if
     * setLoginStatus(true) was called after sign-in.
     */
    public static boolean isLogin(Context context) {
        return PreferenceUtils.getPrefBoolean(LvbaoApp.applicationContext, KEY_LOGIN_STATUS, false);
    }

    public static void setAcceptPrivateMessage(Context context, boolean isAccept) {
        PreferenceUtils.setPrefBoolean(LvbaoApp.applicationContext, KEY_ACCEPT_PRIVATE_MESSAGE, isAccept);
    }

    /**
     * This defaults to false, so private messages count as declined until it is set.
     */
    public static boolean getAcceptPrivateMessage(Context context) {
        return PreferenceUtils.getPrefBoolean(LvbaoApp.applicationContext, KEY_ACCEPT_PRIVATE_MESSAGE, false);
    }

    public static void setUserId(Context context, int userId) {
        PreferenceUtils.setPrefInt(LvbaoApp.applicationContext, KEY_USER_ID, userId);
    }

    public static int getUserId(Context context) {
        return PreferenceUtils.getPrefInt(LvbaoApp.applicationContext, KEY_USER_ID, 0);
    }

    public static void setAccessToken(Context context, String token) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_ACCESS_TOKEN, token);
    }

    /**
     * Returns an empty string rather than null when no token was stored, and after clearUserInfo
     * runs.
     */
    public static String getAccessToken(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessRongToken(Context context, String token) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_ACCESS_RONG_TOKEN, token);
    }

    public static String getAccessRongToken(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_ACCESS_RONG_TOKEN, "");
    }

    /**
     * saveUserInfo fills this key with the user's mobile number, not with a separate name field.
     */
    public static void setUserName(Context context, String userName) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_NAME, "");
    }

    public static void setUserShare(Context context, String shareUri) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_SHARE, shareUri);
    }

    public static String getUserShare(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_SHARE, "");
    }

    public static void setRole(Context context, String role) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_ROLE, role);
    }

    public static String getRole(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_ROLE, "");
    }

    public static void setUserPwd(Context context, String userPwd) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_PWD, userPwd);
    }

    public static String getUserPwd(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_PWD, "");
    }

    public static void setLoginType(Context context, int loginType) {
        PreferenceUtils.setPrefInt(LvbaoApp.applicationContext, KEY_LOGIN_TYPE, loginType);
    }

    public static int getLoginType(Context context) {
        return PreferenceUtils.getPrefInt(LvbaoApp.applicationContext, KEY_LOGIN_TYPE, 0);
    }

    public static void setUserNickname(Context context, String nickname) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_NICKNAME, nickname);
    }

    public static String getUserNickname(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_NICKNAME, "");
    }

    public static void setUserMobile(Context context, String mobile) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_MOBILE, mobile);
    }

    public static String getUserMobile(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_MOBILE, "");
    }

    public static void setUserImage(Context context, String image) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_IMAGE, image);
    }

    public static String getUserImage(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_IMAGE, "");
    }

    public static void setMessageUnread(Context context, boolean isHave) {
        PreferenceUtils.setPrefBoolean(LvbaoApp.applicationContext, KEY_MESSAGE_UNREAD, isHave);
    }

    /**
     * The default here is an empty string, but clearUserInfo writes "0". Callers therefore see
     * different values before first use and after logout.
     */
    public static String getUserLocal(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_USER_LOCAL, "");
    }

    public static void setUserLocal(Context context, String local) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_USER_LOCAL, local);
    }


    public static String getOldReviewStatus(Context context) {
        return PreferenceUtils.getPrefString(LvbaoApp.applicationContext, KEY_OLD_REVIEW_STATUS, "");
    }

    public static void setOldReviewStatus(Context context, String status) {
        PreferenceUtils.setPrefString(LvbaoApp.applicationContext, KEY_OLD_REVIEW_STATUS, status);
    }

    public static boolean getMessageUnread(Context context) {
        return PreferenceUtils.getPrefBoolean(LvbaoApp.applicationContext, KEY_MESSAGE_UNREAD, false);
    }

    public static void setMessageUnreadNum(Context context, int num) {
        PreferenceUtils.setPrefInt(LvbaoApp.applicationContext, KEY_MESSAGE_UNREAD_NUM, num);
    }

    public static int getMessageUnreadNum(Context context) {
        return PreferenceUtils.getPrefInt(LvbaoApp.applicationContext, KEY_MESSAGE_UNREAD_NUM, 0);
    }

    /**
     * Returns the first UserInfo row, and saveUserInfo keeps the table to at most one row. A
     * DbException yields a fresh empty UserInfo. An empty table yields whatever findFirst returns
     * when there are no rows.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = null;
        try {
            userInfo = DBManager.getInstance().getDB().findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * The work is queued on ThreadPoolManager, so the caller returns before anything is written. A
     * getUserInfo call made right after may still see the previous row.
     */
    public static void saveUserInfo(Context context, final UserInfo userInfo) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deleting first keeps the table to this single user. If either database call
                    // throws, the id and name preferences below are skipped and keep their old
                    // values.
                    DBManager.getInstance().getDB().deleteAll(UserInfo.class);
                    DBManager.getInstance().getDB().save(userInfo);
                    // Copies the id and mobile into preferences, so getUserId and getUserName work
                    // without a database read.
                    setUserId(LvbaoApp.applicationContext, userInfo.id);
                    setUserName(LvbaoApp.applicationContext, userInfo.mobile);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs out asynchronously on ThreadPoolManager, so isLogin may still return true until the
     * task has run.
     */
    public static void clearUserInfo(Context context) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The database delete comes first, so a DbException here leaves every
                    // preference below unchanged.
                    DBManager.getInstance().getDB().deleteAll(UserInfo.class);
                    // Each value is reset to its getter's default, except user local, which is set
                    // to "0". User name, share uri, privacy policy and msg_num are left as they
                    // are.
                    setUserId(LvbaoApp.applicationContext, 0);
                    setUserPwd(LvbaoApp.applicationContext, "");
                    setLoginType(LvbaoApp.applicationContext, 0);
                    setLoginStatus(LvbaoApp.applicationContext, false);
                    setUserMobile(LvbaoApp.applicationContext, "");
                    setUserNickname(LvbaoApp.applicationContext, "");
                    setUserImage(LvbaoApp.applicationContext, "");
                    setRole(LvbaoApp.applicationContext, "");
                    setAcceptPrivateMessage(LvbaoApp.applicationContext, false);
                    setAccessRongToken(LvbaoApp.applicationContext, "");
                    setAccessToken(LvbaoApp.applicationContext, "");
                    setMessageUnread(LvbaoApp.applicationContext, false);
                    setMessageUnreadNum(LvbaoApp.applicationContext, 0);
                    setUserLocal(LvbaoApp.applicationContext, "0");
                    setOldReviewStatus(LvbaoApp.applicationContext, "");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When the user is not signed in, this shows a short toast asking them to log in and returns
     * true, so callers should stop their action on true. When the user is signed in, it returns
     * false with no side effect.
     */
    public static boolean toLogin(Context context) {
        if (!UserInfoManager.isLogin(LvbaoApp.applicationContext)) {
            T.showShort("您当前未登录，请先登录");

            return true;
        }

        return false;
    }
}
