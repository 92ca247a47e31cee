/*
 * Shows a booking summary built from the launching intent's extras, matches it to a business,
 * condition and pay method in the inherited dispatchInfo, and sends the dispatch when the complete
 * button is pressed. onCreate runs findView, setListener and init; init reads the extras, builds
 * the driver summary in stringBuilder, fills the views, selects business and condition, fetches a
 * prefare for prepaid rides and builds the driver message check boxes. The complete button runs
 * callTaxi, whose chain of checks ends in doDispatch, possibly after an async signing limit check.
 * doDispatchHandler opens the dispatch dialog, polls each work id and arms a timeout that cancels
 * the first work when no car is found.
 */
package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetMPointBalance;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.GetWorkIdList;
import com.obtetec.gettaxi.asynctask.SendInviteData;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.dispatch.DispatchDialog;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses app, dispatchInfo, isDestroy, startPollingWorkState, onFocusWorkSearchFail,
 * removeWorkByWorkId and changeView from DispatchActivity, since this class declares none of them.
 */
public class BookingEstimateActivity extends DispatchActivity {
    /**
     * Handler.postDelayed takes milliseconds, so this is 250 seconds from each time the timeout is
     * posted.
     */
    private static final int DISPATCH_TIME_OUT = 250 * 1000;

    private TextView textType, textDate, textFightNumber, textOrigin, textDestination, textCarType, textPassengerData, textCost, textCostTitle;
    private TextView textOriginInfo, textContact, textPaymethod, textOther, textTitle, textMemo;
    private LinearLayout layoutFight, layoutOther, pointLayout, layoutMemo;
    private MtaxiButton btnBack, btnComplete;
    /**
     * Stops of the ride: index 0 is the origin, the last index the destination, anything between
     * is a midway stop (see setPoint). init replaces this list with the "point" extra.
     */
    private ArrayList<Address> point = new ArrayList<>();
    private SharedPreferences businessSetting, bankSetting, pickTeamSetting;
    /**
     * business and condition are the codes setBusiness picks and then looks up in the app's
     * dispatch settings; type and date are only displayed.
     */
    private String type, date, fightNumber, condition, business;
    private PayMethod selectedPaymethod;
    private String name, phone, carType, memo, price;
    private int passengers, baggage;
    /**
     * Starts from the "isPrepay" extra, but setDetail sets it to false when an other fee with id
     * 199 is present. It decides whether getPreFare runs and which urgent condition code
     * setBusiness picks.
     */
    private boolean isPrepay;
    private ArrayList<BookingOtherFee> otherFees;
    /**
     * True from showDispatchDialog until the dispatch dialog is dismissed; onResume re-arms the
     * timeout only while it is true.
     */
    private boolean inDispatch = false;
    private DispatchDialog dispatchDialog;
    /**
     * Created anew on each successful dispatch. onPause removes the pending runnable and onResume
     * posts it again with the full delay, so the 250 second countdown restarts after every pause
     * instead of resuming.
     */
    private Handler dispatchTimeOutHandler;
    private Runnable dispatchTimeOutRunnable;
    /**
     * Driver summary text. It stays empty when a "jsonBook" extra is present, gets the prefare
     * message appended on success, and doDispatch joins it with the checked driver messages.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private JSONObject jsonBook;
    private CheckBox checkBox;
    private LinearLayout layoutMsg;
    /**
     * All driver message check boxes in template order; the row layout loop in addDriverMsg pairs
     * them by their positions in this list.
     */
    private ArrayList<CheckBox> driverViews = new ArrayList<>();
    private ArrayList<String> msgTemplate;
    /**
     * Maps a template index to its message text for each box currently checked; getMsg joins the
     * values.
     */
    private HashMap<Integer, String> msgMap ;

