/*
 * Compares the fare estimated before a ride's stops were changed with a new estimate for the
 * changed route, and lets the rider accept it, back out, or keep the route unchanged. On creation
 * it reads the stop list and the earlier PreFare from the intent and starts a balance lookup for
 * the pay method in use (7 discount money or ticket, 5 MPoint, 4 prepaid balance keyed by the
 * signing company). It also fills in the original fare on a worker thread and requests the new
 * estimate. When the estimate arrives, the OK button is enabled; OK checks the balance against the
 * new fare and returns the fare and stops as the result. Balances sit in static fields that the
 * async callbacks overwrite, and a shortfall dialog leads either to a top-up screen or to two
 * HurryCar messages and a confirmation screen.
 */
package com.obtetec.gettaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketByID;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.GetPreFareDirection;
import com.obtetec.gettaxi.asynctask.GetPreFareInfo;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.HurryCar;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.DispatchState;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Each async task below runs on its own new single-thread executor, and every callback writes
 * activity or static state, so the order of results is not fixed.
 */
public class PayagreeActivity extends MtaxiActivity {

    private TextView textOrigin;
    private TextView textAfter;
    private MtaxiButton btnBack;
    private MtaxiButton btnCancel;
    private MtaxiButton btnOk;
    private LinearLayout addView;

    /**
     * Stops received from the previous screen; it is shown as-is and is never modified here.
     */
    private ArrayList<Address> point;
    /**
     * Copy of point used for the new estimate, possibly with the car's current position inserted;
     * it is what OK returns under "point" and what the unchanged-route message is built from, so
     * it is null until doPreFare has run.
     */
    private ArrayList<Address> tmpPoint;

    /**
     * Estimate from the previous screen, replaced by the GetPreFareInfo result when its request
     * fields are incomplete.
     */
    private PreFare oldFare;
    /**
     * Result of the new estimate; OK stays disabled until it is set, so the OK handler can read it
     * without a null check.
     */
    private PreFare newFare;

    /**
     * Request code for PayagreeConfirmActivity; its return closes this screen whatever the result
     * code is.
     */
    private static final int REQUEST_PAY_CONFRIM = 0;

    /**
     * Reassigned for the second of the two chained HurryCar calls.
     */
    private HurryCar hurryCar;

    /**
     * Static balances shared by every instance of this screen; they start as empty objects and are
     * replaced only by non-null task results, so a failed refresh keeps the previous value.
     */
    public static MPointBalance mPointBalance = new MPointBalance();
    public static PrePayBalanceP2 discountBalance = new PrePayBalanceP2();
    public static PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();

