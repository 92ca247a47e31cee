package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.login.ActivityRegister;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start from the launcher: PickTeam logs the saved member in, or sends a newcomer to the register screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /**
     * Runs the main looper until the activity starts a screen of the app (server answers come on worker threads);
     * asks to the system (permissions) are passed over.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 400 rounds, each sleeping 50 ms when nothing has started, so the wait is about 20
        // s before it gives up and returns null.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // An intent with no component is an implicit request to the system; it is skipped
            // without sleeping, so any queued intent behind it is read at once.
            if (next != null) {
                continue;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private PickTeam launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is no longer PickTeam, before that activity is
        // built.
        assertEquals(PickTeam.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PickTeam.class, launcher).setup().get();
    }

    @Test
    public void newcomerGoesToRegister() throws Exception {
        StandInServer.start();
        Intent next = nextStarted(launch());
        assertEquals(ActivityRegister.class.getName(), next.getComponent().getClassName());
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, next).setup().get();
        assertNotNull(register.findViewById(R.id.btn_sms_register));
    }

    @Test
    public void savedMemberLogsInAndGetsTheHomePage() throws Exception {
        // Without this saved member, PickTeam would take the newcomer path to registration.
        StandInServer server = StandInServer.start();
        // The member as DoLogin.initParameters saved it at the last login.
        RouterJoinsTest.saved("0912345678");

        Intent next = nextStarted(launch());
        assertEquals(Controller.class.getName(), next.getComponent().getClassName());
        // The login request sent to the server must carry the saved phone as mid.
        assertEquals("0912345678", server.last("/redir/get.do/redir", "sp_mem_app_login").json.getString("mid"));
        assertTrue(app.isLoginSuccess());
        assertEquals("0912345678", app.getPhone());

        // Controller asks for MainActivity as soon as it is set up, so its first started intent is
        // read without running the looper.
        Intent home = shadowOf(Robolectric.buildActivity(Controller.class, next).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The home page must start with two point rows, one for the origin and one for the
        // destination.
        assertEquals("origin and destination rows", 2, ((LinearLayout) main.findViewById(R.id.view_points)).getChildCount());
    }
}
