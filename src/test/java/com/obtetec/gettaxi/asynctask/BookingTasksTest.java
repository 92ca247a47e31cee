package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.standin.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingTasksTest {
    private final StandInServer server = StandInServer.start();

    @Test
    public void estimateIsBookedOnceAndListedAsUndone() throws Exception {
        String phone = Tasks.logIn(server);
        Answer<ArrayList<BookingSetting>> settings = new Answer<>();
        GetBookingSetting settingTask = new GetBookingSetting(app(), settings);
        // The booking types come back as a list; index 2 is the General type used for the
        // estimate.
        BookingSetting general = run(settingTask, settings, settingTask.new Request("ataxi", "android", phone)).get(2);
        assertEquals("General", general.getTypes());
        // The settings request must send the logged-in phone as the Phone query parameter.
        assertEquals(phone, server.last("/api/v8.0/bookingsetting").query.get("Phone"));

        // Two hours ahead, as the booking screen sends it.
        DispatchActivity.dispatchInfo = new DispatchInfo();
        // 7200000 ms is two hours; the time is formatted to the minute, as yyyy/MM/dd HH:mm.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 7200000));
        Answer<BookingEstimate> estimate = new Answer<>();
        GetBookingEstimate estimateTask = new GetBookingEstimate(app(), estimate);
        // A fresh DispatchInfo was set just above, because the estimate task may read the shared
        // dispatch info.
        BookingEstimate fare = run(estimateTask, estimate, estimateTask.new Request("General", time, Tasks.ride("0").getPoint(), 0,
                "Chen", phone, phone, "", 2, 1, 1, new JSONArray(), app().getString(R.string.appTypeNew), "", null, "", "",
                new PayMethod(), true, false, "", "", "", ""));
        assertEquals("Ok", fare.getStatus());
        // The estimate request must carry the time string exactly as it was formatted.
        assertEquals(time, server.last("/api/v8.0/estimate").json.getString("DateTime"));

        Answer<DoBooking.BookingResult> order = new Answer<>();
        DoBooking booking = new DoBooking(app(), order);
        // The fare id from the estimate ties the order to that fare; the tip of 50 must reach the
        // order request.
        DoBooking.BookingResult booked = run(booking, order, booking.new Request(fare.getFareId(), "Chen", "", 50, "Please call me on arrival."));
        assertTrue(booked.isOk());
        JSONObject sent = server.last("/api/v8.0/appcreateorder").json;
        assertEquals(fare.getFareId(), sent.getString("FareId"));
        assertEquals(50, sent.getInt("Tip"));

        Answer<DoBooking.BookingResult> twice = new Answer<>();
        DoBooking again = new DoBooking(app(), twice);
        // A second order on the same fare id is refused: the task returns null and the reason is
        // kept on the member profile.
        assertNull(run(again, twice, again.new Request(fare.getFareId(), "Chen", "", 50, "")));
        assertFalse(app().getMemberProfile().getBookingErrMsg().isEmpty());

        Answer<ArrayList<ArrayList<BookingState>>> orders = new Answer<>();
        GetBookingOrder orderTask = new GetBookingOrder(app(), orders);
        ArrayList<ArrayList<BookingState>> lists = run(orderTask, orders, orderTask.new Request("ataxi", phone));
        // The first list holds the new booking, matched by the order's id; the second list is
        // empty.
        assertEquals(String.valueOf(booked.getId()), lists.get(0).get(0).getBookingId());
        assertTrue(lists.get(1).isEmpty());
    }

    @Test
    public void settingsRefusedToANonMemberKeepTheMessage() throws Exception {
        Tasks.logIn(server);
        Answer<ArrayList<BookingSetting>> settings = new Answer<>();
        GetBookingSetting task = new GetBookingSetting(app(), settings);
        // A phone that has not logged in gets no settings: the task returns null and the refusal
        // message is kept.
        assertNull(run(task, settings, task.new Request("ataxi", "android", Tasks.newPhone())));
        assertFalse(app().getMemberProfile().getBookingSettingErrMsg().isEmpty());
    }
}
