package com.obtetec.gettaxi.booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingCarTypeAdapter;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingHours;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Booking form. point holds the stops in order: index 0 is the origin, the last index is the
 * destination, and anything between is a midway stop. Delivery bookings reuse the same form with
 * different labels and defaults.
 */
public class BookingFragment extends BaseFragment {
    private String phone;
    private int hours;
    private ArrayList<Address> point = new ArrayList<>(2);
    private ArrayList<BookingHours> hoursList = new ArrayList<>();
    private LinearLayout passengerLayout;
    private LinearLayout carTypeLayout;
    private LinearLayout pointLayout;
    private LinearLayout destReceiverInfoLayout;
    private LinearLayout originReceiverInfoLayout;

    private SharedPreferences sharedPreferences;
    private HashMap<Integer, String> receiverInfoMap = new HashMap<>();
    private HashMap<Integer, String> receiverInfoMapSave = new HashMap<>();

    private BookingContact contact;
    private PayMethod selectedPaymethod;
    private final BookingCarTypeAdapter carTypeAdapter = new BookingCarTypeAdapter();
    private MtaxiButton btnDeliveryInstant;
    private MtaxiButton btnDeliverySelectDate;
    private TextView btnName;
    private TextView textContact;
    private TextView textBaggageNum;
    private TextView textPassengerNum;
    private TextView textOriginInfo;
    private TextView textDestInfo;
    private TextView textBaggageDesc;
    private TextView textTitlePassenger;
    private EditText editHours;
    private EditText editOrigin;
    private EditText editDestination;
    private MtaxiButton btnDriverMsg;
    private Calendar calendar;
    private String inTime;
    private String infoMsg;
    private EditText editReceiverPhone;
    private EditText editReceiverName;
    private MtaxiButton btnReceiverComplete;
    private EditText editReceiverAddress;
    private EditText editReceiverFloor;
    private TextView textReceiverTitle;
    private BottomSheetDialog bottomSheetDialog;
    private TextView textDate;
    private BookingNotAllowFragment bookingNotAllowFragment = new BookingNotAllowFragment();
    private AlertDialog alertDialog;
    private String bookingType;
    private BookingSetting bookingSetting;

