package com.obtetec.gettaxi.booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingCarTypeAdapter;
import com.obtetec.gettaxi.adapter.BookingDestinationAdapter;
import com.obtetec.gettaxi.adapter.DateTypeAdapter;
import com.obtetec.gettaxi.adapter.ListSelectAdapter;
import com.obtetec.gettaxi.asynctask.GetBookingAirportPickupList;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingCarType;
import com.obtetec.gettaxi.data.BookingHours;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;


/**
 * Booking form screen. It reads its setup from the fragment arguments and from static dispatch
 * state, and it assumes the hosting activity is a BookingMainActivity.
 */
public class BookingFragment extends BaseFragment {

    /**
     * Route stops in order. Index 0 is the origin, the last index is the destination, and any
     * midway stops sit between them. updateAddress relies on this layout.
     */
    private ArrayList<Address> point =new ArrayList<Address>(2);

    private Calendar calendar;

    // for setting 帶入的資料
    private BookingSetting bookingSetting;
    private BookingRemind bookingRemind;

    private Address currentAddr,currentDestAddr;

    private TextView textOriginInfo,textDestInfo,btnName,textPassengerNum;

    private int year,month,day,hour;

    private String[] strings;

    private int hours,min,carTypeId;

    private String inTime,promoCode;

    private String bookingType,msgCallcar, airportTerminal;

    private boolean isBookOnly;

    private int addBookingTime;

    private LinearLayout dialogLayout,hoursLayout;

    private PayMethod selectedPaymethod;

    public SharedPreferences bankSetting;

    public SharedPreferences businessSetting;

    private AlertDialog alertDialog;

    private LinearLayout layoutDrvMessage,layoutPay;

    // drv note
    private TextView textDeliveryNote,dialogTitle;
    private MtaxiButton btnDriverMsg,btnDialogOk;
    private EditText editHours,editDestination,editOrigin;
    private RecyclerView listDestination,listCarType,listDateType;

    private TextView textDate,textChangPaymethod,textBaggageNum,textSmallBaggageNumber,textMediumBaggageNumber,textLargeBaggageNumber;

    private int timeHour,timeMinute = 0;

    private SharedPreferences sharedPreferences;

    private ArrayList<BookingHours> hoursList = new ArrayList<>();
    private ArrayList<BookingCarType> carTypeList = new ArrayList<>();

    private final BookingCarTypeAdapter carTypeAdapter = new BookingCarTypeAdapter();

    private final BookingDestinationAdapter destinationAdapter = new BookingDestinationAdapter();

    private final DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();

    private void init() {
        checkForeignPhoneEmailConfirm();
        bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        businessSetting = activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here. The "bookingstatelist" type is cleared before
        // redirecting, so the next init does not redirect again.
        if (bundle.getBoolean("isToLit", false)
                || (((BookingMainActivity)activity).getType() != null &&  ((BookingMainActivity)activity).getType().equals("bookingstatelist")) ){
            // 清空
            ((BookingMainActivity)activity).setType(null);
            toBookingStateList();
        }
        // The first entry becomes the origin and the last entry the destination. A null last entry
        // leaves currentDestAddr as it was.
        ArrayList<Address> data = (ArrayList<Address>) bundle.getSerializable("point");
        if (data != null && data.size() > 0) {
            currentAddr = data.get(0);
            if (data.size() > 1){
                if (data.get(data.size() - 1) != null) {
                    currentDestAddr = data.get(data.size() - 1);
                }
            }
        }
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");
        bookingRemind = (BookingRemind) bundle.getSerializable("bookingRemind");
        // bookingSetting is required: every later step dereferences it without a null check.
        bookingType = bookingSetting.getTypes();
        hoursList = bookingSetting.getHours();
        carTypeList = bookingSetting.getCarType();
        msgCallcar = bundle.getString("msg_callcar","");
        isBookOnly = bundle.getBoolean("isBookOnly",false);
        addBookingTime = bundle.getInt("addBookingTime",0);
        airportTerminal = bundle.getString("airportTerminal","");
        promoCode = bundle.getString("promoCode","");

        // The payment method is chosen by precedence: an explicit argument first, then the first
        // method whose getPayUi() is 1, and otherwise the first method in the list.
        if (bundle.containsKey("selectedPaymethod") && bundle.getSerializable("selectedPaymethod") != null){
            selectedPaymethod = (PayMethod) bundle.getSerializable("selectedPaymethod");
        } else if (bookingSetting.getPayMethod() != null
                && bookingSetting.getPayMethod().size() > 0){
            selectedPaymethod = bookingSetting.getPayMethod().get(0);
            for (PayMethod payMethod : bookingSetting.getPayMethod()) {
                if (payMethod.getPayUi() == 1) {
                    selectedPaymethod = payMethod;
                    break;
                }
            }
        }

        setDeliveryInstantBottomSheet();

        this.setDetail();

        if (bookingSetting.getPayMethod() != null
                && bookingSetting.getPayMethod().size() > 0){
            setPaymethod();
        }else {
            layoutPay.setVisibility(View.GONE);
        }

        // This must run after setDetail, because it reads point.get(0), and point is still empty
        // before setDetail fills it.
        setAddress();
        if (bookingType.equals("AirportPickUp")) {
            getBookingAirportPickupList();
            if (isBookOnly) {
                showAirportPickupMsg();
                // Index 1 selects the second date type, booking_title_date_type_2.
                dateTypeAdapter.select(1);
                setDate();
            }
        }
        if (bookingRemind != null) {
            // 優惠券
            if (bookingRemind.getPromoCode().length() > 0) {
                promoCode = bookingRemind.getPromoCode();
            }
        }
        // dispatchInfo is static and shared, so the previous order's fare, coupon and message
        // fields are cleared before a new booking starts.
        if (DispatchActivity.dispatchInfo != null) {
            DispatchActivity.dispatchInfo.setJsonBookInfo(null);
            DispatchActivity.dispatchInfo.setCoupon(null);
            DispatchActivity.dispatchInfo.setOffset(null);
            DispatchActivity.dispatchInfo.setServiceFee(null);
            DispatchActivity.dispatchInfo.setInDispatchMsg("");
            DispatchActivity.dispatchInfo.setFixFareRequest(null);
        }
    }

