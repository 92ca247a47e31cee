/*
 * Tests the work-state tasks after a real dispatch. Each test logs in and calls a car with
 * Tasks.call for Tasks.ride, then moves the work with server.dispatch.driver and checks what the
 * tasks report. GetWorkIdState delivers the Work to its first Answer and the detail response to
 * its second, which the test awaits separately with get(). GetWorkIdList returns a Boolean and
 * updates the app's shared work list, which the tests read directly.
 */
package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkStateTasksTest {
    private final StandInServer server = StandInServer.start();

    @Test
    public void stateAndDetailFollowTheDriver() throws Exception {
        String phone = Tasks.logIn(server);
        // Condition "0" is looked up in the logged-in catalogue's first business by Tasks.ride.
        String workId = Tasks.call(Tasks.ride("0"));

        Answer<Work> state = new Answer<>();
        Answer<GetWorkIdDetail.Response> detail = new Answer<>();
        // The parameters are the work id and "0". Right after dispatch, before any driver takes
        // the work, the state is 0.
        assertEquals(0, run(new GetWorkIdState(app(), state, detail), state, workId, "0").getState());
        assertEquals(phone, server.last("/ccapp/cgi/get.do/widStateGet").json.getString("phone"));
        // The destination is the second point of Tasks.ride.
        assertEquals("Taipei 101", detail.get().getWork().getDispatchState().getDestination().getDisplay());

        // Moves the work to state 2 and gives it a car, whose record the detail check reads back.
        server.dispatch.driver(workId, 2);
        Answer<Work> found = new Answer<>();
        Answer<GetWorkIdDetail.Response> carDetail = new Answer<>();
        Work work = run(new GetWorkIdState(app(), found, carDetail), found, workId, "0");
        assertEquals(2, work.getState());
        assertEquals(server.dispatch.work(workId).car.getString("car_id"), carDetail.get().getWork().getCarInfo().getCarId());
        assertEquals(workId, server.last("/ccapp/cgi/get.do/widDetailGet").json.getString("work_id"));
    }

    @Test
    public void workListTakesTheServersWorksAndDropsFinishedOnes() throws Exception {
        Tasks.logIn(server);
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 2);
        // Clearing the list means the entry found next can only have come from the sync.
        app().getWorkList().clear();

        Answer<Boolean> synced = new Answer<>();
        assertTrue(run(new GetWorkIdList(app(), synced), synced));
        assertEquals(2, app().getWorkList().get(workId).getState());

        // State 6 counts as finished, so the next sync drops the work instead of updating it.
        server.dispatch.driver(workId, 6);
        Answer<Boolean> again = new Answer<>();
        assertTrue(run(new GetWorkIdList(app(), again), again));
        assertFalse(app().getWorkList().containsKey(workId));
    }

    @Test
    public void unknownWorkHasNoState() throws Exception {
        Tasks.logIn(server);
        Answer<Work> state = new Answer<>();
        // A null detail Answer is passed because no detail is awaited, and an id the server does
        // not know yields a null Work.
        assertNull(run(new GetWorkIdState(app(), state, null), state, "no-such-work", "0"));
    }
}
