package com.GalbeVel.GoldMedal.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.GalbeVel.GoldMedal.MainActivity;
import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.ui.SystemInfoActivity;
import com.GalbeVel.GoldMedal.utils.BadgeUtil;
import com.GalbeVel.GoldMedal.utils.Logger;
import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.google.gson.Gson;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "GOLD_MEDAL";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(extras));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + extras.getString("cn.jpush.android.REGISTRATION_ID"));
                UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, true);
                EventBus.getDefault().post(new MessageEvent("message"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + extras.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, extras);
                UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, true);
                EventBus.getDefault().post(new MessageEvent("message"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + extras.getInt("cn.jpush.android.NOTIFICATION_ID"));
                UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, true);
                EventBus.getDefault().post(new MessageEvent("message"));
                int msgNum = UserInfoManager.getMsgNum(context) + 1;
                UserInfoManager.setMsgNum(context, msgNum);
                BadgeUtil.setBadgeCount(context, msgNum, R.mipmap.ic_launcher);
                NotificationEntity.ExtrasBean extrasBean = new Gson().fromJson(extras.getString("cn.jpush.android.EXTRA"), NotificationEntity.ExtrasBean.class);
                if (extrasBean != null) {
                    String key = extrasBean.getKey();
                    if (key.equals("System")) {
                        EventBus.getDefault().post(new MessageEvent("System"));
                    } else if (key.equals("Order")) {
                        EventBus.getDefault().post(new MessageEvent("Order"));
                    } else if (key.equals("Invite")) {
                        EventBus.getDefault().post(new MessageEvent("Invite"));
                    } else if (key.equals("DirectMessages")) {
                        EventBus.getDefault().post(new MessageEvent("DirectMessages"));
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                UserInfoManager.setMessageUnread(LvbaoApp.applicationContext, false);
                Intent systemInfoIntent = new Intent(context, SystemInfoActivity.class);
                systemInfoIntent.putExtras(extras);
                systemInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(systemInfoIntent);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception unused) {
        }
    }

    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                } else {
                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            sb.append("\nkey:" + key + ", value: [" + next + " - " + json.optString(next) + "]");
                        }
                    } catch (JSONException unused) {
                        Logger.e(TAG, "Get message extra JSON error!");
                    }
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent intent = new Intent("com.GalbeVel.GoldMedal.MESSAGE_RECEIVED_ACTION");
            intent.putExtra("message", message);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    if (new JSONObject(extras).length() > 0) {
                        intent.putExtra("extras", extras);
                    }
                } catch (JSONException unused) {
                }
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