    private void getBookingAirportPickupList() {
        GetBookingAirportPickupList getBookingAirportPickupList = new GetBookingAirportPickupList(list -> {
            if (list != null && list.size() > 0){
                app.setAirportPickupList(list);
            }
        });
        // A new single-thread executor is created on every call. The request flag is true only
        // when the locale string is exactly "zh_TW".
        getBookingAirportPickupList.executeOnExecutor(Executors.newSingleThreadExecutor(), getBookingAirportPickupList.new Request(app.getLocaleStr().equals("zh_TW")));
    }

    private void setDetail() {
        sharedPreferences = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // When no midway stops are allowed, the compound drawables are removed from both address
        // fields.
        if (bookingSetting.getMidWaysCount() == 0){
            editOrigin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            editDestination.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        updateName();

        updateContact();

        setFlexboxAdapter(listDateType, dateTypeAdapter);
        setFlexboxAdapter(listDestination, destinationAdapter);
        setFlexboxAdapter(listCarType, carTypeAdapter);

        calendar = Calendar.getInstance();

        if (app.getSchemeData() != null){
            try {
                String bookingTime = app.getSchemeData().getString("booking_time", "");
                // Only a 12-character value is parsed, as yyyyMMddHHmm: a four-digit year, then
                // two digits each for month, day, hour and minute. A parse failure is swallowed,
                // so the calendar stays at the current time.
                if (bookingTime.length() == 12){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.TAIWAN);
                    calendar.setTime(formatter.parse(bookingTime));
                }
            }catch (Exception e ) {

            }

        }

        // An empty inTime means no time is chosen yet. The partner airport see-off branch below
        // sets it to "即時".
        inTime = "";
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        // A remind of the same booking type restores the whole route: origin, midways, then
        // destination, and the destination only if it is non-null. Otherwise point holds exactly
        // two entries: the origin, then the first preset drop-off or currentDestAddr.
        if (bookingRemind != null
                && bookingRemind.getType().equals(bookingType)) {
            point.add(0, bookingRemind.getOnLocation());
            if (bookingRemind.getMidwayLocation() != null && bookingRemind.getMidwayLocation().size() > 0) {
                for (Address address : bookingRemind.getMidwayLocation()) {
                    point.add(address);
                }
            }
            if (bookingRemind.getOffLocation() != null) {
                point.add(point.size(), bookingRemind.getOffLocation());
            }
        } else {
            point.add(0, currentAddr);
            point.add(1, bookingSetting.getOffLocation() != null? bookingSetting.getOffLocation().get(0): currentDestAddr);
        }
        setPoint(point);

        editOrigin.setText(point.get(0) == null ? null : point.get(0).getDisplay());
        // View ids are reused as the selected option index. setSelectList passes editText.getId()
        // to ListSelectAdapter as the current choice.
        editOrigin.setId(0);
        if (addBookingTime > 0) {
            setAddBookingTime();
        }
        hoursLayout.setVisibility(bookingSetting.getDisplayHour() ? View.VISIBLE: View.GONE);
        // The first hours option is the default. A non-null hoursList must have at least one
        // entry.
        hours = hoursList != null ? hoursList.get(0).getHours() : 0;
        editHours.setText(hours + app.getString(R.string.hour));
        editHours.setId(0);

        carTypeAdapter.submitList(carTypeList);
        // The first car type is shown as selected, but carTypeId is set only by the remind loop
        // below.
        carTypeAdapter.select(0);

        ArrayList<String> dateTypes = new ArrayList<>(Arrays.asList(app.getString(R.string.booking_title_date_type_1), app.getString(R.string.booking_title_date_type_2)));
        dateTypeAdapter.submitList(dateTypes);
        dateTypeAdapter.select(0);

        if (bookingRemind != null
                && bookingRemind.getType().equals(bookingType)) {
            // The car type, passenger count and baggage count are restored only when the remind
            // carries a car type above 0. The loop does not break, so if ids repeat, the last
            // match wins.
            if (bookingRemind.getCarType() > 0) {
                for (int i = 0; i < carTypeList.size(); i++) {
                    if (bookingRemind.getCarType() == carTypeList.get(i).getId()) {
                        carTypeId = carTypeList.get(i).getId();
                        carTypeAdapter.select(i);
                    }
                }
                textPassengerNum.setText(String.valueOf(bookingRemind.getPassengers()));
                textBaggageNum.setText(String.valueOf(bookingRemind.getBaggage()));
            }
        }

        setOtherFees();

        limitPassengerMin();

        textDeliveryNote.setText(bookingSetting.getDeliveryNote());
        layoutDrvMessage.setVisibility(bookingType.equals("Delivery") ? View.VISIBLE : View.GONE);
        btnDriverMsg.setVisibility(bookingSetting.isShowPartnerRoute() ? View.VISIBLE : View.GONE);

        btnName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 如果是機場送機 且 合作夥伴，預設選取之時間改為【即時】
        if (bookingSetting.getTypes().equals("AirportSeeOff") && bookingSetting.isPartner()) {
            inTime = "即時";

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_delivery_select_time));

