package com.GalbeVel.GoldMedal.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.GalbeVel.GoldMedal.MainActivity;
import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.SystemInfoActivity;
import com.GalbeVel.GoldMedal.utils.BadgeUtil;
import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "GOLD_MEDAL";

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        try {
            processCustomMessage(context, customMessage);
            UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, true);
            EventBus.getDefault().post(new MessageEvent("message"));
            int msgNum = UserInfoManager.getMsgNum(context) + 1;
            UserInfoManager.setMsgNum(context, msgNum);
            BadgeUtil.setBadgeCount(context, msgNum, R.mipmap.ic_launcher);
            NotificationEntity.ExtrasBean extrasBean = new Gson().fromJson(customMessage.extra, NotificationEntity.ExtrasBean.class);
            if (extrasBean != null) {
                String key = extrasBean.getKey();
                if ("System".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("System"));
                } else if ("Order".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("Order"));
                } else if ("Invite".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("Invite"));
                } else if ("DirectMessages".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("DirectMessages"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        try {
            processNotifyMessageMessage(context, notificationMessage);
            UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, true);
            EventBus.getDefault().post(new MessageEvent("message"));
            int msgNum = UserInfoManager.getMsgNum(context) + 1;
            UserInfoManager.setMsgNum(context, msgNum);
            BadgeUtil.setBadgeCount(context, msgNum, R.mipmap.ic_launcher);
            NotificationEntity.ExtrasBean extrasBean = new Gson().fromJson(notificationMessage.notificationExtras, NotificationEntity.ExtrasBean.class);
            if (extrasBean != null) {
                String key = extrasBean.getKey();
                if ("System".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("System"));
                } else if ("Order".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("Order"));
                } else if ("Invite".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("Invite"));
                } else if ("DirectMessages".equals(key)) {
                    EventBus.getDefault().post(new MessageEvent("DirectMessages"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // cn.jpush.android.service.JPushMessageReceiver
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        try {
            UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, false);
            Intent intent = new Intent(context, SystemInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Throwable unused) {
        }
    }

    private void processCustomMessage(Context context, CustomMessage customMessage) {
        if (MainActivity.isForeground) {
            String messageText = customMessage.message;
            String extra = customMessage.extra;
            Intent intent = new Intent("com.GalbeVel.GoldMedal.MESSAGE_RECEIVED_ACTION");
            intent.putExtra("message", messageText);
            if (!TextUtils.isEmpty(extra)) {
                try {
                    if (new JSONObject(extra).length() > 0) {
                        intent.putExtra("extras", extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void processNotifyMessageMessage(Context context, NotificationMessage notificationMessage) {
        if (MainActivity.isForeground) {
            String notificationContent = notificationMessage.notificationContent;
            String notificationExtras = notificationMessage.notificationExtras;
            Intent intent = new Intent("com.GalbeVel.GoldMedal.MESSAGE_RECEIVED_ACTION");
            intent.putExtra("message", notificationContent);
            if (!TextUtils.isEmpty(notificationExtras)) {
                try {
                    if (new JSONObject(notificationExtras).length() > 0) {
                        intent.putExtra("extras", notificationExtras);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
