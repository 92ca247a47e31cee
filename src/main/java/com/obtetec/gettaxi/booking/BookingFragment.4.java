package com.obtetec.gettaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.adapter.BookingCarTypeAdapter;
import com.obtetec.gettaxi.adapter.BookingDestinationAdapter;
import com.obtetec.gettaxi.adapter.DateTypeAdapter;
import com.obtetec.gettaxi.asynctask.SigningCheckLmtTask;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingCarType;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Booking form fragment. bookingType selects the rules, for example "AirportPickUp" and
 * "Delivery".
 */
public class BookingFragment extends BaseFragment {

    private NestedScrollView nestedScrollView;
    private View viewDate,viewContact;
    private EditText editDestination, editOrigin, editHours, editWelcomeSignTitle, editWelcomeSignMsg;
    private SharedPreferences sharedPreferences;
    private BookingContact contact;
    private PayMethod selectedPaymethod;
    private LinearLayout layoutPaymethod, layoutDiscount, btnSigning;
    public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();
    public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    public MPointBalance mPointBalance = new MPointBalance();
    private TextView textCouponBalance;
    private int selectedPayTabPosition;
    private String bookingType;
    private String phone;
    private TextView textDate, textContact, btnName;
    private BookingSetting bookingSetting;
    private MtaxiButton btnComplete,
            btnCheckState, btnDriverMsg, btnSettingContact,
            btnPassengerPlus, btnPassengerMinus,
            btnBaggagePlus, btnBaggageMinus,
            btnSmallBaggagePlus, btnSmallBaggageMinus,
            btnMediumBaggagePlus, btnMediumBaggageMinus,
            btnLargeBaggagePlus, btnLargeBaggageMinus,
            btnOriginAddInfo, btnDestAddInfo;
    private TextView textPassengerNum, textBaggageNum;
    private int maxPassenger, carTypeId;
    /**
     * Index 0 is the origin and the last index is the destination. Entries may be null until an
     * address is chosen.
     */
    private ArrayList<Address> point = new ArrayList<>(2);
    private HashMap<Integer, Integer> hashMap = new HashMap<>();
    private ArrayList<BookingCarType> carTypeList = new ArrayList<>();
    private final BookingCarTypeAdapter carTypeAdapter = new BookingCarTypeAdapter();
    private final BookingDestinationAdapter destinationAdapter = new BookingDestinationAdapter();
    private final DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
    private LinearLayout layoutFlight;
    private Calendar calendar;
    private boolean isPickupWelcomeSign,checkCardSoonExpired;
    private CheckBox welcomeSignCheckBox;

    private ArrayList<PayMethod> airportPickupPaymethodList = new ArrayList<>();
    private FlightNumberInfo selectedFlightNumberInfo;
    private EditText editFlight;

