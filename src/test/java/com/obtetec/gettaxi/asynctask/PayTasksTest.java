/*
 * Checks the payment tasks against the server: the meter fare of a work, a company wallet balance
 * and the address of the reimburse page. Each test logs in first, so the tasks run as that member,
 * and then seeds the pay or dispatch service. It compares the task's result with both the seeded
 * value and the last request recorded. Unknown keys and a failing gateway are checked to give 0,
 * null or an empty string as each task does.
 */
package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.GATEWAY;
import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTasksTest {
    private final StandInServer server = StandInServer.start();

    @Test
    public void fareOfTheMeterAndZeroWithoutOne() throws Exception {
        Tasks.logIn(server);
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 6);
        // The driver state is moved to 6 and the meter set to 320 before the fare is read.
        server.dispatch.meter(workId, 320);
        Answer<Integer> fare = new Answer<>();
        assertEquals(320, (int) run(new GetPayFare(app(), fare), fare, workId));
        // The gateway request carries a payload of the procedure name and the work id joined by a
        // bar; for work W1 that is "sp_get_wid_pay_fare_s|W1".
        assertEquals("sp_get_wid_pay_fare_s|" + workId, server.last(GATEWAY, "sp_get_wid_pay_fare_s").json.getString("payload"));

        Answer<Integer> none = new Answer<>();
        // A work the server does not know gives a fare of 0, not null.
        assertEquals(0, (int) run(new GetPayFare(app(), none), none, "no-such-work"));
    }

    @Test
    public void companyWalletOnlyForItsSigningMembers() throws Exception {
        String phone = Tasks.logIn(server);
        // The member signs for company C-<phone>, and that company's wallet of 1500 is then
        // returned. The balance is queried with UserType ppe-comid.
        server.pay.signing("C-" + phone, "Acme", "S1", phone, "1");
        server.pay.companyWallet("C-" + phone, 1500);
        Answer<PrePayBalanceP2> balance = new Answer<>();
        GetPrePayBalanceP2 task = new GetPrePayBalanceP2(app(), balance);
        assertEquals(1500, run(task, balance, task.new Request("C-" + phone)).getBalance());
        assertEquals("ppe-comid", server.last("/api/v1.1/b2b-amount/balance").json.getString("UserType"));

        server.pay.companyWallet("OTHER", 900);
        Answer<PrePayBalanceP2> other = new Answer<>();
        GetPrePayBalanceP2 otherTask = new GetPrePayBalanceP2(app(), other);
        // A wallet the member has no signing for gives null, even though it exists on the server.
        assertNull(run(otherTask, other, otherTask.new Request("OTHER")));
    }

    @Test
    public void reimbursePageAndServerError() throws Exception {
        String phone = Tasks.logIn(server);
        Answer<String> page = new Answer<>();
        GetPaymentRedirection task = new GetPaymentRedirection(app(), page);
        // Request(8) returns a page address ending in the member's phone, while Request(0) below
        // returns an empty string.
        assertTrue(run(task, page, task.new Request(8)).endsWith(phone));
        Answer<String> cash = new Answer<>();
        GetPaymentRedirection cashTask = new GetPaymentRedirection(app(), cash);
        assertEquals("", run(cashTask, cash, cashTask.new Request(0)));

        server.fault(GATEWAY, 500);
        try {
            Answer<String> broken = new Answer<>();
            GetPaymentRedirection brokenTask = new GetPaymentRedirection(app(), broken);
            // A gateway error gives null, which stays apart from the empty string returned for
            // Request(0).
            assertNull(run(brokenTask, broken, brokenTask.new Request(8)));
        } finally {
            server.fault(GATEWAY, 0);
        }
    }
}