    /**
     * Codes 9 and 12 are the top-up screens opened from showErrorDialog for MPoint and discount
     * money; returning from them refreshes that balance so a later OK press checks the new amount.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                getMPointBalance();
                break;
            case 12:
                getDiscountBalance();
                break;
            case REQUEST_PAY_CONFRIM:
                finish();
                break;
        }
    }

    /**
     * The order findView, setListener, init matters: init disables btnOk and fills views, so the
     * views must already be bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payagree);

        findView();
        setListener();
        init();

    }

    private void findView() {
        textOrigin = (TextView) findViewById(R.id.text_origin);
        textAfter = (TextView) findViewById(R.id.text_after);
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnCancel = (MtaxiButton) findViewById(R.id.btn_cancel);
        btnOk = (MtaxiButton) findViewById(R.id.btn_ok);
        addView = (LinearLayout) findViewById(R.id.addView);
    }

    /**
     * Back and Cancel both return RESULT_CANCELED with no data, so the caller keeps its original
     * fare and stops.
     */
    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new fare of zero or less skips every balance check; pay methods other than 7
                // and 5 also go straight through to the result.
                if (newFare.getFare() > 0) {
                    // 如果是禮金
                    if (app.getFocusWork().getPayState().getPaymethod() == 7 && discountBalance != null)  {
                        // For example, a balance of 200 with a new fare of 250 and an old fare of
                        // 220 shows a message with @difference set to 30, and the screen stays
                        // open.
                        if (discountBalance.getBalance() < newFare.getFare()) {

                            // When a ticket is selected, the ticket wording is used; otherwise the
                            // general not-enough wording is used, with the same placeholders
                            // filled in.
                            showErrorDialog(
                                    (app.getFocusWork().getPayState().getSelectedTicketId().length() > 0 ? app.getString(R.string.pay_agree_not_enough_ticket) : app.getString(R.string.pay_agree_not_enough))
                                            .replace("@balance", String.valueOf(discountBalance.getBalance()))
                                            .replace("@fare", String.valueOf(newFare.getFare()))
                                            .replace("@oldfare", String.valueOf(oldFare.getFare()))
                                            .replace("@difference", String.valueOf(newFare.getFare() - oldFare.getFare()))
                            );

                            return;
                        }
                        // MPoint
                    } else if (app.getFocusWork().getPayState().getPaymethod() == 5 && mPointBalance != null) {
                        // Same check for MPoint, always with the general not-enough wording.
                        if(mPointBalance.getBalance() < newFare.getFare()){
                            showErrorDialog(app.getString(R.string.pay_agree_not_enough)
                                    .replace("@balance", String.valueOf(mPointBalance.getBalance()))
                                    .replace("@fare", String.valueOf(newFare.getFare()))
                                    .replace("@oldfare", String.valueOf(oldFare.getFare()))
                                    .replace("@difference", String.valueOf(newFare.getFare() - oldFare.getFare()))
                            );

                            return;
                        }

                    }
                }

                // 勾選後回加上最後修改過的預估金額
                Bundle bundle = new Bundle();
                // The caller gets the new fare, which doPreFare has filled with the fields carried
                // over from oldFare, together with the possibly extended stop list.
                bundle.putSerializable("pre_fare", newFare);

                // 勾選後存入新地址
                bundle.putSerializable("point", tmpPoint);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The balance lookup starts first and runs alongside the fare estimate; a selected ticket id
     * decides between the ticket lookup and the general discount-money lookup for pay method 7.
     */
    private void init() {
        if (app.getFocusWork().getPayState().getPaymethod() == 7) {
            if (app.getFocusWork().getPayState().getSelectedTicketId().length() > 0) {
                getDiscountTicketByID();
            } else {
                getDiscountBalance();
            }
        } else if (app.getFocusWork().getPayState().getPaymethod() == 5) {
            getMPointBalance();
        } else if(app.getFocusWork().getPayState().getPaymethod() == 4) {
            getPrePayBalance();
        }
        // Both extras are cast without checks, and everything below assumes they are present.
        Intent intent = getIntent();

        // 取得訂車地址
        point = (ArrayList<Address>) intent.getSerializableExtra("point");

        // 取得上一頁預估車資
        oldFare = (PreFare) intent.getSerializableExtra("pre_fare");

        // Button disabled
        setBtnOkValid(false);

        // 建立上頁地址
        UiHelper.setLayoutPoint(addView, point, false,null);

        // 使用上一頁取得的資料填入原地址的預估金額
        setOriginFare();
        // The loading dialog covers the estimate. If any of the ten request fields of oldFare is
        // empty, the full PreFare is fetched by uuid before estimating; otherwise the estimate is
        // requested directly.
        JDialog.showLoading(this);

        // 呼叫預估車資API
        if (oldFare.getCarClass().length() == 0 ||
                oldFare.getDiscountMode().length() == 0 ||
                oldFare.getReturnTrip().length() == 0 ||
                oldFare.getDynamicFlag().length() == 0 ||
                oldFare.getDynamicFlagFlag().length() == 0 ||
                oldFare.getDispatchCond().length() == 0 ||
                oldFare.getDispatchCondFlag().length() == 0 ||
                oldFare.getFareLock().length() == 0 ||
                oldFare.getFareCheck().length() == 0 ||
                oldFare.getNeedTime().length() == 0) {
            getPreFareInfo();
        } else {
            doPreFare();
        }
    }

