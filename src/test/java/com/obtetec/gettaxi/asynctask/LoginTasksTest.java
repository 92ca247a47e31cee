/*
 * Exercises the login-side tasks against the server: password login through DoLogin, partner
 * registration by SMS password, the locale file download and the ad query. DoLogin's raw
 * JSONObject answer is turned into a status string by DoLogin.initParameters. After a successful
 * login, app() holds the member's phone, saved password and dispatch settings, so later tasks in
 * the same test run as that member. Tests seed the server's members service first and set a device
 * uuid where the login sends one. Each then reads the last gateway request by its procedure name
 * to check the fields sent.
 */
package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.GATEWAY;
import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.obtetec.gettaxi.bean.AdvertisementDatas;

import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.standin.server.StandInServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTasksTest {
    private final StandInServer server = StandInServer.start();

    @Test
    public void memberLogsInWithItsPasswordAndNotWithAnother() throws Exception {
        String phone = Tasks.newPhone();
        server.members.add(phone, "secret1");
        // This uuid goes out with the login request as uuid.
        app().setUuid("device-a");

        Answer<JSONObject> wrong = new Answer<>();
        // A wrong password makes initParameters return "299" instead of "success".
        assertEquals("299", DoLogin.initParameters(app(), run(new DoLogin(app(), wrong), wrong, phone, "secret2")));

        Answer<JSONObject> answer = new Answer<>();
        assertEquals("success", DoLogin.initParameters(app(), run(new DoLogin(app(), answer), answer, phone, "secret1")));
        // server.last(GATEWAY, name) picks the last gateway request for that procedure. Here it is
        // the successful login, not the refused one before it.
        JSONObject sent = server.last(GATEWAY, "sp_mem_app_login").json;
        assertEquals(phone, sent.getString("mid"));
        assertEquals("secret1", sent.getString("password"));
        assertEquals("device-a", sent.getString("uuid"));
        // Besides the credentials, the login names the mem_sqlgw target.
        assertEquals("mem_sqlgw", sent.getString("target"));
        assertEquals(phone, app().getPhone());
        // The accepted password is kept in the PickTeam shared preferences under the key password.
        assertEquals("secret1", app().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("password", ""));
        // The dispatch settings come from the login, and the first business of the seeded member
        // has fleet id taxi.
        assertEquals("taxi", app().getDispatchSettings().getBusiness().get(0).getBfleetId());
    }

    @Test
    public void callCarPartnerRegistersWithTheSmsPasswordAndGetsItsSettings() throws Exception {
        String phone = Tasks.newPhone();
        server.members.partner(phone, "Acme");
        app().setUuid("device-b");

        Answer<Boolean> sms = new Answer<>();
        // CallCarSmsPwd takes only its Answer, with no app context; the device uuid is passed as a
        // plain argument and sent as uuid.
        assertTrue(run(new CallCarSmsPwd(sms), sms, phone, "device-b"));
        assertEquals("device-b", server.last(GATEWAY, "sp_mem_callcar_sms_pwd").json.getString("uuid"));
        // lastSms returns the password the server sent to this phone, so the test registers with
        // the same one the member would receive.
        String password = server.members.lastSms(phone);

        Answer<CallcarPasswordRegister.Response> bad = new Answer<>();
        // Any other password is refused; only the one from the SMS registers the device.
        assertFalse(run(new CallcarPasswordRegister(app(), bad), bad, phone, "not-" + password).isSuccess());
        Answer<CallcarPasswordRegister.Response> reg = new Answer<>();
        assertTrue(run(new CallcarPasswordRegister(app(), reg), reg, phone, password).isSuccess());

        // The registered device logs in without the password, as the register screen does next.
        Answer<JSONObject> login = new Answer<>();
        assertEquals("success", DoLogin.initParameters(app(), run(new DoLogin(app(), login), login, phone, "")));
        Answer<CallCarFilterGet.Response> filter = new Answer<>();
        // The filter answer carries the partner's name and business list for the member whose
        // phone is sent as mid.
        CallCarFilterGet.Response response = run(new CallCarFilterGet(app(), filter), filter, "");
        assertEquals("Acme", response.getCallCarInfo().getName());
        assertEquals("taxi", response.getBusinessList().get(0).getBfleetId());
        assertEquals(phone, server.last(GATEWAY, "sp_mem_callcar_filter_get").json.getString("mid"));
    }

    @Test
    public void startScreenGetsTheLanguageFileAndTheAds() throws Exception {
        String xml = "<resources><string name=\"ok\">OK</string></resources>";
        server.members.localeFile("strings_tmc_en", xml);
        server.members.ad("popup", "", "Spring offer", "https://ads.example/spring.png");
        String phone = Tasks.logIn(server);

        Answer<LocaleGetFile.Response> file = new Answer<>();
        LocaleGetFile task = new LocaleGetFile(app(), file);
        // The file name given as the third request value is sent as the form field file.
        LocaleGetFile.Response response = run(task, file, task.new Request("android", "0", "strings_tmc_en"));
        assertEquals("OK", response.getStatus());
        // The file comes back Base64-encoded in content, and decoding it as UTF-8 must give
        // exactly the XML seeded above.
        assertEquals(xml, new String(Base64.decode(response.getContent(), Base64.DEFAULT), "UTF-8"));
        assertEquals("strings_tmc_en", server.last("/locale/getfile.ashx").form.get("file"));

        Answer<ArrayList<AdvertisementDatas>> ads = new Answer<>();
        GetAdvertisementData adTask = new GetAdvertisementData(app(), app(), ads);
        // The one ad seeded for popup comes back. The request carries the member's phone as memid
        // and the latitude string unchanged.
        assertEquals(1, run(adTask, ads, adTask.new Request("popup", "25.04", "121.51", "")).size());
        JSONObject sent = server.last("/AdPublish/GetAdData.ashx").json;
        assertEquals(phone, sent.getString("memid"));
        assertEquals("25.04", sent.getString("lat"));
    }

    @Test
    public void serverErrorGivesNoLoginAnswer() throws Exception {
        server.fault(GATEWAY, 500);
        try {
            Answer<JSONObject> answer = new Answer<>();
            // With the gateway failing with 500, DoLogin yields null, so there is no answer for
            // initParameters to read.
            assertNull(run(new DoLogin(app(), answer), answer, Tasks.newPhone(), "x"));
        } finally {
            server.fault(GATEWAY, 0);
        }
    }
}
