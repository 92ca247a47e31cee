/*
 * Screen shown while a car is on its way: it reads the app's focus work into the work field and
 * shows its car, colour-coded state and minutes to arrival, a QR code of the share URL, and a
 * three-column grid of every work in the app's work list. The onGetState, onDetailUpdate and
 * onWorkListChange callbacks redraw the grid and car panel. Clicks change the focus work, resend a
 * dispatch, ask for another car, hurry the driver or cancel the booking, through tasks started
 * with executeOnExecutor whose completion callbacks update app state and the view. Whenever the
 * focus work or its car info is missing, the focus is cleared and changeView is called.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.obtetec.gettaxi.adapter.WorkRecyclerAdapter;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.HurryCar;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarComingForCallCar extends MtaxiActivity {

    /**
     * Request code used when the customer service dial needs the phone permission, kept apart from
     * the default phone request code.
     */
    private static final int REQUEST_PERMISSION_PHONE_CS = 902;
    /**
     * One cached thread pool shared by every instance for the dispatch and cancel requests; the
     * hurry request uses its own executor instead.
     */
    private static final ExecutorService TASK_EXECUTOR = Executors.newCachedThreadPool();

    private ClickableRecyclerView listWork;
    private WorkRecyclerAdapter adapter;
    private TextView textCarBrand;
    private TextView textCarNo;
    private TextView textArriveTime;
    private MtaxiButton btnHelp;
    private MtaxiButton btnMenu;
    private MtaxiButton btnPay;
    private MtaxiButton btnOther;
    private MtaxiButton btnHurry;
    private MtaxiButton btnCancel;
    private MtaxiButton btnMoreWork;
    private ImageView imgShareWidQR;

    /**
     * Focus work last read from the app by initCarInfo; the hurry, cancel, arrival time, state
     * copy and QR code paths all act on it, not on the grid item that was clicked.
     */
    private Work work;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_driving_for_call_car);
        // Without a successful login only the layout is set: no views are bound, no listeners are
        // set and the adapter is not created.
        if (!app.isLoginSuccess()) {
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
    protected void onGetState(Work defaultWork) {
        super.onGetState(defaultWork);
        adapter.notifyDataSetChanged();
        initCarInfo();
    }

    @Override
    protected void onFocusWorkGetState() {
        // work state 2: car found, 3: car arrived, 4: hurry
        switch (work.getState()) {
            case 2:
                if (work.getProcessState() != 2) {
                    work.setProcessState(2);
                }
                break;
            case 3:
                if (work.getProcessState() != 3) {
                    work.setProcessState(3);
                }
                break;
            case 4:
                if (work.getProcessState() != 4) {
                    work.setProcessState(4);
                }
                break;
        }
        super.onFocusWorkGetState();
    }

    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response defaultWork) {
        super.onDetailUpdate(defaultWork);
        adapter.notifyDataSetChanged();
        initCarInfo();
    }

    private void findView() {
        btnHelp = findViewById(R.id.btn_help);
        btnMenu = findViewById(R.id.btn_personal);
        btnPay = findViewById(R.id.btn_pay);
        btnOther = findViewById(R.id.btn_other);
        btnHurry = findViewById(R.id.btn_hurry);
        btnCancel = findViewById(R.id.btn_cancel);
        textCarBrand = findViewById(R.id.text_car_brand);
        textCarNo = findViewById(R.id.text_car_no);
        textArriveTime = findViewById(R.id.text_arrive_time);
        listWork = findViewById(R.id.list_work);
        btnMoreWork = findViewById(R.id.btn_more_work);
        imgShareWidQR = findViewById(R.id.img_share_wid_qr);
    }

    private void setListener() {
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The focus work is replaced by a new Work before changeView picks the next
                // screen.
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
        listWork.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int event) {
                // event 0: item click, 1: button click
                switch (event) {
                    case 0:
                        final Work item = adapter.getItem(position);
                        // A work in state 1 with dispatch info has its dispatch sent again; when
                        // that finishes the focus returns to the work this screen shows, the
                        // clicked work is removed by its id, polling of all work states restarts
                        // and the grid is rebuilt. Without dispatch info the click asks for
                        // another car instead.
                        if (item.getState() == 1) {
                            DispatchInfo dispatchInfo = item.getDispatchInfo();
                            if (dispatchInfo != null) {
                                new DoDispatch(app, result -> {
                                    app.setFocusWork(work);
                                    removeWorkByWorkId(item.getWorkId());
                                    startPollingAllWorkState();
                                    setWorkList();
                                }, 1).executeOnExecutor(
                                        TASK_EXECUTOR,
                                        dispatchInfo
                                );
                            } else {
                                callMoreCar();
                            }
                        } else {
                            // Any other state moves the focus to the clicked work: states 2 to 4
                            // stay on this screen and redraw it for that work, while other states
                            // let changeView pick another screen.
                            app.setFocusWork(item);
                            if (app.getFocusWork().getState() == 2 ||
                                    app.getFocusWork().getState() == 3 ||
                                    app.getFocusWork().getState() == 4
                            ) {
                                setWorkList();
                                initCarInfo();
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
        btnHurry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDialog.showDialog(CarComingForCallCar.this,
                        null, "是否催車",
                        -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The hurry request runs on a new single-thread executor each
                                // time, and its result is ignored.
                                new HurryCar(app, new OnTaskCompleted<String>() {
                                    @Override
                                    public void onTaskCompleted(String Response) {
                                    }
                                }).executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
                            }
                        },
                        app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message depends on time since the car was found: under 180000 ms, three
                // minutes, the normal cancel message is shown, otherwise the late one; a car found
                // 120 s ago gives 120000, which picks the normal message.
                JDialog.showDialog(CarComingForCallCar.this,
                        app.getString(R.string.slide_cancel_call),
                        (System.currentTimeMillis() - work.getDispatchState().getCarFoundTime()) < 180000 ?
                                app.getDispatchSettings().getCancelMsg() : app.getDispatchSettings().getLateCancelMsg(),
                        -1,
                        app.getString(R.string.call_car_call_taxi_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new WorkIdCancel(app, CarComingForCallCar.this, new OnTaskCompleted<WorkIdCancel.Response>() {
                                    @Override
                                    public void onTaskCompleted(WorkIdCancel.Response response) {
                                        // Only an "OK" status counts as cancelled: the work leaves
                                        // the list, changeView moves on, and the history database
                                        // marks it cancelled, opened and closed around that single
                                        // write. Any other status shows the service phone and
                                        // offers to dial it, or without phone permission asks for
                                        // it under REQUEST_PERMISSION_PHONE_CS.
                                        if ("OK".equals(response.getStatus())) {
                                            String workId = work.getWorkId();
                                            removeWorkByWorkId(workId);
                                            changeView();

                                            HistoryDb db = new HistoryDb(CarComingForCallCar.this);
                                            db.open();
                                            db.setCancel(workId);
                                            db.close();
                                        } else {
                                            String msg = "取消失敗，請直撥 " + work.getDispatchState().getServicePhone() + " 取消叫車。";
                                            JDialog.showDialog(CarComingForCallCar.this,
                                                    null, msg,
                                                    -1,
                                                    app.getString(R.string.slide_call_cs),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (checkPhonePermission()) {
                                                                UiHelper.doDialAction(
                                                                        CarComingForCallCar.this,
                                                                        work.getDispatchState().getServicePhone(),
                                                                        "9");
                                                            } else {
                                                                requestPhonePermission(REQUEST_PERMISSION_PHONE_CS);
                                                            }
                                                        }
                                                    },
                                                    app.getString(R.string.cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            );
                                        }
                                    }
                                }).executeOnExecutor(TASK_EXECUTOR, work.getWorkId());
                            }
                        },
                        app.getString(R.string.call_car_call_taxi_no_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        btnMoreWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMoreCar();
            }
        });
    }

    private void init() {
        btnOther.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);

        adapter = new WorkRecyclerAdapter(this, false);
        // Works are laid out three to a row.
        listWork.setLayoutManager(new GridLayoutManager(this, 3));
        listWork.setAdapter(adapter);

        initCarInfo();
        setWorkList();
    }

    private void initCarInfo() {
        // The more-work button hides once the work list reaches the configured car limit; with a
        // limit of 3, three works hide it and two show it.
        btnMoreWork.setVisibility(
                (app.getWorkList().size() >= app.getDispatchSettings().getCallCarInfo().getMaxCar()) ?
                        View.GONE : View.VISIBLE
        );
        work = app.getFocusWork();
        // A missing focus work or car info clears the focus and leaves through changeView before
        // any view is touched.
        if (work == null) {
            app.setFocusWork(null);
            changeView();
            return;
        }
        CarInfo carInfo = work.getCarInfo();
        if (carInfo == null) {
            app.setFocusWork(null);
            changeView();
            return;
        }

        int textColor = ContextCompat.getColor(this, R.color.text_normal);
        // With display mode "plate" the first line shows brand and colour and the second the car
        // id; otherwise the taxi label with the brand, and carNo5. An empty id or carNo5 leaves
        // the second line blank rather than showing the label alone.
        boolean isPlate = "plate".equals(carInfo.getDrvDisplay());
        if (isPlate) {
            textCarBrand.setText(String.format("%s %s", carInfo.getCarBrand(), carInfo.getCarColor()));
            textCarNo.setText((carInfo.getCarId().length() > 0) ?
                    String.format("%s %s", app.getString(R.string.car_coming_car_no), carInfo.getCarId()) :
                    "");
        } else {
            textCarBrand.setText(String.format("%s %s", app.getString(R.string.slide_taxi), carInfo.getCarBrand()));

            textCarNo.setText((carInfo.getCarNo5().length() > 0) ?
                    String.format("%s %s", app.getString(R.string.car_coming_driver_mvpn), carInfo.getCarNo5())
                    : "");
        }
        // Colour and arrival text follow the state; any other state keeps text_normal and leaves
        // the arrival text as it was.
        switch (work.getState()) {
            case 2:
                textColor = ContextCompat.getColor(this, R.color.work_state_found);
                setArriveTime();
                break;
            case 3:
                textArriveTime.setText("車輛已到，請上車");
                textColor = ContextCompat.getColor(this, R.color.work_state_arrive);
                break;
            case 4:
                textArriveTime.setText("車到3分鐘，請快上車");
                textColor = ContextCompat.getColor(this, R.color.work_state_hurry);
                break;
        }
        textCarBrand.setTextColor(textColor);
        textCarNo.setTextColor(textColor);
        textArriveTime.setTextColor(textColor);

        // The QR code is encoded again on each refresh, since the focus work, and so its id, may
        // have changed.
        this.encoderShareWidQ();
    }

    private void setArriveTime() {
        // Minutes left are the found time plus the delay in minutes, minus now, rounded up and
        // never below 1; found 150 s ago with a 5 minute delay gives (300000 - 150000) / 60000 =
        // 2.5, shown as 3, and a car past its estimate still shows 1.
        int delayTime = (int) Math.ceil((work.getDispatchState().getCarFoundTime()
                + (work.getDispatchState().getCarDelay() * 60 * 1000)
                - System.currentTimeMillis()) / 60000.0);
        if (delayTime < 1) {
            delayTime = 1;
        }
        textArriveTime.setText(String.format(Locale.TAIWAN, "%d分鐘到", delayTime));
    }

    private void setWorkList() {
        // Starts empty so the adapter gets an empty list when the app has no work list.
        ArrayList workList = new ArrayList();
        if (app.getWorkList() != null) {
            // Pruning runs only when call car info exists and isOnCarExpire is true; works in
            // state 5 or 6 are removed from the map through the iterator, which lets the loop
            // continue, and are also passed to removeWorkByWorkId.
            if (app.getDispatchSettings().getCallCarInfo() != null
                    && app.getDispatchSettings().getCallCarInfo().isOnCarExpire()) {
                Iterator<Map.Entry<String, Work>> it = app.getWorkList().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Work> pair = it.next();
                    Work queueWork = pair.getValue();
                    // drop works in state 5 or 6
                    switch (queueWork.getState()) {
                        case 5:
                        case 6:
                            it.remove();
                            removeWorkByWorkId(queueWork.getWorkId());
                            break;
                    }
                }
            }
            // The grid gets a copy of the map's values in the map's iteration order, so later
            // changes to the map do not reach the adapter's list until this runs again.
            workList = new ArrayList<>(app.getWorkList().values());
        }
        adapter.setList(workList);
    }

    private void encoderShareWidQ() {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            String shareUrl = app.getDispatchSettings().getShareUrl();
            // Every "wid" in the share URL becomes the work id, so a URL ending "?id=wid" with id
            // W1 becomes "?id=W1". A null URL or an encoding failure is logged and hides the
            // image, which may already have been made visible.
            shareUrl = shareUrl.replace("wid", work.getWorkId());
            imgShareWidQR.setVisibility(View.VISIBLE);
            // A 250 by 250 pixel QR bitmap, loaded into the image through Glide.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(
                    shareUrl,
                    BarcodeFormat.QR_CODE, 250, 250
            );
            Glide.with(this).load(bitmap).into(imgShareWidQR);
        } catch (Exception e) {
            Log.w("CarComingForCallCar", "share QR code not shown", e);
            imgShareWidQR.setVisibility(View.GONE);
        }
    }
}
