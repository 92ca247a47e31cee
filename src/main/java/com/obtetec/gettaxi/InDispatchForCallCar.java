/*
 * Shows the taxi calls being dispatched, lets the rider cancel the focused call, dispatch one
 * again or add cars, and leaves through changeView once a call moves on. It reads and writes state
 * held by app: the work list map and the focus work, which the handlers below update before
 * redrawing the grid or switching views. onCreate builds the screen only after a successful login.
 * onStart arms a 250-second timer that cancels the focus work's dispatch, and onStop disarms it.
 * Network calls run as tasks on a shared thread pool and report back through OnTaskCompleted
 * callbacks.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obtetec.gettaxi.adapter.WorkRecyclerAdapter;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 派遣中畫面(叫更多車/取消單子)，打給計程車顯示
 */
public class InDispatchForCallCar extends MtaxiActivity {

    /**
     * Milliseconds for Handler.postDelayed: 250000 ms is 250 seconds, about four minutes, after
     * which the dispatch is cancelled automatically.
     */
    private static final int DISPATCH_TIME_OUT = 250000;
    public static final int RESULT_FAIL = 2;
    /**
     * Static, so all instances share one cached pool, and tasks started here with
     * executeOnExecutor can run at the same time.
     */
    private static final ExecutorService TASK_EXECUTOR = Executors.newCachedThreadPool();

    private MtaxiButton btnHelp;
    private MtaxiButton  btnMenu;
    private MtaxiButton btnPay;
    private MtaxiButton btnOther;
    private MtaxiButton btnCancel;
    private ClickableRecyclerView listWork;
    private MtaxiButton btnMoreWork;
    private TextView textWorkId;

