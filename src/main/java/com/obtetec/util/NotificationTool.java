/*
 * Builds and shows the app's push notifications. setNotificationChannel registers one channel
 * group and seven channels on Android 8 and later, and it needs to have run before anything is
 * posted to those channels there. showNotification takes a push payload map and may rewrite it or
 * announce it by broadcast. It can store the push in PayDB, then picks a channel by keyword and
 * hands off to sendNotification. That method builds a notification that opens PickTeam with the
 * whole payload as extras, briefly wakes the screen and posts it.
 */
package com.obtetec.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.obtetec.ataxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.NotificationRecorder;
import com.obtetec.gettaxi.bean.PushRecBean;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.pay.PayDB;

import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTool {

    /**
     * Android vibration pattern in milliseconds: the first value is the delay before vibrating
     * starts, then on and off times alternate, so this waits 1000, vibrates 500, pauses 1000,
     * vibrates 300, pauses 1000, vibrates 100.
     */
    private static final long[] VIBRATE_EFFECT = new long[]{1000, 500, 1000, 300, 1000, 100};

    /**
     * These ids are what the system stores channels under, and showNotification and
     * sendNotification select channels and sounds by them. Renaming one creates a new channel and
     * leaves the old one, with the user's settings, on the device.
     */
    private static final String GROUP_TAXI = "taxi";
    private static final String CHANNEL_CALL_CAR = "call_car";
    private static final String CHANNEL_CAR_ARRIVE = "car_arrive";
    private static final String CHANNEL_HURRY_USER = "hurry_user";
    private static final String CHANNEL_ON_CAR = "on_car";
    private static final String CHANNEL_PAY_SUCCESS = "pay_success";
    public static final String CHANNEL_OTHER = "other";
    public static final String CHANNEL_REMIND = "remind";


    /**
     * Calling this again is harmless: creating a channel whose id already exists keeps the
     * settings already on the device, so a changed sound or vibration here only reaches installs
     * where the channel did not exist yet.
     */
    public static void setNotificationChannel(Context context) {
        // Notification channels and groups exist only from API 26 (O); earlier devices get sound
        // and vibration per notification in sendNotification instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }


        // The group is created first so the channels below can join it through setGroup; the other
        // channel is never assigned to it.
        NotificationChannelGroup group = new NotificationChannelGroup(GROUP_TAXI, context.getString(R.string.notification_channel_group_car));
        mNotificationManager.createNotificationChannelGroup(group);

        //叫車成功
        NotificationChannel pushSoundCallCar = new NotificationChannel(

                CHANNEL_CALL_CAR, context.getString(R.string.push_sound_keyword_car_call), NotificationManager.IMPORTANCE_HIGH);//IMPORTANCE_HIGH是在手機上方短暫出現的提示框
        pushSoundCallCar.setGroup(GROUP_TAXI);
        pushSoundCallCar.setBypassDnd(true);//勿擾模式
        pushSoundCallCar.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//螢幕鎖定的時候顯示通知
        pushSoundCallCar.setShowBadge(true);//允許在手機桌面以數字顯示未讀訊息
        // Configure the notification channel.
        Uri pushSound2 = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_car_call_success);
        // The sound is a URI to a raw resource of this package; default AudioAttributes are passed
        // because a channel needs attributes together with its sound.
        pushSoundCallCar.setSound(pushSound2,
                new AudioAttributes.Builder().build());
        pushSoundCallCar.enableVibration(true);
        pushSoundCallCar.setVibrationPattern(VIBRATE_EFFECT);//僅在api 26以上有作用，可以在還沒啟動app的時候提供震動
        mNotificationManager.createNotificationChannel(pushSoundCallCar);

        //車主到達
        NotificationChannel pushSoundCarArrive = new NotificationChannel(
                CHANNEL_CAR_ARRIVE, context.getString(R.string.notification_channel_car_arrive), NotificationManager.IMPORTANCE_HIGH);
        pushSoundCarArrive.setGroup(GROUP_TAXI);
        pushSoundCarArrive.setBypassDnd(true);//勿擾模式
        pushSoundCarArrive.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//螢幕鎖定的時候顯示通知
        pushSoundCarArrive.setShowBadge(true);//允許在手機桌面以數字顯示未讀訊息
        // Configure the notification channel.
        Uri pushSound = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_car_arrive);
        pushSoundCarArrive.setSound(pushSound,
                new AudioAttributes.Builder().build());

        pushSoundCarArrive.setVibrationPattern(VIBRATE_EFFECT);//僅在api 26以上有作用，可以在還沒啟動app的時候提供震動
        pushSoundCarArrive.enableVibration(true);
        mNotificationManager.createNotificationChannel(pushSoundCarArrive);


        //要求催單
        NotificationChannel pushSoundUrgeUser = new NotificationChannel(
                CHANNEL_HURRY_USER, context.getString(R.string.notification_channel_hurry_user),
                NotificationManager.IMPORTANCE_HIGH);
        pushSoundUrgeUser.setGroup(GROUP_TAXI);
        pushSoundUrgeUser.setBypassDnd(true);//勿擾模式
        pushSoundUrgeUser.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//螢幕鎖定的時候顯示通知
        pushSoundUrgeUser.setShowBadge(true);//允許在手機桌面以數字顯示未讀訊息
        Uri pushSound3 = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_urge_user);
        pushSoundUrgeUser.setSound(pushSound3,
                new AudioAttributes.Builder().build());
        pushSoundUrgeUser.enableVibration(true);
        pushSoundUrgeUser.setVibrationPattern(VIBRATE_EFFECT);//僅在api 26以上有作用，可以在還沒啟動app的時候提供震動
        mNotificationManager.createNotificationChannel(pushSoundUrgeUser);

        //上車成功
        NotificationChannel pushSoundOnCar = new NotificationChannel(
                CHANNEL_ON_CAR, context.getString(R.string.push_sound_keyword_on_car), NotificationManager.IMPORTANCE_HIGH);
        pushSoundOnCar.setGroup(GROUP_TAXI);
        pushSoundOnCar.setBypassDnd(true);//勿擾模式
        pushSoundOnCar.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//螢幕鎖定的時候顯示通知
        pushSoundOnCar.setShowBadge(true);//允許在手機桌面以數字顯示未讀訊息
        Uri pushSound4 = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_on_car);
        pushSoundOnCar.setSound(pushSound4,
                new AudioAttributes.Builder().build());
        pushSoundOnCar.enableVibration(true);
        pushSoundOnCar.setVibrationPattern(VIBRATE_EFFECT);//僅在api 26以上有作用，可以在還沒啟動app的時候提供震動
        mNotificationManager.createNotificationChannel(pushSoundOnCar);

        //繳費完成
        NotificationChannel pushSoundPaySuccess = new NotificationChannel(
                CHANNEL_PAY_SUCCESS, context.getString(R.string.push_sound_keyword_pay_success_type1), NotificationManager.IMPORTANCE_HIGH);
        pushSoundPaySuccess.setGroup(GROUP_TAXI);
        pushSoundPaySuccess.setBypassDnd(true);//勿擾模式
        pushSoundPaySuccess.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//螢幕鎖定的時候顯示通知
        pushSoundPaySuccess.setShowBadge(true);//允許在手機桌面以數字顯示未讀訊息
        Uri pushSound5 = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_pay_success);
        pushSoundPaySuccess.setSound(pushSound5,
                new AudioAttributes.Builder().build());
        pushSoundPaySuccess.enableVibration(true);
        pushSoundPaySuccess.setVibrationPattern(VIBRATE_EFFECT);//僅在api 26以上有作用，可以在還沒啟動app的時候提供震動
        mNotificationManager.createNotificationChannel(pushSoundPaySuccess);

        //其他頻道
        NotificationChannel other = new NotificationChannel(
                CHANNEL_OTHER, "其他通知", NotificationManager.IMPORTANCE_HIGH);
        other.setShowBadge(true);
        other.enableVibration(true);
        other.setVibrationPattern(VIBRATE_EFFECT);//僅在api 26以上有作用，可以在還沒啟動app的時候提供震動
        mNotificationManager.createNotificationChannel(other);


        NotificationChannel remindChannel = new NotificationChannel(
                CHANNEL_REMIND, "其他通知", NotificationManager.IMPORTANCE_HIGH);
        remindChannel.setGroup(GROUP_TAXI);
        remindChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        remindChannel.setShowBadge(true);
        Uri pushSound6 = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.cancel_push);
        remindChannel.setSound(pushSound6, new AudioAttributes.Builder().build());
        remindChannel.enableVibration(false);
        remindChannel.setVibrationPattern(VIBRATE_EFFECT);
        mNotificationManager.createNotificationChannel(remindChannel);
    }

    /**
     * 推播通知
     */
    public static void showNotification(Context context, Map<String, String> resultMap) {
        // The application context is cast to TaxiApp, so this must be called with a context whose
        // application is TaxiApp.
        TaxiApp app = (TaxiApp) context.getApplicationContext();

        String title = resultMap.get("title");
        String msg = resultMap.get("msg");
        String type = resultMap.get("type");
        String amt = resultMap.get("amt");
        String save = resultMap.get("save");//是否需儲存(Y.儲存／N.不需)
        String k1name = resultMap.get("k1name");
        String k1URL = resultMap.get("k1URL");
        String k2name = resultMap.get("k2name");
        String k2URL = resultMap.get("k2URL");
        String k3name = resultMap.get("k3name");
        String k3URL = resultMap.get("k3URL");
        String page = resultMap.get("page");//推播頁面代碼
        String para = resultMap.get("para");//推播頁面相關參數
        String qrcode = resultMap.get("qrcode");
        String save_time = resultMap.get("save_time");
        // The marker is written into the same map, so it ends up in the extras that PickTeam
        // receives.
        resultMap.put("notification", "push");

        // A push is dropped only when para is missing and any of title, msg or type is also
        // missing; with para present, those three may still be null, which is why the checks
        // further down test each of them for null.
        if (para == null && (title == null || msg == null || type == null)) {
            return;
        }

        // The mpay case replaces the title and message with local strings and turns the qrcode URI
        // into para. For a qrcode whose query has xc, xb and xd, their values are stored under
        // Qrid, encode and amt, while every query parameter is also copied into dynamicMap. Type
        // is forced to "5".
        if (page != null && "mpay".equals(page) && para != null && qrcode != null) {
            title = app.getString(R.string.mpay_push_title);
            msg = app.getString(R.string.mpay_push_msg);
            Uri uri;
            uri = Uri.parse(qrcode);
            JSONObject jsonObject = new JSONObject();
            for (String str : uri.getQueryParameterNames()) {
                try {
                    jsonObject.put(str, uri.getQueryParameter(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("Qrid", uri.getQueryParameter("xc"));
                jsonObject1.put("encode", uri.getQueryParameter("xb"));
                jsonObject1.put("amt", uri.getQueryParameter("xd"));
                jsonObject1.put("dynamicMap", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the broadcast branches below, this writes the new para back into resultMap,
            // so both the stored record and the notification extras carry the built JSON.
            para = jsonObject1.toString();
            resultMap.put("para", para);
            type = "5";
        }else if(page != null && ("widStateGet".equals(page) || "widListGet".equals(page) || "carArrive".equals(page))){
            // Any receiver registered for the "pushAction" action gets the message and page id.
            // Clearing para afterwards only affects the local copy used for the database record;
            // resultMap still holds the original para.
            Intent intent = new Intent("pushAction");
            intent.putExtra("msg",msg);
            intent.putExtra("pageId",page);
            app.sendBroadcast(intent);
            para = "";
        }else if(page != null && "referpage".equals(page) && para != null){//RN 推薦
            JSONObject jsonObject = null;
            // A para that is not valid JSON leaves jsonObject null, and then no broadcast is sent
            // and para is kept.
            try{
                jsonObject = new JSONObject(para);
            }catch (Exception e){}

            if(jsonObject != null && "1".equals(jsonObject.optString("alert", ""))){
                Intent intent = new Intent("pushAction");
                intent.putExtra("msg",msg);
                intent.putExtra("pageId",page);
                app.sendBroadcast(intent);
                para = "";
            }
        }else if(page != null && "bookingnocar".equals(page) && para != null){//叫車失敗
            // Unlike the other broadcasts, this one also passes para and does not clear it.
            Intent intent = new Intent("pushAction");
            intent.putExtra("msg",msg);
            intent.putExtra("pageId",page);
            intent.putExtra("para",para);
            app.sendBroadcast(intent);
        }

        // Save is compared ignoring case, so "Y" and "y" both store the push; the record uses the
        // title and message as they stand after the page branches, so an mpay push is saved with
        // the local strings.
        if ("y".equalsIgnoreCase(save)) {//將資訊儲存到SQLite
            PushRecBean pushRecBean = new PushRecBean(UiHelper.getNowDate3(), title, msg, k1name, k1URL, k2name, k2URL, k3name,
                    k3URL, UiHelper.getNowDate2(), page, para, amt, save_time);
            PayDB mDBHelper = new PayDB(app);
            mDBHelper.open();
            mDBHelper.insertPushRec(pushRecBean);
            mDBHelper.close();
        }

        // Casting the millisecond clock to int keeps only its low 32 bits, so the id can be
        // negative; it also serves as the PendingIntent request code in sendNotification.
        int notification_id = (int) System.currentTimeMillis(); // 以時間作為通知ID
        // The tests run in order and the first keyword match wins: a title containing the car-call
        // keyword selects CHANNEL_CALL_CAR even if msg also contains the arrival keyword. Only the
        // arrival check looks at msg; the others look at title.
        if (title != null && title.contains(app.getString(R.string.push_sound_keyword_car_call))) {
            sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_CALL_CAR);
        } else if (msg != null && msg.contains(app.getString(R.string.push_sound_keyword_car_arrive))) {//收到...已到達搭車地點.發出音效
            sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_CAR_ARRIVE);
        } else if (title != null && title.contains(app.getString(R.string.push_sound_keyword_urge_user))) {//收到...乘客要求催單，發出音效
            sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_HURRY_USER);
        } else if (title != null && title.contains(app.getString(R.string.push_sound_keyword_on_car))) {//收到已上車.發出音效
            sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_ON_CAR);
        } else if (title != null && (title.contains(app.getString(R.string.push_sound_keyword_pay_success_type1)) || title.contains(app.getString(R.string.push_sound_keyword_pay_success_type2)))) {//收到...繳費已經完成.發出音效
            sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_PAY_SUCCESS);
        } else {
            // Fallback when no keyword matched: page "remind" uses the remind channel, otherwise a
            // non-null type uses the other channel. With neither, nothing is posted, though the
            // push may already have been saved above.
            if (page != null && "remind".equals(page)) {
                sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_REMIND);
            } else if (type != null) {
                switch (type) {
                    case "4":
                        break;
                    case "5":
                        break;
                    case "99":
                        break;
                }
                sendNotification(context, mapToBundle(resultMap), title, msg, notification_id, CHANNEL_OTHER);
            }
        }
    }

    /**
     * 推播通知
     *
     * @param context
     * @param extra               需傳遞到PickTeam的值
     * @param notificationTitle   推播訊息-Title
     * @param notificationMessage 推播訊息-Content
     * @param notification_id     通知ID
     * @param channelID           通知頻道
     */
    public static void sendNotification(Context context, Bundle extra,
                                        String notificationTitle, String notificationMessage,
                                        int notification_id, String channelID) {

        // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap open PickTeam the way the launcher icon
        // would, carrying the payload extras along.
        Intent notificationIntent = new Intent(context, PickTeam.class);
        notificationIntent.putExtras(extra);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Start in a new task and clear any activities above an existing instance
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The notification's id is the request code, so each notification keeps its own
        // PendingIntent and extras. FLAG_IMMUTABLE is required from API 31.
        PendingIntent intent = PendingIntent.getActivity(context, notification_id,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent
                        .FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder;

        // Before API 26 the builder takes no channel id; from 26 on, a notification whose channel
        // was never created through setNotificationChannel is not shown by the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, channelID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setContentTitle(notificationTitle);
        notificationBuilder.setContentText(notificationMessage);
        notificationBuilder.setTicker(notificationMessage);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setAutoCancel(true);//點選後會消失

        // The per-notification sound matters only below API 26; from 26 on, the channel's sound
        // applies. A null or empty channel id skips setSound, and the other channel, or any
        // unknown id, gets a null sound.
        if (channelID != null && channelID.length() > 0) {
            Uri sound;
            switch (channelID) {
                case CHANNEL_CALL_CAR:
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_car_call_success);
                    break;
                case CHANNEL_CAR_ARRIVE:
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_car_arrive);
                    break;
                case CHANNEL_HURRY_USER:
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_urge_user);
                    break;
                case CHANNEL_ON_CAR:
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_on_car);
                    break;
                case CHANNEL_PAY_SUCCESS:
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound_pay_success);
                    break;
                case CHANNEL_REMIND:
                    sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.cancel_push);
                    break;
                default:
                    sound = null;
                    break;
            }

            notificationBuilder.setSound(sound);
        }

        // The vibration pattern and the lights are likewise per-notification settings that the
        // system uses only on devices without channels.
        notificationBuilder.setVibrate(VIBRATE_EFFECT);
        // The large icon is decoded from resources again on every call; setColor tints the small
        // icon and accent with the app's main color.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon48);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setSmallIcon(R.drawable.push);
        notificationBuilder.setColor(context.getResources().getColor(R.color.main_style));


        // BigTextStyle lets a long message expand to its full text instead of being cut to one
        // line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage));//通知訊息變長時，利用BigTextStyle顯示
        notificationBuilder.setLights(Color.BLACK, 10, 10);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen is woken only when the notification service is available, just before the
        // notification is posted under its id.
        if (mNotificationManager != null) {
            // 喚醒螢幕
            accuireWakeLock(context);

            mNotificationManager.notify(notification_id, notificationBuilder.build());
        }
    }

    /**
     * 喚醒螢幕
     */
    @SuppressLint("InvalidWakeLockTag")
    private static void accuireWakeLock(Context context) {
        // The wake lock is acquired with a 5000 ms timeout, so the system releases it by itself
        // and no explicit release is needed here.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock;
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager
                    .ACQUIRE_CAUSES_WAKEUP, context.getString(R.string.appTypeNew));
            wakeLock.acquire(5000);
        }
    }

    /**
     * Each entry is copied as a string extra; an entry whose copy throws is logged with its key
     * and value and skipped, so one bad entry does not stop the rest.
     */
    private static Bundle mapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> x : map.entrySet()) {
            try {
                bundle.putString(x.getKey(), x.getValue());
            } catch (Exception e) {
                CrashUtil.logException(e, "notification data to bundle", String.format("%s %s", x.getKey(), x.getValue()));
            }
        }
        return bundle;
    }


    /**
     * Recording runs on a NotificationRecorder task with orderNo and msg as its arguments; a new
     * single-thread executor is created for every call rather than using the task's default
     * executor.
     */
    public static void notificationRecord(TaxiApp app, String orderNo, String msg) {
        NotificationRecorder recorder = new NotificationRecorder(app, null);
        recorder.executeOnExecutor(Executors.newSingleThreadExecutor(), orderNo, msg);
    }
}
