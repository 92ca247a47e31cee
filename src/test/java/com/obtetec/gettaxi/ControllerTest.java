/*
 * Checks that the Controller activity finishes itself during setup and starts one screen, picked
 * from the app's login flag and the focus work's state, and that it passes extras through. route
 * builds and sets up a Controller and returns the intent it started; assertRoute sets the focus
 * work first, so the Controller reads the value set just before it, then compares the started
 * class. Works are built from JSON holding only a work_id and a state.
 */
package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.login.PickTeam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Controller opens the screen of the login state and of the focus work's state, then closes. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /**
     * The app's login flag and focus work carry over between routes in a test, so each route sees
     * whatever was set last.
     */
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /**
     * A Controller that started nothing gives null here, and assertRoute's getComponent would then
     * fail with a NullPointerException rather than an assertion message.
     */
    private Intent route(Intent from) {
        Controller controller = Robolectric.buildActivity(Controller.class, from).setup().get();
        assertTrue(controller.isFinishing());
        return shadowOf(controller).getNextStartedActivity();
    }

    private void assertRoute(Class<?> screen, Work focus) {
        app.setFocusWork(focus);
        Intent intent = route(new Intent(app, Controller.class));
        // The message names the state, or "none" for a null focus, so a failing row identifies
        // itself: work("W1", 5) routed wrongly fails with "state 5".
        assertEquals("state " + (focus == null ? "none" : focus.getState()), screen.getName(), intent.getComponent().getClassName());
    }

    static Work work(String workId, int state) throws Exception {
        return new Work(new JSONObject().put("work_id", workId).put("state", state));
    }

    @Test
    public void opensTheScreenOfTheFocusWork() throws Exception {
        // Login has not yet succeeded, so even a state-2 work goes to PickTeam: the login state is
        // checked before the work.
        assertRoute(PickTeam.class, work("W1", 2));

        app.setLoginSuccess(true);
        // A null focus, an empty Work and state 0 all lead home.
        assertRoute(MainActivity.class, null);
        assertRoute(MainActivity.class, new Work());
        assertRoute(MainActivity.class, work("W1", 0));
        assertRoute(CarComing.class, work("W1", 2));
        assertRoute(CarComing.class, work("W1", 3));
        assertRoute(CarComing.class, work("W1", 4));
        assertRoute(OnCar.class, work("W1", 5));
        assertRoute(Rating.class, work("W1", 6));
        assertRoute(Rating.class, work("W1", -1));
        // failed, aborted, car aborted, cancelled: back home
        for (int state : new int[]{1, 7, 9, 100}) {
            assertRoute(MainActivity.class, work("W1", state));
        }
    }

    @Test
    public void ratingGetsTheWorkAndTheHomeGetsTheExtras() throws Exception {
        app.setLoginSuccess(true);
        app.setFocusWork(work("W6", 6));
        // The Rating route carries the focus work's id as the "work_id" extra.
        assertEquals("W6", route(new Intent(app, Controller.class)).getStringExtra("work_id"));

        // A missed ride (OnCar.onNoOnCar) comes back with its points and the ask to call again.
        Address origin = new Address("Origin Rd 1", new LatLng(25.04, 121.52));
        Bundle missed = new Bundle();
        missed.putString("auto_next", "1");
        missed.putSerializable("origin_address", origin);
        // An empty focus work routes home, and the home intent carries the incoming extras but no
        // work_id.
        app.setFocusWork(new Work());
        Intent home = route(new Intent(app, Controller.class).putExtras(missed));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("auto_next"));
        assertEquals("Origin Rd 1", ((Address) home.getSerializableExtra("origin_address")).getAddress());
        assertNull(home.getStringExtra("work_id"));
    }
}