    /**
     * The calendar event is inserted before the dialog opens, so it is added whichever way the
     * dialog is closed.
     */
    private void showBookingRemindDialog(BookingEstimate bookingEstimate) {
        insertCalendarEvent(String.valueOf(bookingEstimate.getNotYetStartedSn()));
        JDialog.showDialog(activity, app.getString(R.string.note), bookingEstimate.getMsg(), -1
                , new Object[]{
                        app.getString(R.string.menu_history_booking_remind_alert_edit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent menuHistory = new Intent(activity, MenuHistory.class);
                                Bundle historyBundle = new Bundle();
                                // MenuHistory is opened on tab index 2.
                                historyBundle.putInt("tabIndex", 2);
                                menuHistory.putExtras(historyBundle);
                                startActivity(menuHistory);

                                dialog.dismiss();
                            }
                        }
                });
    }


    private void toBookingStateList() {
        BookingStateList bookingStateList = new BookingStateList();
        Bundle stateBundle = new Bundle();
        bookingStateList.setArguments(stateBundle);

        startFragment(bookingStateList, "bookingState");
        bookingStateList.setCallBackData(new BookingStateList.CallBackData() {
            @Override
            public void callBackData() {
            }
        });
    }

    private void getBookingInfo(BookingEstimate bookingEstimate) {
        BookingEstimateFragment bookingEstimateFragment = new BookingEstimateFragment();
        Bundle estimateBundle = new Bundle();
        estimateBundle.putSerializable("bookingEstimate", bookingEstimate);
        estimateBundle.putSerializable("contact", contact);
        estimateBundle.putSerializable("msgTemplate", bookingSetting.getMsgTemplate());
        // True only for an AirportPickUp booking whose origin's getDph() fleet id is "B330". Each
        // null check guards the next call in the chain.
        estimateBundle.putBoolean("isB330", bookingType.equals("AirportPickUp")
                && bookingType.equals("AirportPickUp")
                && point.get(0) != null
                && point.get(0).getDph() != null
                && point.get(0).getDph().getFleetId() != null
                && point.get(0).getDph().getFleetId().equals("B330"));
        bookingEstimateFragment.setArguments(estimateBundle);
        startFragment(bookingEstimateFragment, "bookingEstimateFragment");
    }

    private void showInvalidDialog(String msg, double hoursNeed) {
        // A non-zero hoursNeed offers to switch the booking to a longer duration. Zero shows only
        // an OK button instead.
        if (hoursNeed != 0) {
            // Rounded up to whole hours, so 2.3 becomes "3". It is matched against hoursList as
            // text, and the dialog is dismissed only when some entry matches.
            String needHours = String.valueOf((int) Math.ceil(hoursNeed));
            JDialog.showDialog(activity, app.getString(R.string.note), msg
                    , app.getString(R.string.cancel)
                    , app.getString(R.string.booking_note_change_hours).replace("@hours", needHours)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                    , true
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < hoursList.size(); i++) {
                                if (needHours.equals(String.valueOf(hoursList.get(i).getHours()))) {
                                    editHours.setText(hoursList.get(i).getDisplay());
                                    hours = hoursList.get(i).getHours();
                                    // The matched list index is stored as the hours field's view
                                    // id.
                                    editHours.setId(i);
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                    , -1);
        } else {
            JDialog.showDialog(activity, app.getString(R.string.note), msg
                    , -1
                    , new Object[]{
                            app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only on the airport pickup page is the current form state
                                    // handed back to the activity.
                                    if (point != null && point.get(0) != null && point.get(0).getPageId() != null
                                            && point.get(0).getPageId().equals("bookingairportpickup")) {
                                        ((BookingMainActivity) activity).selectAirportPickup(calendar, point, selectedPaymethod
                                                , textPassengerNum.getText().toString(), textBaggageNum.getText().toString());
                                    }
                                    dialog.dismiss();
                                }
                            }
                    });
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus. A new View stands in so there is
        // still a view to read a window token from.
        if (v == null) {
            v = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Geocodes the typed address. On a non-null result, the location fields are copied into adr
     * and it replaces point[index]. A null result leaves point unchanged. index must still be
     * valid when the callback runs.
     */
    private void doAddressToGPS(final Address adr, final int index) {
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        Geocoding geocoding = new Geocoding(app, new OnTaskCompleted<Address>() {
            @Override
            public void onTaskCompleted(Address address) {
                JDialog.cancelLoading();
                if (address != null) {
                    adr.setCountry(address.getCountry());
                    adr.setDistrict(address.getDistrict());
                    adr.setStreet(address.getStreet());
                    adr.setPostalCode(address.getPostalCode());
                    adr.setLocation(address.getLocation());
                    point.set(index, adr);
                }
            }
        }, app.getMapApiSetting().getType());
        geocoding.executeOnExecutor(Executors.newSingleThreadExecutor(), adr.getAddress());
    }

    /**
     * Rebuilds the midway rows from scratch on each call. The origin and destination go to their
     * own fields.
     */
    public void setPoint(ArrayList<Address> point) {
        if (pointLayout != null) {
            pointLayout.removeAllViews();
        }
        // point.size() - 2 is the number of midway stops. For example, 4 points give 2 midways,
        // and with a limit of 2 the plus icon is set on the origin field.
        if (point.size() - 2 >= bookingSetting.getMidWaysCount()) {
            editOrigin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_red, 0);
        } else {
            editOrigin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        for (int i = 0; i < point.size(); i++) {
            // The first and last entries are origin and destination. A null there clears the
            // matching field.
            if (i == 0 || i == point.size() - 1) {
                if (point.get(i) != null) {
                    updateAddress(point.get(i), i);
                } else {
                    if (i == 0) {
                        editOrigin.setText("");
                    } else if (i == (point.size() - 1)) {
                        editDestination.setText("");
                    }
                }
            } else {
                // A null midway gets no row, so row positions in pointLayout can differ from point
                // indices.
                if (point.get(i) != null) {
                    updateAddress(point.get(i), i);
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_booking_point, null);
                    LinearLayout linearLayout = view.findViewById(R.id.midway_receiver_info_layout);
                    final MtaxiButton mtaxiButton = view.findViewById(R.id.btn_midway_add_info);
                    TextView textMidway = view.findViewById(R.id.text_midway);
                    final TextView textPoint = view.findViewById(R.id.edit_midway);
                    final TextView textMidwayInfo = view.findViewById(R.id.text_midway_info);

                    if (bookingType.equals("Delivery")) {
                        textMidway.setText(app.getString(R.string.booking_delivery_title_midway));
                        destReceiverInfoLayout.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        setReceiverInfo(i, textMidwayInfo);
                    }

                    textPoint.setText(point.get(i).getDisplay());
                    pointLayout.addView(view);
                    textPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAddress(textPoint.getId(), null);
                        }
                    });
                    // i is copied into a final local so each row's button opens the info for its
                    // own stop.
                    final int midWayInfoIndex = i;
                    mtaxiButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReceiverInfoAlert(midWayInfoIndex, textMidwayInfo, getReceiverInfoSave(midWayInfoIndex));
                        }
                    });
                }
            }
        }
        setAirportPickupFlight();
        setAirportPickupB320Setting();
        setDelivery();
    }

    private void updateName() {
        String phone = app.getMemberProfile().getPhone();
        String familyName = app.getMemberProfile().getFamilyName();
        String name = app.getMemberProfile().getName();
        String titleString = app.getMemberProfile().getTitleString();

        this.phone = phone;
        // Family name, name and title are joined with no separator, and only the phone is set
        // apart by a space.
        String member = familyName + name + titleString + " " + phone;
        btnName.setText(member);
    }

    private void updateContact() {
        if (contact != null) {
            textContact.setText(String.format("%s %s", contact.getName(), contact.getPhone()));
            textContact.setTextColor(app.getResources().getColor(R.color.text_normal));
        } else {
            // With no separate contact and a non-empty profile name, the label says the contact is
            // the member. Otherwise the label is left as it is.
            if (app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0) {
                textContact.setText(app.getString(R.string.booking_title_contact_same_member));
                textContact.setTextColor(app.getResources().getColor(R.color.text_comment));
            }
        }
    }

    private void setDelivery() {
        if (bookingType.equals("Delivery")) {
            destReceiverInfoLayout.setVisibility(View.VISIBLE);
            originReceiverInfoLayout.setVisibility(View.VISIBLE);
            // Receiver info saved for the origin takes priority over the info built from the
            // member profile.
            if (sharedPreferences.contains("bookingOriginInfo")) {
                textOriginInfo.setText(sharedPreferences.getString("bookingOriginInfo", ""));
                receiverInfoMap.put(0, sharedPreferences.getString("bookingOriginInfo", ""));
                receiverInfoMapSave.put(0, sharedPreferences.getString("bookingOriginInfo", ""));
            } else {
                StringBuilder originSb = new StringBuilder(app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0 ?
                        app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + "\b" + app.getMemberProfile().getTitleString() : ""
                );
                // The separator is added only when a name part exists, so a profile without a name
                // gives just the phone. phone is set by updateName; if it is still null, the text
                // "null" is appended.
                originSb.append(originSb.length() > 0 ? "︱" : "").append(phone);
                textOriginInfo.setText(originSb.toString());

                receiverInfoMap.put(0, originSb.toString());
                receiverInfoMapSave.put(0, originSb.toString());

            }
            btnDriverMsg.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
            passengerLayout.setVisibility(View.GONE);
            textTitlePassenger.setText(app.getString(R.string.booking_title_package_number));
            textBaggageDesc.setText(app.getString(R.string.booking_title_baggage_delivery));
            textBaggageDesc.setTextSize(13F);
            // Delivery defaults: one package and zero passengers.
            textBaggageNum.setText("1");
            textPassengerNum.setText("0");
        }
    }

    /**
     * inTime must already be set, because equals would throw on null. Both sheet buttons set it
     * before calling this.
     */
    private void setDeliveryInstant() {
        bottomSheetDialog.dismiss();
        if (inTime.equals("即時")) {
            btnDeliveryInstant.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
            btnDeliverySelectDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
        } else {
            btnDeliveryInstant.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
            btnDeliverySelectDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
        }
    }

    private void setDeliveryInstantBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(activity);
        View sliderView = LayoutInflater.from(activity).inflate(R.layout.slide_select_time, null);
        btnDeliveryInstant = sliderView.findViewById(R.id.btn_delivery_instant);
        btnDeliverySelectDate = sliderView.findViewById(R.id.btn_delivery_select_date);

        bottomSheetDialog.setContentView(sliderView);
        // The sheet stays hidden after setup until it is shown elsewhere.
        bottomSheetDialog.dismiss();

        //即時
        btnDeliveryInstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inTime = "即時";
                SpannableStringBuilder spn = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));
                spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textDate.setText(spn);
                setDeliveryInstant();
            }
        });
        //指定時間
        btnDeliverySelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty inTime means a chosen time, which is then picked through the date
                // selector.
                inTime = "";
                setSelectDialog("Date");
                setDeliveryInstant();
            }
        });
    }

    private void showReceiverInfoAlert(
            final int index
            , final TextView infoTextView
            , String getReceiverInfoSave
    ) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.picker_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.item_delivery_receiver_info, null);
        alertBuilder.setView(view);

        // These fields are reassigned on every open, so they always refer to the most recently
        // opened dialog.
        textReceiverTitle = view.findViewById(R.id.text_receiver_title);
        editReceiverAddress = view.findViewById(R.id.edit_receiver_address);
        editReceiverFloor = view.findViewById(R.id.edit_receiver_floor);
        editReceiverPhone = view.findViewById(R.id.edit_receiver_phone);
        editReceiverName = view.findViewById(R.id.edit_receiver_name);
        btnReceiverComplete = view.findViewById(R.id.btn_receiver_complete);

        // The title depends on position: index 0 is the origin, the last index is the destination,
        // anything else is a midway stop.
        if (index == 0) {
            textReceiverTitle.setText(app.getString(R.string.booking_delivery_origin_receiver_title));
        } else if (index == point.size() - 1) {
            textReceiverTitle.setText(app.getString(R.string.booking_delivery_dest_receiver_title));
        } else {
            textReceiverTitle.setText(app.getString(R.string.booking_delivery_midway_receiver_title));
        }
        // The stop's address is filled in and dimmed.
        if (point.get(index) != null) {
            editReceiverAddress.setText(point.get(index).getDisplay());
            editReceiverAddress.setAlpha(0.5f);
        }

        if (getReceiverInfoSave != null && getReceiverInfoSave.length() > 0) {
            String[] receiverInfo = getReceiverInfoSave.split("︱");
            if (receiverInfo.length > 0) {
                if (getReceiverInfoSave.contains("|")) {
                    editReceiverName.setText(receiverInfo[0]);
                } else {
                    editReceiverPhone.setText(receiverInfo[0]);
                }
            }
            if (receiverInfo.length > 1) {
                editReceiverPhone.setText(receiverInfo[1]);
            }
            if (receiverInfo.length > 2) {
                editReceiverFloor.setText(receiverInfo[2]);
            }
        }

        btnReceiverComplete.setOnClickListener(v -> {
            // The saved form always keeps all three slots, even when they are empty. For example,
            // name empty, phone "0912" and floor "3F" save as "︱0912︱3F". The displayed form (sb)
            // drops the empty parts and shows "0912︱3F".
            String receiverInfoText = editReceiverName.getText() + "︱" + editReceiverPhone.getText() + "︱" + editReceiverFloor.getText();
            StringBuilder sb = new StringBuilder(editReceiverName.getText());
            if (editReceiverPhone.getText().length() > 0) {
                sb.append(sb.length() > 0 ? "︱" : "").append(editReceiverPhone.getText());
            }
            if (editReceiverFloor.getText().length() > 0) {
                sb.append(sb.length() > 0 ? "︱" : "").append(editReceiverFloor.getText());
            }
            // Only the origin's info is stored in preferences, so it is reloaded by setDelivery.
            // Destination and midway info is kept only in memory.
            if (index == 0) {
                sharedPreferences.edit().putString("bookingOriginInfo", sb.toString()).apply();
                textOriginInfo.setText(sb.toString());
            } else if (index == point.size() - 1) {
                textDestInfo.setText(sb.toString());
            } else {
                if (infoTextView != null) {
                    infoTextView.setText(sb.toString());
                }
            }
            receiverInfoMap.put(index, sb.toString());
            receiverInfoMapSave.put(index, receiverInfoText);
            // alertDialog is assigned below before the button can be clicked, so it refers to this
            // dialog by then.
            alertDialog.dismiss();
        });
        alertDialog = alertBuilder.create();

        alertDialog.show();
        // Called after show() so the dialog window spans the full width.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setReceiverInfo(final int index, final TextView infoTextView) {
        // Scans every entry for the one keyed by index. An empty or missing entry leaves the text
        // view unchanged.
        if (receiverInfoMap != null && receiverInfoMap.size() > 0) {
            for (Integer key : receiverInfoMap.keySet()) {
                String name = receiverInfoMap.get(key);
                infoMsg = name;
                if (key == index) {
                    if (name.length() > 0) {
                        infoTextView.setText(infoMsg);
                    }
                }
            }
        }
    }

    /**
     * Returns "" when index has no entry or its entry is empty.
     */
    private String getReceiverInfoSave(final int index) {
        String name = "";
        if (receiverInfoMapSave != null && receiverInfoMapSave.size() > 0) {
            for (Integer key : receiverInfoMapSave.keySet()) {
                String receiverInfoSave = receiverInfoMapSave.get(key);
                if (key == index) {
                    if (receiverInfoSave.length() > 0) {
                        name = receiverInfoSave;
                    }
                }
            }
        }
        return name;
    }

    private void showTimeNotAllowAlert(String msg) {
        // The single fragment instance is reused and is pushed only when it is not already
        // showing. Its callback reruns setAddBookingTime.
        if (!bookingNotAllowFragment.isVisible()) {
            Bundle bookingNotAlloogBundle = new Bundle();
            bookingNotAlloogBundle.putSerializable("point", point);
            bookingNotAlloogBundle.putString("msg", msg);
            bookingNotAlloogBundle.putString("drvMsg", checkDrvMsg());
            bookingNotAllowFragment.setArguments(bookingNotAlloogBundle);
            startFragment(bookingNotAllowFragment, "bookingNotAllowFragment");
            bookingNotAllowFragment.setCallBackData(new BookingNotAllowFragment.CallBackData() {
                @Override
                public void callBackData() {
                    setAddBookingTime();
                }
            });
        }
    }

    /**
     * Joins the selected car name, passenger count and baggage count, each followed by a
     * full-width comma, then the hours text. The hours text is added only when the field is
     * non-empty and hours is non-zero, so otherwise the message ends with a comma.
     */
    private String checkDrvMsg() {
        StringBuilder drvMsg = new StringBuilder();
        // -1 means no car type is selected.
        if (carTypeAdapter.getSelected() != -1) {
            drvMsg.append(carTypeAdapter.getSelectedItem().getName()).append("，");
        }
        if (textPassengerNum.getText().length() > 0) {
            drvMsg.append(textPassengerNum.getText().toString()).append(app.getString(R.string.booking_title_passenger)).append("，");
        }
        if (textBaggageNum.getText().length() > 0) {
            drvMsg.append(textBaggageNum.getText().toString()).append(app.getString(R.string.booking_title_baggage)).append("，");
        }
        if (editHours.getText().length() > 0 && hours != 0) {
            drvMsg.append(editHours.getText().toString());
        }
        return drvMsg.toString();
    }

}
