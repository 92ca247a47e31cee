package com.obtetec.gettaxi.booking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingOtherFee;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Booking form: edits addresses, keeps passenger and baggage counters within their caps, offers
 * optional fees and acts on the booking estimate.
 */
public class BookingFragment extends BaseFragment {
    /**
     * Passenger plus locks when the shown count reaches this value.
     */
    private int maxPassenger;
    private int maxBaggage;
    /**
     * Index 0 is the origin. Baggage caps for AirportPickUp read its fleet id.
     */
    private ArrayList<Address> point = new ArrayList<>(2);
    /**
     * Holds the fees whose checkboxes are currently checked, added and removed by the checkbox
     * listeners.
     */
    private ArrayList<BookingOtherFee> otherFees = new ArrayList<>();
    private BookingSetting bookingSetting;
    private BookingRemind bookingRemind;
    /**
     * Maps fee id to fee. Filled by setOtherFees and read by the checkbox listeners.
     */
    private HashMap<Integer, BookingOtherFee> otherFeesHashMap = new HashMap<>();
    private LinearLayout checkBoxLayout;
    private LinearLayout otherFeeLayout;
    private LinearLayout layoutWelcomeSign;
    private TextView textWelcomeSignTitle;
    private TextView textSmallBaggageNumber, textMediumBaggageNumber, textLargeBaggageNumber, textPassengerNum, textBaggageNum;
    private int baggageNum, passengerNum;
    private MtaxiButton btnMediumBaggageMinus, btnMediumBaggagePlus, btnLargeBaggageMinus, btnLargeBaggagePlus, btnSmallBaggageMinus, btnSmallBaggagePlus, btnPassengerMinus, btnPassengerPlus, btnBaggageMinus, btnBaggagePlus;
    private HashMap<String, DriverCannedMsg> dispMsg;
    private String bookingType;
    private String msgCallcar;

    private void toEditAddress(int target, Address address) {
        // The destination is locked only for AirportSeeOff. The origin is never locked from here.
        // bookingType must be non-null.
        final Boolean isAirportSeeOff = bookingType.equals("AirportSeeOff");
        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", point);
        bundle.putInt("midWaysCount", bookingSetting.getMidWaysCount());
        bundle.putBoolean("isFromBooking", true);
        bundle.putBoolean("isOriginLock", false);
        bundle.putBoolean("isDestLock", isAirportSeeOff);
        bundle.putInt("target", target);
        bundle.putSerializable("disp_msg", dispMsg);
        bundle.putString("msg_callcar", msgCallcar);
        // The keyword is sent only when an address was given.
        if (address != null) bundle.putSerializable("keyword", address);
        intent.putExtras(bundle);
        // The result comes back through onActivityResult with request code 7.
        startActivityForResult(intent, 7);
    }

