/*
 * Checks the two discount-ticket balance tasks against the server. The test logs in and seeds two
 * tickets for the member. GetDiscountTicketBalance must then sum both, and GetDiscountTicketByID
 * must return one ticket by its id. Each task runs through Tasks.run, and its result arrives
 * through an Answer.
 */
package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountTasksTest {
    private final StandInServer server = StandInServer.start();

    @Test
    public void ticketBalancesOfTheMember() throws Exception {
        String phone = Tasks.logIn(server);
        server.pay.ticket(phone, "T1", 100);
        server.pay.ticket(phone, "T2", 250);
        Answer<PrePayBalanceP2> all = new Answer<>();
        // 100 + 250 = 350, so the whole-member query sums every ticket seeded above. The last
        // request to the balance endpoint carries the logged-in phone as User.
        assertEquals(350, run(new GetDiscountTicketBalance(app(), all), all).getBalance());
        assertEquals(phone, server.last("/api/v1.1/d-ticket/balance").json.getString("User"));

        Answer<PrePayBalanceP2> one = new Answer<>();
        GetDiscountTicketByID task = new GetDiscountTicketByID(app(), one);
        // The by-id task shares the balance endpoint and sends the id as TicketId, so only T2's
        // 250 comes back.
        assertEquals(250, run(task, one, task.new Request("T2")).getBalance());
        assertEquals("T2", server.last("/api/v1.1/d-ticket/balance").json.getString("TicketId"));

        Answer<PrePayBalanceP2> unknown = new Answer<>();
        GetDiscountTicketByID unknownTask = new GetDiscountTicketByID(app(), unknown);
        // A ticket id the server was never given yields a null result, not a zero balance.
        assertNull(run(unknownTask, unknown, unknownTask.new Request("T3")));
    }
}
