package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.GATEWAY;
import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;

import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.standin.server.StandInServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigningTasksTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and its
     * own accounts.
     */
    private final StandInServer server = StandInServer.start();

    @Test
    public void accountsOfThePhoneByCompanyAndBillType() throws Exception {
        String phone = Tasks.logIn(server);
        // The accounts differ in their last argument, "1" and "3". Passing "3" as the first
        // Request field later returns only Beta.
        server.pay.signing("A-" + phone, "Acme", "S1", phone, "1");
        server.pay.signing("B-" + phone, "Beta", "S2", phone, "3");
        Answer<ArrayList<PaySigningBean>> all = new Answer<>();
        // Each query gets a fresh task and a fresh Answer. An AsyncTask executes only once, and
        // Answer keeps only the first value it is handed.
        SigningListGetV3 task = new SigningListGetV3(app(), all);
        // With both Request fields empty, every account of the phone comes back, two here.
        assertEquals(2, run(task, all, task.new Request("", "")).size());
        assertEquals(phone, server.last("/ebill/ppe_exec_sp.php").json.getString("tel"));

        Answer<ArrayList<PaySigningBean>> some = new Answer<>();
        SigningListGetV3 billTask = new SigningListGetV3(app(), some);
        ArrayList<PaySigningBean> list = run(billTask, some, billTask.new Request("3", ""));
        assertEquals(1, list.size());
        assertEquals("Beta", list.get(0).getCompanyName());
    }

    @Test
    public void carpoolCodeRecallsTheAccountForAnotherRider() throws Exception {
        String owner = Tasks.logIn(server);
        server.pay.signing("C-" + owner, "Acme", "S9", owner, "1");
        Answer<SigningCarpoolQrcodeGet.Response> code = new Answer<>();
        SigningCarpoolQrcodeGet codeTask = new SigningCarpoolQrcodeGet(app(), code);
        String qr = run(codeTask, code, codeTask.new Request("C-" + owner, "", true)).getQrData();

        // The second login replaces the app's session with another phone, so the recall is made by
        // a different rider.
        Tasks.logIn(server);
        Answer<PaySigningBean> recall = new Answer<>();
        assertEquals("C-" + owner, run(new SigningGet(app(), recall), recall, qr).getCompanyId());
        // The gateway payload is the command name, a "|" and then the QR data.
        assertEquals("ppe_recall_rideui|" + qr, server.last(GATEWAY, "ppe_recall_rideui").json.getString("payload"));
        Answer<PaySigningBean> unknown = new Answer<>();
        // An unknown code still yields a bean, with an empty company id rather than null.
        assertEquals("", run(new SigningGet(app(), unknown), unknown, "CQR-unknown").getCompanyId());
    }
}