    /**
     * Fetches the complete PreFare for oldFare's uuid. On success it replaces oldFare and chains
     * into doPreFare.
     */
    private void getPreFareInfo() {
        new GetPreFareInfo(app, new OnTaskCompleted<PreFare>() {
            @Override
            public void onTaskCompleted(PreFare preFare) {
                // With no response, only a dismissible notice is shown; the screen stays open with
                // OK disabled, because setEstimateFare never runs.
                if (preFare == null) {
                    JDialog.showDialog(PayagreeActivity.this,
                            app.getString(R.string.note),
                            app.getString(R.string.no_resp),
                            -1,
                            new Object[]{app.getString(R.string.iknow),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }
                            });
                    JDialog.cancelLoading();
                } else {
                    // setOriginFare's thread keeps the fare it was started with, so this
                    // replacement does not change the original-fare text.
                    oldFare = preFare;
                    doPreFare();
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), oldFare.getUuid());
    }

    /**
     * Builds the stop list for the estimate and requests it. The estimate callback enables OK or,
     * when there is an error message or no response, closes the screen through showErrorAlert.
     */
    private void doPreFare() {
        // 複製地址，避免直接扣到Reference
        tmpPoint = new ArrayList<Address>(point);

        // Dispatch state supplies how many stops have been reached and the ride state; car info
        // supplies the live position and meter type.
        DispatchState dispatchState = app.getFocusWork().getDispatchState();
        CarInfo carInfo = app.getFocusWork().getCarInfo();
        // 找到目前已抵達的地址
        int count = dispatchState.getArrivePoint();
        // getArrivePoint is a count of reached stops, so the last reached stop is at count-1; with
        // none reached, the first stop is used. For example, 2 reached stops picks tmpPoint[1].
        LatLng arrivedLocation = tmpPoint.get(count > 0 ? count - 1 : 0).getLocation();
        //判斷若有不用查詢的隱藏景點
        if (dispatchState.getPoint().size() > tmpPoint.size()) {
            // count becomes the index where the car's position is inserted. It is lowered once
            // when dispatch holds more points than tmpPoint; otherwise it is lowered once for each
            // hidden dispatch point. For example, count 2 with one hidden point gives index 1, so
            // a 4-stop list becomes 5 stops.
            count--;
        } else {
            for (Address addr : dispatchState.getPoint()) {
                if (!addr.isVisible()) {
                    count--;
                }
            }
        }
        // 判斷已抵達的地址和車子位置是否一樣
        if (dispatchState.getState() == 5 && !arrivedLocation.equals(carInfo.getLocation())) {
            // 如果不一樣則將車子實際的位置插入計算清單，以取得正確的預估金額
            tmpPoint.add(count, new Address("", carInfo.getLocation(),false));
        }

        // Fields that the estimate does not return are copied from oldFare after display.
        // ReturnTrip, DiscountFormula and RouteMin are cleared. Callflag, Amt and DynamicFlagFlag
        // are copied only when oldFare has a callflag, and are cleared otherwise.
        GetPreFare getPreFare = new GetPreFare(app, new OnTaskCompleted<PreFare>() {
            @Override
            public void onTaskCompleted(PreFare preFare) {
                if (preFare != null) {
                    if (preFare.getErrorMsg() != null
                            && preFare.getErrorMsg().length() > 0) {
                        showErrorAlert(preFare.getErrorMsg());
                    } else {
                        // setEstimateFare runs before the carried-over fields are set, but it
                        // reads only the fare and direction, so the order does not change what is
                        // displayed.
                        newFare = preFare;

                        setEstimateFare(newFare);

                        // 補之後無法操作的參數進去
                        newFare.setCarClass(oldFare.getCarClass());
                        newFare.setDiscountMode(oldFare.getDiscountMode());
                        newFare.setNeedTime(oldFare.getNeedTime());
                        newFare.setReturnTrip("");
                        newFare.setDiscountFormula("");
                        newFare.setRouteMin("");
                        if(oldFare.getCallflag()!= null){
                            newFare.setCallflag(oldFare.getCallflag());
                            newFare.setAmt(oldFare.getAmt());
                            newFare.setDynamicFlagFlag(oldFare.getDynamicFlagFlag());
                        }else{
                            newFare.setCallflag("");
                            newFare.setAmt("");
                            newFare.setDynamicFlagFlag("");
                        }
                    }

                } else {
                    showErrorAlert(app.getString(R.string.no_resp));
                }
            }
        });
        // For a meter call car, the request uses class "normal", the dispatch state's dynamic flag
        // and coupon dynamic-flag flag, and empty dispatch fields; otherwise it uses oldFare's
        // values and "Y" for both flags. Gacha "1" adds VVIP, the tip is sent only when positive,
        // and the short pre-fare mode is used.
        getPreFare.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                getPreFare.new Request(
                        oldFare.getRouteApi(),
                        tmpPoint,
                        (dispatchState.isMeterCallCar() ? "normal" : oldFare.getCarClass()),
                        oldFare.getDiscountMode(),
                        Boolean.parseBoolean(oldFare.getReturnTrip()),
                        (dispatchState.isMeterCallCar() ? dispatchState.getDynamicFlag() : oldFare.getDynamicFlag()),
                        (dispatchState.isMeterCallCar() ? "" : oldFare.getDispatchCond()),
                        (dispatchState.isMeterCallCar() ? "" : "Y"),
                        (dispatchState.isMeterCallCar() ? "" : "Y"),
                        (oldFare.getCallflag()),
                        (oldFare.getAmt()),
                        (dispatchState.isMeterCallCar() ? app.getFocusWork().getPayState().getCoupon_dynamic_flag_flag() : oldFare.getDynamicFlagFlag()),
                        (app.getFocusWork().getPayState() != null ? String.valueOf(app.getFocusWork().getPayState().getPaymethod()) : ""),
                        "",
                        oldFare.getNeedTime(),
                        PreFare.PRE_FARE_MODE_SHORT,
                        (app.getFocusWork().getPayState() != null && app.getFocusWork().getPayState().getGacha() != null && app.getFocusWork().getPayState().getGacha().equals("1") ? "VVIP" : ""),
                        (app.getFocusWork().getPayState() != null && app.getFocusWork().getPayState().getGacha() != null && app.getFocusWork().getPayState().getGacha().equals("1")),
                        carInfo.getMeter().equals(CarInfo.METER_NONE),
                        null,
                        (app.getFocusWork() != null && app.getFocusWork().getPayState() != null && app.getFocusWork().getPayState().getTip() > 0 ? app.getFocusWork().getPayState().getTip() : 0),
                        dispatchState.getFareMultiple(),
                        dispatchState.isMeterCallCar()
                ));
    }

