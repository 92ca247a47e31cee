/*
 * Screen for editing or creating a ride reminder, made of a topic, a notify time and a route of
 * origin, up to two midway stops and destination. The point list holds the route in order, with
 * index 0 as origin, the last index as destination, midways between and null for an unfilled slot.
 * Address picks go out to PlaceActivity and come back through onActivityResult, which replaces the
 * list and calls setPoint to redraw the fields and copy the route into bookingRemind. The complete
 * button validates the form and then sends an update when the reminder has a positive sn, or a
 * create otherwise; the async handlers then add or update a device calendar event and close the
 * screen. Calendar events use twice the reminder's sn as their id, so insert, update, delete and
 * the existence check all address the same row.
 */
package com.obtetec.gettaxi.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.BookingRemindDelete;
import com.obtetec.gettaxi.asynctask.BookingRemindPut;
import com.obtetec.gettaxi.asynctask.DoBookingRemind;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class MenuFragmentBookingRemindEdit extends BaseFragment {
    private View root;
    private MtaxiButton btnBack, btnComplete, btnAddPoint, btnDelete, btnDialogOk;
    private EditText editTopic, editOrigin, editDestination, editNotifyDate;
    private LinearLayout layoutPoint, dialogLayout;
    private TextView dialogTitle;
    /**
     * Route in order: index 0 is the origin, the last index is the destination and anything
     * between is a midway stop; a null entry marks a slot with no address picked yet. The list is
     * replaced wholesale by the one returned from the address screen.
     */
    private ArrayList<Address> point = new ArrayList<>();
    private BookingRemind bookingRemind;

    /**
     * Most midway stops allowed; setPoint hides the add button once this many slots sit between
     * origin and destination, and the value is also passed to the address screen.
     */
    private int midWaysCount = 2;
    public static final int REQUEST_ADDRESS = 7;
    /**
     * Reset to now plus one minute in setDetail and each time the picker dialog opens; it seeds
     * the time picker and gives the earliest time allowed on today's date.
     */
    private Calendar calendar;
    /**
     * Last picked date, with month zero-based as Calendar and DatePicker use it; it seeds the date
     * picker the next time it opens.
     */
    private int year, month, day, timeHour;
    private int timeMinute = 0;
    /**
     * Kept as a field so the picker's ok listener, created before the dialog exists, can dismiss
     * it.
     */
    private AlertDialog alertDialog;
    private SharedPreferences pickTeamSetting;



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS && data != null) {
            // The returned list replaces the current route, including any null slots the address
            // screen kept.
            point = (ArrayList<Address>) data.getSerializableExtra("point");
            // A list shorter than two gets one null appended; from a single entry this yields an
            // origin plus an empty destination slot.
            if (point.size() < 2) {
                point.add(null);
            }
            setPoint();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_menu_booking_remind_edit, container, false);
        // findView must run first because setListener and init use the views it looks up; init
        // then fills them from the arguments.
        findView();
        setListener();
        init();
        return root;
    }


    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        btnComplete = root.findViewById(R.id.btn_complete);

        editOrigin = root.findViewById(R.id.edit_origin);
        btnAddPoint = root.findViewById(R.id.btn_add_point);
        layoutPoint = root.findViewById(R.id.point_layout);
        editDestination = root.findViewById(R.id.edit_destination);
        btnDelete = root.findViewById(R.id.btn_delete);
        editTopic = root.findViewById(R.id.edit_topic);
        editNotifyDate = root.findViewById(R.id.edit_remind);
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
                // Checks run in order and only the first failure is shown: topic, notify time
                // present, notify time in the future, then origin and destination both picked with
                // a location.
                if (editTopic.getText().length() == 0) {
                    showInvalidDialog(app.getString(R.string.menu_history_booking_remind_topic_hint));
                } else if (editNotifyDate.getText().length() == 0) {
                    showInvalidDialog(app.getString(R.string.menu_history_booking_remind_remind_hint));
                } else if (!checkNotifyTimeValid()) {
                    showInvalidDialog(app.getString(R.string.menu_history_booking_remind_notify_date_invalid));
                } else {
                    // Origin and destination must each be picked and carry a location; the text
                    // fields alone are not enough, since the request sends bookingRemind, whose
                    // route setPoint copied from this list.
                    if (editOrigin.getText().length() == 0 || editDestination.getText().length() == 0
                            || point.get(0) == null || point.get(point.size() - 1) == null ||
                            (point.get(0) != null && point.get(0).getLocation() == null) ||
                            (point.get(point.size() - 1) != null && point.get(point.size() - 1).getLocation() == null)) {
                        showInvalidDialog(app.getString(R.string.booking_note_error_address));
                    } else {
                        // Only the name is copied here; notify time and route were already written
                        // into bookingRemind by the picker and by setPoint.
                        bookingRemind.setName(editTopic.getText().toString());
                        JDialog.showLoading(activity);
                        // A positive sn means the reminder already exists on the server, so it is
                        // updated, and the handler then updates its calendar event.
                        if (bookingRemind.getSn() > 0) {
                            BookingRemindPut bookingRemindPut = new BookingRemindPut(app, bookingRemindPutHandler);
                            // Each request gets its own single-thread executor; the result comes
                            // back through bookingRemindPutHandler.
                            bookingRemindPut.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingRemindPut.new Request(bookingRemind));
                        } else {
                            // 如果沒有sn 就當成新增叫車提醒
                            DoBookingRemind doBookingRemind = new DoBookingRemind(app, doBookingRemindHandler);
                            // The handler receives the new sn, which must be stored before the
                            // calendar event is inserted because the event id is derived from it.
                            doBookingRemind.executeOnExecutor(Executors.newSingleThreadExecutor(), doBookingRemind.new Request(bookingRemind));
                        }
                    }
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar event is removed only once the confirmation dialog is answered
                // with ok, so choosing back keeps the reminder and its calendar event.
                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.menu_history_tab_booking_remind_delete_msg),
                        -1, app.getString(R.string.back), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                }, app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    deleteCalendarEvent();
                    // Both the calendar delete and the server delete key on the current sn;
                    // bookingRemindDeleteHandler closes the screen when the server reports
                    // success.
                    BookingRemindDelete bookingRemindDelete = new BookingRemindDelete(bookingRemindDeleteHandler);
                    bookingRemindDelete.executeOnExecutor(Executors.newSingleThreadExecutor(), bookingRemindDelete.new Request(bookingRemind.getSn()));

                });
            }
        });
        editOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 tells the address screen to edit the origin.
                setAddress(0);
            }
        });
        btnAddPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a midway inserts an empty slot just before the destination and opens the
                // address screen on it; e.g. [origin, destination] becomes [origin, null,
                // destination] and the target index is 1.
                if (point.size() >= 2) {
                    point.add(point.size() - 1, null);
                    setAddress(point.size() - 2);
                }
            }
        });
        editDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last index targets the destination, whatever number of midways sits before
                // it.
                setAddress(point.size() - 1);
            }
        });
        editNotifyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Remind tag makes the picker write the chosen time into the notify field and
                // into bookingRemind.
                setSelectDialog("Remind");
            }
        });
    }

    private void init() {
        // Preference file recording whether the calendar permission prompt should still be
        // offered; choosing skip on newer systems stores false so it is not offered again.
        pickTeamSetting = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        // Without calendar write access: on API 33 and up a dialog offers to open the app's
        // settings page instead of a runtime request; on older systems the write permission is
        // requested directly.
        if (!activity.checkWriteCalendarPermission() && pickTeamSetting.getBoolean("isRequestCalendarPermission", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.menu_history_booking_remind_calendar_alert_msg), -1,
                        app.getString(R.string.skip), (DialogInterface.OnClickListener) (dialog, which) -> {
                            pickTeamSetting.edit().putBoolean("isRequestCalendarPermission",false).commit();
                            dialog.dismiss();
                        },
                        app.getString(R.string.to_setting), (DialogInterface.OnClickListener) (dialog, which) -> {
                            // A failure to open settings is ignored and the screen keeps working
                            // without the permission.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        });
            }else {
                activity.requestWriteCalendarPermission();
            }
        }
        // Below API 33 the read permission is requested too while write is missing, since each
        // calendar helper here checks read permission before touching events.
        if (!activity.checkWriteCalendarPermission() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            activity.requestReadCalendarPermission();
        }
        // Notifications being off only triggers a prompt with a shortcut to the app's notification
        // settings; the reminder can still be edited.
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.menu_history_booking_remind_alert_msg), -1,
                    app.getString(R.string.skip), (DialogInterface.OnClickListener) (dialog, which) -> {
                        dialog.dismiss();
                    },
                    app.getString(R.string.to_setting), (DialogInterface.OnClickListener) (dialog, which) -> {
                        try {
                            // Action and extra are given as literal strings; a failure to launch
                            // is ignored.
                            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    });

        }
        // The reminder comes from the fragment arguments under bookingRemind; setPoint and the
        // save paths write into this same object.
        bookingRemind = (BookingRemind) getArguments().getSerializable("bookingRemind");
        setDetail();
    }

    private void setDetail() {
        // Now plus one minute; its date seeds year, month and day below for the date picker.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        if (bookingRemind != null) {
            editTopic.setText(bookingRemind.getName());
            editNotifyDate.setText(bookingRemind.getNotifyTime());

            if (bookingRemind.getOnLocation() != null) {
                editOrigin.setText(bookingRemind.getOnLocation().getDisplay());
                // The list is rebuilt in route order of origin, each midway, then destination; a
                // missing origin or destination leaves no slot for it.
                point.add(new Address(bookingRemind.getOnLocation().getDisplay(), bookingRemind.getOnLocation().getLocation()));
            }
            if (bookingRemind.getMidwayLocation() != null) {
                for (Address address : bookingRemind.getMidwayLocation()) {
                    point.add(address);
                }
            }
            if (bookingRemind.getOffLocation() != null) {
                editDestination.setText(bookingRemind.getOffLocation().getDisplay());
                point.add(new Address(bookingRemind.getOffLocation().getDisplay(), bookingRemind.getOffLocation().getLocation()));
            }
            // Redraws the midway rows and copies the list back into bookingRemind.
            setPoint();
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }


    /**
     * Opens the date step of the notify-time picker; its ok button then opens a time picker, and
     * the two picks are joined into the notify text.
     */
    private void setSelectDialog(String selectTag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.picker_dialog);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
        builder.setView(dialogView);
        dialogTitle = dialogView.findViewById(R.id.dialog_title);
        btnDialogOk = dialogView.findViewById(R.id.btn_dialog_ok);
        dialogLayout = dialogView.findViewById(R.id.layout_dialog);

        final DatePicker datePicker;
        switch (selectTag) {
            // Date and Remind share the date step; only Remind writes the result, and any other
            // tag throws.
            case "Date":
            case "Remind":
                dialogTitle.setText(app.getString(R.string.booking_dialog_date));
                btnDialogOk.setTag("date");
                btnDialogOk.setText(app.getString(R.string.next));
                datePicker = new DatePicker(new ContextThemeWrapper(activity, R.style.date_picker));
                datePicker.updateDate(year, month, day);
                // Past days cannot be picked; today is still allowed, and its past times are
                // blocked by the time picker's minimum.
                datePicker.setMinDate(System.currentTimeMillis());
                dialogLayout.addView(datePicker);
                // Reset here so the time defaults and today's minimum reflect the moment the
                // dialog opened.
                calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 1);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + selectTag);
        }
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog closes first, then the time picker is shown as a separate dialog
                // fragment.
                alertDialog.dismiss();
                String dateTag = btnDialogOk.getTag().toString();
                btnDialogOk.setText(app.getString(R.string.complete));
                year = datePicker.getYear();
                month = datePicker.getMonth();
                day = datePicker.getDayOfMonth();
                StringBuilder rideBuilder = new StringBuilder();
                // Builds a leading space, the date as year/month/day with the month shifted from
                // zero-based to one-based and zero-padded, then a trailing space; e.g. month index
                // 4 and day 7 give /05/07.
                rideBuilder.append(" ").append(String.format("%d/%02d/%02d", datePicker.getYear(), (datePicker.getMonth() + 1), datePicker.getDayOfMonth())).append(" ");
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        timeHour = hourOfDay;
                        timeMinute = minute;
                        // Appends hour and minute in 24-hour form, e.g. 9 and 5 become 09:05,
                        // completing the text that checkNotifyTimeValid and getCalendarEventValue
                        // parse with yyyy/MM/dd HH:mm.
                        rideBuilder.append(String.format("%02d:%02d", timeHour, timeMinute));
                        if (!(selectTag.equals("Date"))) {
                            editNotifyDate.setText(rideBuilder.toString());
                            // bookingRemind keeps the same text as the field, and that text later
                            // goes into the calendar event title.
                            bookingRemind.setNotifyTime(editNotifyDate.getText().toString());
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.main_style));
                timePickerDialog.setTitle(app.getString(R.string.booking_dialog_time));
                // The full picked date is compared with the current date. On a match, times
                // before one minute from now are blocked; otherwise any time is allowed.
                if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)
                        && day == calendar.get(Calendar.DATE)) {
                    timePickerDialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                } else {
                    timePickerDialog.setMinTime(0, 0, 0);
                }
                // Only the date tag is ever set on this button, so this branch is the one taken:
                // it clears the date picker from the dialog layout and shows the time picker.
                switch (dateTag) {
                    case "date":
                        dialogLayout.removeAllViews();
                        timePickerDialog.show(activity.getSupportFragmentManager(), "");
                        break;
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * The parameter is the index of the route slot to edit; the keyboard is hidden before leaving
     * for the address screen.
     */
    private void setAddress(int point) {
        activity.hideKeyboard();
        toEditAddress(point);
    }

    // 更新畫面上的地址 id 同時也代表點進去修改的是哪個地址
    @SuppressLint("SetTextI18n")
    public void setPoint() {
        if (layoutPoint != null) {
            layoutPoint.removeAllViews();
        }
        // Size minus two is the number of midway slots, nulls included; e.g. size 4 holds 2, which
        // reaches midWaysCount and hides the add button.
        if (point.size() - 2 >= midWaysCount) {
            btnAddPoint.setVisibility(View.GONE);
        } else {
            btnAddPoint.setVisibility(View.VISIBLE);
        }
        ArrayList<Address> midWay = new ArrayList<>();
        // The ends go into the origin and destination fields and are cleared when null; each
        // non-null midway gets an inflated row, while null midways are dropped from both the rows
        // and the saved list.
        for (int i = 0; i < point.size(); i++) {
            if (i == 0 || i == point.size() - 1) {
                if (point.get(i) != null) {
                    updateAddress(point.get(i), i);
                } else if (i == 0) {
                    editOrigin.setText("");
                } else if (i == point.size() - 1) {
                    editDestination.setText("");
                }
            } else {
                if (point.get(i) != null) {
                    midWay.add(point.get(i));
                    View pointView = LayoutInflater.from(activity).inflate(R.layout.item_booking_point, null);
                    final TextView textPoint = pointView.findViewById(R.id.edit_midway);
                    // The index is captured per row so tapping it reopens the address screen on
                    // that exact slot.
                    final int index = i;
                    textPoint.setText(point.get(i).getDisplay());
                    layoutPoint.addView(pointView);
                    textPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAddress(index);
                        }
                    });
                }
            }
        }
        // The ends are stored even when null; only non-null midways reach bookingRemind.
        if (point.size() > 0) {
            bookingRemind.setOnLocation(point.get(0));
            bookingRemind.setOffLocation(point.get(point.size() - 1));
            bookingRemind.setMidwayLocation(midWay);
        }
    }

    // 更新對應的地址 清單和UI文字
    private void updateAddress(Address address, int id) {
        if (address == null) {
            return;
        }
        if (id == 0) {
            editOrigin.setText(address.getDisplay());
        } else if (id == point.size() - 1) {
            editDestination.setText(address.getDisplay());
        }
        point.set(id, address);

    }

    // 點進去選取地址
    private void toEditAddress(int id) {
        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        // The whole route, the midway limit and the target index are sent; the address screen
        // returns the edited list as the point extra.
        bundle.putSerializable("point", point);
        bundle.putInt("midWaysCount", midWaysCount);
        bundle.putInt("target", id);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }


    // 錯誤提示 dialog
    private void showInvalidDialog(String string) {
        JDialog.showDialog(activity, app.getString(R.string.note), string, -1
                , app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }


    private final OnTaskCompleted<Boolean> bookingRemindDeleteHandler = new OnTaskCompleted<Boolean>() {
        @Override
        public void onTaskCompleted(Boolean aBoolean) {
            // The loading indicator is cleared first; on success the screen closes, otherwise a
            // no-response dialog keeps the user on this screen.
            JDialog.cancelLoading();
            if (aBoolean) {
                finish();
            } else {
                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.no_resp), -1,
                        app.getString(R.string.understand), (DialogInterface.OnClickListener) (dialog, which) -> {
                            dialog.dismiss();
                        });
            }
        }
    };
    private final OnTaskCompleted<Boolean> bookingRemindPutHandler = new OnTaskCompleted<Boolean>() {
        @Override
        public void onTaskCompleted(Boolean aBoolean) {
            JDialog.cancelLoading();
            if (aBoolean) {
                // The calendar event is changed only after the server accepts the update, then the
                // screen closes.
                updateCalendarEvent();
                finish();
            } else {
                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.no_resp), -1,
                        app.getString(R.string.understand), (DialogInterface.OnClickListener) (dialog, which) -> {
                            dialog.dismiss();
                        });
            }
        }
    };
    private final OnTaskCompleted<Integer> doBookingRemindHandler = new OnTaskCompleted<Integer>() {
        @Override
        public void onTaskCompleted(Integer sn) {
            JDialog.cancelLoading();
            // A null sn means creation failed; the error dialog is shown only while the fragment
            // is still attached to its activity.
            if (sn != null) {
                // sn is set before inserting so the event id, twice the sn, matches what later
                // updates and deletes look up.
                bookingRemind.setSn(sn);
                insertCalendarEvent(); //新增
                finish();
            } else {
                if (isAdded()) {
                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.no_resp), -1,
                            app.getString(R.string.understand), (DialogInterface.OnClickListener) (dialog, which) -> {
                                dialog.dismiss();
                            });
                }
            }
        }
    };


    // 系統事件新增 修改  刪除
    private void insertCalendarEvent() {
        // Without read permission nothing is inserted; any failure from the provider is ignored so
        // the screen still closes.
        try {
            if (activity.checkReadCalendarPermission()) {
                ContentResolver cr = activity.getContentResolver();
                cr.insert(CalendarContract.Events.CONTENT_URI, getCalendarEventValue());
            }
        } catch (Exception e) {

        }
    }

    public void updateCalendarEvent() {
        if (activity.checkReadCalendarPermission()) {
            ContentResolver cr = activity.getContentResolver();
            if (checkEventExist()) {
                // The event row is addressed by twice the sn, e.g. sn 15 gives id 30, the same id
                // getCalendarEventValue stores.
                Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, bookingRemind.getSn() + bookingRemind.getSn());
                cr.update(updateUri, getCalendarEventValue(), null, null);
            } else {
                // With no row under that id, a new event is inserted instead.
                insertCalendarEvent();
            }
        }
    }

    private void deleteCalendarEvent() {
        try {
            if (activity.checkReadCalendarPermission()) {
                ContentResolver cr = activity.getContentResolver();
                // Any exception while deleting is ignored, so the server delete that follows still
                // runs.
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, bookingRemind.getSn() + bookingRemind.getSn());
                cr.delete(deleteUri, null, null);
            }
        } catch (Exception e) {

        }
    }

    // 該日曆事件基本訊息
    @SuppressLint("SimpleDateFormat")
    private ContentValues getCalendarEventValue() {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            // The notify text is parsed into two separate instances; the end is moved one hour
            // later, giving a 60-minute event.
            beginTime.setTime(dateformat.parse(editNotifyDate.getText().toString()));
            endTime.setTime(dateformat.parse(editNotifyDate.getText().toString()));
            endTime.add(Calendar.MINUTE, 60);
        } catch (ParseException e) {
            // Unlike checkNotifyTimeValid, a parse failure here is not swallowed but rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        StringBuilder midWayBuilder = new StringBuilder();
        // Each midway adds its label, a full-width colon and its display text; a line break
        // follows the midway part only when it is non-empty.
        if (bookingRemind.getMidwayAddress() != null && bookingRemind.getMidwayAddress().size() > 0) {
            for (Address midWay : bookingRemind.getMidwayLocation()) {
                midWayBuilder.append(app.getString(R.string.booking_title_midway)).append("：").append(midWay.getDisplay());
            }
        }
        StringBuilder descriptionBuilder = new StringBuilder();
        // The title holds the whole reminder on separate lines: label and name, call time, origin,
        // midways if any, then destination.
        descriptionBuilder.append(app.getString(R.string.menu_history_tab_booking_remind)).append("，").append(bookingRemind.getName()).append('\n')
                .append(app.getString(R.string.menu_history_tab_booking_remind_call_car)).append("：").append(bookingRemind.getNotifyTime()).append('\n')
                .append(app.getString(R.string.booking_title_origin)).append("：").append(bookingRemind.getOnLocation().getDisplay()).append('\n')
                .append(midWayBuilder).append(midWayBuilder.length() > 0 ? '\n' : "")
                .append(app.getString(R.string.booking_title_destination)).append("：").append(bookingRemind.getOffLocation().getDisplay());
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, descriptionBuilder.toString());
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendar());
        // The event id is set explicitly to twice the sn, so the row can be found again without
        // storing an id returned by the provider.
        values.put(CalendarContract.Events._ID, bookingRemind.getSn() + bookingRemind.getSn());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        return values;
    }

    // 獲取手機內部的日曆id
    public int getCalendar() {
        // Returns the id of the first visible primary calendar, or 0 when none matches or the
        // cursor is null; the long id is narrowed to int.
        long calId = 0;
        Uri calendars = CalendarContract.Calendars.CONTENT_URI;
        Cursor managedCursor = activity.getContentResolver().query(calendars, null, CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + " = 1", null, null);
        if (managedCursor != null && managedCursor.moveToFirst()) {
            calId = managedCursor.getLong(managedCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        if (managedCursor != null) {
            managedCursor.close();
        }
        return (int) calId;
    }

    // 檢查是否早於當前時間
    private boolean checkNotifyTimeValid() {
        // A parse failure or a time not strictly after now returns false; e.g. a notify time in
        // the current minute parses to its zeroth second and is already behind now.
        Calendar notifyCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            notifyCalendar.setTime(dateformat.parse(editNotifyDate.getText().toString()));
            // 叫車時間 - 現在時間 > 0 回傳true 可以新增預約單
            if (notifyCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis() > 0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    // 檢查通知事件是否存在
    public boolean checkEventExist() {
        if (activity.checkReadCalendarPermission()) {
            ContentResolver cr = activity.getContentResolver();
            // Asks only for the _ID column of an event whose id is twice the sn; a non-empty
            // result means it exists.
            Cursor cur = cr.query(Uri.parse("content://com.android.calendar/events")
                    , new String[]{CalendarContract.Events._ID}
                    , " _id = ? "
                    , new String[]{String.valueOf(bookingRemind.getSn() + bookingRemind.getSn())}
                    , null
            );
            boolean exists = cur != null && cur.moveToFirst();
            if (cur != null) {
                cur.close();
            }
            return exists;
        } else {
            // 詢問權限
            activity.requestReadCalendarPermission();
        }
        // The permission request does not wait for an answer; the method returns false right away.
        return false;
    }
}
