/*
 * Keeps the rider's dispatch works in step with the server and moves the user to the right screen
 * as those works change. onStart fetches the work list. onResume replays the cached works, then
 * starts one repeating main-thread Handler per work id in the static pollingPool, and onPause
 * stops all of them. Each poll runs GetWorkIdState on a shared three-thread pool, and its result
 * reaches onGetState. onGetState splits into focus-work and background-work handling, payment
 * hand-off, auto on-car counting and chat topic setup through getMqttInfo. Most decisions read or
 * replace the focus work held by app, and changeView and changePage block repeat navigation
 * through isChangingView until the next onResume.
 */
package com.obtetec.gettaxi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.AdClickEvent;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.GetWorkIdList;
import com.obtetec.gettaxi.asynctask.GetWorkIdState;
import com.obtetec.gettaxi.asynctask.OnCarToDriver;
import com.obtetec.gettaxi.asynctask.WidMqttChatTopicGet;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.chatting.api.DoChatAnswer;
import com.obtetec.gettaxi.chatting.api.GetMqttInfo;
import com.obtetec.gettaxi.chatting.item.ChatAnsResult;
import com.obtetec.gettaxi.chatting.item.ChatAnswerItem;
import com.obtetec.gettaxi.chatting.item.ChatRxRingItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayState;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayMpayConfirmV2;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Subclasses inherit the lifecycle wiring below and must call through to the super lifecycle
 * methods, or polling will not start on resume or stop on pause. Nothing in this class calls the
 * network-receiver or location-listener register helpers, so any screen that uses them has to pair
 * each register with its unregister.
 */
public abstract class MtaxiActivity extends BaseActivity {

    /**
     * Maps a work id to the Handler that polls that work. Because the map is static, every
     * MtaxiActivity instance shares it, so a screen resuming after another skips ids already
     * present. The initial capacity of 3 only sizes the map and does not cap the number of
     * entries.
     */
    private static HashMap<String, Handler> pollingPool = new HashMap<>(3);

    /**
     * Shared by all instances for GetWorkIdState requests, so at most three state requests run at
     * the same time and any further ones wait in the pool's queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    private static final int DEFAULT_MAX_WORK = 3;
    /**
     * Becomes true once this screen has launched a navigation, so repeated state callbacks during
     * the same visit do not open the Controller again; only onResume resets it.
     */
    private boolean isChangingView = false;
    /**
     * Activity does not override toString, so the tag is the class name plus an instance hash,
     * which tells log lines from different screen instances apart.
     */
    protected final String TAG = this.toString();

    /**
     * Refers to this same activity and is used to read the BusSetting preferences when
     * deduplicating payment pushes.
     */
    private Context activityContext = this;

    /**
     * Loaded in onCreate and holds the auto on-car counter and the car origin coordinates kept
     * between polls.
     */
    private SharedPreferences businessSetting;

    /**
     * In-memory copy of the stored counter, reloaded from businessSetting on each calculation; a
     * value of 3 or more triggers the OnCarToDriver request.
     */
    private int autoOnCarCount;

    private AppUpdateManager appUpdateManager;

    /**
     * Separate request codes so that results from each permission request and from the settings
     * screen can be told apart.
     */
    protected static final int REQUEST_PERMISSION_LOCATION = 911;
    protected static final int REQUEST_PERMISSION_PHONE = 910;
    protected static final int REQUEST_PERMISSION_STORAGE = 912;
    protected static final int REQUEST_PERMISSION_CONTACTS = 913;

    protected static final int REQUEST_PERMISSION_CAMERA = 914;

    protected static final int PERMISSION_SETTING = 900;

