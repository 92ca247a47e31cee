/*
 * Polls the server for the state of the app's focused work while a chat screen is open, and tells
 * that screen when the state reaches 6. startPollingWorkState builds one Handler and a Runnable
 * that runs GetWorkIdState on a shared three-thread pool, then reposts itself. getWorkStateHandler
 * receives each result and passes it to onGetState, which calls getOffNotify on the activity last
 * passed to startPollingWorkState. stopPollingWorkState must run before a new poll loop can start.
 */
package com.obtetec.gettaxi.chatting.utils;

import android.app.Activity;
import android.os.Handler;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.GetWorkIdState;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.chatting.activity.ChatPhotoActivity;
import com.obtetec.gettaxi.data.Work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatGetWidStatus {


    private static final int DEFAULT_MAX_WORK = 3;
    /**
     * Lazily created by getInstance, so every screen shares one poll loop and one stored activity.
     */
    private static ChatGetWidStatus sInstance = null;
    private static final ExecutorService executorService = Executors.newFixedThreadPool(DEFAULT_MAX_WORK);

    private Runnable mRunnable;
    private Handler mHandler = null;
    private Activity mActivity;

    ChatGetWidStatus() {
    }


    public static ChatGetWidStatus getInstance(){
        if (sInstance == null){
            sInstance = new ChatGetWidStatus();
        }
        return sInstance;
    }


    /**
     * Always records the activity, even if polling is already running; in that case the existing
     * loop keeps the work id it captured when it started. The Handler is bound to the calling
     * thread's Looper, so the call must come from a thread that has one.
     */
    public void startPollingWorkState(Activity activity){
        mActivity = activity;
        if(app.getFocusWork() == null) return;
        final String workId = app.getFocusWork().getWorkId();
        if(mHandler == null && workId != null && workId.length() >0) {
            // The setting is in seconds, so a value of 5 gives a 5000 ms gap between polls; the
            // first poll fires after 100 ms.
            final long delay = (app.getDispatchSettings().getRideCepDuration() * 1000);
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    getWorkState(workId);
                    // Reposting from inside run keeps the loop going until stopPollingWorkState
                    // removes the callback.
                    mHandler.postDelayed(this, delay);
                }};
            mHandler.postDelayed(mRunnable, 100);

        }
    }

    /**
     * Clearing mHandler lets the null check in startPollingWorkState pass again, so polling can
     * restart.
     */
    public void stopPollingWorkState(){
        if(mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    private TaxiApp app = (TaxiApp) TaxiApp.getAppContext();

    private void getWorkState(String workId) {
        GetWorkIdState getWorkIdState = new GetWorkIdState(app,
                getWorkStateHandler, getWorkDetailHandler);
        getWorkIdState.executeOnExecutor(executorService, workId, "0");
    }

    private OnTaskCompleted<Work> getWorkStateHandler = new OnTaskCompleted<Work>() {
        @Override
        public void onTaskCompleted(Work work) {
            if(work != null) onGetState(work);
        }
    };


    protected OnTaskCompleted<GetWorkIdDetail.Response> getWorkDetailHandler = new OnTaskCompleted<GetWorkIdDetail.Response>() {
        @Override
        public void onTaskCompleted(GetWorkIdDetail.Response result) {

        }
    };



    /**
     * The state is compared against a plain 6; only the three chat activity types are notified,
     * and any other stored activity is ignored.
     */
    private void onGetState(Work work){
        if(work != null){
            if(work.getState() == 6){
                if(mActivity instanceof ChatActivity){
                    ((ChatActivity)mActivity).getOffNotify();
                }else if(mActivity instanceof ChatListActivity){
                    ((ChatListActivity)mActivity).getOffNotify();
                }else if(mActivity instanceof ChatPhotoActivity){
                    ((ChatPhotoActivity)mActivity).getOffNotify();
                }
            }
        }
    }

}