    // 在上頁取得的資訊填入原價格和距離
    private void setOriginFare() {
        // The local copy pins the fare object that the thread works on, so a later reassignment of
        // the field does not change what the thread reads or fills in.
        final PreFare oldFare = this.oldFare;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 上頁車資
                final int fare = oldFare.getFare();
                // Without a cached route, the worker thread blocks on the latch until
                // GetPreFareDirection calls back. The direction may still be null after that, in
                // which case the origin text is left as it is.
                if (oldFare.getDirection() == null) {
                    final CountDownLatch latch = new CountDownLatch(1);

                    new GetPreFareDirection(app, new OnTaskCompleted<DirectionBean>() {

                        @Override
                        public void onTaskCompleted(DirectionBean result) {
                            oldFare.setDirection(result);
                            latch.countDown();
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            oldFare.getUuid());

                    try {
                        // An interrupted wait is only logged; the direction check below then
                        // decides whether anything is shown.
                        latch.await();
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                }

                if (null != oldFare.getDirection()) {
                    // 原先的距離/公里
                    final int distance = oldFare.getDirection()
                            .getDistanceInKm();
                    // 所需花費的時間/小時+分鐘
                    final int duration = oldFare.getDirection()
                            .getDurationInMin();
                    // Duration is split into hours and minutes, and a zero part is left out: 135
                    // minutes becomes 2 hours 15 minutes, 60 becomes 1 hour, and 0 leaves
                    // @duration empty.
                    final int hour = duration / 60;
                    final int minute = duration % 60;

                    // The view is updated on the UI thread because this code runs on the worker
                    // thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // 設定原價格和距離
                            textOrigin.setText(app
                                    .getString(R.string.pay_agree_origin_fare)
                                    .replace("@price", String.valueOf(fare))
                                    .replace(
                                            "@distance",
                                            distance
                                                    + app.getString(R.string.km))
                                    .replace(
                                            "@duration",
                                            (hour > 0 ? (hour + app
                                                    .getString(R.string.hour))
                                                    : "")
                                                    + (minute > 0 ? minute
                                                    + app.getString(R.string.minute)
                                                    : "")));
                        }
                    });
                }
            }
        }.start();
    }

    // 顯示修改地址後的預估金額
    private void setEstimateFare(PreFare fare) {
        // Formats the new estimate with the same hour and minute rules as setOriginFare and reads
        // the direction from the estimate result. It is the only place that enables OK and closes
        // the loading dialog after a successful estimate.
        int newTmpFare = fare.getFare();

        // 新的距離/公里
        int newDistance = fare.getDirection().getDistanceInKm();
        // 所需花費的時間/小時+分鐘
        int newDuration = fare.getDirection().getDurationInMin();
        int hour = newDuration / 60;
        int minute = newDuration % 60;

        String text = app.getString(R.string.pay_agree_after_fare);
        text = text.replace("@price", String.valueOf(newTmpFare));
        text = text.replace("@distance", newDistance + app.getString(R.string.km));
        text = text.replace(
                "@duration",
                (hour > 0 ? (hour + app.getString(R.string.hour)) : "")
                        + (minute > 0 ? minute + app.getString(R.string.minute)
                        : ""));
        textAfter.setText(text);

        setBtnOkValid(true);
        JDialog.cancelLoading();
    }

    /**
     * Besides being disabled, the button is dimmed to 30 percent opacity so that the disabled
     * state is visible.
     */
    private void setBtnOkValid(boolean shouldValid) {
        if (shouldValid) {
            btnOk.setEnabled(true);
            btnOk.setAlpha(1.0f);
        } else {
            btnOk.setEnabled(false);
            btnOk.setAlpha(0.3f);
        }
    }

    /**
     * Used when the estimate fails; dismissing the alert closes the screen without setting a
     * result, so the caller sees RESULT_CANCELED.
     */
    private void showErrorAlert(String msg) {
        JDialog.showDialog(this, null, msg, -1, new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }});
        JDialog.cancelLoading();
    }

    /**
     * Used by both discount lookups; a null result leaves the shared static balance unchanged.
     */
    private final OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 result) {
            if (result != null) {
                discountBalance = result;
            }
        }
    };

    private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 result) {
            if (result != null) {
                discountBalance = result;
            }
        }
    };

    /**
     * Looks up the general discount-money balance for the app's phone number.
     */
    private void getDiscountBalance() {
        new GetDiscountBalance(app, getDiscountBalanceHandler)
                .executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
    }

    /**
     * Looks up the balance of the selected ticket, which replaces discountBalance in the same way
     * as the general balance does.
     */
    private void getDiscountTicketByID() {
        GetDiscountTicketByID getDiscountTicketByID = new GetDiscountTicketByID(app, getDiscountTicketByIDHandler);
        getDiscountTicketByID.executeOnExecutor(Executors.newSingleThreadExecutor(), getDiscountTicketByID.new Request(app.getFocusWork().getPayState()
                .getSelectedTicketId()));
    }

    /**
     * Closes the loading dialog as soon as the balance arrives, even when the fare estimate
     * started in init is still pending.
     */
    private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler = new OnTaskCompleted<MPointBalance>() {
        @Override
        public void onTaskCompleted(MPointBalance result) {
            JDialog.cancelLoading();
            if (result != null) {
                mPointBalance = result;
            }
        }
    };

    /**
     * Also called after returning from the MPoint top-up screen, which is why it shows its own
     * loading dialog.
     */
    private void getMPointBalance() {
        JDialog.showLoading(this);
        new GetMPointBalance(app, getMPointBalanceHandler)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Same pattern as the MPoint handler, writing to the shared prepaid balance.
     */
    private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 result) {
            JDialog.cancelLoading();
            if (result != null) {
                prePayBalanceP2 = result;
            }
        }
    };

    /**
     * The prepaid balance is requested by the signing company id from the current pay state.
     */
    private void getPrePayBalance() {
        JDialog.showLoading(this);
        GetPrePayBalanceP2 getPrePayBalanceP2 = new GetPrePayBalanceP2(app, getPrePayBalanceP2Handler);
        getPrePayBalanceP2.executeOnExecutor(Executors.newSingleThreadExecutor(), getPrePayBalanceP2.new Request(app.getFocusWork().getPayState().getSigning().getCompanyId()));
    }

    /**
     * Two-button shortfall dialog. The first button tops up or, for a selected ticket, only
     * closes; the second keeps the route unchanged by messaging through HurryCar and then opens
     * the confirmation screen.
     */
    private void showErrorDialog(String message) {

        // The first button is labelled Cancel for a selected ticket under pay method 7, because a
        // ticket cannot be topped up; otherwise it is labelled for adding points.
        JDialog.showDialog(this, app.getString(R.string.note), message, -1,
                new Object[]{(app.getFocusWork().getPayState().getPaymethod() == 7 && app.getFocusWork().getPayState().getSelectedTicketId().length() > 0 ? app.getString(R.string.cancel) : app.getString(R.string.call_car_balance_not_enough_add_point)), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 如果禮金/MPoint餘額不足，帶到儲值頁。
                        if (app.getFocusWork().getPayState()
                                .getPaymethod() == 5) {
                            // MPoint top-up opens in mode "0" with request code 9, so the return
                            // refreshes the MPoint balance through onActivityResult.
                            Intent intent = new Intent(PayagreeActivity.this,
                                    ActivityPointAdd.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mode", "0");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 9);
                        } else if (app.getFocusWork()
                                .getPayState().getPaymethod() == 7) {
                            if (app.getFocusWork()
                                    .getPayState()
                                    .getSelectedTicketId().length() > 0) {
                                // A selected ticket only closes the dialog; the rider stays here
                                // and can still go back or cancel.
                                dialog.dismiss();
                            } else {
                                // Discount-money top-up opens in mode "5" with request code 12, so
                                // the return refreshes the discount balance.
                                Intent intent = new Intent(
                                        PayagreeActivity.this,
                                        ActivityPointAdd.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mode", "5");
                                intent.putExtras(bundle);
                                startActivityForResult(intent,
                                        12);
                            }
                        }
                    }
                }, app.getString(R.string.pay_agree_not_change), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address summary skips index 0 and any entry with an empty address,
                        // labels the last entry as the destination and the others as midway stops.
                        // It reads tmpPoint, so an inserted car position with an empty address
                        // never appears.
                        final StringBuilder stringBuilder = new StringBuilder();
                        for (int l = 0; l < tmpPoint.size(); l++) {
                            if (l == tmpPoint.size() - 1) {
                                if (tmpPoint.get(l).getAddress().length() > 0) {
                                    stringBuilder.append(app.getString(R.string.booking_title_destination));
                                    stringBuilder.append("：");
                                    stringBuilder.append(tmpPoint.get(l).getAddress());
                                    stringBuilder.append('\n');
                                }
                            } else if (l != 0) {
                                if (tmpPoint.get(l).getAddress().length() > 0) {
                                    stringBuilder.append(app.getString(R.string.booking_title_midway));
                                    stringBuilder.append("：");
                                    stringBuilder.append(tmpPoint.get(l).getAddress());
                                    stringBuilder.append('\n');
                                }
                            }
                        }
                        // The first HurryCar sends the address summary for the current work id.
                        // Only a non-null result triggers the second HurryCar, which sends the
                        // fare comparison to the driver; only a non-null result from that opens
                        // the confirmation screen.
                        hurryCar = new HurryCar(app, new OnTaskCompleted<String>() {

                            @Override
                            public void onTaskCompleted(String result) {
                                JDialog.cancelLoading();
                                if (result != null) {
                                    hurryCar = new HurryCar(app, new OnTaskCompleted<String>() {

                                        @Override
                                        public void onTaskCompleted(String result) {
                                            JDialog.cancelLoading();
                                            if (result != null) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(PayagreeActivity.this, PayagreeConfirmActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("addressMsg", stringBuilder.toString());

                                                // The balance placeholder follows the pay method: 7
                                                // discount money, 5 MPoint, 4 prepaid, and empty for
                                                // any other method.
                                                String balance = (app.getFocusWork().getPayState()
                                                        .getPaymethod() == 7 ? String.valueOf(discountBalance.getBalance())
                                                        : (app.getFocusWork().getPayState()
                                                        .getPaymethod() == 5 ? String.valueOf(mPointBalance.getBalance()) : (app.getFocusWork().getPayState().getPaymethod() == 4 ? String.valueOf(prePayBalanceP2.getBalance()) : "")));

                                                bundle.putString("fareMsg", app.getString(R.string.pay_agree_confirm_msg)
                                                        .replace("@balance", balance)
                                                        .replace("@fare", String.valueOf(newFare.getFare()))
                                                        .replace("@oldfare", String.valueOf(oldFare.getFare()))
                                                        .replace("@difference", String.valueOf(newFare.getFare() - oldFare.getFare()))
                                                );

                                                intent.putExtras(bundle);
                                                // Returning from this confirmation with request code
                                                // 0 finishes this screen in onActivityResult.
                                                startActivityForResult(intent, REQUEST_PAY_CONFRIM);
                                            }
                                        }

                                    });
                                    // The driver message uses its own balance rule: 5 MPoint, 4
                                    // prepaid, and discount money for every other method,
                                    // including 7.
                                    hurryCar.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getFocusWork().getWorkId(), app.getString(R.string.pay_agree_mdt_driver_msg)
                                            .replace("@balance", (app.getFocusWork().getPayState().getPaymethod() == 5 ? String.valueOf(mPointBalance.getBalance())
                                                    : (app.getFocusWork().getPayState().getPaymethod() == 4 ? String.valueOf(prePayBalanceP2.getBalance()) : String.valueOf(discountBalance.getBalance()))))
                                            .replace("@fare", String.valueOf(newFare.getFare()))
                                            .replace("@oldfare", String.valueOf(oldFare.getFare()))
                                            .replace("@difference", String.valueOf(newFare.getFare() - oldFare.getFare()))
                                    );
                                }
                            }
                        });
                        // The loading dialog is closed in both callbacks, but neither call shows
                        // it first.
                        hurryCar.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getFocusWork().getWorkId(), stringBuilder.toString());
                    }
                }});

    }

}
