/*
 * Lets the user change an existing airport pickup booking: its pickup date and time, the airport
 * pickup point, the destination, and the passenger and three luggage counts, then sends the change
 * to the server. onCreateView runs findView, setListener and init in that order, and init fills
 * the form from the "bookingState" argument and fetches the pickup points in the background. The
 * listeners share and update the point list (origin at index 0, destination at index 1), calendar,
 * airportNumber and the counter TextViews, and the complete button reads all of them into one
 * DoAirportPickupB320 request. A new destination comes back from PlaceActivity through
 * onActivityResult. After a successful submit, the optional CallBackData is notified and the
 * fragment finishes.
 */
package com.obtetec.gettaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtetec.gettaxi.adapter.BookingOriginAdapter;
import com.obtetec.gettaxi.asynctask.DoAirportPickupB320;
import com.obtetec.gettaxi.asynctask.GetBookingAirportPickupList;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingAirportChangeFragment extends BaseFragment {

    /**
     * Request code that toEditAddress passes to PlaceActivity; onActivityResult handles only
     * results that carry this code.
     */
    public static final int REQUEST_ADDRESS = 7;
    private MtaxiButton btnBack;
    private MtaxiButton btnComplete;
    /**
     * Optional listener set through setCallBackData; it may stay null, so the success path checks
     * it before calling it.
     */
    private CallBackData callBackData;
    private BookingState bookingState;
    private View viewDate;
    private TextView textDate;
    private TextView textName;
    private EditText editOrigin;
    private ClickableRecyclerView listOrigin;
    private EditText editDestination;
    private MtaxiButton btnPayMethod;
    private MtaxiButton btnSmallBaggageMinus;
    private MtaxiButton btnSmallBaggagePlus;
    private MtaxiButton btnMediumBaggageMinus;
    private MtaxiButton btnMediumBaggagePlus;
    private MtaxiButton btnLargeBaggageMinus;
    private MtaxiButton btnLargeBaggagePlus;
    private TextView textSmallBaggageNumber;
    private TextView textMediumBaggageNumber;
    private TextView textLargeBaggageNumber;
    private MtaxiButton btnPassengerMinus;
    private MtaxiButton btnPassengerPlus;
    private TextView textPassengerNum;
    /**
     * Pickup time that is sent on submit: setDate fills it from the booking, and the picker's
     * confirm button overwrites it; year, month, day, hour and min below mirror its fields and
     * seed the picker.
     */
    private Calendar calendar;
    private int month;
    private int year;
    private int day;
    private int hour;
    private int min;
    /**
     * One-based index of the chosen airport pickup point: first parsed from the booking's pickup
     * type, then set to the clicked list position plus one, and sent in the request.
     */
    private int airportNumber = 0;
    private BookingOriginAdapter bookingOriginAdapter;
    /**
     * Route sent with the request and handed to PlaceActivity: index 0 holds the origin and index
     * 1 the destination, both added in setDetail.
     */
    private ArrayList<Address> point = new ArrayList<>();
    /**
     * Built on first use in showDateTimePicker and reused, so its widgets and listeners are
     * created only once.
     */
    private AlertDialog dialogDateTimePicker;
    /**
     * Time the picker has chosen but not yet confirmed; since the dialog is reused, a cancelled
     * choice still shows when the dialog is opened again.
     */
    private int timeHour;
    private int timeMinute;
    private int maxBaggage;
    private int baggageNum;
    private int passengerNum;
    /**
     * Pickup points from the server, kept only when their display text passes the filter in
     * getBookingAirportPickupList.
     */
    private ArrayList<Address> airportPickupList;
    private View root;
    private int hours;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Address> points = (ArrayList<Address>) data.getSerializableExtra("point");
                if (points.get(1) != null && points.get(1).getDisplay().length() > 0) {
                    point.set(1, points.get(1));
                    editDestination.setText(point.get(1).getDisplay());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_booking_airport_change, container, false);

        findView();
        setListener();
        init();
        return root;
    }


    /**
     * Every view field must be bound here before setListener or init run, or they would
     * dereference null.
     */
    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        btnComplete = root.findViewById(R.id.btn_complete);
        viewDate = root.findViewById(R.id.view_date);
        textDate = root.findViewById(R.id.text_date);
        textName = root.findViewById(R.id.text_name);
        editOrigin = root.findViewById(R.id.edit_origin);
        listOrigin = root.findViewById(R.id.list_origin);
        editDestination = root.findViewById(R.id.edit_destination);
        btnPayMethod = root.findViewById(R.id.btn_paymethod);
        btnPassengerMinus = root.findViewById(R.id.btn_passenger_minus);
        btnPassengerPlus = root.findViewById(R.id.btn_passenger_plus);
        btnSmallBaggageMinus = root.findViewById(R.id.btn_small_baggage_minus);
        btnSmallBaggagePlus = root.findViewById(R.id.btn_small_baggage_plus);
        btnMediumBaggageMinus = root.findViewById(R.id.btn_medium_baggage_minus);
        btnMediumBaggagePlus = root.findViewById(R.id.btn_medium_baggage_plus);
        btnLargeBaggageMinus = root.findViewById(R.id.btn_large_baggage_minus);
        btnLargeBaggagePlus = root.findViewById(R.id.btn_large_baggage_plus);
        textSmallBaggageNumber = root.findViewById(R.id.text_small_baggage_number);
        textMediumBaggageNumber = root.findViewById(R.id.text_medium_baggage_number);
        textLargeBaggageNumber = root.findViewById(R.id.text_large_baggage_number);
        textPassengerNum = root.findViewById(R.id.text_passenger_number);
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
            public void onClick(View v) {


                // Callback for the submit task. It cancels the loading dialog on every result, but
                // shows the success dialog only for a non-null response whose status is "Ok"; any
                // other result leaves the form open so the user can try again. The dialog's button
                // tells the caller and then closes the fragment.
                DoAirportPickupB320 doAirportPickupB320 = new DoAirportPickupB320(app, new OnTaskCompleted<DoAirportPickupB320.Response>() {
                    @Override
                    public void onTaskCompleted(DoAirportPickupB320.Response response) {
                        JDialog.cancelLoading();
                        if (response != null && response.getStatus().equals("Ok")) {
                            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.booking_airport_change_success), -1,
                                    app.getString(R.string.call_case_to_record), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (callBackData != null) {
                                                callBackData.callbackData();
                                            }
                                            finish();
                                        }
                                    });
                        }
                    }
                });

                // Each submit gets its own single-thread executor. shutdown still lets the queued
                // task run, and the thread ends once the task is done.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The request is built from current state. The calendar is formatted as
                // year-month-day, a literal T, then hour:minute:second, with no time zone. The
                // counts are parsed back from the TextViews, so the shown text is what gets sent,
                // in the order passengers, large, medium, small. The pin is sent as a string and
                // the last two arguments are null.
                doAirportPickupB320.executeOnExecutor(executor, doAirportPickupB320.new Request((new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime())), airportNumber, point, bookingState.getName(), Integer.valueOf(textPassengerNum.getText().toString()), Integer.valueOf(textLargeBaggageNumber.getText().toString()), Integer.valueOf(textMediumBaggageNumber.getText().toString()), Integer.valueOf(textSmallBaggageNumber.getText().toString()), String.valueOf(bookingState.getPin()), null, null));
                executor.shutdown();

            }
        });

        // Swaps the date box's background: the filled style while textDate has text, the stroke
        // style when it is empty. textDate changes both in setDetail and on picker confirm.
        textDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    viewDate.setBackgroundResource(R.drawable.edit_text_dialog);
                } else {
                    viewDate.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        viewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker();
            }
        });

        // Clicked position 0 gives airportNumber 1 and the first label; any other position gives
        // the second label. The label fills the "@airportNumber" placeholder in the origin text,
        // and the clicked row is marked as selected in the adapter.
        listOrigin.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                airportNumber = position + 1;
                bookingOriginAdapter.setSelectIndex(position);
                editOrigin.setText(app.getString(R.string.booking_airport_origin).replace("@airportNumber", (airportNumber == 1) ? "一" : "二"));
            }
        });

        // Each minus button calls setPlusBtnUnLocked, which lowers the count and re-enables the
        // matching plus button. Each plus button calls setPlusBtnLocked, which raises the count
        // and may disable plus at the cap. The string keys must match the switch cases exactly, or
        // the tap does nothing.
        btnPassengerMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("PassengerMinus");
            }
        });

        btnPassengerPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("PassengerPlus");
            }
        });

        btnSmallBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("SmallBaggageMinus");
            }
        });

        btnSmallBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("SmallBaggagePlus");
            }
        });

        btnMediumBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("MediumBaggageMinus");
            }
        });

        btnMediumBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("MediumBaggagePlus");
            }
        });

        btnLargeBaggageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnUnLocked("LargeBaggageMinus");
            }
        });

        btnLargeBaggagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlusBtnLocked("LargeBaggagePlus");
            }
        });

        // Opens PlaceActivity aimed at index 1, the destination, with no starting keyword.
        editDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEditAddress(1, null);
            }
        });

    }

    /**
     * getArguments must carry a BookingState under "bookingState", or the cast and setDetail fail.
     * setDetail runs before the fetch so airportNumber is already set when the fetch callback
     * preselects a row.
     */
    private void init() {
        bookingState = (BookingState) getArguments().getSerializable("bookingState");
        setDetail();
        getBookingAirportPickupList();
    }

    /**
     * Fills point, the calendar and every field from the booking. The passenger minus button
     * starts disabled, and setLimit then applies the bounds from the loaded counts.
     */
    private void setDetail() {
        point.add(bookingState.getOrigin());
        point.add(bookingState.getDestination());
        setDate();
        // Name and phone are joined with no separator.
        textName.setText(bookingState.getName() + bookingState.getPhone());
        editOrigin.setText(bookingState.getOrigin().getDisplay());
        editDestination.setText(bookingState.getDestination().getDisplay());
        textDate.setText(bookingState.getDate());
        // The pickup type must be a numeric string; anything else throws NumberFormatException
        // here.
        airportNumber = Integer.valueOf(bookingState.getPickupType());
        textPassengerNum.setText(String.valueOf(bookingState.getPassengersNumber()));
        textLargeBaggageNumber.setText(String.valueOf(bookingState.getLargeLug()));
        textMediumBaggageNumber.setText(String.valueOf(bookingState.getMidLug()));
        textSmallBaggageNumber.setText(String.valueOf(bookingState.getSmallLug()));
        btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
        btnPassengerMinus.setEnabled(false);
        setLimit();
    }

    /**
     * Parses the booking date as "yyyy-MM-dd HH:mm" in the Taiwan locale. If parsing fails, the
     * exception is swallowed and the calendar keeps the current time, which then seeds the fields
     * below. Calendar months are zero-based, so a date string with month 03 gives month 2, and
     * "08:05" gives hour 8 and min 5.
     */
    private void setDate() {
        calendar = Calendar.getInstance();
        try {
            String dateStr = bookingState.getDate();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.TAIWAN).parse(dateStr));
        } catch (Exception e) {

        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
    }

    /**
     * Fetches the pickup points in the background, passing true when the app's locale string is
     * "zh_TW". On a non-null list it builds the adapter, shows the list and preselects a row. On
     * null nothing changes, and bookingOriginAdapter stays null.
     */
    private void getBookingAirportPickupList() {

        GetBookingAirportPickupList getBookingAirportPickupList = new GetBookingAirportPickupList(new OnTaskCompleted<ArrayList<Address>>() {

            @Override
            public void onTaskCompleted(ArrayList<Address> list) {

                if (list != null) {
                    airportPickupList = new ArrayList<>();
                    // only Taoyuan airport pickup points are offered
                    for (Address address : list) {
                        if (address.getDisplay().contains("桃園")) {
                            airportPickupList.add(address);
                        }
                    }
                    bookingOriginAdapter = new BookingOriginAdapter(activity);
                    listOrigin.setAdapter(bookingOriginAdapter);
                    bookingOriginAdapter.setList(airportPickupList);
                    listOrigin.setVisibility(View.VISIBLE);
                    // airportNumber 1 preselects row 0; any other value preselects row 1.
                    bookingOriginAdapter.setSelectIndex((airportNumber == 1) ? 0 : 1);
                }
            }
        });

        ExecutorService executor = Executors.newSingleThreadExecutor();
        getBookingAirportPickupList.executeOnExecutor(executor, getBookingAirportPickupList.new Request(app.getLocaleStr().equals("zh_TW")));
        executor.shutdown();
    }

    /**
     * Reads the shown count, adds one, enables the matching minus button, and disables plus once
     * the count reaches 4. For example, 3 becomes 4 and locks plus, while 2 becomes 3 and leaves
     * it enabled. An unknown key does nothing.
     */
    private void setPlusBtnLocked(String btnName) {
        switch (btnName) {
            case "PassengerPlus":
                passengerNum = Integer.valueOf(textPassengerNum.getText().toString());
                textPassengerNum.setText(String.valueOf(passengerNum + 1));
                btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                btnPassengerMinus.setEnabled(true);
                if (Integer.valueOf(textPassengerNum.getText().toString()) >= 4) {
                    btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    btnPassengerPlus.setEnabled(false);
                }
                break;
            case "SmallBaggagePlus":
                baggageNum = Integer.valueOf(textSmallBaggageNumber.getText().toString());
                textSmallBaggageNumber.setText(String.valueOf(baggageNum + 1));
                btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                btnSmallBaggageMinus.setEnabled(true);
                if (Integer.valueOf(textSmallBaggageNumber.getText().toString()) >= 4) {
                    btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    btnSmallBaggagePlus.setEnabled(false);
                }
                break;
            case "MediumBaggagePlus":
                baggageNum = Integer.valueOf(textMediumBaggageNumber.getText().toString());
                textMediumBaggageNumber.setText(String.valueOf(baggageNum + 1));
                btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                btnMediumBaggageMinus.setEnabled(true);
                if (Integer.valueOf(textMediumBaggageNumber.getText().toString()) >= 4) {
                    btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    btnMediumBaggagePlus.setEnabled(false);

                }
                break;
            case "LargeBaggagePlus":
                baggageNum = Integer.valueOf(textLargeBaggageNumber.getText().toString());
                textLargeBaggageNumber.setText(String.valueOf(baggageNum + 1));
                btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
                btnLargeBaggageMinus.setEnabled(true);
                if (Integer.valueOf(textLargeBaggageNumber.getText().toString()) >= 4) {
                    btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
                    btnLargeBaggagePlus.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-enables the matching plus button, lowers the shown count by one, and disables minus at
     * the floor: 1 for passengers, 0 for each luggage size. For example, one small bag becomes 0
     * and locks small minus, while 2 passengers become 1 and lock passenger minus.
     */
    private void setPlusBtnUnLocked(String btnName) {
        switch (btnName) {
            case "PassengerMinus":
                btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                btnPassengerPlus.setEnabled(true);
                textPassengerNum.setText((Integer.parseInt(textPassengerNum.getText().toString()) - 1) + "");
                passengerNum = Integer.parseInt(textPassengerNum.getText().toString());
                if (passengerNum < 4) {
                    btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnPassengerPlus.setEnabled(true);
                }
                if (passengerNum == 1) {
                    btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnPassengerMinus.setEnabled(false);
                }
                break;
            case "SmallBaggageMinus":
                btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                btnSmallBaggagePlus.setEnabled(true);
                textSmallBaggageNumber.setText((Integer.parseInt(textSmallBaggageNumber.getText().toString()) - 1) + "");
                maxBaggage = 4;
                baggageNum = Integer.parseInt(textSmallBaggageNumber.getText().toString());
                if (baggageNum < maxBaggage) {
                    btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnSmallBaggagePlus.setEnabled(true);
                }
                if (baggageNum == 0) {
                    btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnSmallBaggageMinus.setEnabled(false);
                }
                break;
            case "MediumBaggageMinus":
                btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                btnMediumBaggagePlus.setEnabled(true);

                textMediumBaggageNumber.setText((Integer.parseInt(textMediumBaggageNumber.getText().toString()) - 1) + "");
                maxBaggage = 4;
                baggageNum = Integer.parseInt(textMediumBaggageNumber.getText().toString());
                if (baggageNum < maxBaggage) {
                    btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnMediumBaggagePlus.setEnabled(true);
                }
                if (baggageNum == 0) {
                    btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnMediumBaggageMinus.setEnabled(false);
                }
                break;
            case "LargeBaggageMinus":
                btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                btnLargeBaggagePlus.setEnabled(true);
                textLargeBaggageNumber.setText((Integer.parseInt(textLargeBaggageNumber.getText().toString()) - 1) + "");
                maxBaggage = 4;
                baggageNum = Integer.parseInt(textLargeBaggageNumber.getText().toString());
                if (baggageNum < maxBaggage) {
                    btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn);
                    btnLargeBaggagePlus.setEnabled(true);
                }
                if (baggageNum == 0) {
                    btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
                    btnLargeBaggageMinus.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once, seeding its date picker and time button from year, month, day, hour
     * and min; later calls only show the same dialog again.
     */
    private void showDateTimePicker() {
        if (dialogDateTimePicker == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View viewDialog = requireActivity().getLayoutInflater().inflate(R.layout.dialog_booking_date_time, null, false);
            builder.setView(viewDialog);
            dialogDateTimePicker = builder.create();
            MtaxiButton btnInstant = viewDialog.findViewById(R.id.btn_delivery_instant);
            MtaxiButton btnCancel = viewDialog.findViewById(R.id.btn_cancel);
            MtaxiButton btnConfirm = viewDialog.findViewById(R.id.btn_confirm);
            DatePicker datePicker = viewDialog.findViewById(R.id.date_picker);
            MtaxiButton btnTime = viewDialog.findViewById(R.id.btn_time);
            timeHour = hour;
            timeMinute = min;

            // minCalendar is taken once, when the dialog is first built, so both the earliest
            // selectable date and the earliest time below refer to that moment.
            Calendar minCalendar = Calendar.getInstance();
            datePicker.setMinDate(minCalendar.getTimeInMillis());
            datePicker.updateDate(year, month, day);

            // The button always shows 24-hour text, such as 9 and 5 becoming "09:05", while the
            // time picker opens in 12-hour mode because its last argument is false.
            btnTime.setText(String.format("%02d:%02d", hour, min));
            btnTime.setOnClickListener(v -> {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> {
                    btnTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                    timeHour = hourOfDay;
                    timeMinute = minute;
                }, timeHour, timeMinute, false);
                // Sets a minimum time only when the date picker's selected day equals
                // minCalendar's day, so a time earlier than that moment cannot be picked for
                // today.
                if (datePicker.getYear() == minCalendar.get(Calendar.YEAR) && datePicker.getMonth() == minCalendar.get(Calendar.MONTH) && datePicker.getDayOfMonth() == minCalendar.get(Calendar.DAY_OF_MONTH)) {
                    timePickerDialog.setMinTime(minCalendar.get(Calendar.HOUR_OF_DAY), minCalendar.get(Calendar.MINUTE), 0);
                }
                timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.Light_Red));
                timePickerDialog.show(requireFragmentManager(), "time_picker");
            });

            // Instant booking is dimmed and disabled, so this dialog can only set a scheduled
            // time.
            btnInstant.setAlpha(0.5f);
            btnInstant.setEnabled(false);

            btnCancel.setOnClickListener(v -> {
                dialogDateTimePicker.dismiss();
            });

            // Confirm copies the picked date and pending time into calendar and the mirror fields.
            // The five-field set leaves seconds unchanged, so the submitted seconds stay those set
            // in setDate.
            btnConfirm.setOnClickListener(v -> {
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timeHour, timeMinute);
                year = datePicker.getYear();
                month = datePicker.getMonth();
                day = datePicker.getDayOfMonth();
                hour = timeHour;
                min = timeMinute;

                SpannableStringBuilder sb = new SpannableStringBuilder(app.getString(R.string.booking_title));
                sb.append(" ");
                int pickupDateStart = sb.length();
                // DatePicker months are zero-based, hence the plus one: month 2, day 7 becomes
                // "/03/07". The red span runs from pickupDateStart to the end, so only the date
                // and time are colored, not the title, and setting textDate also triggers its text
                // watcher.
                sb.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()))
                        .append(" ")
                        .append(String.format("%02d:%02d", timeHour, timeMinute));

                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), pickupDateStart,
                        sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textDate.setText(sb);
                dialogDateTimePicker.dismiss();
            });

        }
        dialogDateTimePicker.show();
    }

    /**
     * May be called with null or never called; the success path skips the callback in that case.
     */
    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    /**
     * Opens PlaceActivity with the current route, the origin locked, the destination editable, and
     * target choosing the index to edit. An optional address is passed as the search keyword. The
     * chosen route comes back in onActivityResult under REQUEST_ADDRESS.
     */
    private void toEditAddress(int target, Address address) {
        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", point);
        bundle.putInt("midWaysCount", 2);
        bundle.putBoolean("isFromBooking", true);
        bundle.putBoolean("isOriginLock", true);
        bundle.putBoolean("isDestLock", false);
        bundle.putInt("target", target);
        bundle.putSerializable("disp_msg", null);
        bundle.putString("addr_desc", "");
        bundle.putString("msg_callcar", "");
        if (address != null) {
            bundle.putSerializable("keyword", address);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * Applies the counter bounds to the loaded booking. A count of 4 or more disables plus and
     * enables minus. A passenger count of 1, or a luggage count of 0, disables minus. It runs
     * after setDetail disables passenger minus, so a passenger count of 4 or more enables that
     * button again.
     */
    private void setLimit() {
        if (Integer.valueOf(textPassengerNum.getText().toString()) >= 4) {
            btnPassengerPlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
            btnPassengerPlus.setEnabled(false);
            btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            btnPassengerMinus.setEnabled(true);
        }
        if (Integer.valueOf(textSmallBaggageNumber.getText().toString()) >= 4) {
            btnSmallBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
            btnSmallBaggagePlus.setEnabled(false);
            btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            btnSmallBaggageMinus.setEnabled(true);
        }
        if (Integer.valueOf(textMediumBaggageNumber.getText().toString()) >= 4) {
            btnMediumBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
            btnMediumBaggagePlus.setEnabled(false);
            btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            btnMediumBaggageMinus.setEnabled(true);
        }
        if (Integer.valueOf(textLargeBaggageNumber.getText().toString()) >= 4) {
            btnLargeBaggagePlus.setBackgroundResource(R.drawable.ic_plus_btn_disable);
            btnLargeBaggagePlus.setEnabled(false);
            btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_enable);
            btnLargeBaggageMinus.setEnabled(true);
        }
        if (Integer.valueOf(textPassengerNum.getText().toString()) == 1) {
            btnPassengerMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnPassengerMinus.setEnabled(false);
        }
        if (Integer.valueOf(textSmallBaggageNumber.getText().toString()) == 0) {
            btnSmallBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnSmallBaggageMinus.setEnabled(false);
        }
        if (Integer.valueOf(textMediumBaggageNumber.getText().toString()) == 0) {
            btnMediumBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnMediumBaggageMinus.setEnabled(false);
        }
        if (Integer.valueOf(textLargeBaggageNumber.getText().toString()) == 0) {
            btnLargeBaggageMinus.setBackgroundResource(R.drawable.ic_minus_btn_disable);
            btnLargeBaggageMinus.setEnabled(false);
        }
    }

    /**
     * Lets the caller react after the change succeeds; callbackData runs when the user dismisses
     * the success dialog, just before the fragment finishes.
     */
    public interface CallBackData {

        void callbackData();
    }
}
