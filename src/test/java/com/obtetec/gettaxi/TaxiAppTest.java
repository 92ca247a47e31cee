/*
 * Checks that a member's login data stays in the app's preferences after the in-memory profile is
 * cleared, and is wiped by logout. DoLogin.initParameters stores a server login answer, and
 * onLoginSuccess completes the login. UiHelper.logout then clears the data and sends the screen to
 * ActivityRegister.
 */
package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.asynctask.DoLogin;
import com.obtetec.gettaxi.login.ActivityRegister;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member of a login outlives the process (the "PickTeam" preferences) until the member logs out. */
@RunWith(RobolectricTestRunner.class)
public class TaxiAppTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void memberOutlivesTheProcessUntilLogout() throws Exception {
        // A login answer as the server returns it: status, the member's phone, short phone,
        // password, role and group, and the profile's names.
        JSONObject answer = new JSONObject("{\"status\":\"OK\",\"member\":{\"phone\":\"0912345678\","
                + "\"short_phone\":\"912345678\",\"password\":\"pw1234\",\"role\":\"1\",\"group\":\"B003\"},"
                + "\"profile\":{\"name\":\"Mei\",\"fm_name\":\"Lin\"}}");
        // initParameters reports "success" for this answer; its values are what the getters below
        // read back.
        assertEquals("success", DoLogin.initParameters(app, answer));
        DoLogin.onLoginSuccess(app, null);

        app.setMemberProfile(null); // a new process: only the preferences are left
        assertEquals("0912345678", app.getPhone());
        assertEquals("912345678", app.getShortPhone());
        assertEquals("B003", app.getGroup());
        assertEquals("Mei", app.getMemberProfile().getName());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Logout from a plain activity must start ActivityRegister and clear the login flag.
        UiHelper.logout(screen, true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityRegister.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoginSuccess());
        // After logout the phone and profile name are empty strings, not null.
        assertEquals("", app.getPhone());
        assertEquals("", app.getMemberProfile().getName());
    }
}
