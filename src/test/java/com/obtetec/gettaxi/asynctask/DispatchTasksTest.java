/*
 * Runs the dispatch tasks end to end against a server started for each test instance. Each test
 * logs a member in and places calls with Tasks.call or DoDispatch. It then checks both what a task
 * returns through its Answer and what the server recorded, read via server.last and
 * server.dispatch. In the fixed-fare test, the GetPreFare quote is set on the DispatchInfo before
 * the call, so its uuid and fare reach the dispatch request. Both fault injections here are reset
 * in a finally block.
 */
package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.GATEWAY;
import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.ws.StopMission;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTasksTest {
    /**
     * Path of the dispatch request; tests read its last body with server.last and inject faults on
     * it.
     */
    private static final String DISPATCH = "/ccapp/cgi/get.do/widDispatch";
    private final StandInServer server = StandInServer.start();

    @Test
    public void fixedFareCallOpensAWorkThatCanBeCancelledOnce() throws Exception {
        String phone = Tasks.logIn(server);
        DispatchInfo info = Tasks.ride("F");
        Answer<PreFare> quote = new Answer<>();
        GetPreFare fareTask = new GetPreFare(app(), quote);
        // Only the map type, the ride's points, "normal", "0" and the boolean flags are set; every
        // other text value is left empty for the quote.
        PreFare fare = run(fareTask, quote, fareTask.new Request(MapApiType.google, info.getPoint(), "normal", "", false, "", "", "",
                "", "", "", "", "0", "", "", "", "", false, false, "", 0, "", true));
        // The estimate request carries one waypoint per point of the ride, and this ride gives
        // two.
        assertEquals(2, server.last("/api/v6.0/estfare/getprefare").json.getJSONArray("waypoints").length());
        assertTrue(fare.getFare() > 85);
        info.setPreFare(fare);

        String workId = Tasks.call(info);
        JSONObject sent = server.last(DISPATCH).json;
        assertEquals(phone, sent.getString("phone"));
        assertEquals("F", sent.getString("cond"));
        assertEquals(fare.getUuid(), sent.getString("fare_uuid"));
        // The work kept by the server holds the same fare as the quote, so the quote followed the
        // call through to the work.
        assertEquals(fare.getFare(), server.dispatch.work(workId).fare.getInt("fare"));
        assertEquals(workId, app().getFocusWork().getWorkId());

        Answer<WorkIdCancel.Response> cancel = new Answer<>();
        // A first cancel returns OK, sets the server's work state to -1 and drops the work from
        // app().getWorkList().
        assertEquals("OK", run(new WorkIdCancel(app(), app(), cancel), cancel, workId).getStatus());
        assertEquals(-1, server.dispatch.work(workId).state);
        assertFalse(app().getWorkList().containsKey(workId));
        Answer<WorkIdCancel.Response> again = new Answer<>();
        // Cancelling the same work again is refused with ERR and a non-empty message, so a work
        // can be cancelled only once.
        WorkIdCancel.Response refused = run(new WorkIdCancel(app(), app(), again), again, workId);
        assertEquals("ERR", refused.getStatus());
        assertFalse(refused.getMsg().isEmpty());
    }

    @Test
    public void refusedCallKeepsTheMessageAndServerErrorGivesNull() throws Exception {
        Tasks.logIn(server);
        // The fixed-fare condition without a quote.
        Answer<DoDispatch.Result> refused = new Answer<>();
        // Condition F is sent without setPreFare. The server refuses the call, the Result keeps
        // its message, and no work is added to the app.
        DoDispatch.Result result = run(new DoDispatch(app(), refused), refused, Tasks.ride("F"));
        assertFalse(result.isSuccess());
        assertFalse(result.getMsg().isEmpty());
        assertTrue(app().getWorkList().isEmpty());

        // While the dispatch path answers 502, DoDispatch yields null instead of a Result.
        server.fault(DISPATCH, 502);
        try {
            Answer<DoDispatch.Result> broken = new Answer<>();
            assertNull(run(new DoDispatch(app(), broken), broken, Tasks.ride("0")));
        } finally {
            // Set back to 0 in finally, so the fault set above does not outlast the block even
            // when the assertion throws.
            server.fault(DISPATCH, 0);
        }
    }

    @Test
    public void driverGetsAMessageOnlyOnceACarIsFound() throws Exception {
        Tasks.logIn(server);
        String workId = Tasks.call(Tasks.ride("0"));
        Answer<String> early = new Answer<>();
        // HurryCar gives null until the server has a driver for the work. After driver(workId, 2)
        // the same call returns OK, and the text lands in the work's toDriver list.
        assertNull(run(new HurryCar(app(), early), early, workId, "I am at gate 2"));

        server.dispatch.driver(workId, 2);
        Answer<String> hurry = new Answer<>();
        assertEquals("OK", run(new HurryCar(app(), hurry), hurry, workId, "I am at gate 2"));
        assertEquals(Arrays.asList("I am at gate 2"), server.dispatch.work(workId).toDriver);
    }

    @Test
    public void busyFlagsAndStopMissionsOfTheMember() throws Exception {
        String phone = Tasks.logIn(server);
        server.dispatch.busyArea("B7", 25.0478, 121.5170, 500);
        Answer<ArrayList<String>> near = new Answer<>();
        // The first point lies close to the area B7 set at 25.0478, 121.5170 and gets B7 back. The
        // second point is far from it and gets an empty list.
        assertEquals(Arrays.asList("B7"), run(new ChkLatLngBusy(app(), near), near, new LatLng(25.0480, 121.5172)));
        // Longitude is sent as user_x with six decimals: 121.5172 becomes "121.517200".
        assertEquals("121.517200", server.last("/ccapp/cgi/get.do/chkLatLngBusy").json.getString("user_x"));
        Answer<ArrayList<String>> far = new Answer<>();
        assertTrue(run(new ChkLatLngBusy(app(), far), far, new LatLng(25.0340, 121.5645)).isEmpty());

        server.dispatch.stopMission(phone, new JSONObject().put("dynamic_flag", "night").put("msg", "No calls tonight"));
        Answer<HashMap<String, StopMission>> missions = new Answer<>();
        // StopMissionGet keys its map by each mission's dynamic_flag, so "night" finds the message
        // seeded above.
        HashMap<String, StopMission> map = run(new StopMissionGet(app(), missions), missions);
        assertEquals("No calls tonight", map.get("night").getMsg());
        // The stop-mission gateway request goes out as a GET.
        assertEquals("GET", server.last(GATEWAY, "spReferal_getVipStopJsonV2").method);
    }
}