    private Handler dispatchTimeOutHandler;
    private Runnable dispatchTimeOutRunnable;
    private WorkRecyclerAdapter adapter;
    /**
     * Focus work captured by initInfo. The re-dispatch callback restores focus to this value
     * rather than to the clicked item.
     */
    private Work work;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_dispatch_for_call_car);
        // Without a login nothing below runs, so views, listeners and adapter stay unset.
        if(!app.isLoginSuccess()){
            return;
        }
        findView();
        setListener();
        init();
    }

    @Override
    protected void onWorkListChange() {
        super.onWorkListChange();
        setWorkList();
    }

    @Override
    protected void onGetState(Work work) {
        super.onGetState(work);
        adapter.notifyDataSetChanged();
        // Promotes the updated work only when it is in state 2 with process state 0 and the
        // current focus work is still in state 0. For example, a focus work in state 1 keeps focus
        // even if another work reaches state 2.
        if (work.getState() == 2 && work.getProcessState() == 0
                && app.getFocusWork().getState() == 0) {
            app.setFocusWork(work);
            changeView();
        }
    }

    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response res) {
        super.onDetailUpdate(res);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFocusWorkSearchFail() {
        // Drops the failed work from the list, then focuses a fresh Work built from the same
        // dispatch info and passes search_fail=true to the next view.
        removeWorkByWorkId(app.getFocusWork().getWorkId());
        final Work work = new Work(app.getFocusWork().getDispatchInfo());
        app.setFocusWork(work);
        Bundle data = new Bundle();
        data.putBoolean("search_fail", true);
        changeView(data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback, so the timeout cannot fire while the screen
        // is stopped.
        dispatchTimeOutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Handler and timer are made on each start, so returning to this screen restarts the
        // full countdown instead of resuming it.
        dispatchTimeOutHandler = new Handler();
        dispatchTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                cancelDispatch();
            }
        };
        dispatchTimeOutHandler.postDelayed(dispatchTimeOutRunnable, DISPATCH_TIME_OUT);
    }

    private void findView(){
        btnHelp = findViewById(R.id.btn_help);
        btnMenu = findViewById(R.id.btn_personal);
        btnPay = findViewById(R.id.btn_pay);
        btnOther = findViewById(R.id.btn_other);
        btnCancel = findViewById(R.id.btn_cancel);
        listWork = findViewById(R.id.list_work);
        textWorkId = findViewById(R.id.text_work_id);
        btnMoreWork = findViewById(R.id.btn_more_work);
    }

    private void setListener(){
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the focus with an empty Work before leaving, so the next view starts
                // without a current call.
                app.setFocusWork(new Work());
                changeView();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(Page.PAGE_MENU, null, null);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms with the abort message from the dispatch settings. Only the positive
                // button cancels; the negative one just dismisses.
                JDialog.showDialog(InDispatchForCallCar.this, null, app.getDispatchSettings().getAbortMsg(), -1,
                        app.getString(R.string.call_car_call_taxi_cancel), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelDispatch();
                            }
                        }, app.getString(R.string.call_car_call_taxi_no_cancel), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            }
        });
        listWork.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position, int index) {
                // index tells which part of the cell was tapped: 0 acts on the work at position,
                // and 1 asks for another car.
                switch (index){
                    case 0:
                        final Work item = adapter.getItem(position);
                        // A state-1 work that has dispatch info is dispatched again with that
                        // info. Without info, a new car is requested instead.
                        if(item.getState() == 1){
                            DispatchInfo info = item.getDispatchInfo();
                            if(info != null){
                                //重新指定
                                DoDispatch task = new DoDispatch(app, new OnTaskCompleted<DoDispatch.Response>() {
                                    @Override
                                    public void onTaskCompleted(DoDispatch.Response result) {
                                        // Restores focus to the field work, then removes the old
                                        // entry, restarts polling of all work states and redraws
                                        // the list.
                                        app.setFocusWork(work);
                                        removeWorkByWorkId(item.getWorkId());
                                        InDispatchForCallCar.this.startPollingAllWorkState();
                                        setWorkList();
                                    }
                                }, 1);
                                task.executeOnExecutor(TASK_EXECUTOR, info);
                            }else{
                                callMoreCar();
                            }

                        } else {
                            app.setFocusWork(item);
                            // A state-0 focus stays on this screen and only refreshes its header
                            // and list. Any other state moves to the view that changeView picks.
                            if (app.getFocusWork().getState() == 0) {
                                initInfo();
                            } else {
                                changeView();
                            }
                        }
                        break;
                    case 1:
                        callMoreCar();
                        break;
                }
            }
        });
        btnMoreWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMoreCar();
            }
        });
    }

    private void init(){
        // Payment and other buttons are hidden while dispatching, and the grid shows three works
        // per row.
        btnPay.setVisibility(View.GONE);
        btnOther.setVisibility(View.GONE);
        adapter = new WorkRecyclerAdapter(this, false);
        listWork.setLayoutManager(new GridLayoutManager(this, 3));
        listWork.setAdapter(adapter);
        initInfo();
    }

    private void initInfo(){
        // Hides the add-car button once the list reaches the configured maximum. With a maximum of
        // 3, three works hide it and two show it.
        btnMoreWork.setVisibility(app.getWorkList().size() >= app.getDispatchSettings().getCallCarInfo().getMaxCar() ? View.GONE : View.VISIBLE);
        work = app.getFocusWork();
        // With no focus work there is nothing to show, so changeView picks another screen and the
        // header is left untouched.
        if(work == null){
            app.setFocusWork(null);
            changeView();
            return;
        }
        // Shows only the last four characters of the id, so the id ABCD1234 displays 序號：1234. An
        // id shorter than four characters makes substring throw.
        textWorkId.setText(String.format("序號：%s", work.getWorkId().substring(work.getWorkId().length() - 4)));
        setWorkList();
    }

    private void cancelDispatch(){
        WorkIdCancel cancel = new WorkIdCancel(app, this, cancelWorkIdHandler);
        // Cancels whichever work is focused at call time, whether the call comes from the dialog
        // or the timeout. The result arrives in cancelWorkIdHandler.
        cancel.executeOnExecutor(TASK_EXECUTOR, app.getFocusWork().getWorkId());
    }

    private void setWorkList(){
        List<Work> workList = new ArrayList<>();
        // A null map leaves the adapter with an empty list.
        if(app.getWorkList() != null) {
            // When call-car expiry is on, works in state 5 or 6 are pruned first. A map with A in
            // state 2 and B in state 5 ends with only A shown.
            if(app.getDispatchSettings().getCallCarInfo() != null
                    && app.getDispatchSettings().getCallCarInfo().isOnCarExpire()){
                Iterator<Map.Entry<String, Work>> iterator = app.getWorkList().entrySet().iterator();
                while(iterator.hasNext()){
                    final Work work = iterator.next().getValue();
                    final int state = work.getState();
                    if(state == 5 || state == 6){
                        // Removing through the iterator keeps the loop valid. removeWorkByWorkId
                        // then runs the screen's own removal for the same id.
                        iterator.remove();
                        removeWorkByWorkId(work.getWorkId());
                    }
                }
            }
            // The adapter gets a copy of the map values, so later map changes appear only after
            // the next setWorkList.
            workList = new ArrayList<>(app.getWorkList().values());
        }
        adapter.setList(workList);
    }

    /**
     * Runs on any response from the cancel task: the screen closes with RESULT_CANCELED and the
     * focus is reset to an empty Work.
     */
    private OnTaskCompleted<WorkIdCancel.Response> cancelWorkIdHandler = new OnTaskCompleted<WorkIdCancel.Response>() {
        @Override
        public void onTaskCompleted(WorkIdCancel.Response res) {
            setResult(RESULT_CANCELED);
            finish();
            app.setFocusWork(new Work());
        }
    };

}