    /**
     * Wires every control on the form. Results from started activities are told apart by request
     * code: 1 pay select, 3 signing, 8 contact, 14 reimburse signing, 18 partner route, 20 airport
     * map, 21 flight number.
     */
    private void setListener() {
        textDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // A non-empty field gets the filled background and an empty one the stroke
                    // background. The origin and destination fields follow the same rule.
                    viewDate.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    viewDate.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dateTypeAdapter.setOnSelectListener(data -> {
            if(data == 0) {
                // Flight-number date type (0) shows the flight row only for airport pickup, and
                // only when the origin is unset or not isB320(). Any other type hides the row and
                // clears the flight number so a stale value is not carried forward.
                if(bookingType.equals("AirportPickUp") && point.get(0)==null
                        || bookingType.equals("AirportPickUp") && point.get(0)!=null && !point.get(0).isB320()) layoutFlight.setVisibility(View.VISIBLE);
            } else {
                layoutFlight.setVisibility(View.GONE);
                editFlight.setText("");
            }
            setDate();
        });
        viewDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDateTimePicker();
            }
        });

        editFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date must be picked first because the flight search is sent the picked date,
                // formatted as yyyy-MM-dd.
                if(textDate.getText().length()==0) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_title_flight_number_date_hint), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Intent intent = new Intent(activity, SelectFlightNumber.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()));
                    bundle.putSerializable("selectedFlightNumberInfo",selectedFlightNumberInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 21);
                }
            }
        });

        editOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Airport pickup edits the origin on the airport map screen and passes the whole
                // point list. Other types use the common address picker.
                if(bookingType.equals("AirportPickUp")) {
                    Intent intent = new Intent(activity, BookingAirportMapEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("point", point);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 20);
                } else {
                    setAddress(0, null);
                }
            }
        });

        editOrigin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0) {
                    editOrigin.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    editOrigin.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        destinationAdapter.setOnSelectListener(data -> {
            if (data != -1) {
                // The destination is always the last element. set() replaces it, so the list size
                // stays the same; -1 means nothing was picked and is ignored.
                point.set(point.size() - 1, (Address) destinationAdapter.getCurrentList().get(data));
                editDestination.setVisibility(View.GONE);
            } else return;
        });

        editDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0) {
                    editDestination.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    editDestination.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two points this edits index 1.
                setAddress(point.size() - 1, null);
            }
        });
        btnDriverMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BookingPartnerRouteActivity.class);
                startActivityForResult(intent, 18);
            }
        });
        editHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectDialog("Hours");
            }
        });
        carTypeAdapter.setOnSelectListener(data -> {
            // The counter buttons below read this field on each click, so they use the map of the
            // car type selected last.
            hashMap = carTypeList.get(data).getHashMap();
            carTypeId = carTypeList.get(data).getId();
            maxPassenger = carTypeList.get(data).getMaxPassengers();
            // Changing car type resets the counts: Delivery starts at 0 passengers and 1 baggage,
            // other types at 1 passenger and 0 baggage.
            textPassengerNum.setText(bookingType.equals("Delivery") ? "0" : "1");
            textBaggageNum.setText(bookingType.equals("Delivery") ? "1" : "0");
            setPlusBtnUnLocked("PassengerMinus", hashMap);

        });

        btnPassengerMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("PassengerMinus", hashMap);
            }
        });

        btnPassengerPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("PassengerPlus", hashMap, null);
            }
        });

        btnBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("BaggageMinus", hashMap);
            }
        });

        btnBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("BaggagePlus", hashMap, null);
            }
        });

        // 小型行李
        btnSmallBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("SmallBaggageMinus", hashMap);
            }
        });

        btnSmallBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size-specific plus buttons pass themselves in; the generic passenger and
                // baggage plus buttons pass null.
                setPlusBtnLocked("SmallBaggagePlus", hashMap, btnSmallBaggagePlus);
            }
        });

        // 中型行李
        btnMediumBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("MediumBaggageMinus", hashMap);
            }
        });

        btnMediumBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("MediumBaggagePlus", hashMap, btnMediumBaggagePlus);
            }
        });

        // 大型行李
        btnLargeBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("LargeBaggageMinus", hashMap);
            }
        });

        btnLargeBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("LargeBaggagePlus", hashMap, btnLargeBaggagePlus);
            }
        });

        btnCheckState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                toBookingStateList();
            }
        });

        // Validation chain for submitting the booking. Only the first matching branch runs and
        // shows its dialog, and only the final else requests the estimate. Branch order is part of
        // the rules: later branches rely on earlier ones having ruled out nulls, so reordering can
        // turn a dialog into a NullPointerException.
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on every tap, before any validation result is known.
                sharedPreferences.edit().putBoolean("isShowFindCarAlert", false).apply();
                hideKeyboard();

                /***** 換到機場接送調度頁購物車邏輯 如果在一般下單頁 點購物車 轉至機場接送 *****/
                if(!bookingType.equals("AirportPickUp") && point!=null && point.get(0)!=null && point.get(0).getPageId()!=null && point.get(0).getPageId().equals("bookingairportpickup")) {
                    ((BookingMainActivity)activity).selectAirportPickup(calendar, point, selectedPaymethod, textPassengerNum.getText().toString(), textBaggageNum.getText().toString());
                    showAirportPickupMsg();
                }
                else if (textDate.getText().length() == 0) {
                    showInvalidDialog(app.getString(R.string.booking_hint_date), 0);
                }
                else if (phone.length() == 0){
                    showInvalidDialog(app.getString(R.string.booking_hint_phone), 0);
                }
                else if(editOrigin.getText().length() == 0
                        || editDestination.getText().length() == 0
                        || point.get(0) == null
                        || point.get(point.size() - 1) == null
                        || (point.get(0) != null && point.get(0).getLocation() == null)
                        || (point.get(point.size() - 1) != null && point.get(point.size() - 1).getLocation() == null)){
                    showInvalidDialog(app.getString(R.string.booking_note_error_address), 0);
                }
                else if(point!=null && point.size()==2 && editOrigin.getText().toString().equals(editDestination.getText().toString())) {
                    showInvalidDialog(app.getString(R.string.booking_note_error_address_same), 0);
                }
                else if(bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph()!=null && point.get(0).getDph().getFleetId()!=null
                            && point.get(0).getDph().getFleetId().equals("B330") && dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER && editFlight.getText().length() == 0) {
                    showInvalidDialog(app.getString(R.string.booking_B330_flight_hint), 0);
                }
                else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 5 && mPointBalance.getBalance() <= 0) {
                    showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                }
                else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && (discountBalanceP2.getBalance() <= 0)) {
                    if (selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && app.getSelectedTicketId().length() > 0) {
                        showDiscountTicketAlert(app.getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                    } else {
                        showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalanceP2.getBalance())));
                    }
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().getMode().equals("2") && prePayBalanceP2.getBalance() == 0) {
                    showMPonitNullBalanceDialog(app.getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(DispatchActivity.dispatchInfo.getPreFare().getFare())));
                } else if (!bookingSetting.isPartner() && bookingSetting.getPayMethod()!=null && editHours.getText().toString().equals(app.getString(R.string.booking_delivery_select_time)) && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.booking_estimate_none_credit_card_selected));
                } else if (bookingSetting.getPayMethod()!=null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() == null) {
                    JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.call_car_credit_card_not_selected));
                } else if (bookingSetting.getPayMethod()!=null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() != null && DispatchActivity.dispatchInfo.getCreditCard().isExpired() > 0) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.call_car_card_expired), -1,
                            app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayDB payDB = new PayDB(activity);
                                    payDB.open();
                                    // Removes the stored card and clears it from dispatchInfo
                                    // before setPaymethod(), so the page stops showing the expired
                                    // card before the new-card screen opens.
                                    payDB.deleteCreditCardWhere(DispatchActivity.dispatchInfo.getCreditCard().getId());
                                    payDB.close();
                                    DispatchActivity.dispatchInfo.setCreditCard(null);
                                    setPaymethod();
                                    Intent intent = new Intent(activity, PayNewCreditCard.class);
                                    startActivity(intent);
                                }
                            });
                } else if (bookingSetting.getPayMethod()!=null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 1
                        && DispatchActivity.dispatchInfo.getCreditCard() != null
                        && DispatchActivity.dispatchInfo.getCreditCard().isExpired() == 0 && !checkCardSoonExpired) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.call_car_card_will_expired), -1,
                            app.getString(R.string.later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the flag before re-running the chain, so the
                                    // soon-to-expire branch is skipped on this pass and on later
                                    // taps while the flag stays true. Without it, performClick
                                    // would reopen this same dialog.
                                    checkCardSoonExpired = true;
                                    // Re-runs the whole validation chain from the top instead of
                                    // jumping to the estimate, so the checks below this branch
                                    // still apply.
                                    btnComplete.performClick();
                                }
                            }, app.getString(R.string.call_car_card_date_change), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayDB payDB = new PayDB(activity);
                                    payDB.open();
                                    payDB.deleteCreditCardWhere(DispatchActivity.dispatchInfo.getCreditCard().getId());
                                    payDB.close();
                                    DispatchActivity.dispatchInfo.setCreditCard(null);
                                    setPaymethod();
                                    Intent intent = new Intent(activity, PayNewCreditCard.class);
                                    startActivity(intent);
                                }
                            });
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() == null) {
                    JDialog.showMessage(activity, app.getString(R.string.note), app.getString(R.string.esigning_not_selected));
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && !DispatchActivity.dispatchInfo.getSigning().isRideTime()) {
                    JDialog.showDialog(activity, app.getString(R.string.note), DispatchActivity.dispatchInfo.getSigning().getRideTimeMsg(), -1,
                            app.getString(R.string.ok));
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 8
                        && DispatchActivity.dispatchInfo.getReimburseSigning() == null) {
                        showReimburseErrorDialog();
                }else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 8
                        && DispatchActivity.dispatchInfo.getReimburseSigning() != null
                        && (DispatchActivity.dispatchInfo.getReimburseCardBean() == null || (DispatchActivity.dispatchInfo.getReimburseCardBean() != null && DispatchActivity.dispatchInfo.getReimburseCardBean().getCardType().equals("ThirdPay")))) {
                       showErrorDialog(app.getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
                }else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning()!=null && DispatchActivity.dispatchInfo.getSigning().isNewVersion()
                        && DispatchActivity.dispatchInfo.getSigning().getSigningTask() == null
                        && DispatchActivity.dispatchInfo.getSigning().getTask()!=null && DispatchActivity.dispatchInfo.getSigning().getTask().size()>0) {
                        // This branch only fills in the first task as the default and shows
                        // nothing. On the next tap getSigningTask() is non-null, so the chain
                        // reaches the signing-limit check further down.
                        DispatchActivity.dispatchInfo.getSigning().setSigningTask(DispatchActivity.dispatchInfo.getSigning().getTask(0));
                }else if (selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().isMemoFlag()
                        && DispatchActivity.dispatchInfo.getSigning().getMemo().length() == 0) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.esigning_need_memo_msg), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, EditSigning.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                                    bundle.putSerializable("nego", DispatchActivity.dispatchInfo.getNego());
                                    bundle.putInt("carpool_mode", 0);
                                    bundle.putBoolean("isPreFare", true);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 3);
                                    dialog.dismiss();
                                }
                            });
                }else if (selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null
                        && EditSigning.requiredProjectList.contains(DispatchActivity.dispatchInfo.getSigning().getCompanyId())
                        && DispatchActivity.dispatchInfo.getSigning().getProjectId().length() == 0) {
                        JDialog.cancelLoading();
                        JDialog.showDialog(activity,app.getString(R.string.note), app.getString(R.string.esigning_need_project_msg),-1,
                                app.getString(R.string.understand),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which){
                                Intent intent=new Intent(activity,EditSigning.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("signing",DispatchActivity.dispatchInfo.getSigning());
                                bundle.putSerializable("nego",DispatchActivity.dispatchInfo.getNego());
                                bundle.putInt("carpool_mode",0);
                                bundle.putBoolean("isPreFare",true);
                                intent.putExtras(bundle);
                                startActivityForResult(intent,3);
                                dialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4
                        && DispatchActivity.dispatchInfo.getSigning() != null
                        && DispatchActivity.dispatchInfo.getSigning().isNewVersion()
                        && DispatchActivity.dispatchInfo.getSigning().getSigningTask() != null
                ) {
                    // Check the signing limit before requesting the estimate
                    SigningCheckLmtTask checkSigningTask = new SigningCheckLmtTask(app, new OnTaskCompleted<String>() {
                        @Override
                        public void onTaskCompleted(String result) {
                            if (result != null) showErrorDialog(result);
                            else getBookingEstimate(0);
                        }
                    });

                    // A new single-thread executor is created on each tap, so repeated taps run
                    // their checks independently rather than queueing.
                    checkSigningTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                            checkSigningTask.new Request(
                                    DispatchActivity.dispatchInfo.getSigning().getSigningNo(),
                                    DispatchActivity.dispatchInfo.getSigning().getSigningTask().getTaskId(),
                                    DispatchActivity.dispatchInfo.getSigning().getCompanyId()
                            )
                    );
                } else if(bookingType.equals("AirportPickUp") && point.get(0).getDph()!=null && selectedPaymethod.getPayUi() == 1 && DispatchActivity.dispatchInfo.getCreditCard()==null) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.pay_select_selected),
                            -1, app.getString(R.string.understand),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    layoutPaymethod.performClick();
                                    dialog.dismiss();
                                }
                            });
                } else if(bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null
                        && !point.get(0).getDph().getFleetId().equals("B320") && editFlight.getText().length() > 11) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_B330_flight_check), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else if (bookingType.equals("AirportPickUp") && isPickupWelcomeSign && editWelcomeSignTitle.getText().length() == 0) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_title_pickup_welcome_sign_title_hint), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The scroll is posted so it runs after the current UI work,
                                    // bringing the welcome-sign fields into view.
                                    nestedScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            });
                } else {
                    getBookingEstimate(0);
                }
            }
        });

        btnOriginAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiverInfoAlert(0, null, getReceiverInfoSave(0));
            }
        });

        btnDestAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiverInfoAlert(point.size() - 1, null, getReceiverInfoSave(point.size() - 1));
            }
        });

        viewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a B320 airport origin the contact cannot be changed; only a notice is shown.
                if(bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null
                        && point.get(0).getDph().getFleetId().equals("B320")) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_disable_agent), -1,
                            app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Intent intent = new Intent(activity, BookingContactActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", contact);
                    // This else is reached only when the B320 condition above is false, so this
                    // flag is always false here.
                    bundle.putSerializable("isAirportB320", bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null && point.get(0).getDph().getFleetId().equals("B320"));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 8);
                }
            }
        });

        textPassengerNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count of "0" uses the normal color; any other value uses the highlight color
                // chosen by app type.
                if (s.toString().equals("0")) {
                    textPassengerNum.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_normal));
                } else {
                    textPassengerNum.setTextColor(ContextCompat.getColor(requireContext(), "173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red));
                }
            }
        });

        textBaggageNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("0")) {
                    textBaggageNum.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_normal));
                } else {
                    textBaggageNum.setTextColor(ContextCompat.getColor(requireContext(), "173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red));
                }
            }
        });
        // 選擇付款方式
        layoutPaymethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                // A B320 airport origin uses its own pay-method list; every other case uses the
                // booking setting's list.
                bundle.putSerializable("paymethod", bookingType.equals("AirportPickUp") && point.get(0)!=null && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null && point.get(0).getDph().getFleetId().equals("B320") ? airportPickupPaymethodList : bookingSetting.getPayMethod());
                bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                // The card id is sent only for pay UI 1, with "" when no card is set. The ticket
                // id is sent only for pay UI 7.
                if (selectedPaymethod.getPayUi() == 1)
                    bundle.putString("selected_card_id", DispatchActivity.dispatchInfo.getCreditCard() == null ? "" : DispatchActivity.dispatchInfo.getCreditCard().getId());
                if (selectedPaymethod.getPayUi() == 7) {
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);


            }
        });

        textCouponBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 付款方式 報帳制
                if (selectedPaymethod.getPayUi() == 8 ) {
                    if ( DispatchActivity.dispatchInfo.getReimburseSigning() != null
                            && DispatchActivity.dispatchInfo.getReimburseSigning().getMode().equals("4")
                            && DispatchActivity.dispatchInfo.getReimburseSigning().getSigningNo().length() > 0 ) {
                        Intent intent = new Intent(activity, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getReimburseSigning());
                        bundle.putBoolean("isPreFare", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 14);
                    } else {
                        if (app.getMemberProfile().getReimburseUrl() != null && app.getMemberProfile().getReimburseUrl().length() > 0) {
                            MWebView.open(activity, app.getString(R.string.reimburse_signing_bill_apply), app.getMemberProfile().getReimburseUrl());
                        }
                    }

                }

            }
        });

        // 預付簽帳設定
        btnSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", DispatchActivity.dispatchInfo.getSigning());
                bundle.putSerializable("nego", DispatchActivity.dispatchInfo.getNego());
                bundle.putInt("carpool_mode", 0);
                bundle.putBoolean("isPreFare", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });


        // 選擇折扣券
        layoutDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", bookingSetting.getPayMethod());
                bundle.putInt("selected_paymethod", selectedPaymethod.getIndex());
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                if (selectedPaymethod.getPayUi() == 1) {
                    bundle.putString("selected_card_id", DispatchActivity.dispatchInfo.getCreditCard() == null ? "" : DispatchActivity.dispatchInfo.getCreditCard().getId());
                }
                if (selectedPaymethod.getPayUi() == 7) {
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        welcomeSignCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears both fields. The watchers below then see both empty and call
                // setChecked(false) on an already unchecked box, which does not fire this listener
                // again.
                isPickupWelcomeSign = isChecked;
                if (!isChecked) {
                    editWelcomeSignTitle.setText("");
                    editWelcomeSignMsg.setText("");
                }
            }
        });

        editWelcomeSignTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in either field checks the box. Clearing one field unchecks it only when
                // the other field is also empty.
                if (s.length() > 0) {
                    welcomeSignCheckBox.setChecked(true);
                } else if (editWelcomeSignMsg.getText().length() == 0) {
                    welcomeSignCheckBox.setChecked(false);
                }
            }
        });

        editWelcomeSignMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    welcomeSignCheckBox.setChecked(true);
                } else if (editWelcomeSignTitle.getText().length() == 0) {
                    welcomeSignCheckBox.setChecked(false);
                }
            }
        });

        btnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MenuMember.class);
                startActivity(intent);
            }
        });
        btnSettingContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the contact to the member's own profile. The phone field is also what the
                // empty-phone check at submit reads.
                phone = app.getMemberProfile().getPhone();
                String name = app.getMemberProfile().getFamilyName()
                        + app.getMemberProfile().getName()
                        + app.getMemberProfile().getTitleString();
                String info = name + " " + phone;
                contact = new BookingContact(name, phone);
                textContact.setText(info);
            }
        });
    }

}
