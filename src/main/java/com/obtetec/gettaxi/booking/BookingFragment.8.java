package com.obtetec.gettaxi.booking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.DateTypeAdapter;
import com.obtetec.gettaxi.asynctask.BookingAirportCreditPay;
import com.obtetec.gettaxi.asynctask.DoAirportPickupB320;
import com.obtetec.gettaxi.asynctask.GetBookingEstimate;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingHours;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class BookingFragment extends BaseFragment {
    private Calendar calendar;
    private Dialog bookingB320Alert;

    /**
     * Index 0 is read as the pickup point. Its Dph decides the B320 route and supplies the
     * condition string sent with estimates.
     */
    private ArrayList<Address> point = new ArrayList<>(2);
    private BookingSetting bookingSetting;
    private String msgCallcar;
    /**
     * hour and min hold the applied time; timeHour and timeMinute hold the time being edited in
     * the picker.
     */
    private int timeHour, timeMinute, hour, min;

    /**預約時間有限制，提早多久*/
    private int addBookingTime;
    private BookingContact contact;
    private TextView textDate;
    private AlertDialog dialogDateTimePicker;
    private String airportTerminal;
    private PayMethod selectedPaymethod;

    private EditText editWelcomeSignTitle, editWelcomeSignMsg, editHours;
    private String promoCode;

    private int day, month, year;
    private String inTime;
    private String bookingType;
    private TextView textPassengerNum, textBaggageNum;
    private TextView textLargeBaggageNumber;
    private TextView textMediumBaggageNumber;
    private TextView textSmallBaggageNumber;
    private FlightNumberInfo selectedFlightNumberInfo;
    private EditText editFlight;

    /**自訂預約通知的選項*/
    private HashMap<String, DriverCannedMsg> dispMsg;

    /*預約機場儲存個人帳號*/
    private HashMap<Integer, String> receiverInfoMapSave = new HashMap<>();

    private int carTypeId;

    private int airportNumber;

    private final DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();

    private ArrayList<BookingHours> hoursList = new ArrayList<>();

    public PrePayBalanceP2 prePayBalanceP2 = new PrePayBalanceP2();

    public PrePayBalanceP2 discountBalanceP2 = new PrePayBalanceP2();
    public MPointBalance mPointBalance = new MPointBalance();
    /**
     * Arguments go into a Bundle so the fragment can be recreated with them. The list, setting,
     * remind and pay method are stored as Serializable.
     */
    public static BookingFragment newInstance(ArrayList<Address> address, BookingSetting bookingSetting, boolean isToList, String msgCallcar, boolean isBookOnly, int addBookingTime, BookingRemind bookingRemind, String airportTerminal, PayMethod selectedPaymethod, String promoCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", address);
        bundle.putSerializable("bookingSetting", bookingSetting);
        bundle.putBoolean("isToList", isToList);
        bundle.putString("msg_callcar", msgCallcar);
        bundle.putBoolean("isBookOnly", isBookOnly);
        bundle.putInt("addBookingTime", addBookingTime);
        bundle.putSerializable("bookingRemind", bookingRemind);
        bundle.putString("airportTerminal", airportTerminal);
        bundle.putSerializable("selectedPaymethod", selectedPaymethod);
        bundle.putString("promoCode", promoCode);
        BookingFragment fragment = new BookingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBookingEstimate(int typeOfEstimate) {
        JDialog.showLoading(activity, app.getString(R.string.waiting));
        // The caller name is family name + name + '\b' + title. It is left empty when both name
        // parts are empty.
        StringBuilder callName = new StringBuilder(app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0 ? app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + '\b' + app.getMemberProfile().getTitleString() : "");
        StringBuilder msgText = new StringBuilder();
        if (dispMsg != null && dispMsg.size() > 0) {
            msgText.append(UiHelper.Map2Str(dispMsg));
        }
        // msgCallcar goes in front of the canned-message text. A full-width comma joins them only
        // when both are non-empty, so "A" and "B" give "A，B".
        if (msgCallcar != null && msgCallcar.length() > 0) {
            if (msgText.length() > 0) {
                msgText.insert(0, "，");
            }
            msgText.insert(0, msgCallcar);
        }

        if (inTime.equals("即時"))
            Calendar.getInstance().add(Calendar.MINUTE, 1);
        /*判斷選擇的預約時間*/
        if (calendar.getTime().getTime() < System.currentTimeMillis()){
            // A booking time already in the past is replaced with the current time, so the request
            // never carries a past time. Only hour and min are refreshed here; year, month and day
            // keep their earlier values.
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }

        /*B320機場單*/
        if (bookingType.equals("AirportPickUp") && point.get(0).getDph() != null && point.get(0).getDph().getFleetId() != null && point.get(0).getDph().getFleetId().equals("B320")){
            /*避免重複關閉*/
            JDialog.cancelLoading();
            /*避免重複顯示*/
            if (bookingB320Alert != null && bookingB320Alert.isShowing()){
                // While the alert is showing, a repeated call returns here, so dialogs do not
                // stack. The loading spinner has already been cancelled above.
                return;
            }
            /*提示*/
            bookingB320Alert = JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport), -1, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                /*訂單預估*/
                JDialog.showLoading(activity, app.getString(R.string.waiting));
                /*信用卡付款*/
                if (selectedPaymethod.getPayUi() == 1){
                    // Pay method 1 (credit card): the card call runs first, and its JSON response
                    // is passed into the pickup request whatever it contains. Other pay methods
                    // pass null instead.
                    BookingAirportCreditPay bookingAirportCreditPay = new BookingAirportCreditPay(app, new OnTaskCompleted<JSONObject>() {
                        @Override
                        public void onTaskCompleted(JSONObject response) {
                            DoAirportPickupB320 doAirportPickupB320 = new DoAirportPickupB320(app, new OnTaskCompleted<DoAirportPickupB320.Response>() {
                                @Override
                                public void onTaskCompleted(DoAirportPickupB320.Response response) {
                                    JDialog.cancelLoading();
                                    // The success dialog appears only when the status is "Ok". On
                                    // a null response or any other status, the spinner closes with
                                    // no message.
                                    if (response != null && response.getStatus().equals("Ok")){
                                        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_success), -1, app.getString(R.string.call_case_to_record), (DialogInterface.OnClickListener) (dialog, which) -> {
                                            BookingStateList fragment = new BookingStateList();
                                            startFragment(fragment, "bookingState");
                                            dialog.dismiss();
                                        });
                                    }
                                }
                            });
                            // The time is sent as yyyy-MM-dd'T'HH:mm:ss. Passenger and baggage
                            // counts are parsed from the TextViews, so each must hold a digit
                            // string or Integer.valueOf throws. The fallback name is built without
                            // the empty-name check used for callName.
                            doAirportPickupB320.executeOnExecutor(Executors.newSingleThreadExecutor(), doAirportPickupB320.new Request(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime()), airportNumber, point, contact != null ? contact.getName() : app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + '\b' + app.getMemberProfile().getTitleString(), Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textLargeBaggageNumber.getText().toString()), Integer.valueOf(textMediumBaggageNumber.getText().toString()), Integer.valueOf(textSmallBaggageNumber.getText().toString()),"", response, selectedPaymethod));
                        }
                    });
                    // Every task gets its own new single-thread executor.
                    bookingAirportCreditPay.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingAirportCreditPay.new Request(DispatchActivity.dispatchInfo.getCreditCard()));
                } else {
                    DoAirportPickupB320 doAirportPickupB320 = new DoAirportPickupB320(app, new OnTaskCompleted<DoAirportPickupB320.Response>() {
                        @Override
                        public void onTaskCompleted(DoAirportPickupB320.Response response) {
                            JDialog.cancelLoading();
                            if (response != null && response.getStatus().equals("Ok")){
                                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_success), -1, app.getString(R.string.call_case_to_record), (DialogInterface.OnClickListener) (dialog, which) -> {
                                    BookingStateList fragment = new BookingStateList();
                                    startFragment(fragment, "bookingState");
                                    dialog.dismiss();
                                });
                            }
                        }
                    });
                    doAirportPickupB320.executeOnExecutor(Executors.newSingleThreadExecutor(), doAirportPickupB320.new Request(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime()), airportNumber, point, contact != null ? contact.getName() : callName.toString(), Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textLargeBaggageNumber.getText().toString()), Integer.valueOf(textMediumBaggageNumber.getText().toString()), Integer.valueOf(textSmallBaggageNumber.getText().toString()),"", null, selectedPaymethod));
                }
                // The dialog closes as soon as the tasks start; results arrive through the
                // callbacks above.
                dialog.dismiss();
            }, app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog1, which1) -> dialog1.dismiss());
        }else {
            GetBookingEstimate getBookingEstimate = new GetBookingEstimate(app, getBookingEstimateHandler);
            // The estimate time uses yyyy/MM/dd HH:mm. The flight number is sent only while
            // editFlight is visible. A missing Dph condition is sent as "". The pay-method flag is
            // true whenever the setting lists any pay method.
            getBookingEstimate.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingEstimate.new Request(bookingSetting.getTypes(),
                    new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(calendar.getTime()),
                    point, hoursList != null && hoursList.get(editHours.getId()) != null ? hoursList.get(editHours.getId()).getHours() : 0, contact != null ? contact.getName() : callName.toString(), app.getPhone(), contact != null ? contact.getPhone() : app.getPhone(), !"".equals(msgText.toString()) ? msgText.toString() : "", Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textBaggageNum.getText().toString()), carTypeId, otherFeeToJson(), app.getString(R.string.appTypeNew), inTime, receiverInfoMapSave, typeOfEstimate, point.get(0).getDph() != null && point.get(0).getDph().getCond() != null && point.get(0).getDph().getCond().length() > 0 ? point.get(0).getDph().getCond() : "", airportTerminal, selectedPaymethod, bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0, bookingSetting.isPartner(), promoCode, editFlight.isShown() ? editFlight.getText().toString() : "", editWelcomeSignTitle.getText().toString(), editWelcomeSignMsg.getText().toString()));

        }
    }

    /**
     * Sets the default booking time to now plus addBookingTime minutes. For example, 23:50 plus 30
     * gives 00:20 on the next day, and all date fields follow.
     */
    private void setAddBookingTime() {
        /*是否有加上幾分鐘*/
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.MINUTE, addBookingTime);/*分鐘*/
        year = newCalendar.get(Calendar.YEAR);
        month = newCalendar.get(Calendar.MONTH);
        day = newCalendar.get(Calendar.DAY_OF_MONTH);
        hour = newCalendar.get(Calendar.HOUR_OF_DAY);
        min = newCalendar.get(Calendar.MINUTE);
        // Locale.TAIWAN fixes how the displayed date is formatted.
        textDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(newCalendar.getTime()));
    }

    /**機場單選單時間建議提示*/
    private void showAirportPickupMsg(){
        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_pickup_msg), -1, app.getString(R.string.understand), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }

    /**機場單起/終點是否不能編輯提示*/
    private void showAirportPickupDisableAlert() {
        JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_address_disable), -1, app.getString(R.string.next), (DialogInterface.OnClickListener) (dialog, which) -> {
            Intent intent = new Intent(activity, BookingAirportMapEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("point", point);
            intent.putExtras(bundle);
            // Request code 20 marks the result returned from the map editor.
            startActivityForResult(intent, 20);
        });
    }

    /*使流動布局*/
    private void setFlexboxAdapter(RecyclerView rv, ListAdapter adapter) {
        // Items wrap into rows. The decoration draws an empty drawable as the gap both
        // horizontally and vertically.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        rv.setLayoutManager(flexboxLayoutManager);
        FlexboxItemDecoration flexboxItemDecoration = new FlexboxItemDecoration(requireContext());
        flexboxItemDecoration.setOrientation(FlexboxItemDecoration.BOTH);
        /*間距*/
        GradientDrawable gradientDrawable = new GradientDrawable();
        /*水平和垂直距離*/
        int dpPadding = (int) (10 * requireContext().getResources().getDisplayMetrics().density);
        // 10dp is converted to pixels; at density 3 it becomes 30px.
        gradientDrawable.setSize(dpPadding, dpPadding);
        flexboxItemDecoration.setDrawable(gradientDrawable);
        rv.addItemDecoration(flexboxItemDecoration);
        rv.setAdapter(adapter);
    }

    /**彈跳視窗*/
    private void showDateTimePicker() {
        if (calendar.getTime().getTime() < System.currentTimeMillis()){
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_booking_date_time, null, false);
        dialogBuilder.setView(view);
        dialogDateTimePicker = dialogBuilder.create();
        MtaxiButton btnInstant = view.findViewById(R.id.btn_delivery_instant);
        MtaxiButton cancel = view.findViewById(R.id.btn_cancel);
        MtaxiButton confirm = view.findViewById(R.id.btn_confirm);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        MtaxiButton btnTime = view.findViewById(R.id.btn_time);
        /*機場單選航班號碼時不出現時間選項*/
        int timeVisibility = View.VISIBLE;
        // The time button is hidden only for a non-B320 airport pickup whose date type is flight
        // number.
        if (bookingType.equals("AirportPickUp")) {
            if (bookingType.equals("AirportPickUp") && point != null && point.get(0) != null && !point.get(0).isB320() && dateTypeAdapter.getSelected() == dateTypeAdapter.DATE_TYPE_FLIGHT_NUMBER) {
                timeVisibility = View.GONE;
            }
        }
        btnTime.setVisibility(timeVisibility);

        // For an instant booking, every date and time field is reset to now before the picker is
        // filled.
        if (inTime.equals("即時")) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // The time picker edits these copies, so cancelling the dialog leaves hour and min
        // unchanged.
        timeHour = hour;
        timeMinute = min;
        Calendar newCalendar2 = Calendar.getInstance();
        // newCalendar2 is read once when the dialog opens, so days before that moment cannot be
        // picked.
        datePicker.setMinDate(newCalendar2.getTimeInMillis());
        datePicker.updateDate(year, month, day);
        btnTime.setText(String.format("%02d:%02d", hour, min));
        btnTime.setOnClickListener(view1 -> {
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view11, hourOfDay, minute, second) -> {
                btnTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                timeHour = hourOfDay;
                timeMinute = minute;
            }, timeHour, timeMinute, false);
            // The minimum time applies only when the chosen date is today. For example, at 09:15
            // today earlier times are blocked, but any time can be chosen for tomorrow. The picker
            // runs in 12-hour mode.
            if (datePicker.getYear() == newCalendar2.get(Calendar.YEAR)
                    && datePicker.getMonth() == newCalendar2.get(Calendar.MONTH)
                    && datePicker.getDayOfMonth() == newCalendar2.get(Calendar.DAY_OF_MONTH)) {
                timePickerDialog.setMinTime(newCalendar2.get(Calendar.HOUR_OF_DAY), newCalendar2.get(Calendar.MINUTE), 0);
            }
            // The accent colour depends on whether appTypeNew is "173".
            timePickerDialog.setAccentColor(activity.getResources().getColor("173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red));
            timePickerDialog.show(requireFragmentManager(), "time_picker");
        });
        // Instant sets the booking time to now and clears the flight choice. For airport pickups
        // it also selects date type 1.
        btnInstant.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            setDate();
            dialogDateTimePicker.dismiss();
            /*初始化搭機選擇*/
            editFlight.setText("");
            selectedFlightNumberInfo = null;

            /*機場單自動購出現其他時間點的灰框*/
            if (bookingType.equals("AirportPickUp")) {
                dateTypeAdapter.select(1);
            }
        });
        cancel.setOnClickListener(v -> dialogDateTimePicker.dismiss());
        confirm.setOnClickListener(v -> {
            // Confirm combines the picker's date with timeHour and timeMinute. Seconds and
            // milliseconds keep whatever calendar held before.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timeHour, timeMinute);
            setDate();
            dialogDateTimePicker.dismiss();
            /*初始化搭機選擇*/
            editFlight.setText("");
            // Both confirm and instant clear the flight number and the selected flight.
            selectedFlightNumberInfo = null;
        });
        dialogDateTimePicker.show();
    }

    /**選好行程後點費率前處理*/
    public void fixRouteToCallTaxi(JSONObject jsonObject) {
        // Only estimates with a positive "cash" are handled. optInt returns 0 when the key is
        // missing, so such responses do nothing. Pay method 5 checks the M point balance, 7 the
        // discount balance, and 4 the prepay balance when signing mode is "2". If that balance is
        // below the fare, a dialog shows it. For example, balance 100 and fare 250 fill @balance
        // and @fare. Otherwise the estimate JSON goes on to setGetBookingEstimate.
        if (point != null && jsonObject != null && jsonObject.optInt("cash") > 0){
            /*選擇美德目餘額顯示*/
            int nfare = jsonObject.optInt("cash");
            if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 5 && mPointBalance.getBalance() < nfare){
                showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(mPointBalance.getBalance())).replace("@fare", String.valueOf(nfare)));
            }else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && discountBalanceP2.getBalance() < nfare) {
                if (selectedPaymethod.getPayUi() == 7 && discountBalanceP2 != null && app.getSelectedTicketId().length() > 0){
                    showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(nfare)));
                }else {
                    showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(discountBalanceP2.getBalance())).replace("@fare", String.valueOf(nfare)));
                }
            } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 && selectedPaymethod.getPayUi() == 4 && DispatchActivity.dispatchInfo.getSigning() != null && DispatchActivity.dispatchInfo.getSigning().getMode().equals("2") && prePayBalanceP2.getBalance() < nfare) {
                showMPonitNullBalanceDialog(app.getString(R.string.booking_estimate_balance_not_enough).replace("@balance", String.valueOf(prePayBalanceP2.getBalance())).replace("@fare", String.valueOf(nfare)));
            }else {
                setGetBookingEstimate(jsonObject.toString(), true);
            }
        }
    }

}
