/*
 * Checks the home screen built directly by Robolectric, after a setup that marks the member logged
 * in and offers a taxi service with two forms. One test takes the origin from the map picker's
 * result and opens the call screen from the first form. The other follows the Controller's
 * missed-ride handoff into an immediate new call. It then builds a home with a focused work in the
 * work list and checks that the home shows the dispatch dialog.
 */
package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.DispatchSettings;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.dispatch.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The home page: the trip points are set and "call taxi" goes on to the call screen with them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Before
    public void loggedIn() throws Exception {
        // The dispatch info is static, so it outlives a test; clearing it keeps an earlier test's
        // trip out of this home.
        DispatchActivity.dispatchInfo = null;
        app.setLoginSuccess(true);
        // The login's services: the taxi tab offers the taxi call and a general booking.
        app.setDispatchSettings(new DispatchSettings(new JSONObject(
                "{\"service\":{\"taxi\":{\"type\":\"1\",\"name\":\"Taxi\",\"form\":[{\"url\":\"CallTaxi\"},{\"url\":\"General\"}]}}}")));
    }

    @Test
    public void originPickedOnTheMapThenCallTaxiOpensTheCallScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout points = home.findViewById(R.id.view_points);
        assertEquals("origin and destination rows", 2, points.getChildCount());

        home.findViewById(R.id.btn_map_pin).performClick();
        ShadowActivity.IntentForResult map = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MapEditActivity.class.getName(), map.intent.getComponent().getClassName());
        Address picked = new Address("No. 1, Zhongshan Rd", new LatLng(25.0478, 121.5170));
        // The result is delivered against the very intent the home started, so the home's handling
        // of its map request fills the origin row.
        shadowOf(home).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("address", picked));
        ShadowLooper.idleMainLooper();
        assertEquals("No. 1, Zhongshan Rd", ((EditText) points.getChildAt(0).findViewById(R.id.edit_text)).getText().toString());

        RecyclerView forms = home.findViewById(R.id.recycler_form);
        // Views exist for adapter positions only after layout; position 0 is the CallTaxi form
        // from the settings and position 1 is General.
        Screens.layOut(home);
        assertEquals(2, forms.getAdapter().getItemCount());
        forms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(CallCarActivity.class.getName(), call.getComponent().getClassName());
        DispatchInfo info = (DispatchInfo) call.getSerializableExtra("dispatchInfo");
        assertEquals("No. 1, Zhongshan Rd", info.getOrigin().getAddress());
        // One point is the origin alone, since no destination was set.
        assertEquals(1, info.getPoint().size());
    }

    @Test
    public void missedRideCallsAgainAndSearchShowsTheDispatchDialog() throws Exception {
        // OnCar's missed ride: the Controller hands the points and auto_next to the home.
        Intent missed = new Intent(app, Controller.class).putExtra("auto_next", "1")
                .putExtra("origin_address", new Address("Station Sq", new LatLng(25.0478, 121.5170)))
                .putExtra("destination_address", new Address("Airport", new LatLng(25.0797, 121.2342)));
        app.setFocusWork(new Work());
        Controller controller = Robolectric.buildActivity(Controller.class, missed).setup().get();
        // The Controller forwards the points and auto_next to the home; with auto_next set to 1,
        // the home starts the call screen during its own setup, with no click.
        Intent toHome = shadowOf(controller).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertNotNull("calls again at once", call);
        assertEquals(CallCarActivity.class.getName(), call.getComponent().getClassName());
        DispatchInfo info = (DispatchInfo) call.getSerializableExtra("dispatchInfo");
        assertEquals("Station Sq", info.getOrigin().getAddress());
        assertEquals("Airport", info.getDestination().getAddress());

        // A work still searching: the home shows the dispatch dialog.
        DispatchActivity.dispatchInfo = null;
        // A work with id W0 and state 0 is made the focused work and filed in the work list under
        // the same id; the home built next must set inDispatch.
        app.setFocusWork(new Work(new JSONObject().put("work_id", "W0").put("state", 0)));
        app.getWorkList().put("W0", app.getFocusWork());
        MainActivity searching = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertTrue(searching.inDispatch);
    }
}