            // App type "173" uses text_btn and all others use Light_Red. The same rule colours the
            // labels below.
            int color = ContextCompat.getColor(requireContext(), "173".equals(app.getString(R.string.appTypeNew)) ? R.color.text_btn : R.color.Light_Red);
            // This span keeps its colour on the covered text even after textDate.setTextColor
            // later in this method.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textDate.setText(spannableStringBuilder);

            setDeliveryInstant();
        } else {
            textDate.setText("");
        }

        // A preset drop-off list replaces the free-text destination field.
        if (bookingSetting.getOffLocation() != null && bookingSetting.getOffLocation().size() > 0) {
            editDestination.setVisibility(View.GONE);
            listDestination.setVisibility(View.VISIBLE);
            destinationAdapter.submitList(bookingSetting.getOffLocation());
            destinationAdapter.select(0);
        } else {
            editDestination.setVisibility(View.VISIBLE);
            listDestination.setVisibility(View.GONE);
        }

        textDate.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textChangPaymethod.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textPassengerNum.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textBaggageNum.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textSmallBaggageNumber.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textMediumBaggageNumber.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
        textLargeBaggageNumber.setTextColor("173".equals(app.getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : getResources().getColor(R.color.Light_Red));
    }

    private void setAddress() {
        if (app.getSchemeData() != null){
            Address bookingAddress = (Address) app.getSchemeData().getSerializable("booking_origin_address");
            if (bookingAddress != null) {
                currentAddr = bookingAddress;
            }
            Address bookingDestAddress = (Address) app.getSchemeData().getSerializable("booking_destation_address");
            if (bookingDestAddress != null) {
                currentDestAddr = bookingDestAddress;
            }
        } else {
            // A book-only airport pickup that starts from the airport pickup page outside a
            // special region shows the not-open alert and does not fill the origin.
            if (isBookOnly
                    && bookingType.equals("AirportPickUp")
                    && point.get(0) != null
                    && point.get(0).getPageId().equals("bookingairportpickup")
                    && !point.get(0).isSpecialRegion()) {
                // 顯示不開放訊息
                showAirportPickupDisableAlert();
            } else {
                editOrigin.setText(point.get(0) == null ? null : point.get(0).getDisplay());
            }
        }
    }

    /**
     * id is an index into point. Only 0 and the last index update a text field; midway ids only
     * update point. An address with an empty country or postal code, or a latitude of exactly 0,
     * goes through doAddressToGPS instead of being stored directly.
     */
    private void updateAddress(Address item, int id){
        if (item !=null) {
            if (id == 0) {
                editOrigin.setText(item.getDisplay());
                setReceiverInfo(id, textOriginInfo);
            } else if (id == point.size()-1) {
                editDestination.setText(item.getDisplay());
                setReceiverInfo(id, textDestInfo);
            }
            if ("".equals(item.getCountry()) ||
                    "".equals(item.getPostalCode()) ||
                    item.getLocation().latitude == 0d) {
                doAddressToGPS(item, id);
            } else {
                point.set(id, item);
            }
        }
    }

    public void setAddress(int type, Address item){
        hideKeyboard();
        toEditAddress(type,item);
    }


    /**
     * key must be "Date" or "Hours"; any other value throws before the dialog is built. The dialog
     * is kept in alertDialog so the click handlers can dismiss it.
     */
    private void setSelectDialog(String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.picker_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
        builder.setView(view);
        dialogTitle = view.findViewById(R.id.dialog_title);
        btnDialogOk = view.findViewById(R.id.btn_dialog_ok);
        dialogLayout = view.findViewById(R.id.layout_dialog);
        switch (key) {
            case "Date":
                dialogTitle.setText(app.getString(R.string.booking_dialog_date));
                btnDialogOk.setTag("date");
                btnDialogOk.setText(app.getString(R.string.next));
                final DatePicker datePicker = new DatePicker(new ContextThemeWrapper(activity, R.style.date_picker));
                datePicker.updateDate(year, month, day);
                datePicker.setMinDate(System.currentTimeMillis());
                dialogLayout.addView(datePicker);

                // The calendar is reset to now plus 10 minutes. This lead time is both the time
                // picker's starting value and, on the matching day of month, its earliest allowed
                // time. It replaces any time taken from scheme data.
                calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 10);

                btnDialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        String key = btnDialogOk.getTag().toString();
                        btnDialogOk.setText(app.getString(R.string.complete));
                        year = datePicker.getYear();
                        month = datePicker.getMonth();
                        day = datePicker.getDayOfMonth();

                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(app.getString(R.string.booking_title));
                        spannableStringBuilder.append(" ");
                        // ind marks where the date starts, so the red span covers the date and
                        // time but not the title. For example, a 4-character title plus the space
                        // gives ind = 5.
                        int ind = spannableStringBuilder.length();

                        // DatePicker months are 0-based, so 1 is added: month 0 prints as "01".
                        spannableStringBuilder.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        spannableStringBuilder.append(" ");
                        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
                                timeHour = hour;
                                timeMinute = minute;

                                spannableStringBuilder.append(String.format("%02d:%02d", timeHour, timeMinute));

                                int color = ContextCompat.getColor(requireContext(), R.color.Light_Red);

                                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), ind, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                textDate.setText(spannableStringBuilder);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.Light_Red));
                        timePickerDialog.setTitle(app.getString(R.string.booking_dialog_time));
                        if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
                            timePickerDialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                        } else {
                            timePickerDialog.setMinTime(0, 0, 0);
                        }

                        switch (key) {
                            case "date":
                                dialogLayout.removeAllViews();
                                timePickerDialog.show(requireFragmentManager(), "");
                                break;
                        }
                    }
                });
                break;
            case "Hours":
                dialogTitle.setText(app.getString(R.string.booking_dialog_hours));
                // The labels are kept in the same order as hoursList, so a clicked row index maps
                // straight back to its BookingHours.
                strings = new String[hoursList.size()];
                for (int i=0;i<hoursList.size();i++){
                    strings[i]= hoursList.get(i).getDisplay();
                }
                setSelectList(editHours, strings);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + key);
        }
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The clicked row commits the choice and closes the dialog, so the OK button is hidden. The
     * edit field's id carries the selected index in and out of the list.
     */
    private void setSelectList(EditText editText, String[] content) {
        btnDialogOk.setVisibility(View.GONE);
        ListView list = new ListView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        list.setLayoutParams(params);
        ListAdapter adapter = new ListSelectAdapter(activity, R.layout.item_select_array, content, editText.getId());
        list.setAdapter(adapter);
        list.setDivider(null);
        dialogLayout.addView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id, long l) {
                if (editText == editHours) {
                    // After a click, the edit field's id becomes the clicked index, and this index
                    // is used as the current selection the next time the list opens.
                    hours = hoursList != null ? hoursList.get(id).getHours() : 0;
                    editText.setText(content[id]);
                    editText.setId(id);
                }
                alertDialog.dismiss();
            }
        });
    }


}
