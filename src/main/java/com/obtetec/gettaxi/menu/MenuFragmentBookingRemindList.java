/*
 * Lists the user's booking reminders and, when opened with a reminder in its arguments, first
 * saves that reminder and then mirrors it as an event in the device calendar. onCreateView
 * inflates the layout, wires the add button and runs init, which handles calendar permission,
 * moves the "bookingRemind" argument into a field and attaches the adapter. onResume then either
 * sends the pending reminder through DoBookingRemind or reloads the list through
 * GetBookingRemindList. On a non-null save result, the handler reloads the list, stores the
 * returned number as the reminder's sn, inserts the calendar event and clears the field, so later
 * resumes only reload.
 */
package com.obtetec.gettaxi.menu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.BookingRemindListAdapter;
import com.obtetec.gettaxi.asynctask.DoBookingRemind;
import com.obtetec.gettaxi.asynctask.GetBookingRemindList;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class MenuFragmentBookingRemindList extends BaseFragment {

    /**
     * View inflated in onCreateView; findView looks up the child views inside it.
     */
    private View root;
    private ClickableRecyclerView clickableRecyclerView;
    private MtaxiButton btnAdd;

    /**
     * "PickTeam" preferences, which hold the isRequestCalendarPermission flag; once the user skips
     * the prompt, the flag stops it from showing again.
     */
    private SharedPreferences pickTeamSetting;
    /**
     * Reminder handed in through the arguments and still waiting to be saved. While it is
     * non-null, onResume takes the save path; doBookingRemindHandler sets it back to null after a
     * successful save.
     */
    private BookingRemind bookingRemind;
    private BookingRemindListAdapter bookingRemindListAdapter;
    /**
     * Last list request, kept so that one still running can be cancelled before a new one starts.
     */
    private GetBookingRemindList getBookingRemindList;

    @Override
    public void onResume() {
        super.onResume();
        // init runs in onCreateView, which comes before onResume, so any reminder argument has
        // already been copied into the field when this check runs.
        if(bookingRemind != null){
            // Clamps the notify time before sending, so a time already in the past is sent as the
            // current minute.
            checkNotifyDate();
            // The name is overwritten with the fixed reminder label string, whatever name the
            // reminder arrived with.
            bookingRemind.setName(app.getString(R.string.menu_history_tab_booking_remind));
            DoBookingRemind doBookingRemind = new DoBookingRemind(app, doBookingRemindHandler);
            doBookingRemind.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    doBookingRemind.new Request(bookingRemind));
        }else {
            getBookingRemindList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_menu_booking_remind_list,container,false);
        findView();
        setListener();
        init();
        return  root;
    }

    private void findView(){
        clickableRecyclerView = root.findViewById(R.id.recyclerView);
        btnAdd = root.findViewById(R.id.btn_add);
    }

    private void setListener(){
        btnAdd.setOnClickListener(v -> {
            MenuFragmentBookingRemindEdit menuFragmentBookingRemindEdit = new MenuFragmentBookingRemindEdit();
            Bundle bundle = new Bundle();
            // An empty BookingRemind is passed as the argument, so the edit screen starts blank.
            bundle.putSerializable("bookingRemind", new BookingRemind());
            menuFragmentBookingRemindEdit.setArguments(bundle);
            startFragment(menuFragmentBookingRemindEdit, "menuFragmentBookingRemindEdit");
        });
    }

    private void init(){
        pickTeamSetting = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);

        // The prompt appears only when write permission is missing and the flag is still true (it
        // defaults to true when unset). On Android 13 and later, a dialog offers Skip, which
        // stores false to stop future prompts, or a jump to this app's details settings; earlier
        // versions request the permission at runtime directly.
        if(!activity.checkWriteCalendarPermission() && pickTeamSetting.getBoolean("isRequestCalendarPermission", true)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.menu_history_booking_remind_calendar_alert_msg), -1,
                        app.getString(R.string.skip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pickTeamSetting.edit().putBoolean("isRequestCalendarPermission", false).commit();
                                dialogInterface.dismiss();
                            }
                        },
                        app.getString(R.string.to_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any exception while starting the settings screen is swallowed.
                                try {
                                    // Open the system settings
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
            }else{
                activity.requestWriteCalendarPermission();
            }
        }

        // This check is separate from the flag: below Android 13, read permission is requested
        // whenever write permission is missing, even after the user chose Skip.
        if(!activity.checkWriteCalendarPermission()) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                activity.requestReadCalendarPermission();
            }
        }

        // The argument is removed after it is read, so a later onCreateView on the same fragment
        // does not pick up and save the same reminder a second time.
        if(getArguments() != null && getArguments().containsKey("bookingRemind")){
            bookingRemind = (BookingRemind) getArguments().getSerializable("bookingRemind");
            getArguments().remove("bookingRemind");
        }

        initBookingListAdapter();
    }

    private void initBookingListAdapter(){
        bookingRemindListAdapter = new BookingRemindListAdapter(app, this, activity);
        clickableRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        clickableRecyclerView.setAdapter(bookingRemindListAdapter);
    }

    private void getBookingRemindList(){
        if(activity != null) {
            // A request still running is cancelled, so only the newest request continues.
            if (getBookingRemindList != null && getBookingRemindList.getStatus() == AsyncTask.Status.RUNNING) {
                getBookingRemindList.cancel(true);
            }
            getBookingRemindList = new GetBookingRemindList(app, getBookingRemindHandler);
            getBookingRemindList.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    getBookingRemindList.new Request(app.getString(R.string.appTypeNew)));
        }
    }

    /**
     * Replaces the whole adapter contents: the adapter is cleared first, and a null or empty
     * response leaves the list empty.
     */
    private OnTaskCompleted<ArrayList<BookingRemind>> getBookingRemindHandler = new OnTaskCompleted<ArrayList<BookingRemind>>() {
        @Override
        public void onTaskCompleted(ArrayList<BookingRemind> response) {
            if(bookingRemindListAdapter != null){
                bookingRemindListAdapter.clear();
                if(response != null && response.size() > 0){
                    bookingRemindListAdapter.addAll(response);
                }
            }
        }
    };


    /**
     * 檢查通知時間不能比現在時間早
     */
    private void checkNotifyDate(){
        // Compares in whole minutes, truncating toward zero. With notify 10:00 and now 10:05:30,
        // -330000 ms / 60 / 1000 = -5, so the time becomes now at minute precision. With notify
        // 10:05, -30000 / 60 / 1000 = 0, so the time is kept. An unparseable time is rethrown as
        // RuntimeException.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date notifyDate = df.parse(bookingRemind.getNotifyTime());
            Date currentDate = Calendar.getInstance().getTime();
            if(((int)((notifyDate.getTime() - currentDate.getTime())/60/1000)) < 0){
                bookingRemind.setNotifyTime(df.format(currentDate));
            }
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    private final OnTaskCompleted<Integer> doBookingRemindHandler = new OnTaskCompleted<Integer>() {
        @Override
        public void onTaskCompleted(Integer response) {
            // The loading indicator is dismissed before either outcome is handled.
            JDialog.cancelLoading();
            // Any non-null Integer counts as success and becomes the reminder's sn. A null result
            // shows the no-response dialog, but only while the fragment is still attached.
            if (response != null) {
                getBookingRemindList();

                if(bookingRemind != null) {
                    bookingRemind.setSn(response);
                    insertCalendarEvent();
                }
                // Cleared so that the next onResume reloads the list instead of saving again.
                bookingRemind = null;
            }else
            if (isAdded()) {
                JDialog.showDialog(activity, app.getString(R.string.note),
                        app.getString(R.string.no_resp), -1,
                        app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    };

    private void insertCalendarEvent() {
        // The event is written only when both read and write calendar permissions are held;
        // otherwise the reminder is saved with no calendar entry.
        if (activity.checkReadCalendarPermission() && activity.checkWriteCalendarPermission()) {
            ContentResolver cr = activity.getContentResolver();
            cr.insert(CalendarContract.Events.CONTENT_URI, getCalendarEventValue());
        }
    }

    /**
     * The event starts at the notify time and ends 60 minutes later, so 08:30 gives 08:30 to
     * 09:30. The title has several lines: label and name, call time, origin, any midway text, and
     * destination.
     */
    private ContentValues getCalendarEventValue() {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            beginTime.setTime(df.parse(bookingRemind.getNotifyTime()));
            endTime.setTime(df.parse(bookingRemind.getNotifyTime()));

            endTime.add(Calendar.MINUTE, 60);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }

        // Each midway address is appended as the midway label, "：" and its display text, with no
        // separator between consecutive entries. The builder stays empty when there is no midway
        // address.
        StringBuilder midwayAddress = new StringBuilder();
        if(bookingRemind.getMidwayAddress() != null && bookingRemind.getMidwayAddress().size() > 0){
            for(Address address : bookingRemind.getMidwayLocation()){
                midwayAddress.append(app.getString(R.string.booking_title_midway));
                midwayAddress.append("：");
                midwayAddress.append(address.getDisplay());
            }
        }

        StringBuilder title = new StringBuilder();
        title.append(app.getString(R.string.menu_history_tab_booking_remind));
        title.append("，");
        title.append(bookingRemind.getName());
        title.append('\n');

        title.append(app.getString(R.string.menu_history_tab_booking_remind_call_car));
        title.append("：").append(bookingRemind.getNotifyTime());
        title.append('\n');

        title.append(app.getString(R.string.booking_title_origin));
        title.append("：").append(bookingRemind.getOnLocation().getDisplay());
        title.append('\n');

        title.append(midwayAddress);
        // A line break is added only when midway text exists, so the title never contains an empty
        // line.
        title.append(midwayAddress.length() > 0 ? '\n' : "");
        title.append(app.getString(R.string.booking_title_destination));
        title.append("：").append(bookingRemind.getOffLocation().getDisplay());

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        event.put(CalendarContract.Events.TITLE, title.toString());
        // Calendar id from getCalendar, which is 0 when no matching calendar is found.
        event.put(CalendarContract.Events.CALENDAR_ID, getCalendar());
        event.put(CalendarContract.Events._ID, bookingRemind.getSn() + bookingRemind.getSn());
        // Uses the device default zone, the same zone SimpleDateFormat used to parse the notify
        // time.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        return event;
    }

    /**
     * Queries for a calendar that is both visible and primary and takes the _ID of the first row.
     * It returns 0 when the cursor is null or empty, closes the cursor in either case, and narrows
     * the long id to int.
     */
    public int getCalendar() {
        long calId = 0;
        Uri calUri = CalendarContract.Calendars.CONTENT_URI;
        String selection = CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + " = 1";
        Cursor cursor = activity.getContentResolver().query(calUri, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex(CalendarContract.Calendars._ID);
            calId = cursor.getLong(nameColumn);
        }
        if (cursor != null) {
            cursor.close();
        }
        return (int) calId;
    }
}