    /**
     * onStop sets this flag and onPause clears it. When one screen opens another, the old screen's
     * onStop runs after the new screen's onResume, so the new screen sees false. When the app
     * returns from the home screen, the stopped screen resumes with the flag still true.
     * resumeFromBackground and the network callback read it to decide whether to resync.
     */
    public static boolean isFromBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the login check, so the field is set even when this screen immediately
        // finishes.
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        // Without a valid session, PickTeam is opened and every activity sharing this task's
        // affinity is finished. onCreate still returns normally, so subclass code after
        // super.onCreate keeps running on a finishing screen.
        if (!app.isLoginSuccess()) {
            Log.e(TAG,"app logout login again.");
            Intent intent = new Intent(this, PickTeam.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created again on each start because onStop clears its callbacks and sets it to null.
        syncHandler = new Handler(Looper.getMainLooper());
        // A null work means no redo switch is attempted; the callback only refreshes navigation
        // and polling.
        syncWorkList(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard here lets state callbacks during this visit navigate again.
        isChangingView = false;
        // The order matters. First the cached works are replayed without any network call, which
        // may change focus or navigate. Then a background return triggers a resync and a pay-flow
        // resume. Finally polling restarts for every work now in the list.
        resumeState();
        resumeFromBackground();
        startPollingAllWorkState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pool is static, so this stops polls started by any screen; the next screen's
        // onResume starts them again.
        stopPollingAllWorkState();
        isFromBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops anything still queued on the handler before it is released, so nothing runs after
        // the screen stops.
        syncHandler.removeCallbacksAndMessages(null);
        syncHandler = null;
        isFromBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the work list with GetWorkIdList on a new single-thread executor. The callback first
     * performs a pending redo switch for the given work, then, if the fetch succeeded, refreshes
     * navigation and starts polling for any ids not yet polled.
     */
    protected void syncWorkList(Work work) {
        new GetWorkIdList(app, new OnTaskCompleted<Boolean>() {
            @Override
            public void onTaskCompleted(Boolean isSuccess) {
                // The switch happens only when the work reports a redo work id and app has not
                // synced a redo yet. Setting isSyncRedoWid before the switch stops later polls
                // that still report the same redo id from repeating it, and nothing in this class
                // clears the flag.
                if (work != null && work.getDispatchState().getRedoWid().length() > 0 && !app.isSyncRedoWid) {
                    app.setSyncRedoWid(true);
                    syncWorkRedoAck(work);
                    onWorkListChange();
                }
                // When a redo switch has already navigated, this second onWorkListChange is
                // stopped by changeView's isChangingView guard.
                if (isSuccess) {
                    onWorkListChange();
                    startPollingAllWorkState();
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void syncWorkRedoAck(final Work work) {
        // Iterates over a copy because removeWorkByWorkId removes entries from app.getWorkList()
        // inside the loop; removing from a java.util map while iterating it risks
        // ConcurrentModificationException.
        HashMap<String, Work> newWorkList = new HashMap<>();
        newWorkList.putAll(app.getWorkList());
        for (Map.Entry<String, Work> m : newWorkList.entrySet()) {
            // The new work is found by the redo id carried in the old work's dispatch state. The
            // old work is then removed by its own id, which also stops its poll and deletes its
            // WorkDb row.
            if (m.getValue().getWorkId().equals(work.getDispatchState().getRedoWid())) {
                // 重新叫車的工單設為焦點工單
                app.setFocusWork(m.getValue());
                // 移除原工單
                removeWorkByWorkId(work.getWorkId());
            }
        }
    }

    /**
     * Each work whose readOnly flag is "1", or every work when call-more-car has not been
     * verified, becomes the focus in turn. changeView navigates only once per visit, so the
     * Controller receives the first qualifying work in map iteration order, while app keeps the
     * last qualifying work as its focus.
     */
    @Override
    protected void onWorkListChange() {
        // 存在工單, 則開啟Controller
        for (Work work : app.getWorkList().values()) {
            if (work.getDispatchState().getReadOnly().equals("1") || !app.isCallMoreCarVerify) {
                app.setFocusWork(work);
                changeView();
            }
        }
    }

    @Override
    protected void changeView() {
        changeView(null);
    }

    @Override
    protected void changeView(Bundle bundle) {
        // After one navigation during this visit, later calls do nothing until onResume clears the
        // flag.
        if (isChangingView) {
            return;
        }
        // Any caller extras, such as call_more, are merged with the current focus work under the
        // key "work". CLEAR_TOP closes the screens above an existing Controller in the task
        // instead of stacking another one on top. A null focus work is put as null.
        Intent intent = new Intent(MtaxiActivity.this, com.obtetec.gettaxi.Controller.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("work", app.getFocusWork());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // 避免重複切換頁面
        isChangingView = true;
    }

    @Override
    public void changePage(Page page, Bundle bd, Integer resultCode) {
        if (isChangingView) {
            return;
        }
        // The flag takes page.goTo's result, so a goTo that returns false leaves this screen free
        // to navigate again.
        isChangingView = page.goTo((BaseActivity) this, bd, resultCode);
    }

    protected void callMoreCar() {
        // Verification is skipped once call-more-car has been verified or when TaxiApp.isCallCar()
        // holds. Otherwise the user must type the logged-in phone number into the dialog field
        // found by id 1001.
        if (!app.isCallMoreCarVerify && !TaxiApp.isCallCar()) {
            JDialog.showEditPhoneDialog(MtaxiActivity.this, null, app.getString(R.string.call_more_car_msg), -1,
                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String input = ((EditText) ((Dialog) dialog).findViewById(1001)).getText().toString();
                            // An exact string comparison with no trimming, so extra spaces or
                            // formatting make the check fail.
                            if (input.equals(app.getPhone())) {
                                // The flag is saved in PickTeam preferences and also set on app,
                                // so both the current session and later launches skip the check; a
                                // blank Work becomes the focus so the Controller starts a new
                                // request.
                                SharedPreferences sp = getSharedPreferences("PickTeam", MODE_PRIVATE);
                                sp.edit().putBoolean("isCallMoreCarVerify", true).apply();
                                app.isCallMoreCarVerify = true;
                                app.setFocusWork(new Work());
                                changeView();
                            } else {
                                JDialog.showDialog(MtaxiActivity.this, null,
                                        app.getString(R.string.call_more_car_verify_fail_msg), -1,
                                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    });
        } else {
            // The already-verified path does the same bookkeeping but also passes call_more=true,
            // which the dialog path does not.
            SharedPreferences sp = getSharedPreferences("PickTeam", MODE_PRIVATE);
            sp.edit().putBoolean("isCallMoreCarVerify", true).apply();
            app.isCallMoreCarVerify = true;
            app.setFocusWork(new Work());
            Bundle bundle = new Bundle();
            bundle.putBoolean("call_more", true);
            changeView(bundle);
        }
    }

    protected void startPollingAllWorkState() {
        // Only works not already in the pool get a poller, because startPollingWorkState skips
        // existing ids. A null readOnly flag is sent as "0".
        if ((app.getWorkList() != null) && (app.getWorkList().entrySet() != null)) {
            for (Map.Entry<String, Work> m : app.getWorkList().entrySet()) {
                startPollingWorkState(m.getValue().getWorkId(), m.getValue().getDispatchState().getReadOnly() != null ? m.getValue().getDispatchState().getReadOnly() : "0");
            }
        }
    }

    public static void stopPollingAllWorkState() {
        // Removing callbacks before clearing the map matters: each runnable reposts itself only
        // when it runs, so once its queued post is removed nothing restarts it.
        for (Map.Entry<String, Handler> m : pollingPool.entrySet()) {
            m.getValue().removeCallbacksAndMessages(null);
        }
        pollingPool.clear();
    }

    protected void startPollingWorkState(String workId, String readOnly) {
        // Nothing starts while there is no focus work, or while this id already has a Handler in
        // the pool.
        if (!pollingPool.containsKey(workId) && app.getFocusWork() != null) {
            // Handler() binds to the looper of the calling thread, which is the main thread in
            // this class's lifecycle callers, so the runnable and its callbacks run on the UI
            // thread.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the focus work becomes null, the runnable stops reposting but its Handler
                    // stays in the pool, so this id is not polled again until stopPollingWorkState
                    // or stopPollingAllWorkState removes the entry.
                    if (app.getFocusWork() != null) {
                        getWorkState(workId, readOnly);
                        // The delay is read again on every round, and the focus work's state
                        // selects it rather than the polled work's state. Below state 5 it uses
                        // getRideCepDuration seconds, otherwise getRideCepDurationOnCar seconds,
                        // multiplied by 1000. For example, a duration of 10 gives 10000 ms between
                        // polls.
                        handler.postDelayed(this,
                                (app.getFocusWork().getState() < 5 ? app.getDispatchSettings()
                                        .getRideCepDuration() : app.getDispatchSettings().getRideCepDurationOnCar()) * 1000);
                    }
                }
            });
            // post only queues the first run, so the entry is in the pool before any poll executes
            // on the main thread.
            pollingPool.put(workId, handler);
        }
    }

    public static void stopPollingWorkState(String workId) {
        // remove returns null for an id that was never polled, which makes repeat calls harmless.
        Handler handler = pollingPool.remove(workId);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void removeWorkByWorkId(String workId) {
        // Polling is stopped first, then the work is removed from the in-memory list and its
        // WorkDb row is deleted, so the cached list and the database stay consistent.
        stopPollingWorkState(workId);
        app.getWorkList().remove(workId);
        WorkDb workDb = new WorkDb(MtaxiActivity.this);
        workDb.open();
        workDb.deleteByWorkId(workId);
        workDb.close();
    }

    @Override
    protected void getWorkState(String workId, String readOnly) {
        // The state result goes to getWorkStateHandler, and the task may also deliver a detail
        // result to getWorkDetailHandler.
        GetWorkIdState task = new GetWorkIdState(app, getWorkStateHandler, getWorkDetailHandler);
        task.executeOnExecutor(executorService, workId, readOnly);
    }

    protected OnTaskCompleted<Work> getWorkStateHandler = new OnTaskCompleted<Work>() {
        @Override
        public void onTaskCompleted(Work work) {
            // A null result means there is nothing to apply. After onGetState, only the first ring
            // item, if any, is passed to ChatManager.
            if (work != null) {
                onGetState(work);

                ArrayList<ChatRxRingItem> ringList = work.getRingList();
                if (ringList!=null) {
                    if (ringList.size()>0) {
                        ChatRxRingItem ring = ringList.get(0);
                        ChatManager.getInstance().parseRingMessage(ring);
                    }
                }
            }
        }
    };

    protected OnTaskCompleted<GetWorkIdDetail.Response> getWorkDetailHandler = new OnTaskCompleted<GetWorkIdDetail.Response>() {
        @Override
        public void onTaskCompleted(GetWorkIdDetail.Response response) {
            // A detail update also makes sure the chat topic for the focus work is set up.
            if (response != null) {
                onDetailUpdate(response);
                getMqttInfo();
            }
        }
    };

    /**
     * First shows a pre-fare dialog, but only for a detail that belongs to the focus work and is
     * flagged isPrefareUpdate. Then it routes on the focus work's state in the same way
     * onFocusWorkGetState does for states 2 to 5.
     */
    protected void onDetailUpdate(final GetWorkIdDetail.Response response) {
        if (response == null) {
            return;
        }

        Work work = response.getWork();
        if (work != null && app.getFocusWork() != null) {
            if (work.getWorkId().equals(app.getFocusWork().getWorkId()) && response.isPrefareUpdate()) {
                // 顯示新舊費用
                StringBuilder message = new StringBuilder();
                // Equal fares use the no-discount template, where only @fare is replaced.
                // Different fares use the template that replaces both @oldfare and @fare.
                if (work.getDispatchState().getPreFare().getOldFare() == work.getDispatchState().getPreFare().getFare()) {
                    message.append(app
                            .getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare",
                                    String.valueOf(work.getDispatchState().getPreFare().getFare())));
                } else {
                    message.append(app
                            .getString(R.string.car_coming_pre_fare_alert_price)
                            .replace("@oldfare",
                                    String.valueOf(work.getDispatchState().getPreFare().getOldFare()))
                            .replace("@fare",
                                    String.valueOf(work.getDispatchState().getPreFare().getFare())));
                }
                message.append("\n\n");

                // 顯示起訖點
                ArrayList<Address> points = work.getDispatchState().getPoint();
                // Labels depend on the index in the full point list, while hidden points are
                // skipped but still counted. With three points where the last one is hidden, no
                // point gets the end label.
                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i).isVisible()) {
                        if (i == 0) {
                            message.append("起: ");
                        } else if (i == points.size() - 1) {
                            message.append("迄: ");
                        } else {
                            message.append("中: ");
                        }
                        message.append(points.get(i).getDisplay());
                        message.append("\n");
                    }
                }

                SpannableString spannableString = new SpannableString(message);
                // The strikethrough runs from offset 6 and covers the old fare's digits plus one
                // character. For example, an old fare of 250 has 3 digits, so the span covers
                // offsets 6 to 10.
                if (work.getDispatchState().getPreFare().getOldFare() != work.getDispatchState().getPreFare()
                        .getFare()) {
                    spannableString
                            .setSpan(
                                    new StrikethroughSpan(),
                                    6,
                                    6 + String.valueOf(
                                            work.getDispatchState().getPreFare().getOldFare()).length() + 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                TextView tvContent = (TextView) JDialog.showSpannableStringDialog(MtaxiActivity.this,
                        app.getString(R.string.on_car_pre_fare_title), spannableString, -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).findViewById(R.id.msg);
                // The helper returns the dialog, and its msg view is left-aligned so the
                // multi-line point list reads as a list.
                tvContent.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }
        }

        if (app.getFocusWork() != null) {
            // For states 2 to 4, the Controller opens only when the process state is outside 2 to
            // 4 and the focus work has a non-empty detail. For state 5, a process state of 5 leads
            // to the mpay page; otherwise the Controller opens under the same detail check. All
            // other states do nothing here.
            switch (app.getFocusWork().getState()) {
                case 2:
                case 3:
                case 4:
                    switch (app.getFocusWork().getProcessState()) {
                        case 2:
                        case 3:
                        case 4:
                            break;
                        default:
                            if (app.getFocusWork().getDetail().length() > 0) {
                                changeView();
                            }
                            break;
                    }
                    break;
                case 5:
                    switch (app.getFocusWork().getProcessState()) {
                        case 5:
                            changePageToMPay();
                            break;
                        default:
                            if (app.getFocusWork().getDetail().length() > 0) {
                                changeView();
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPayProcess(Work work){
        // Records the pay state's time on the work before the hand-off, then looks up the saved
        // third-party card by getPaymethodV2. A lookup exception is logged and leaves card null.
        work.setProcessPayState(work.getPayState().getStateTime());
        PayDB payDB = new PayDB(MtaxiActivity.this);
        PayCardBean card = null;
        payDB.open();
        try {
            card = payDB.getThirdPayByPayId(work.getPayState().getPaymethodV2());
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        // The database is closed whether or not the lookup threw.
        payDB.close();

        // A fresh TmpMpayBean replaces any temporary payment data left from an earlier flow.
        app.mTmpMpayBean = new TmpMpayBean();

        Bundle bd = new Bundle();
        bd.putSerializable("mpaymethod", MPayMethodItem.tmpThirdPayMPayMethodItem());
        // The work id is sent as both qrid and akey, and the card id is saved in BankSetting only
        // when a card was found.
        bd.putString("encode", "3");
        bd.putString("qrid", work.getWorkId());
        bd.putString("akey", work.getWorkId());
        bd.putSerializable("card", card);
        if(card != null){
            SharedPreferences settings = getSharedPreferences("BankSetting", MODE_PRIVATE);
            settings.edit().putString("id", card.getId()).apply();
        }
        changePage(Page.PAGE_MPAY_CONFIRM, bd, null);
    }

    /**
     * 紀錄作業與選擇車輛的流程
     *
     * @param work load from getWorkIdState()
     */
    @Override
    protected void onGetState(Work work) {

        // In call-car mode with onCarExpire set, a work reaching state 5, 6 or -1 is dropped only
        // from the in-memory list and its poll is stopped, while its WorkDb row stays. The
        // Controller opens when there is no focus work or when the dropped work was the focus.
        if ((TaxiApp.isCallCar()) && (app.getDispatchSettings().getCallCarInfo() != null)
                && (app.getDispatchSettings().getCallCarInfo().isOnCarExpire()) && (work.getState() == 5 || work.getState() == 6 || work.getState() == -1)) {
            app.getWorkList().remove(work.getWorkId());
            stopPollingWorkState(work.getWorkId());
            onWorkListChange();
            if ((app.getFocusWork() == null) || (work.getWorkId().equals(app.getFocusWork().getWorkId()))) {
                changeView();
            }
        } else {
            // Payment is handed off when the pay state is 9 and its state time differs from its
            // process state. This runs before the remaining steps and outside their try block.
            if (work.getPayState().getState() == 9 && !work.getPayState().getStateTime().equals(work.getPayState().getProcessState())) {
                onPayProcess(work);
            }

            // Any exception in the steps below is logged through CrashUtil, and the remaining
            // steps for this work are skipped.
            try {
                // A pending redo switch is done through a full list resync that carries this work,
                // and it runs only once per isSyncRedoWid.
                if (work.getDispatchState().getRedoWid().length() > 0 && !app.isSyncRedoWid) {
                    syncWorkList(work);
                }

                // Auto on-car counting runs only in states 2 and 3, and only when an on-car ask
                // time has been set.
                if (work.getDispatchState().getOnCarAskTime().length() > 0 && (work.getState() == 2 || work.getState() == 3)) {
                    calculateAutoOnCarCount();
                }

                // The server copy replaces the focus work only when its state differs, so other
                // fields that change within the same state are not copied into the focus. Works
                // other than the focus go to background handling.
                if (app.getFocusWork() == null) {
                    changeView();
                } else if (work.getWorkId().equals(app.getFocusWork().getWorkId())) {
                    if (work.getState() != app.getFocusWork().getState()) {
                        app.setFocusWork(work);
                    }
                    onFocusWorkGetState();
                } else {
                    onBackgroundWorkGetState(work);
                }
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
    }

    @Override
    protected void onFocusWorkGetState() {
        // Dispatches on the focus work's state. Several states navigate only when getProcessState
        // differs from them, so a state that has already been handled does not reopen the
        // Controller on every poll.
        if (app.getFocusWork() != null && app.getFocusWork().getDispatchState() != null) {
            switch (app.getFocusWork().getState()) {
                case 1:
                    onFocusWorkSearchFail();
                    break;
                case 100:
                    // 有重新叫車的工單時不顯示取消
                    if (app.getFocusWork().getDispatchState().getRedoWid().length() == 0) {
                        onFocusWorkCancel();
                    }
                    break;
                case 9:
                    onFocusWorkAbort();
                    break;
                case 2:
                case 3:
                case 4:
                    switch (app.getFocusWork().getProcessState()) {
                        case 2:
                        case 3:
                        case 4:
                            break;
                        default:
                            if (app.getFocusWork().getDetail().length() > 0) {
                                changeView();
                            }
                            break;
                    }
                    // While in states 2 to 4, every poll also makes sure the chat topic is ready.
                    getMqttInfo();
                    break;
                case 7:
                    onFocusWorkCarAbort();
                    break;
                case 5:
                    switch (app.getFocusWork().getProcessState()) {
                        case 5:
                            changePageToMPay();
                            break;
                        default:
                            if (app.getFocusWork().getDetail().length() > 0) {
                                changeView();
                            }
                            break;
                    }
                    break;
                case -1:
                case 6:
                    int processState = app.getFocusWork().getProcessState();
                    // For example, state 6 with process state 2 clears the cached coupon list and
                    // opens the Controller, while state 6 with process state 6 does nothing.
                    if (processState != -1 && processState != 6) {
                        if (app.getCouponList() != null) {
                            app.setCouponList(null);
                        }
                        changeView();
                    }
                    break;
                case 0:
                    if (app.getFocusWork().getProcessState() != 0) {
                        changeView();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onBackgroundWorkGetState(Work work) {
        // Only state 1 is handled for background works. In call-car mode, polling stops now and
        // removal follows 60000 ms later, after which the list is refreshed. Otherwise the work is
        // removed immediately.
        if (work.getState() == 1) {
            if (TaxiApp.isCallCar()) {
                stopPollingWorkState(work.getWorkId());
                // This Handler is separate from syncHandler, so onStop does not cancel the delayed
                // removal and nothing here cancels it.
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                        {
                            removeWorkByWorkId(work.getWorkId());
                            onWorkListChange();
                        }, 60000);
            } else {
                removeWorkByWorkId(work.getWorkId());
            }
        }
    }

    @Override
    protected void onFocusWorkSearchFail() {
        // The dialog is skipped on a destroyed screen, but the cleanup and navigation below still
        // run.
        if (!isDestroy()) {
            JDialog.showDialog(this, null, "叫車失敗", -1);
        }
        // The focus id is used for the removal before the focus is replaced with a blank Work.
        removeWorkByWorkId(app.getFocusWork().getWorkId());
        app.setFocusWork(new Work());
        changeView();
    }

    @Override
    protected void onFocusWorkAbort() {
        // Here navigation waits until the user taps the button, unlike the search-fail path, which
        // navigates at once.
        JDialog.showDialog(MtaxiActivity.this, null, "叫車失敗",
                -1,
                app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeView();
                        dialog.dismiss();
                    }
                });

        // The id is read before the focus is replaced, so the history record and the removal both
        // target the aborted work. The focus state is stored with the abort.
        String workId = app.getFocusWork().getWorkId();

        HistoryDb historyDb = new HistoryDb(MtaxiActivity.this);
        historyDb.open();
        historyDb.setAbort(workId, app.getFocusWork().getState());
        historyDb.close();

        removeWorkByWorkId(workId);
        app.setFocusWork(new Work());
    }

    @Override
    protected void onFocusWorkCancel() {
        JDialog.showDialog(MtaxiActivity.this, null, "取消叫車",
                -1,
                app.getString(R.string.iknow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeView();
                        dialog.dismiss();
                    }
                });
        // The id is kept in a local variable so the history update after the focus reset still
        // targets the cancelled work.
        String workId = app.getFocusWork().getWorkId();
        removeWorkByWorkId(workId);
        app.setFocusWork(new Work());

        HistoryDb historyDb = new HistoryDb(MtaxiActivity.this);
        historyDb.open();
        historyDb.setCancel(workId);
        historyDb.close();
    }

    protected void resumePayState() {
        // The lookup takes two steps: the "transProcess" key holds another key, and that key holds
        // the instance id. Both entries are removed before launching, so a stored pay flow is
        // resumed at most once.
        SharedPreferences sp = getSharedPreferences("PickTeam", MODE_PRIVATE);
        String processTime = sp.getString("transProcess", "");
        String instanceId = sp.getString(processTime, "");
        sp.edit().remove("transProcess").remove(processTime).apply();

        // PayMpayConfirmV2 opens with the instance id and isResumePayState=true only when an
        // instance id was found.
        if (!"".equals(instanceId)) {
            Intent intent = new Intent(this, PayMpayConfirmV2.class);
            Bundle bundle = new Bundle();
            bundle.putString("instance", instanceId);
            bundle.putBoolean("isResumePayState", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    protected void resumeState() {
        try {
            // Copies the list into a LinkedHashMap because the handler can remove works while the
            // loop runs. Each cached work is replayed as if it had just been polled, with no
            // network call, and an exception stops the remaining replays.
            for (Map.Entry<String, Work> entry : new LinkedHashMap<>(app.getWorkList()).entrySet()) {
                getWorkStateHandler.onTaskCompleted(entry.getValue());
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    protected void resumeFromBackground() {
        // Only a resume that follows a stop resyncs the list, resumes a pending payment and checks
        // connectivity.
        if (isFromBackground) {
            syncWorkList(null);

            // Resume 若有支付流程, 則進入付款頁面
            resumePayState();

            // 若網路已中斷
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                // A missing active network or an unconnected one shows the offline banner. A
                // connected network does nothing here, because the banner is removed only by a
                // later connected report.
                if (info == null){
                    onNetWorkConcretionChange(false);
                }else{
                    if (!info.isConnected()) {
                        onNetWorkConcretionChange(false);
                    }
                }
            }
        }
    }
    /**
     * Created in onStart and set to null in onStop.
     */
    private Handler syncHandler;

    protected BroadcastReceiver netWorkStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reports connected only when an active network exists and is connected. Every other
            // case, including a missing ConnectivityManager, reports disconnected.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    onNetWorkConcretionChange(true);
                } else {
                    onNetWorkConcretionChange(false);
                }

            } else {
                onNetWorkConcretionChange(false);
            }
        }
    };

    protected void registerLocationListener(LocationListener locationListener) {
        // Location updates are requested only with permission, from the best enabled provider that
        // meets a criteria requiring bearing. Updates arrive at most every 3000 ms with no minimum
        // distance, and a toast is shown when no provider qualifies.
        if (checkLocationPermission()) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (manager != null) {
                Criteria criteria = new Criteria();
                criteria.setBearingRequired(true);
                String bestProvider = manager.getBestProvider(criteria, true);
                if (bestProvider != null) {
                    manager.requestLocationUpdates(bestProvider, 3000, 0, locationListener);
                } else {
                    Toast.makeText(MtaxiActivity.this, app.getString(R.string.gps_provider_fail), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    protected void unregisterLocationListener(LocationListener locationListener) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (manager != null) {
            // The listener must be the same instance that was registered, or its updates are not
            // removed.
            manager.removeUpdates(locationListener);
        }
    }

    protected void registerNetWorkListener() {
        // The receiver listens for CONNECTIVITY_ACTION broadcasts, and each one re-reads the
        // active network.
        registerReceiver(netWorkStateChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetWorkListener() {
        try {
            // Exceptions, such as unregistering a receiver that was never registered, are logged
            // instead of being thrown.
            unregisterReceiver(netWorkStateChangedReceiver);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    @Override
    protected void onNetWorkConcretionChange(boolean isConnected) {
        if (!isConnected) {
            // A disconnected report adds a banner on top of the content unless one is already shown.
            FrameLayout container = findViewById(android.R.id.content);
            // The duplicate check and the later removal both find the banner by
            // R.id.btn_network_error, so the inflated item_network_error_alert view must carry
            // that id.
            if (container.findViewById(R.id.btn_network_error) != null) return;
            TextView btn = (TextView) LayoutInflater.from(MtaxiActivity.this)
                    .inflate(R.layout.item_network_error_alert, null);
            SpannableStringBuilder spannableStringBuilder =
                    new SpannableStringBuilder(app.getString(R.string.net_work_is_not_connected_msg)).append(" ");
            // start marks where the help text begins, so only that part gets the link colour. For
            // example, a 20-character message plus its space puts start at 21.
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(app.getString(R.string.help));
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_link));
            spannableStringBuilder.setSpan(clickSpan, start, spannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            btn.setText(spannableStringBuilder);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDialog.showDialog(MtaxiActivity.this, null,
                            app.getString(R.string.login_first_no_binding_prompt_help), -1,
                            app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, app.getString(R.string.to_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system wireless settings so the user can
                                    // reconnect.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                }
            });
            btn.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // Added last, so the FrameLayout draws the banner above the existing content.
            container.addView(btn);
        } else {
            // A reconnect after a background return also resyncs the work list, and then the
            // banner is removed if present.
            if (isFromBackground) {
                syncWorkList(null);
            }
            FrameLayout container = findViewById(android.R.id.content);
            TextView remove = findViewById(R.id.btn_network_error);
            if (container != null && remove != null) {
                container.removeView(remove);
            }
        }
    }

    /**
     * Returns true for a null activity, and for one that is finishing or already destroyed.
     */
    public boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    private void changePageToMPay() {
        Work work = app.getFocusWork();
        PayState payState = work.getPayState();
        CarInfo carInfo = work.getCarInfo();
        // Opens the payment page only when the car supports work-id pay, the pay page is "mpay",
        // and the push time stamp, amount and CarNo5 are all non-empty.
        if (carInfo.isWidPay() && payState.getPage() != null && "mpay".equals(payState.getPage()) &&
                !"".equals(payState.getPayPushTimeStamp()) &&
                !"".equals(payState.getAmt()) &&
                !"".equals(carInfo.getCarNo5())) {

            SharedPreferences sp = activityContext.getSharedPreferences("BusSetting", MODE_PRIVATE);
            String payPushTimeStamp = sp.getString("PayPushTimeStamp", "");
            // The last handled push time stamp is kept in BusSetting, so repeated polls carrying
            // the same push open the mpay page once. The stamp is saved before navigating.
            if (!payPushTimeStamp.equals(payState.getPayPushTimeStamp())) {
                sp.edit().putString("PayPushTimeStamp", payState.getPayPushTimeStamp()).apply();

                Bundle bd = new Bundle();
                bd.putString("mvpn", carInfo.getCarNo5());
                bd.putString("encode", payState.getEncode());
                bd.putString("qrid", carInfo.getMid());
                bd.putString("amt", payState.getAmt());
                bd.putString("dphwid", work.getWorkId());
                bd.putSerializable("dynamicParamMap", payState.getDynamicParamMap());
                changePage(Page.PAGE_MPAY, bd, null);
            }
        }
    }

    /**
     * actType 4 opens target in the in-app web view, 3 opens it in Chrome, 2 maps a keyword to an
     * internal page, and any other type does nothing. An empty target is ignored.
     */
    public void setPageIdAction(BaseActivity baseActivity, int actType, String target, String title) {
        switch (actType) {
            case 4:
                if (target.length() > 0) {
                    // Targets containing "faq.mtaxi" get the app type, member name, phone, mail,
                    // version name and "android" appended as query parameters.
                    if (target.contains("faq.mtaxi")) {
                        Uri.Builder builder = Uri.parse(target).buildUpon();

                        builder.appendQueryParameter("AppId", app.getString(R.string.appTypeNew));
                        builder.appendQueryParameter("Name", app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName());
                        builder.appendQueryParameter("Phone", app.getPhone());
                        builder.appendQueryParameter("Mail", app.getMemberProfile().getMail());
                        builder.appendQueryParameter("Version", app.getVersionName());
                        builder.appendQueryParameter("Os", "android");

                        MWebView.open(baseActivity, title, builder.toString());
                    } else {
                        MWebView.open(baseActivity, title, target);
                    }
                }
                break;
            case 3:
                if (target.length() > 0) {
                    if (target.contains("faq.mtaxi")) {
                        Uri.Builder builder = Uri.parse(target).buildUpon();

                        builder.appendQueryParameter("AppId", app.getString(R.string.appTypeNew));
                        builder.appendQueryParameter("Name", app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName());
                        builder.appendQueryParameter("Phone", app.getPhone());
                        builder.appendQueryParameter("Mail", app.getMemberProfile().getMail());
                        builder.appendQueryParameter("Version", app.getVersionName());
                        builder.appendQueryParameter("Os", "android");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        // The intent is pinned to the Chrome package and started only when
                        // something resolves it; otherwise nothing happens and no message is
                        // shown.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
                break;
            case 2:
                if (!"".equals(target)) {
                    switch (target) {
                        case "mpay":
                            UiHelper.toMPay(app, baseActivity, null);
                            break;
                        case "webcallcar":
                            changePage(Page.PAGE_WEB_CALL_CAR, null, null);
                            break;
                        case "setcredit":
                            UiHelper.toSetCredit(app, baseActivity);
                            break;
                        case "csphone":

                            // Dialing the customer-service number is skipped when appTypeNew is
                            // either of the two listed values. Otherwise it dials with phone
                            // permission or asks for that permission.
                            if (!"173".equals(app.getString(R.string.appTypeNew)) &&
                                    !"123".equals(app.getString(R.string.appTypeNew))) {
                                if (checkPhonePermission()) {
                                    UiHelper.doDialAction(baseActivity, app.getDispatchSettings().getCsPhone(), "9");
                                } else {
                                    requestPhonePermission();
                                }
                            }
                            break;
                        case "favoriteaddress":
                            changePage(Page.PAGE_FAVORITE_ADDRESS, null, null);
                            break;
                        case "discount_add":
                            changePage(Page.PAGE_DISCOUNTADD, null, null);
                            break;
                        case "referpage":
                            UiHelper.toMenuShareCoupon(app, baseActivity);
                            break;
                        case "mpoint_add":
                            changePage(Page.PAGE_MPOINT_ADD, null, null);
                            break;
                        case "mpoint_record":
                            changePage(Page.PAGE_MPOINTRECORD, null, null);
                            break;
                        case "discount_record":
                            changePage(Page.PAGE_DISCOUNTRECORD, null, null);
                            break;
                        case "discount_usable":
                            changePage(Page.PAGE_DISCOUNTUSABLEPOINT, null, null);
                            break;
                        case "opencoupon":
                            UiHelper.toMenuEnterCoupon(app, baseActivity, 0, "");
                            break;
                        case "chkcoupon":
                            UiHelper.toMenuEnterCoupon(app, baseActivity, 1, "");
                            break;
                        case "setemail":
                            UiHelper.toSetEmail(app, baseActivity);
                            break;
                        case "voucherCharge":
                            UiHelper.toPrePaySigning(app, baseActivity);
                            break;
                        case "bookinggeneral":
                            Bundle b_General = new Bundle();
                            b_General.putString("type", "General");
                            changePage(Page.PAGE_BOOKING, b_General, null);
                            break;
                        case "bookingtour":
                            Bundle b_Tour = new Bundle();
                            b_Tour.putString("type", "Tour");
                            changePage(Page.PAGE_BOOKING, b_Tour, null);
                            break;
                        case "bookingairportpickup":
                            Bundle b_AirportPickUp = new Bundle();
                            b_AirportPickUp.putString("type", "AirportPickUp");
                            changePage(Page.PAGE_BOOKING, b_AirportPickUp, null);
                            break;
                        case "bookingairportseeoff":
                            Bundle b_AirportSeeOff = new Bundle();
                            b_AirportSeeOff.putString("type", "AirportSeeOff");
                            changePage(Page.PAGE_BOOKING, b_AirportSeeOff, null);
                            break;
                        case "bookingdelivery":
                            Bundle b_Delivery = new Bundle();
                            b_Delivery.putString("type", "Delivery");
                            changePage(Page.PAGE_BOOKING, b_Delivery, null);
                            break;
                        // "traveltour" opens the same booking type, "Tour", as "bookingtour".
                        case "traveltour":
                            Bundle b_TravelTour = new Bundle();
                            b_TravelTour.putString("type", "Tour");
                            changePage(Page.PAGE_BOOKING, b_TravelTour, null);
                            break;
                        case "blacklist_drv":
                            changePage(Page.PAGE_BLACKLIST_DRV, null, null);
                            break;
                        case "mpayvoucher":
                            changePage(Page.PAGE_MPAYVOUCHER, null, null);
                            break;
                        case "bookingstatelist":
                            Bundle b_Tour_list = new Bundle();
                            b_Tour_list.putString("type", "TourList");
                            changePage(Page.PAGE_BOOKING, b_Tour_list, null);
                            break;
                        case "csr_entry":
                            changePage(Page.PAGE_HELP, null, null);
                            break;
                        case "chatroom":
                            changePage(Page.PAGE_CHATROOM, null, null);
                            break;
                        case "taxi_order_detail":
                            changePage(Page.PAGE_TRAVEL_DETAIL, null, null);
                            break;
                        default:
                            // Any unknown keyword triggers an update check. The manager is kept in
                            // a field so the dialog's button can start the immediate update flow
                            // with request code 0; if no immediate update is available, no dialog
                            // is shown.
                            appUpdateManager = AppUpdateManagerFactory.create(baseActivity);
                            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                    // Request the update.
                                    JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.menu_main_update_msg), -1,
                                            app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, app.getString(R.string.map_main_update_now), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        appUpdateManager.startUpdateFlowForResult(
                                                                appUpdateInfo,
                                                                AppUpdateType.IMMEDIATE,
                                                                baseActivity,
                                                                0);
                                                    } catch (IntentSender.SendIntentException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            });
                            break;
                    }
                    // Every non-empty type-2 target is logged, including unknown keywords that
                    // fell through to the update check.
                    UiHelper.FirebaseLog(app, "login_ad", "07", target);
                }
                break;
        }
    }

    public void sendAdEvent(String page, String mainId, String eventType) {
        // Click events are always sent. Any other event is sent only when the ad click map already
        // holds a set for mainId that does not yet contain page. If mainId has no entry, a
        // non-click event is not sent.
        if (eventType.equals("Click") ||
                (app.getAdClickEventMap().get(mainId) != null && !app.getAdClickEventMap().get(mainId).contains(page))) {

            // execute the request
            AdClickEvent task = new AdClickEvent(app);
            // Each request gets its own single-thread executor. shutdown stops new submissions but
            // lets the already-submitted task finish.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            task.executeOnExecutor(executor, task.new Request(page, mainId, eventType));
            executor.shutdown();

            // Recording the page after a Show means later Show events for the same page and mainId
            // are skipped.
            if (eventType.equals("Show")) {
                app.getAdClickEventMap().get(mainId).add(page);
            }
        }
    }

    private void calculateAutoOnCarCount() {
        autoOnCarCount = businessSetting.getInt("autoOnCarCount", 0);
        LatLng carLatlng = app.getFocusWork().getCarInfo().getLocation();

        // The first call of a trip stores the car's current position as its origin.
        if (!businessSetting.contains("originCarLat")) {
            businessSetting.edit().putFloat("originCarLat", (float) carLatlng.latitude).apply();
            businessSetting.edit().putFloat("originCarLng", (float) carLatlng.longitude).apply();
        }
        // The count rises only when the car has moved more than 100 from the stored origin and the
        // device is within 100 of the car, with distances taken from LocationUtil.getDistance. The
        // origin then moves to the car's position. For example, a stored count of 2 with the car
        // 150 from the origin and the phone 40 from the car gives 3, which triggers the request.
        if (LocationUtil.getDistance(carLatlng,
                new LatLng(businessSetting.getFloat("originCarLat", 0), businessSetting.getFloat("originCarLng", 0))) > 100) {
            if (LocationUtil.getDistance(LocationUtil.getCurrentLatLng(this), carLatlng) < 100) {
                autoOnCarCount += 1;
                businessSetting.edit().putInt("autoOnCarCount", autoOnCarCount).apply();
                businessSetting.edit().putFloat("originCarLat", (float) carLatlng.latitude).apply();
                businessSetting.edit().putFloat("originCarLng", (float) carLatlng.longitude).apply();
            }
        }
        setAutoOnCar();
    }

    private void setAutoOnCar() {
        // Clears the counter and the origin before sending, so the next trip starts counting from
        // zero.
        if (autoOnCarCount >= 3) {
            businessSetting.edit().remove("autoOnCarCount").apply();
            businessSetting.edit().remove("originCarLat").apply();
            businessSetting.edit().remove("originCarLng").apply();
            OnCarToDriver onCarToDriverTask = new OnCarToDriver(app, new OnTaskCompleted<OnCarToDriver.Response>() {
                @Override
                public void onTaskCompleted(OnCarToDriver.Response response) {
                    // The on-car dialog is closed when the task completes, whatever the response
                    // holds.
                    closeOnCarDialog();
                }
            });
            onCarToDriverTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    onCarToDriverTask.new Request(app.getFocusWork().getWorkId()));
        }
    }

    /**
     * No-op defaults that subclasses may override.
     */
    public void updateChatMsgButton(String text, String mid, boolean newMsg) {};

    public void updateChatMsgBtnText() {};

    public void getMqttInfo() {
        if (!MqttManager.getInstance().isConnected() && ChatManager.getInstance().getMqttInfoItem()!=null && ChatManager.getInstance().getMqttInfoItem().get_topic_list()!=null) {
            MqttManager.getInstance();
        }


        // Loads the MQTT info first when ChatManager does not hold it, and then requests the chat
        // topic. Otherwise it goes straight to the topic request.
        if (ChatManager.getInstance().getMqttInfoItem() == null) {
            GetMqttInfo getMqttInfo = new GetMqttInfo(
                    new OnTaskCompleted<MqttInfoItem>() {
                        @Override
                        public void onTaskCompleted(MqttInfoItem mqttInfoItem) {
                            getMqttChatTopic();
                        }
                    });
            getMqttInfo.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            getMqttChatTopic();
        }
    }

    private void getMqttChatTopic() {
        if (app.getFocusWork()!=null ) {
            // The chat key is the booking work id when one is set, and otherwise the focus work's
            // own id.
            String bookWid = "";
            if (app.getFocusWork().getDispatchState()!=null && app.getFocusWork().getDispatchState().getBookWid()!=null && app.getFocusWork().getDispatchState().getBookWid().length()>0) {
                bookWid = app.getFocusWork().getDispatchState().getBookWid();
            } else {
                bookWid = app.getFocusWork().getWorkId();
            }

            // A new topic is requested when none is stored for the key, or when a car is assigned
            // and the stored publish topic does not contain that car's mid, which covers the case
            // where the car has changed.
            if ((bookWid!=null && ChatPreferences.getPublishTopicWithWid(bookWid, false)==null)
                    ||
                    (bookWid!=null && app.getFocusWork().getCarInfo() !=null &&
                            ChatPreferences.getPublishTopicWithWid(bookWid, false)!=null &&
                            !ChatPreferences.getPublishTopicWithWid(bookWid, false).contains(app.getFocusWork().getCarInfo().getMid()))) {

                final String workId = bookWid;
                WidMqttChatTopicGet widMqttChatTopicGet = new WidMqttChatTopicGet(app,
                        new OnTaskCompleted<WidMqttChatTopicGet.Result>() {
                            @Override
                            public void onTaskCompleted(WidMqttChatTopicGet.Result result) {
                                // On the result, the publish and subscribe topics and the origin
                                // address are stored under the key, the subscribe topic is
                                // subscribed to, and then the chat answer request is sent for
                                // "mid." plus the car's mid.
                                ChatManager.getInstance().subscribeFromAnswer();
                                ChatPreferences.setChatInfoWithWid(workId,
                                        3, result.getPublish(), result.getSubscribe());
                                ChatPreferences.setOriginAddressWithWid(workId,
                                        (app.getFocusWork().getDispatchState() != null &&
                                                app.getFocusWork().getDispatchState().getOrigAddr() != null) ?
                                                app.getFocusWork().getDispatchState().getOrigAddr() : "", false);


                                MqttManager.getInstance().subscribe(result.getSubscribe());
                                DoChatAnswer doChatAnswer = null;
                                try {
                                    doChatAnswer = new DoChatAnswer(
                                            workId,
                                            "mid." + app.getFocusWork().getCarInfo().getMid(),
                                            new OnTaskCompleted<ChatAnsResult>() {
                                                @Override
                                                public void onTaskCompleted(ChatAnsResult chatAnsResult) {
                                                    JDialog.cancelLoading();
                                                    String response, wid;
                                                    response = chatAnsResult.get_response();
                                                    wid = chatAnsResult.get_wid();
                                                    // The reply is parsed with Gson. A null item or a
                                                    // null subName leaves the stored user name for the
                                                    // returned wid unchanged.
                                                    ChatAnswerItem answerItem = new Gson().fromJson(response, ChatAnswerItem.class);
                                                    if (answerItem!=null) {
                                                        String subName = answerItem.getSubName();
                                                        if (subName!=null) {
                                                            ChatPreferences.setUserNameWithWid(wid, subName, false);
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                } catch (JSONException e) {
                                    // A JSONException from building the request is rethrown
                                    // unchecked, so it is not caught here.
                                    throw new RuntimeException(e);
                                }
                                doChatAnswer.executeOnExecutor(Executors.newSingleThreadExecutor());
                            }
                        });
                widMqttChatTopicGet.executeOnExecutor(Executors.newSingleThreadExecutor(), widMqttChatTopicGet.new Request(bookWid));
            }
        }
    }

}