    /**
     * Applies one plus click. The shown text is the source of truth: each case increments the
     * TextView, then re-reads it into the fields.
     */
    private void setPlusBtnLocked(String btnName, HashMap<Integer, Integer> maxBaggageHashMap, MtaxiButton btnView) {
        switch (btnName) {
            case "PassengerPlus":
                // This checks the count before the increment. The cap read below uses the count
                // after it.
                if (maxBaggageHashMap != null && maxBaggageHashMap.containsKey(passengerNum)) {
                    btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnPassengerMinus.setEnabled(true);
                    textPassengerNum.setText("" + (Integer.valueOf(textPassengerNum.getText().toString()) + 1));
                    passengerNum = Integer.parseInt(textPassengerNum.getText().toString());
                    // For AirportPickUp with an origin whose fleet id is "B320", the baggage cap
                    // is 0. Otherwise it is the map value for the new passenger count, which must
                    // exist or unboxing the null throws.
                    maxBaggage = bookingType.equals("AirportPickUp") && point.get(0) != null
                            && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null ?
                            (point.get(0).getDph().getFleetId().equals("B320") ? 0 : maxBaggageHashMap.get(passengerNum)) :
                            maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    if (passengerNum == maxPassenger) {
                        btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnPassengerPlus.setEnabled(false);
                    }
                    if (baggageNum >= maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnBaggagePlus.setEnabled(false);
                        int passenger = 0;
                        if (bookingType.equals("Delivery")) {
                            // For Delivery only key 0 is consulted, and the result is the cap
                            // itself or 0, not a passenger key.
                            passenger = maxBaggageHashMap.get(0).equals(maxBaggage) ? maxBaggage : 0;
                        } else {
                            // Keys are walked from 1 up to the map size, so the map is expected to
                            // hold every count from 1 to size. The last match wins.
                            for (int i = 1; i <= maxBaggageHashMap.size(); i++) {
                                if (maxBaggageHashMap.get(i).equals(maxBaggage)) {
                                    passenger = i;
                                }
                            }
                        }
                        // Passenger plus is also locked when the shown passenger count is the
                        // highest key whose cap equals the current cap. For example, with {1:2,
                        // 2:2, 3:4}, two passengers and two bags, the loop ends at 2, which
                        // matches, so passenger plus locks.
                        if (passenger == Integer.valueOf(textPassengerNum.getText().toString())) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                            btnPassengerPlus.setEnabled(false);
                        }
                    }
                }
                break;
            case "BaggagePlus":
                if (maxBaggageHashMap != null) {
                    btnBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnBaggageMinus.setEnabled(true);
                    textBaggageNum.setText("" + (Integer.parseInt(textBaggageNum.getText().toString()) + 1));
                    passengerNum = Integer.parseInt(textPassengerNum.getText().toString());
                    // The cap here always comes from the map for the current passenger count.
                    maxBaggage = maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    if (passengerNum == maxPassenger) {
                        btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnPassengerPlus.setEnabled(false);
                    }
                    if (baggageNum >= maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                        btnBaggagePlus.setEnabled(false);
                        int passenger = 0;
                        if (bookingType.equals("Delivery")) {
                            passenger = maxBaggageHashMap.get(0).equals(maxBaggage) ? maxBaggage : 0;
                        } else {
                            for (int i = 1; i <= maxBaggageHashMap.size(); i++) {
                                if (maxBaggageHashMap.get(i).equals(maxBaggage)) {
                                    passenger = i;
                                }
                            }
                        }
                        if (passenger == Integer.valueOf(textPassengerNum.getText().toString())) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                            btnPassengerPlus.setEnabled(false);
                        }
                    }
                }
                break;
            case "SmallBaggagePlus":
                baggageNum = Integer.valueOf(textSmallBaggageNumber.getText().toString());
                textSmallBaggageNumber.setText(String.valueOf(baggageNum + 1));
                int selectBaggageNum = Integer.valueOf(textSmallBaggageNumber.getText().toString());
                if (selectBaggageNum > 0) {
                    btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnSmallBaggageMinus.setEnabled(true);
                }
                break;
            case "MediumBaggagePlus":
                baggageNum = Integer.valueOf(textMediumBaggageNumber.getText().toString());
                textMediumBaggageNumber.setText(String.valueOf(baggageNum + 1));
                int mediumBaggageNum = Integer.valueOf(textMediumBaggageNumber.getText().toString());
                if (mediumBaggageNum > 0) {
                    btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnMediumBaggageMinus.setEnabled(true);
                }
                break;
            case "LargeBaggagePlus":
                baggageNum = Integer.valueOf(textLargeBaggageNumber.getText().toString());
                textLargeBaggageNumber.setText(String.valueOf(baggageNum + 1));
                int largeBaggageNum = Integer.valueOf(textLargeBaggageNumber.getText().toString());
                if (largeBaggageNum > 0) {
                    btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                    btnLargeBaggageMinus.setEnabled(true);
                }
                break;
        }

        // The three size counters share one rule: plus locks when the count before the click was
        // already 3 or more. For example, clicking at 3 shows 4 and locks the button. This matches
        // the limit of 4 used by the minus cases.
        if (!"PassengerPlus".equals(btnName) && !"BaggagePlus".equals(btnName)) {
            if (baggageNum >= 3) {
                btnView.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                btnView.setEnabled(false);
            }
        }
    }

    /**
     * Applies one minus click and re-enables plus buttons whose limits are no longer reached.
     */
    private void setPlusBtnUnLocked(String btnName, HashMap<Integer, Integer> maxBaggageHashMap) {
        switch (btnName) {
            case "PassengerMinus":
                if (maxBaggageHashMap != null) {
                    btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnPassengerPlus.setEnabled(true);
                    // The passenger count never drops below 1.
                    if (Integer.parseInt(textPassengerNum.getText().toString()) > 1) {
                        textPassengerNum.setText("" + (Integer.parseInt(textPassengerNum.getText().toString()) - 1));
                    }
                    limitPassengerMin();
                    passengerNum = Integer.valueOf(textPassengerNum.getText().toString());
                    maxBaggage = bookingType.equals("AirportPickUp") && point.get(0) != null
                            && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null ?
                            (point.get(0).getDph().getFleetId().equals("B320") ? 0 : maxBaggageHashMap.get(passengerNum)) :
                            maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    // Plus buttons come back only while the baggage count is below the cap for the
                    // new passenger count.
                    if (baggageNum < maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                        btnBaggagePlus.setEnabled(true);

                        if (passengerNum < maxPassenger) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                            btnPassengerPlus.setEnabled(true);
                        }
                    }
                }
                break;
            case "BaggageMinus":
                if (maxBaggageHashMap != null) {
                    btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnBaggagePlus.setEnabled(true);
                    // There is no floor check here. limitPassengerMin disables the minus button
                    // once the floor is reached, so a click below it cannot happen.
                    textBaggageNum.setText("" + (Integer.parseInt(textBaggageNum.getText().toString()) - 1));
                    limitPassengerMin();
                    passengerNum = Integer.valueOf(textPassengerNum.getText().toString());
                    maxBaggage = maxBaggageHashMap.get(passengerNum);
                    baggageNum = Integer.parseInt(textBaggageNum.getText().toString());
                    if (baggageNum < maxBaggage) {
                        btnBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                        btnBaggagePlus.setEnabled(true);

                        if (passengerNum < maxPassenger) {
                            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                            btnPassengerPlus.setEnabled(true);
                        }
                    }
                }
                break;
            case "SmallBaggageMinus":
                baggageNum = Integer.parseInt(textSmallBaggageNumber.getText().toString());
                if (baggageNum > 0) {
                    btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnSmallBaggagePlus.setEnabled(true);
                    textSmallBaggageNumber.setText("" + (Integer.parseInt(textSmallBaggageNumber.getText().toString()) - 1));
                }
                // This overwrites the shared maxBaggage field with 4. The passenger and baggage
                // cases recompute it from the map before using it. The comparison below uses the
                // count before the decrement.
                maxBaggage = 4;
                if (baggageNum < maxBaggage) {
                    btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnSmallBaggagePlus.setEnabled(true);
                }
                if (Integer.parseInt(textSmallBaggageNumber.getText().toString()) == 0) {
                    btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnSmallBaggageMinus.setEnabled(false);
                }
                break;
            case "MediumBaggageMinus":
                baggageNum = Integer.parseInt(textMediumBaggageNumber.getText().toString());
                if (baggageNum > 0) {
                    btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnMediumBaggagePlus.setEnabled(true);
                    textMediumBaggageNumber.setText("" + (Integer.parseInt(textMediumBaggageNumber.getText().toString()) - 1));
                }
                maxBaggage = 4;
                if (baggageNum < maxBaggage) {
                    btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnMediumBaggagePlus.setEnabled(true);
                }
                if (Integer.parseInt(textMediumBaggageNumber.getText().toString()) == 0) {
                    btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnMediumBaggageMinus.setEnabled(false);
                }
                break;
            case "LargeBaggageMinus":
                baggageNum = Integer.parseInt(textLargeBaggageNumber.getText().toString());
                if (baggageNum > 0) {
                    btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnLargeBaggagePlus.setEnabled(true);
                    textLargeBaggageNumber.setText("" + (Integer.parseInt(textLargeBaggageNumber.getText().toString()) - 1));
                }
                maxBaggage = 4;
                // Only this size case re-reads the count after the decrement before comparing with
                // the limit.
                baggageNum = Integer.parseInt(textLargeBaggageNumber.getText().toString());
                if (baggageNum < maxBaggage) {
                    btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnLargeBaggagePlus.setEnabled(true);
                }
                if (Integer.parseInt(textLargeBaggageNumber.getText().toString()) == 0) {
                    btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnLargeBaggageMinus.setEnabled(false);
                }
                break;
        }
    }

    /**
     * 限制人數下限
     */
    private void limitPassengerMin() {
        if (Integer.valueOf(textPassengerNum.getText().toString()) <= 1) {
            btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnPassengerMinus.setEnabled(false);
        }
        // 運送件數下限
        int baggageNum = bookingType.equals("Delivery") ? 1 : 0;
        // Equality, not <=, so minus is only disabled when the count sits exactly on the floor.
        if (Integer.valueOf(textBaggageNum.getText().toString()) == baggageNum) {
            btnBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnBaggageMinus.setEnabled(false);
        }
    }

    private void setOtherFees() {
        // Rows are cleared first so that calling this again does not stack duplicate checkboxes.
        checkBoxLayout.removeAllViews();
        if (bookingSetting.getOtherFees() != null) {
            otherFeeLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bookingSetting.getOtherFees().size(); i++) {
                // The fee with id 208 is shown through the welcome-sign row with its price, not as
                // a checkbox. The loop stops there, so entries listed after it are not processed.
                // Every other entry hides that row again, so it stays visible only when 208 is
                // reached.
                if (bookingSetting.getOtherFees().get(i).getId() == 208) {
                    layoutWelcomeSign.setVisibility(View.VISIBLE);
                    textWelcomeSignTitle.setText(app.getString(R.string.booking_title_pickup_welcome_sign)
                            .replace("@price", String.valueOf(bookingSetting.getOtherFees().get(i).getPrice())));
                    break;
                } else {
                    layoutWelcomeSign.setVisibility(View.GONE);
                }

                otherFeesHashMap.put(bookingSetting.getOtherFees().get(i).getId(),
                        bookingSetting.getOtherFees().get(i));

                TableRow tableRow = new TableRow(activity);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 15;
                tableRow.setLayoutParams(layoutParams);

                CheckBox check = new CheckBox(activity);
                // The checkbox id is the fee id, so the listener and the remind list can map a box
                // back to its fee through otherFeesHashMap.
                check.setId(bookingSetting.getOtherFees().get(i).getId());
                check.setText(bookingSetting.getOtherFees().get(i).getName());
                check.setTextSize(14f);
                check.setTypeface(null, Typeface.BOLD);
                check.setButtonDrawable(R.drawable.booking_checkbox);
                // A fee is pre-checked only when a saved remind exists for the same booking type
                // and lists this fee id.
                if ((bookingRemind != null && bookingRemind.getType().equals(bookingType))
                        && bookingRemind.getOtherFeeList() != null && bookingRemind.getOtherFeeList().contains(check.getId())) {
                    check.setChecked(true);
                }

                check.setPadding(20, 5, 0, 15);
                tableRow.addView(check);
                checkBoxLayout.addView(tableRow);

                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            otherFees.add(otherFeesHashMap.get(check.getId()));
                        } else {
                            // remove matches the same instance that add took from the map, so
                            // toggling a box off takes out exactly the fee it put in.
                            otherFees.remove(otherFeesHashMap.get(check.getId()));
                        }
                    }
                });
            }
        } else {
            otherFeeLayout.setVisibility(View.GONE);
        }
    }

    private void getEstimate(final BookingEstimate bookingEstimate) {
        // Any stored booking JSON on the shared dispatch info is cleared before the estimate is
        // handled.
        if (DispatchActivity.dispatchInfo != null) {
            DispatchActivity.dispatchInfo.setJsonBookInfo(null);
        }

        // The fragment must still be attached. A status of Ok while detached also falls into the
        // error branches and ends at the last one.
        if (bookingEstimate.getStatus().equals("Ok") && isAdded()) {
            // The alert is shown only for a non-empty alert string and only outside call-car mode.
            if (bookingEstimate.getBookingEstimateAlertString() != null && !bookingEstimate.getBookingEstimateAlertString().isEmpty()
                    && !TaxiApp.isCallCar()) {
                JDialog.showDialog(activity, app.getString(R.string.note), bookingEstimate.getBookingEstimateAlertString(),
                        app.getString(R.string.booking_check_state), app.getString(R.string.booking_note_old_order_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toBookingStateList();
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Call-car mode skips the phone check and goes straight to the
                                // booking confirmation.
                                if (TaxiApp.isCallCar()) {
                                    // 顯示預訂確認畫面
                                    getBookingInfo(bookingEstimate);
                                } else {
                                    // 多訂仍須輸入手機驗證
                                    JDialog.showEditPhoneDialog(activity, app.getString(R.string.note),
                                            app.getString(R.string.booking_repeat_order_msg),
                                            -1,
                                            app.getString(R.string.slide_cancel_call), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, app.getString(R.string.booking_repeat_order_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The phone field is looked up by view id 1001
                                                    // inside the dialog.
                                                    EditText editText = ((Dialog) dialog).findViewById(1001);
                                                    // The typed text must equal the stored phone exactly
                                                    // before booking continues. Any mismatch only shows
                                                    // the failure dialog.
                                                    if (editText.getText().toString().equals(app.getPhone())) {
                                                        // 顯示預訂確認畫面
                                                        getBookingInfo(bookingEstimate);
                                                    } else {
                                                        JDialog.showDialog(activity, null, app.getString(R.string.call_more_car_verify_fail_msg),
                                                                -1, new Object[]{
                                                                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                });
                                                    }
                                                }
                                            });
                                }
                            }
                        }, -1);
            } else {
                getBookingInfo(bookingEstimate);
            }
        } else {
            // The error cases are tried in order: estimated hours, a booking not yet started, a
            // switch to immediate dispatch, and finally a generic message with 0 hours.
            if (bookingEstimate.getStatus().equals("Err") && bookingEstimate.getEstHours() > 0)
                showInvalidDialog(bookingEstimate.getMsg(), bookingEstimate.getEstHours());
            else if (bookingEstimate.getStatus().equals("Err") && bookingEstimate.getNotYetStartedSn() > 0) {
                showBookingRemindDialog(bookingEstimate);
            } else if (bookingEstimate.getStatus().equals("Err") && bookingEstimate.isShiftToImmediatelyDispatch()) {
                if (bookingEstimate.isFixRoute()) {
                    fixRouteToCallTaxi(bookingEstimate.getBook());
                } else {
                    // A missing book is passed as an empty string.
                    setGetBookingEstimate(bookingEstimate.getBook() != null ? bookingEstimate.getBook().toString() : "", true);
                }
            } else {
                showInvalidDialog(bookingEstimate.getMsg(), 0);
            }
        }
    }

}