    @Override
    public void onResume() {
        super.onResume();
        // Reposting here restarts the full timeout after the user returns, because onPause dropped
        // the earlier post.
        if (inDispatch) dispatchTimeOutHandler.postDelayed(dispatchTimeOutRunnable, DISPATCH_TIME_OUT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timeout from firing while the activity is in the background.
        if (dispatchTimeOutHandler != null) dispatchTimeOutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing runs the dialog's overridden dismiss, which also clears the timeout handler
        // and inDispatch.
        dismissDispatchDialog();
        if (dispatchTimeOutHandler != null) dispatchTimeOutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no views are found and none of the fields below are
        // set.
        if (!app.isLoginSuccess()) return;
        setContentView(R.layout.activity_booking_estimate);
        // findView must run before init, because init's setDetail writes straight into the views.
        findView();
        setListener();
        init();
    }

    private void findView() {
        textType = findViewById(R.id.text_type);
        textDate = findViewById(R.id.text_date);
        textFightNumber = findViewById(R.id.text_fight_number);
        textOrigin = findViewById(R.id.text_origin);
        textMemo = findViewById(R.id.text_memo);
        textDestination = findViewById(R.id.text_destination);
        textCarType = findViewById(R.id.text_car_type);
        textPassengerData = findViewById(R.id.text_passenger_data);
        textCost = findViewById(R.id.text_cost);
        textCostTitle = findViewById(R.id.text_title_cost);
        btnBack = findViewById(R.id.btn_back);
        pointLayout = findViewById(R.id.point_layout);
        layoutFight = findViewById(R.id.layout_fight);
        btnComplete = findViewById(R.id.btn_complete);
        textOriginInfo = findViewById(R.id.text_origin_info);
        textContact = findViewById(R.id.text_contact);
        textPaymethod = findViewById(R.id.text_paymethod);
        layoutOther = findViewById(R.id.layout_other);
        textOther = findViewById(R.id.text_other);
        textTitle = findViewById(R.id.title);
        layoutMemo = findViewById(R.id.layout_memo);
        layoutMsg = findViewById(R.id.layout_msg);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the stops shown on this screen in dispatchInfo just before callTaxi, so
                // the dispatch built from dispatchInfo carries them.
                dispatchInfo.setPoint(point);
                // callTaxi shows loading again and cancels it on every early return.
                JDialog.showLoading(BookingEstimateActivity.this, app.getString(R.string.waiting));
                callTaxi();
            }
        });
    }

    private void init() {
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        bankSetting = getSharedPreferences("BankSetting", MODE_PRIVATE);
        pickTeamSetting = getSharedPreferences("PickTeam", MODE_PRIVATE);
        // dispatchInfo may already have been set by the superclass; a new one is created only when
        // it is null.
        if (dispatchInfo == null) dispatchInfo = new DispatchInfo();
        bankSetting = getSharedPreferences("BankSetting", MODE_PRIVATE);
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        // The intent must carry extras; a null bundle makes the next line throw.
        Bundle bundle = getIntent().getExtras();
        date = bundle.getString("date");
        type = bundle.getString("type");
        fightNumber = bundle.getString("fightNumber");
        // Must hold at least one address, because setDetail and setBusiness read point.get(0).
        point = (ArrayList<Address>) bundle.getSerializable("point");
        selectedPaymethod = (PayMethod) bundle.getSerializable("pay");
        // May be null; then no driver message check boxes are built.
        msgTemplate = (ArrayList<String>) bundle.getSerializable("msgTemplate");
        name = bundle.getString("name");
        phone = bundle.getString("phone");
        carType = bundle.getString("carType");
        passengers = bundle.getInt("passengers");
        baggage = bundle.getInt("baggage");
        isPrepay = bundle.getBoolean("isPrepay");
        memo = bundle.getString("memo");
        try {
            // Booking JSON path: price comes from optInt("cash") and memo from optString("Memo"),
            // which give 0 and an empty string when the key is absent. Example:
            // {"cash":500,"Memo":"x"} gives price "500" and memo "x", and the JSON text is kept in
            // dispatchInfo.
            if (bundle.containsKey("jsonBook") && bundle.getString("jsonBook") != null && bundle.getString("jsonBook").length() > 0) {
                jsonBook = new JSONObject(bundle.getString("jsonBook"));
                price = String.valueOf(jsonBook.optInt("cash"));
                memo = jsonBook.optString("Memo");
                dispatchInfo.setJsonBookInfo(jsonBook.toString());
            } else {
                // Summary text sent to the driver along with the dispatch
                stringBuilder = new StringBuilder(carType);
                // Example: carType "Sedan", 2 passengers and 1 baggage give "Sedan " followed by
                // the passenger string with @passengerNum replaced by 2 and @baggage by 1, then
                // the memo. carType must be non-null here. isPrepay is still the raw extra at this
                // point, because setDetail has not yet checked the other fees.
                stringBuilder.append(" ").append(app.getString(R.string.booking_estimate_passenger).replace("@passengerNum", String.valueOf(passengers)).replace("@baggage", String.valueOf(baggage)));
                stringBuilder.append(" ").append(memo);
                if (!isPrepay) stringBuilder.append(" ").append(app.getString(R.string.booking_estimate_meter));
            }
        } catch (JSONException e) {
            // A malformed "jsonBook" extra ends the activity with this RuntimeException.
            throw new RuntimeException(e);
        }
        otherFees = (ArrayList<BookingOtherFee>) bundle.getSerializable("otherFees");
        // Order matters: setDetail can clear isPrepay, which setBusiness uses to pick the
        // condition and getPreFare uses to decide whether to run. setBusiness must run before
        // getPreFare, because the prefare request reads the selected condition and pay method from
        // dispatchInfo.
        setDetail();
        setPayMethod();
        setBusiness();
        getPreFare();



        // Check boxes are built only for a non-empty template list; otherwise getMsg returns an
        // empty string.
        if (msgTemplate != null && msgTemplate.size() > 0) {
            addDriverMsg();

        }        }

    private void setPayMethod() {
        // Pay UI 5 fetches the balance into CallCarActivity.mPointBalance, which callTaxi later
        // compares with zero and with the prefare.
        if (selectedPaymethod.getPayUi() == 5) getMPointBalance();
    }

    private void setDetail() {
        // Only the colours of the cost and memo texts depend on this app type string.
        if ("173".equals(app.getString(R.string.appTypeNew))) {
            textCostTitle.setTextColor(getResources().getColor(R.color.green));
            textCost.setTextColor(getResources().getColor(R.color.green));
            textMemo.setTextColor(getResources().getColor(R.color.green));
        }
        setPoint(point);
        textType.setText(type);
        textDate.setText(date);
        // The space is added only when name is non-empty. Example: name "A" and phone "123" give
        // "A 123"; an empty name gives "123".
        textContact.setText(new StringBuilder(name).append(name.length() > 0 ? " " : "").append(phone).toString());
        // fightNumber must be non-null; an empty value hides the whole flight row.
        if (fightNumber.length() == 0) layoutFight.setVisibility(View.GONE);
        else textFightNumber.setText(fightNumber);
        // Fee names are joined with a trailing space after each, e.g. "F1 F2 ".
        if (otherFees != null && otherFees.size() > 0) {
            layoutOther.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < otherFees.size(); i++) {
                builder.append(otherFees.get(i).getName()).append(" ");
                // This extra fee turns the ride into a metered one
                if (otherFees.get(i).getId() == 199) isPrepay = false;
            }
            textOther.setText(builder.toString());
        }
        textPaymethod.setText(selectedPaymethod.getTitle());
        textCarType.setText(carType);
        textPassengerData.setText(app.getString(R.string.booking_estimate_passenger).replace("@passengerNum", String.valueOf(passengers)).replace("@baggage", String.valueOf(baggage)));
        if (memo != null && memo.length() > 0) {
            textMemo.setText(memo);
            layoutMemo.setVisibility(View.VISIBLE);
        }
        // Metered ride: in the booking JSON path, the meter text is appended to Memo, and
        // "$$A10_B" is appended to Str_Condotion with a comma only when the condition is
        // non-empty. Example: condition "X" becomes "X,$$A10_B"; an empty condition becomes
        // "$$A10_B". The result replaces the JSON stored in dispatchInfo.
        if (!isPrepay) {
            if (dispatchInfo.getJsonBookInfo() != null && jsonBook != null) {
                try {
                    JSONObject json = new JSONObject(dispatchInfo.getJsonBookInfo());
                    String memo = json.optString("Memo");
                    if (memo != null) {
                        json.put("Memo", new StringBuilder(memo).append(" ").append(app.getString(R.string.booking_estimate_meter)).toString());
                        // Reads the condition from the original jsonBook rather than the copy
                        // being edited; both hold the same value because this runs once per init.
                        String condition = jsonBook.optString("Str_Condotion");
                        json.put("Str_Condotion", new StringBuilder(condition).append(condition.length() > 0 ? "," : "").append("$$A10_B").toString());
                        dispatchInfo.setJsonBookInfo(json.toString());
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            // getPreFare does nothing when isPrepay is false, so these meter texts stay in place.
            textCost.setText(app.getString(R.string.booking_estimate_meter));
            btnComplete.setText(app.getString(R.string.booking_estimate_meter_call_car));
        }
        // Only the origin's isB330 flag picks the title.
        if (point.get(0).isB330()) {
            textTitle.setText(app.getString(R.string.booking_B330_title));
        } else {
            textTitle.setText(app.getString(R.string.booking_order_info));
        }
    }

    /**
     * Example with four stops: index 0 goes to the origin text, index 3 to the destination text,
     * and indexes 1 and 2 each inflate one midway row. With a single stop only the origin is set
     * and the destination text is left as it is.
     */
    private void setPoint(ArrayList<Address> addresses) {
        // Clears earlier midway rows so that calling this again does not duplicate them.
        if (pointLayout != null) pointLayout.removeAllViews();
        for (int i = 0; i < addresses.size(); i++) {
            if (i == 0) {
                textOrigin.setText(addresses.get(i).getDisplay());
                if (type.equals("Delivery")) textOriginInfo.setVisibility(View.VISIBLE);
            } else if (i == addresses.size() - 1) {
                if (addresses.get(i) != null) textDestination.setText(addresses.get(i).getDisplay());
            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.item_booking_info_point, null);
                ((TextView) view.findViewById(R.id.text_midway)).setText(addresses.get(i).getDisplay());
                pointLayout.addView(view);
            }
        }
    }

    private void setBusiness() {
        // An origin flagged isB330, or whose display text contains the airport address string,
        // selects "pack-gacha" with "airport_b330". Any other origin selects "pack-urgent", with
        // "fix0_urgent" when prepaid and "coupon_B_urgent" when metered. callTaxi applies the same
        // origin test and finishes the activity if the selected condition is not "airport_b330".
        if (point != null && (point.get(0).isB330() || point.get(0).getDisplay().contains(app.getString(R.string.booking_airport_address)))) {
            business = "pack-gacha";
            condition = "airport_b330";
        } else {
            business = "pack-urgent";
            condition = isPrepay ? "fix0_urgent" : "coupon_B_urgent";
        }
        // Without dispatch settings nothing is selected, and callTaxi then stops at its null
        // business check when dispatchInfo has no business.
        if (app.getDispatchSettings() != null && app.getDispatchSettings().getBusiness() != null) {
            ArrayList<Business> business = app.getDispatchSettings().getBusiness();
            dispatchInfo.setBusiness(business);
            // The local list shadows the field, so this.business is needed to pass the code
            // string.
            int bindex = dispatchInfo.findBusinessIndex(this.business);
            int cindex = dispatchInfo.findConditionIndex(dispatchInfo.getBusiness(bindex), condition);
            dispatchInfo.setBusinessIndex(bindex);
            dispatchInfo.setConditionIndex(cindex);
            // findPaymethodIndex returns -1 when the condition has no entry for the chosen pay UI;
            // that case uses the two-argument setter.
            int pindex = dispatchInfo.findPaymethodIndex(dispatchInfo.getSelectedCondition(), selectedPaymethod.getPayUi());
            if (pindex != -1) {
                dispatchInfo.setPayMethodIndex(pindex);
            } else {
                dispatchInfo.setPayMethodIndex(pindex, true);
            }
        }
    }

    /**
     * Runs only for prepaid rides and is called again from callTaxi after a prefare error. The
     * response is handled on the task's callback, which fills the cost text, button label and
     * driver summary.
     */
    private void getPreFare() {
        if (isPrepay) {
            JDialog.showLoading(this);
            final GetPreFare getPreFare = new GetPreFare(app, new OnTaskCompleted<PreFare>() {
                @Override
                public void onTaskCompleted(PreFare preFare) {
                    JDialog.cancelLoading();
                    // Success needs a non-null result with a fare above 0.
                    if (preFare != null && preFare.getFare() > 0) {
                        dispatchInfo.setPreFare(preFare);
                        if (preFare.getFareMsg().contains("&")) {
                            // A message containing "&" must have at least three parts, and the
                            // third is shown. Example: "a&b&c" shows "c".
                            String costText[] = preFare.getFareMsg().split("&");
                            textCost.setText(costText[2]);
                        } else {
                            textCost.setText(preFare.getFareMsg());
                        }
                        // The button shows the fare through @cost; the full fare message goes into
                        // the driver summary sent by doDispatch.
                        btnComplete.setText(app.getString(R.string.booking_estimate_cost).replace("@cost", String.valueOf(preFare.getFare())));
                        stringBuilder.append(" " + preFare.getFareMsg());
                    } else {
                        try {
                            // On failure, a JSON request kept from an earlier prefare is stored as
                            // the fix fare request.
                            if (dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getJsonRequest() != null) {
                                dispatchInfo.setFixFareRequest(dispatchInfo.getPreFare().getJsonRequest());
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // A server error message gets a dialog whose OK finishes this screen; with
                        // no message the generic no-response dialog only closes and leaves the
                        // screen open.
                        if (preFare != null && preFare.getErrorMsg() != null && preFare.getErrorMsg().length() > 0) {
                            JDialog.showDialog(BookingEstimateActivity.this, app.getString(R.string.note), preFare.getErrorMsg(), -1, new Object[]{
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }});
                        } else {
                            JDialog.showDialog(BookingEstimateActivity.this, null, app.getString(R.string.no_resp), -1, new Object[]{
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }});
                        }
                    }
                }
            });
            // Arguments are positional: the empty strings and 0/null/false fill unused slots, the
            // pay UI is sent as text, and the current time is formatted as yyyy/MM/dd HH:mm:ss in
            // the Taiwan locale.
            GetPreFare.Request request = getPreFare.new Request(
                    dispatchInfo.getSelectedCondition().getPreFareMapApiType(),
                    point, dispatchInfo.getSelectedCondition().getCarClass(),
                    dispatchInfo.getSelectedCondition().getDiscount(),
                    dispatchInfo.getSelectedCondition().isReturnTrip(),
                    dispatchInfo.getSelectedCondition().getDynamicFlag(),
                    dispatchInfo.getSelectedCondition().getDispatchCond(),
                    dispatchInfo.getSelectedCondition().getFareLock(),
                    dispatchInfo.getSelectedCondition().getFareCheck(),
                    "", "", "",
                    String.valueOf(dispatchInfo.getSelectedPayMethod().getPayUi()),
                    getSigningBillType(),
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())),
                    "", "",
                    dispatchInfo.getSelectedCondition().isAutoCond(),
                    false,
                    jsonBook != null ? jsonBook.toString() : "",
                    0,
                    null,
                    dispatchInfo.getSelectedCondition().isPreFare()
            );

            // Each call creates its own single-thread executor, so prefare requests do not wait
            // behind other tasks.
            getPreFare.executeOnExecutor(Executors.newSingleThreadExecutor(), request);

        }
    }

    /**
     * Pay UI 4 or 9 in selectedPaymethod uses the signing bean; otherwise pay UI 8 in
     * dispatchInfo's selected pay method uses the reimburse signing bean. Returns that bean's
     * mode, or "" when neither applies or the bean is null.
     */
    private String getSigningBillType() {
        PaySigningBean bean = null;
        if (selectedPaymethod.getPayUi() == 4 || selectedPaymethod.getPayUi() == 9) {
            bean = dispatchInfo.getSigning();
        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8) {
            bean = dispatchInfo.getReimburseSigning();
        }
        return bean != null ? bean.getMode() : "";
    }

    /**
     * Runs a chain of checks in which the first match wins: each blocking case cancels loading,
     * shows a dialog or leaves, and returns. Only a ride that passes them all reaches doDispatch,
     * directly or after the signing limit check.
     */
    private void callTaxi() {
        dispatchInfo.setGpsEnable(UiHelper.isAnyProvider(BookingEstimateActivity.this));
        // Clears these per-ride preference keys before a new dispatch, so code reading them
        // afterwards starts from their defaults.
        businessSetting.edit().remove("isDangerAlertShow").apply();
        businessSetting.edit().remove("isCarArriveRequest").apply();
        businessSetting.edit().remove("autoOnCarCount").apply();
        businessSetting.edit().remove("originCarLat").apply();
        businessSetting.edit().remove("originCarLng").apply();
        pickTeamSetting.edit().remove("isCallMoreCarVerify").apply();
        businessSetting.edit().remove("showBookToDispatchChat").apply();
        // Rewrites pay UI 9 to 4 on dispatchInfo's selected pay method, so every later pay UI
        // check in this class sees 4 for it.
        if (dispatchInfo.getSelectedPayMethod().getPayUi() == 9) {
            dispatchInfo.getSelectedPayMethod().setPayUi(4);
        }
        if (!isDestroy() && !isFinishing()) JDialog.showLoading(BookingEstimateActivity.this);
        // A null business means setBusiness found no dispatch settings; the method stops without a
        // message.
        if (dispatchInfo.getBusiness() == null) {
            JDialog.cancelLoading();
            return;
        }
        // Keeps the reimbursed card number for pay UI 8 in the business preferences.
        if (dispatchInfo.getSelectedPayMethod().getPayUi() == 8 && dispatchInfo.getReimburseCardBean() != null) {
            businessSetting.edit().putString("reimbursedCardNum", dispatchInfo.getReimburseCardBean().getCardNum()).apply();
        }
        // Invite data is sent before the checks below, so it goes out even when one of them stops
        // the dispatch.
        sendInviteData();
        // A "noRegister" call-car button or a guest profile sends the user to the login-later
        // flow.
        if ("noRegister".equals(dispatchInfo.getSelectedCondition().getCallCarButton()) || app.getMemberProfile().isGuest()) {
            JDialog.cancelLoading();
            UiHelper.loginLaterAct(BookingEstimateActivity.this, false);
            return;
        } else if ("noShow".equals(dispatchInfo.getSelectedCondition().getCallCarButton())) {
            JDialog.cancelLoading();
            JDialog.showDialog(this, null, dispatchInfo.getSelectedCondition().getNoCarMsg(), -1, new Object[]{
                    app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }});
            return;
        } else if (app.getMemberProfile().isGuest()) {
            JDialog.cancelLoading();
            UiHelper.loginLaterAct(this, false);
            return;
        } else if (!app.getPhone().startsWith("0") && !app.getMemberProfile().isMailConfirm()) {
            JDialog.cancelLoading();
            JDialog.showDialog(this, null, app.getString(R.string.call_car_email_check_msg), -1,
                    new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BookingEstimateActivity.this, MenuMember.class);
                            startActivity(intent);
                        }
                    }});
            return;
        } else if (dispatchInfo.getOrigin() != null && (dispatchInfo.getOrigin().isB330() || dispatchInfo.getOrigin().getDisplay().contains(app.getString(R.string.booking_airport_address))) && !dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) {
            JDialog.cancelLoading();
            finish();
            return;
        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && CallCarActivity.mPointBalance.getBalance() <= 0) {
            JDialog.cancelLoading();
            showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(CallCarActivity.mPointBalance.getBalance())));
            return;
        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getErrorMsg() != null && dispatchInfo.getPreFare().getErrorMsg().length() > 0) {
            JDialog.cancelLoading();
            dispatchInfo.setPreFare(null);
            getPreFare();
            return;
        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getPreFare().getErrorMsg() != null && dispatchInfo.getPreFare().getErrorMsg().length() > 0) {
            JDialog.cancelLoading();
            dispatchInfo.setPreFare(null);
            getPreFare();
            return;
        } else if (dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare() != null && dispatchInfo.getSelectedPayMethod().getPayUi() == 5 && CallCarActivity.mPointBalance.getBalance() < dispatchInfo.getPreFare().getFare()) {
            JDialog.cancelLoading();
            showBalanceNotEnoughDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(CallCarActivity.mPointBalance.getBalance())).replace("@fare", String.valueOf(dispatchInfo.getPreFare().getFare())));
            return;
        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && dispatchInfo.getCreditCard() != null && dispatchInfo.getCreditCard().isExpired() > 0) {
            JDialog.cancelLoading();
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.call_car_card_expired), -1, new Object[]{
                    app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            PayDB db = new PayDB(BookingEstimateActivity.this);
                            db.open();
                            db.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
                            db.close();
                            dispatchInfo.setCreditCard(null);
                            Intent intent = new Intent(BookingEstimateActivity.this, PayNewCreditCard.class);
                            startActivity(intent);
                        }
                    }});
            return;
        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && dispatchInfo.getSigning() == null) {
            JDialog.cancelLoading();
            JDialog.showMessage(this, app.getString(R.string.note), app.getString(R.string.esigning_not_selected));
            return;
        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && !dispatchInfo.getSigning().isRideTime()) {
            JDialog.cancelLoading();
            JDialog.showDialog(this, app.getString(R.string.note), dispatchInfo.getSigning().getRideTimeMsg(), -1, app.getString(R.string.ok));
            return;
        } else if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && dispatchInfo.getSigning() != null && dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().getSigningTask() == null && dispatchInfo.getSigning().getTask() != null && dispatchInfo.getSigning().getTask().size() > 0) {
            dispatchInfo.getSigning().setSigningTask(dispatchInfo.getSigning().getTask(0));
        }
        // New-version signing with a task is checked against its limit asynchronously: a null
        // result means no error and dispatches, any other string is shown as the error. Loading is
        // cancelled here and shown again by doDispatch.
        if (dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && dispatchInfo.getSigning() != null && dispatchInfo.getSigning().isNewVersion() && dispatchInfo.getSigning().getSigningTask() != null) {
            JDialog.cancelLoading();
            // Check the signing limit first; dispatch only when no error comes back
            SigningCheckLmtTask task = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
                @Override
                public void onTaskCompleted(String s) {
                    if (s != null) {
                        showErrorDialog(s);
                    } else {
                        doDispatch();
                    }
                }
            });
            SigningCheckLmtTask.Request request2 = task.new Request(
                    dispatchInfo.getSigning().getSigningNo(),
                    dispatchInfo.getSigning().getSigningTask().getTaskId(),
                    dispatchInfo.getSigning().getCompanyId()
            );
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), request2);
            return;
        }
        doDispatch();
    }

    /**
     * Builds the extra message and starts the DoDispatch task; its result is handled by
     * doDispatchHandler.
     */
    private void doDispatch() {
        dispatchInfo.setOffsetEnable(false);
        if (stringBuilder != null) {
            // Example: summary "S" with "A" and "B" checked gives "S A B"; with nothing checked
            // the message ends in a trailing space.
            dispatchInfo.setExtraMessage(stringBuilder + " " + getMsg());
        } else {
            dispatchInfo.setExtraMessage(getMsg());
        }
        PayCouponBean couponBean = dispatchInfo.getCoupon();
        JSONObject jsonObjectExt = new JSONObject();
        try {
            jsonObjectExt.put("gacha", "0");
            // Coupon fields are filled only when a coupon exists, the condition allows coupons and
            // the pay UI is not 4, 9 or 7; otherwise every key is set to "".
            if (couponBean != null && couponBean.getCoupon() != null && dispatchInfo.getSelectedCondition().isCouponAllow() && dispatchInfo.getSelectedPayMethod().getPayUi() != 4 && dispatchInfo.getSelectedPayMethod().getPayUi() != 9 && dispatchInfo.getSelectedPayMethod().getPayUi() != 7) {
                // For auto conditions a "VVIP" coupon only sets gacha to "1". Other coupons send
                // id, callflag, amt, the condition's dynamic flag and the coupon's
                // dynamic_flag_flag. Non-auto conditions send the coupon's own dynamic flag plus
                // receive_key, zoneid and coupon_title.
                if (dispatchInfo.getSelectedCondition().isAutoCond()) {
                    if (couponBean.getCoupon().equals("VVIP")) {
                        jsonObjectExt.put("gacha", "1");
                    } else {
                        jsonObjectExt.put("id", couponBean.getCoupon());
                        jsonObjectExt.put("callflag", couponBean.getCallflag());
                        jsonObjectExt.put("amt", couponBean.getAmt());
                        jsonObjectExt.put("dynamic_flag", dispatchInfo.getSelectedCondition().getDynamicFlag());
                        jsonObjectExt.put("dynamic_flag_flag", couponBean.getDynamic_flag_flag());
                    }
                } else {
                    jsonObjectExt.put("id", couponBean.getCoupon());
                    jsonObjectExt.put("amt", couponBean.getAmt());
                    jsonObjectExt.put("callflag", couponBean.getCallflag());
                    jsonObjectExt.put("receive_key", couponBean.getReceive_key());
                    jsonObjectExt.put("dynamic_flag", couponBean.getDynamic_flag());
                    jsonObjectExt.put("dynamic_flag_flag", couponBean.getDynamic_flag_flag());
                    jsonObjectExt.put("zoneid", couponBean.getZoneId());
                    jsonObjectExt.put("coupon_title", couponBean.getS_txt());
                }
            } else {
                jsonObjectExt.put("id", "");
                jsonObjectExt.put("amt", "");
                jsonObjectExt.put("callflag", "");
                jsonObjectExt.put("receive_key", "");
                jsonObjectExt.put("dynamic_flag", "");
                jsonObjectExt.put("dynamic_flag_flag", "");
                jsonObjectExt.put("zoneid", "");
            }
        } catch (Exception e) {

        }
        if (!isDestroy() && !isFinishing()) JDialog.showLoading(BookingEstimateActivity.this);
        // The two preference writes below happen as soon as the task starts, not after its result
        // arrives.
        new DoDispatch(app, doDispatchHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchInfo);
        businessSetting.edit().putString("PayPushTimeStamp", "").apply();
        // Saves dispatchInfo's toString text as the last dispatch info.
        pickTeamSetting.edit().putString("last_dispatch_info", dispatchInfo.toString()).apply();
    }

    /**
     * Receives the DoDispatch result. Success needs isSuccess, a non-empty work list and a
     * business: it saves the pay UI, resets two alert flags, opens the dispatch dialog, polls
     * every work id from state "0" and arms the timeout. Every branch ends by cancelling loading.
     */
    private final OnTaskCompleted<DoDispatch.Result> doDispatchHandler = new OnTaskCompleted<DoDispatch.Result>() {
        @Override
        public void onTaskCompleted(DoDispatch.Result result) {
            if (result != null && result.isSuccess() && result.getWorkList() != null && result.getWorkList().size() > 0 && dispatchInfo.getBusiness() != null) {
                businessSetting.edit().putInt("dispatchPayIndex", dispatchInfo.getSelectedPayMethod().getPayUi()).apply();
                pickTeamSetting.edit().putBoolean("isShowOffCarAudio", false).apply();
                pickTeamSetting.edit().putBoolean("isShowFindCarAlert", false).apply();
                showDispatchDialog();
                for (String workId : result.getWorkList()) {
                    startPollingWorkState(workId, "0");
                }
                // Removes any timeout left from an earlier dispatch before the handler is
                // replaced, so the old runnable cannot fire.
                if (dispatchTimeOutHandler != null) dispatchTimeOutHandler.removeCallbacksAndMessages(null);
                // Only the first work id is tied to the timeout. Example: work list [w1, w2] polls
                // both, but the timeout cancels w1 only.
                final String workId = result.getWorkList(0);
                dispatchTimeOutHandler = new Handler();
                // Cancel the work if no car is found before the timeout
                dispatchTimeOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        new WorkIdCancel(app, BookingEstimateActivity.this, null).executeOnExecutor(Executors.newSingleThreadExecutor(), workId);
                        onFocusWorkSearchFail();
                        removeWorkByWorkId(workId);
                        dismissDispatchDialog();
                    }
                };
                dispatchTimeOutHandler.postDelayed(dispatchTimeOutRunnable, DISPATCH_TIME_OUT);
            } else if (result != null && !result.isSuccess() && result.isRedoCallCar()) {
                JDialog.showDialog(BookingEstimateActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_redo_call_car), -1, new Object[]{
                        app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                new GetWorkIdList(app, new OnTaskCompleted<Boolean>() {
                                    @Override
                                    public void onTaskCompleted(Boolean o) {
                                        if (app.getWorkList() != null && app.getWorkList().size() > 0) {
                                            app.setFocusWork(app.getWorkList().values().iterator().next());
                                            changeView();
                                        }
                                    }
                                }).executeOnExecutor(Executors.newSingleThreadExecutor());
                                dialog.dismiss();
                            }
                        }});
            } else if (result != null && !result.isSuccess() && result.getMsg().length() > 0) {
                JDialog.showDialog(BookingEstimateActivity.this, app.getString(R.string.note), result.getMsg(), -1, new Object[]{
                        app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Finishes only for a booking JSON dispatch whose origin has fleet
                                // id "B330" and whose selected condition is "airport_b330";
                                // otherwise the screen stays open for another try.
                                if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330") && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) {
                                    finish();
                                }
                            }
                        }});
            } else {
                JDialog.showDialog(BookingEstimateActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_dispatch_api_fail), -1, new Object[]{
                        app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getOrigin() != null && dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getFleetId().equals("B330") && dispatchInfo.getSelectedCondition().getCode().equals("airport_b330")) {
                                    finish();
                                }
                            }
                        }});
            }
            JDialog.cancelLoading();
        }
    };

    /**
     * Sends the condition's dynamic flag when the profile has an invite mission; there is no
     * callback, so the result does not affect the dispatch.
     */
    private void sendInviteData() {
        if (app.getMemberProfile().isInviteMission()) {
            SendInviteData task = new SendInviteData(app);
            SendInviteData.Request request = task.new Request(dispatchInfo.getSelectedCondition().getDynamicFlag());
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), request);
        }
    }

    private void showMPonitNullBalanceDialog(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{
                app.getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keyed on selectedPaymethod: 5 opens points with mode "0" and request
                        // code 9, 7 uses mode "5" and request code 12, and other values do
                        // nothing.
                        switch (selectedPaymethod.getPayUi()) {
                            case 5:
                                Intent intentMPoint = new Intent(BookingEstimateActivity.this, ActivityPointAdd.class);
                                Bundle bundleMPoint = new Bundle();
                                bundleMPoint.putString("mode", "0");
                                intentMPoint.putExtras(bundleMPoint);
                                startActivityForResult(intentMPoint, 9);
                                break;
                            case 7:
                                Intent intentMAfter = new Intent(BookingEstimateActivity.this, ActivityPointAdd.class);
                                Bundle bundleMAfter = new Bundle();
                                bundleMAfter.putString("mode", "5");
                                intentMAfter.putExtras(bundleMAfter);
                                startActivityForResult(intentMAfter, 12);
                                break;
                        }
                    }
                }});
    }

    /**
     * A null result keeps the previous static balance.
     */
    private void getMPointBalance() {
        JDialog.showLoading(this);
        new GetMPointBalance(app, new OnTaskCompleted<MPointBalance>() {
            @Override
            public void onTaskCompleted(MPointBalance mPointBalance) {
                JDialog.cancelLoading();
                if (mPointBalance != null) {
                    CallCarActivity.mPointBalance = mPointBalance;
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void showBalanceNotEnoughDialog(String content) {
        JDialog.showDialog(this, app.getString(R.string.note), content, -1, new Object[]{
                app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                , app.getString(R.string.call_car_balance_not_enough_add_point), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BookingEstimateActivity.this, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        // Same mapping as the null-balance dialog, except that any pay UI other
                        // than 5 gets mode "5" and request code 12.
                        bundle.putString("mode", (selectedPaymethod.getPayUi() == 5 ? "0" : "5"));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, (selectedPaymethod.getPayUi() == 5 ? 9 : 12));
                    }
                }});
    }

    /**
     * Used for the error text returned by the signing limit check.
     */
    private void showErrorDialog(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1, new Object[]{
                app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }});
    }

    private void showDispatchDialog() {
        // Set before the finishing check, so it becomes true even when no dialog is shown.
        inDispatch = true;
        if (!isDestroy() && !isFinishing()) {
            dispatchDialog = new DispatchDialog(this, app, dispatchInfo) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    dispatchTimeOutHandler.removeCallbacksAndMessages(null);
                    inDispatch = false;
                }
            };
            dispatchDialog.show();
        }
        // With notifications off, offers to open the app notification settings for this package;
        // an exception from startActivity is ignored.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            JDialog.showDialog(BookingEstimateActivity.this, app.getString(R.string.note), app.getString(R.string.dispatch_push_msg), -1, new Object[]{
                    app.getString(R.string.dispatch_push_msg_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }, app.getString(R.string.dispatch_push_msg_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent localIntent = new Intent();
                                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                startActivity(localIntent);
                            } catch (Exception ignored) {
                            }
                        }
                    }});
        }
    }

    /**
     * Null-safe close used by the timeout runnable and onDestroy.
     */
    private void dismissDispatchDialog() {
        if (dispatchDialog != null) {
            dispatchDialog.dismiss();
        }
    }
    private void addDriverMsg() {
        try {
            // The density is cut to an int. Example: density 2.75 gives scale 2, so the 5*scale
            // margins are 10 px.
            int scale = (int) getResources().getDisplayMetrics().density;
            layoutMsg.removeAllViews();
            // Width 0 with weight 1 makes the boxes in a row share its width equally; all boxes
            // use this same params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
            int Padding5= 5*scale;
            params.setMargins(Padding5, Padding5, Padding5, Padding5);
            // Recreated on each build, so every box starts unchecked.
            msgMap  = new HashMap<>();

            for (int i = 0; i < msgTemplate.size(); i++) {
                String msg = msgTemplate.get(i);
                checkBox=
                        (CheckBox) LayoutInflater.from(this).inflate(R.layout.msg,null,false);
                checkBox.setLayoutParams(params);
                checkBox.setText(msg);
                checkBox.setSingleLine();

                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));
                checkBox.setTextColor(getResources().getColor(R.color.mesg_word));

                final int finalI = i;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking colours the text red and records it. Unchecking restores the
                        // colour, drops the entry, and removes the text from the extra message
                        // stored by an earlier doDispatch; String.replace removes every
                        // occurrence.
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.Light_Red));
                            msgMap.put(finalI,msg);
                        } else {
                            if (dispatchInfo.getExtraMessage().contains(msgMap.get(finalI))) {
                                dispatchInfo.setExtraMessage(dispatchInfo.getExtraMessage().replace(msgMap.get(finalI), ""));
                            }
                            buttonView.setTextColor(getResources().getColor(R.color.mesg_word));
                            msgMap.remove(finalI);
                        }
                    }
                });

                if (msgMap.containsKey(i)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                driverViews.add(checkBox);
            }
            // Lay the message check boxes out two per row, padding an odd last row with an invisible view
            for (int i = 1; i < driverViews.size()+1; i++) {
                if (i % 2 == 0) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(driverViews.get(i-2));
                    linearLayout.addView(driverViews.get(i-1));
                    layoutMsg.addView(linearLayout);
                } else if (i == driverViews.size() && driverViews.size() % 2 != 0) {
                    // This branch runs only for an odd count, so the value is 1 and the first
                    // layout choice applies.
                    int lastCheckboxIndex = driverViews.size() % 2;
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(params);
                    // The spacer gets vertical padding and the same text size so its row matches
                    // the height of a full row.
                    textView.setPadding(0, 18 * scale, 0, 18 * scale);
                    textView.setText(" ");
                    textView.setVisibility(View.INVISIBLE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));

                    TextView textView1 = new TextView(this);
                    textView1.setLayoutParams(params);
                    textView1.setPadding(0, 18 * scale, 0, 18 * scale);
                    textView1.setText(" ");
                    textView1.setVisibility(View.INVISIBLE);
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    if (lastCheckboxIndex == 1) {
                        linearLayout.addView(driverViews.get(driverViews.size() - 1));
                        linearLayout.addView(textView);
                    } else if (lastCheckboxIndex == 2) {
                        linearLayout.addView(driverViews.get(driverViews.size() - 2));
                        linearLayout.addView(driverViews.get(driverViews.size() - 1));
                        linearLayout.addView(textView);
                    }
                    layoutMsg.addView(linearLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the checked messages with single spaces in HashMap iteration order, which is not the
     * order they were checked. Example: "A" and "B" checked give "A B" or "B A". A null or empty
     * map gives "".
     */
    private String getMsg() {
        if (msgMap != null && msgMap.size() > 0) {
          Iterator<Map.Entry<Integer, String>> iterator = msgMap.entrySet().iterator();

            StringBuilder messages = new StringBuilder();
            while (iterator.hasNext()) {
                if (messages.toString().length() > 0) {
                    messages.append(" ");
                }
                Map.Entry<Integer, String> entry = iterator.next();
                String message = entry.getValue();
                messages.append(message);
            }
            return messages.toString();
        }
        return "";
    }

}
