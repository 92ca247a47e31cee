/*
 * Runs whole rides through the server and then drives the member screens that use them, through
 * Robolectric activities and the Screens helpers. The ride() helper logs in and places a call. It
 * then steps the server's car and driver state in turn and polls the work with GetWorkIdState
 * before making it the focus work; tests read the ride back from HistoryDb with history(). Screen
 * actions that reach the server finish later, so tests wait with Screens.waitFor on a server or
 * view condition instead of asserting at once. The phone field is set by whichever step logs in
 * and is used for black-list lookups at the server.
 */
package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.Rating;
import com.obtetec.gettaxi.RatingRecordActivity;
import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuBlackListActivity;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.standin.server.DispatchService;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A ride from call to drop-off through the stand-in (the operator's car ABC-1234 takes it and drives it), then what the
 * member does with it: rating and complaining, the black list, the ride history with its path and times.
 */
@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {
    /**
     * JUnit builds one instance per test method, so this runs once for each test.
     */
    private final StandInServer server = StandInServer.start();
    /**
     * Set by ride() or by a test's own login, then read for the member's black list at the server.
     */
    private String phone;

    /** A finished ride: the app follows it as GetWorkIdState does and it becomes the focus work. */
    private String ride() throws Exception {
        phone = Tasks.logIn(server);
        // The car is named ABC-1234 so later steps can move it with carAt and tests can find it on
        // the black list.
        DispatchService.Car car = server.dispatch.car("ABC-1234", "M9", 25.0490, 121.5170);
        String workId = Tasks.call(Tasks.ride("0"));
        // Driver states go in the order 2, 3, 5, 6 with carAt moves between them. The positions
        // from 25.0478, 121.5170 to 25.0340, 121.5645 give the bounds the history map is framed
        // on.
        server.dispatch.driver(workId, 2);
        server.dispatch.carAt("ABC-1234", 25.0478, 121.5170);
        server.dispatch.driver(workId, 3);
        server.dispatch.driver(workId, 5);
        server.dispatch.carAt("ABC-1234", 25.0420, 121.5400);
        server.dispatch.carAt("ABC-1234", 25.0340, 121.5645);
        server.dispatch.driver(workId, 6);
        car.state = "a"; // off duty: other tests' calls get cars of their own
        Answer<Work> state = new Answer<>();
        Answer<GetWorkIdDetail.Response> detail = new Answer<>();
        // GetWorkIdState reports through two Answers. run waits on the state one, and detail.get()
        // reads the second before the work becomes the focus.
        Work work = run(new GetWorkIdState(app(), state, detail), state, workId, "0");
        detail.get();
        app().setFocusWork(work);
        return workId;
    }

    private static History history(String workId) {
        // Opened and closed around a single lookup, and returns whatever getByWorkId finds for the
        // work id.
        HistoryDb db = new HistoryDb(app());
        db.open();
        History history = db.getByWorkId(workId);
        db.close();
        return history;
    }

    @Test
    public void ratingWithAComplaintReachesTheOperatorAndTheRecords() throws Exception {
        String workId = ride();
        // The ride is over: the Controller opens the rating of the focus work.
        Intent toRating = shadowOf(Robolectric.buildActivity(Controller.class).setup().get()).getNextStartedActivity();
        assertEquals(Rating.class.getName(), toRating.getComponent().getClassName());
        // Rating is started from the exact Intent the Controller started, so it keeps whatever
        // extras the Controller put in.
        Rating rating = Screens.start(Rating.class, toRating);

        RatingBar stars = rating.findViewById(R.id.ratingBar);
        EditText advice = rating.findViewById(R.id.edit_advice);
        RecyclerView types = rating.findViewById(R.id.recycler_question_type);
        stars.setRating(2);
        advice.setText("Took a long way round");
        // A reason picked, the comment cleared (which drops it) and written again, then 4 stars and back to 2: the
        // reason picked at 2 stars comes back checked, its list redrawn without a fault.
        ((CheckBox) Screens.row(types, 0).findViewById(R.id.checkbox)).setChecked(true);
        advice.setText("");
        advice.setText("Took a long way round");
        assertFalse(((CheckBox) Screens.row(types, 0).findViewById(R.id.checkbox)).isChecked());
        stars.setRating(4);
        stars.setRating(2);
        assertTrue(((CheckBox) Screens.row(types, 0).findViewById(R.id.checkbox)).isChecked());
        ((CheckBox) Screens.row(rating.findViewById(R.id.recycler_recall), 1).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) rating.findViewById(R.id.checkbox_black_driver)).setChecked(true);
        // One click sends the rating, the complaint and the black-list entry. The server records
        // them separately, so the wait below needs all three.
        rating.findViewById(R.id.btnComment).performClick();
        // The operator keeps the rating before its complaint: both are waited for.
        Screens.waitFor(() -> server.dispatch.work(workId).rating != null && !server.dispatch.work(workId).complaints.isEmpty()
                && !server.dispatch.blackList(phone).isEmpty());

        DispatchService.Work ride = server.dispatch.work(workId);
        // The server keeps the 2 stars and the comment as the complaint's Content, with Type
        // Rating.TYPE_FARE.
        assertEquals(2, ride.rating.getInt("rate"));
        assertEquals("Took a long way round", ride.complaints.get(0).getString("Content"));
        assertEquals(Rating.TYPE_FARE, ride.complaints.get(0).getString("Type"));
        // The black list holds the plate of the car that took the ride.
        assertEquals("ABC-1234", server.dispatch.blackList(phone).get(0));

        // The records of the ride show the complaint; a further message joins it.
        RatingRecordActivity records = Screens.start(RatingRecordActivity.class,
                new Intent(app(), RatingRecordActivity.class).putExtra("history", history(workId)));
        RecyclerView list = records.findViewById(R.id.recycler_rating_record);
        // The records list loads later, and one row means the complaint sent above is listed.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Took a long way round", ((TextView) Screens.row(list, 0).findViewById(R.id.text_msg)).getText().toString());
        ((EditText) records.findViewById(R.id.edit_advice)).setText("And charged the toll twice");
        records.findViewById(R.id.btn_complete).performClick();
        // btn_complete sends the new message and the list reloads to two rows; the second
        // complaint at the server holds the new text.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("And charged the toll twice", ride.complaints.get(1).getString("Content"));
    }

    /** The rating's post fails and the member, told so, submits again: the rating is sent and the page stays. */
    @Test
    public void ratingSubmittedAgainAfterAFailedPostIsSent() throws Exception {
        String workId = ride();
        Intent toRating = shadowOf(Robolectric.buildActivity(Controller.class).setup().get()).getNextStartedActivity();
        Rating rating = Screens.start(Rating.class, toRating);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        // Only the comment2 path fails with 500, so the click meets a server error and the app
        // shows the no_resp dialog.
        server.fault("/ccapp/cgi/get.do/comment2", 500);
        try {
            rating.findViewById(R.id.btnComment).performClick();
            Screens.waitFor(() -> Screens.dialogSays(app().getString(R.string.no_resp)));
            Screens.clickDialog(app().getString(R.string.ok));
        } finally {
            server.fault("/ccapp/cgi/get.do/comment2", 0);
        }
        // With the fault cleared, the same click sends the rating that failed before.
        rating.findViewById(R.id.btnComment).performClick();
        Screens.waitFor(() -> server.dispatch.work(workId).rating != null);
        Screens.settle();
        // The stored rate is 4, the stars set before the failed post.
        assertEquals(4, server.dispatch.work(workId).rating.getInt("rate"));
        assertFalse(rating.isFinishing());
    }

    @Test
    public void blackListPageAddsAndRemovesTheDriver() throws Exception {
        ride();
        // The ActivityController is kept so that the same activity can later go through
        // configurationChange.
        ActivityController<MenuBlackListActivity> shown = Robolectric.buildActivity(MenuBlackListActivity.class,
                new Intent(app(), MenuBlackListActivity.class)).setup();
        MenuBlackListActivity page = shown.get();
        ViewPager2 pager = page.findViewById(R.id.viewPager);
        // The rides tab: the member sets the driver of the ride on the black list.
        RecyclerView rides = pageList(page, 0);
        Screens.waitFor(() -> rides.getAdapter() != null && rides.getAdapter().getItemCount() == 1);
        Screens.row(rides, 0).findViewById(R.id.btn_black_driver).performClick();
        // Confirming the dialog sends the black-list request, and the test waits until the server
        // lists the car.
        Screens.clickDialog(app().getString(R.string.ok));
        Screens.waitFor(() -> server.dispatch.blackList(phone).contains("ABC-1234"));

        // The black list tab lists the driver; removing takes them off at the operator.
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView blackList = pageList(page, 1);
        Screens.waitFor(() -> blackList.getAdapter() != null && blackList.getAdapter().getItemCount() == 1);
        // Selecting the second tab moves the ViewPager2 to page 1.
        assertEquals(1, pager.getCurrentItem());
        Screens.row(blackList, 0).findViewById(R.id.btn_black_driver).performClick();
        Screens.clickDialog(app().getString(R.string.ok));
        Screens.waitFor(() -> server.dispatch.blackList(phone).isEmpty());
        // The page reloads its list once the operator answers (it lands in this test).
        Screens.waitFor(() -> blackList.getAdapter().getItemCount() == 0);

        // Turned sideways, the page is built again from what it saved: its rides tab still lists the ride, not the
        // (now empty) black list.
        Screens.settle();
        // +land adds the landscape qualifier, so configurationChange recreates the activity from
        // its saved state.
        RuntimeEnvironment.setQualifiers("+land");
        MenuBlackListActivity turned = shown.configurationChange().get();
        // Page 0 of the recreated activity must list the one ride again, showing the rides tab did
        // not take the black list's empty contents.
        RecyclerView ridesAgain = pageList(turned, 0);
        Screens.waitFor(() -> ridesAgain.getAdapter() != null && ridesAgain.getAdapter().getItemCount() == 1);
    }

    /** The list of the pager's page i. */
    private static RecyclerView pageList(MenuBlackListActivity page, int i) throws InterruptedException {
        // Lets the lambda passed to waitFor hand the found list back to the caller.
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        Screens.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments())
                if (f.getView() != null && ("f" + i).equals(f.getTag()))
                    list.set(f.getView().findViewById(R.id.recyclerView_blacklist));
            return list.get() != null;
        });
        return list.get();
    }

    @Test
    public void historyShowsThePathAndTimesOfTheRide() throws Exception {
        String workId = ride();
        MenuTravelDetail detail = Screens.start(MenuTravelDetail.class,
                new Intent(app(), MenuTravelDetail.class).putExtra("history", history(workId)));
        SupportMapFragment fragment = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map_container);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // getMapAsync puts the GoogleMap into the reference once it is ready, and the camera wait
        // below reads it from there.
        fragment.getMapAsync(map::set);
        TextView boarded = detail.findViewById(R.id.text_customer_time);
        TextView cancelled = detail.findViewById(R.id.text_cust_cancel_time);
        // The boarding time appears as yyyy/MM/dd HH:mm:ss once the history has been shown.
        Screens.waitFor(() -> boarded.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_done_time).getVisibility());
        assertEquals("never cancelled", View.GONE, cancelled.getVisibility());
        // The path driven on board is drawn and framed: from the pick-up at the station to Taipei 101.
        Screens.waitFor(() -> Math.abs(map.get().getCameraPosition().target.longitude - (121.5170 + 121.5645) / 2) < 1e-4);
        assertEquals((25.0478 + 25.0340) / 2, map.get().getCameraPosition().target.latitude, 1e-3);
    }

    @Test
    public void aRideTheDriverGaveUpShowsWhenInItsHistory() throws Exception {
        // The car waited at the pick-up (its second call, state 4), then the driver gave up: the app polls it.
        RouterJoinsTest.memberWithARide(server, 4);
        String workId = app().getFocusWork().getWorkId();
        // State 7 set at the server reaches the app only when it polls with GetWorkIdState; no
        // detail Answer is given here.
        server.dispatch.driver(workId, 7);
        Answer<Work> state = new Answer<>();
        run(new GetWorkIdState(app(), state, null), state, workId, "0");
        // The poll has written state 7 into the history row of the work.
        assertEquals(7, history(workId).getState());

        MenuTravelDetail detail = Screens.start(MenuTravelDetail.class,
                new Intent(app(), MenuTravelDetail.class).putExtra("history", history(workId)));
        TextView gaveUp = detail.findViewById(R.id.text_drv_give_up_time), called = detail.findViewById(R.id.text_customer_time2);
        // The give-up time is filled in the same date format, and both it and the call time are
        // visible.
        Screens.waitFor(() -> gaveUp.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, gaveUp.getVisibility());
        assertEquals(View.VISIBLE, called.getVisibility());
    }

    @Test
    public void afterTheRideTheDriversScoreAndNumberForLostItemsFollowTheOperator() throws Exception {
        String workId = ride();
        Answer<Boolean> rated = new Answer<>();
        // DoComment2 on the finished ride with "4", "4" returns true, and GetRating then gives
        // "4.0" for the work.
        assertTrue(run(new DoComment2(app(), rated), rated, workId, "4", "4", "", "", "", "0"));
        Answer<String> score = new Answer<>();
        assertEquals("4.0", run(new GetRating(app(), score), score, workId));
        Answer<String> number = new Answer<>();
        WorkIdBookCall call = new WorkIdBookCall(app(), number);
        // WorkIdBookCall returns the phone of whoever took the work at the server.
        assertEquals(server.dispatch.work(workId).taken.phone, run(call, number, call.new Request(workId)));

        // A ride not yet over cannot be rated.
        String open = Tasks.call(Tasks.ride("0"));
        Answer<Boolean> early = new Answer<>();
        // The ride still open gets false back, not null.
        assertEquals(false, run(new DoComment2(app(), early), early, open, "5", "5", "", "", "", "0"));
    }

    @Test
    public void theCallsExtrasFollowTheOperator() throws Exception {
        phone = Tasks.logIn(server);
        // A coupon, a customer type and an offset are seeded for the member before the tasks that
        // read them.
        server.coupons.coupon(phone, new org.json.JSONObject().put("coupon", "C50").put("amt", "50").put("s_txt", "50 off"));
        server.dispatch.customerType(phone, "", new org.json.JSONObject().put("cust_type", "shop").put("msg", "Call for your shop").put("next_btn", ""));
        server.dispatch.offset("", new org.json.JSONObject().put("id", "OF1").put("name", "Company offset").put("callCarAlert", ""));

        Answer<GetEstimateFare.Response> fare = new Answer<>();
        GetEstimateFare estimate = new GetEstimateFare(app(), fare);
        // The estimate uses the here map type. Its fare list has a "" entry starting with "About
        // ", and its direction has a distance over 5000 and two route points, the second at
        // latitude 25.0340.
        GetEstimateFare.Response estimated = run(estimate, fare, estimate.new Request(com.obtetec.util.MapApiType.here, Tasks.ride("0").getPoint()));
        assertTrue(estimated.getFareList().get("").startsWith("About "));
        assertTrue(estimated.getDirection().getDistance() > 5000);
        assertEquals(2, estimated.getDirection().getRoute().size());
        assertEquals(25.0340, estimated.getDirection().getRoute().get(1).latitude, 1e-5);

        Answer<java.util.ArrayList<com.obtetec.gettaxi.bean.PayCouponBean>> coupons = new Answer<>();
        GetCouponV6 couponTask = new GetCouponV6(app(), coupons);
        // Exactly the one coupon seeded for the member comes back.
        assertEquals(1, run(couponTask, coupons, couponTask.new Request("", "D", "0")).size());

        Answer<com.obtetec.gettaxi.data.CustomInfo> info = new Answer<>();
        GetCustomInfo custom = new GetCustomInfo(app(), info);
        // typeList carries the seeded customer type shop first.
        assertEquals("shop", run(custom, info, custom.new Request("")).typeList.get(0).getCustType());

        String workId = Tasks.call(Tasks.ride("0"));
        Answer<java.util.ArrayList<com.obtetec.gettaxi.bean.Offset>> offsets = new Answer<>();
        GetOffsetList list = new GetOffsetList(app(), offsets);
        assertEquals("OF1", run(list, offsets, list.new Request("Taipei")).get(0).getId());
        Answer<Boolean> chosen = new Answer<>();
        WidPayOffsetUpdate choose = new WidPayOffsetUpdate(app(), chosen);
        // WidPayOffsetUpdate sets offset OF1 on the open work, and the next polled detail shows
        // the offset enabled with that id.
        assertTrue(run(choose, chosen, choose.new Request(workId, "OF1", "Company offset")));
        Answer<Work> state = new Answer<>();
        Answer<GetWorkIdDetail.Response> detail = new Answer<>();
        run(new GetWorkIdState(app(), state, detail), state, workId, "0");
        assertTrue(detail.get().getWork().getPayState().isOffsetEnable());
        assertEquals("OF1", detail.get().getWork().getPayState().getOffset().getId());
    }

    @Test
    public void whileTheCarComesTheDriverIsCalledAndTheDestinationChanged() throws Exception {
        phone = Tasks.logIn(server);
        String workId = Tasks.call(Tasks.ride("0"));
        Answer<GetDriverPhone.Response> none = new Answer<>();
        GetDriverPhone early = new GetDriverPhone(app(), none);
        // Before driver(workId, 2) no driver phone is given. After it, the first dial entry is the
        // phone of the driver who took the work.
        assertEquals("no driver before a car is found", null, run(early, none, early.new Request(workId, GetDriverPhone.MODE_IN_TIME)));

        server.dispatch.driver(workId, 2);
        Answer<GetDriverPhone.Response> dial = new Answer<>();
        GetDriverPhone phoneTask = new GetDriverPhone(app(), dial);
        assertEquals(server.dispatch.work(workId).taken.phone,
                run(phoneTask, dial, phoneTask.new Request(workId, GetDriverPhone.MODE_IN_TIME)).getDialList().get(0).getPhone());

        java.util.ArrayList<com.obtetec.gettaxi.data.Address> points = Tasks.ride("0").getPoint();
        // Index 1 of a fresh copy of the ride's points is replaced with a new destination.
        points.set(1, new com.obtetec.gettaxi.data.Address("Songshan Airport", new com.google.android.gms.maps.model.LatLng(25.0694, 121.5525)));
        Answer<Boolean> changed = new Answer<>();
        // UpdatePoint takes the work id, the new points and a null third value. The server keeps
        // the new destination, which shows in the detail polled next.
        assertTrue(run(new UpdatePoint(app(), changed), changed, new UpdatePoint.Request(workId, points, null)));
        Answer<Work> state = new Answer<>();
        Answer<GetWorkIdDetail.Response> detail = new Answer<>();
        run(new GetWorkIdState(app(), state, detail), state, workId, "0");
        assertEquals("Songshan Airport", detail.get().getWork().getDispatchState().getDestination().getAddress());
    }
}
