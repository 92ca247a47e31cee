/*
 * Marks the app logged in and makes W2 the focus work, with its dispatch state and car info. It
 * then starts Controller and follows the intent it launches into CarComing. The test checks the
 * title, car line, work id and pickup address that the screen shows from that work.
 */
package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.dispatch.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The car is coming: the screen shows the ride of the focus work, the car and its arrival. */
@RunWith(RobolectricTestRunner.class)
public class CarComingTest {
    /**
     * The Robolectric application is cast to TaxiApp, so focus and login state set here are what
     * Controller and CarComing read.
     */
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void showsTheCarOfTheFocusWork() throws Exception {
        app.setLoginSuccess(true);
        // car_delay 5 is what the title later reads as "5分鐘到". car_found_time is the current time,
        // and the single point "Station Sq" is expected back in the pickup line.
        Screens.focus(app, "W2", 2, new JSONObject()
                .put("dispatch_state", new JSONObject()
                        .put("point", new org.json.JSONArray().put(new JSONObject()
                                .put("address", "Station Sq").put("display", "Station Sq").put("lat", 25.0478).put("lng", 121.517)))
                        .put("car_found_time", System.currentTimeMillis())
                        .put("car_delay", 5))
                .put("car_info", new JSONObject().put("car_id", "ABC-1234").put("car_color", "Yellow")
                        .put("car_no5", "12345").put("lat", 25.05).put("lng", 121.52)));

        // CarComing is built from the Controller's next started intent rather than directly, so
        // the test also covers Controller routing a focus work to this screen.
        Intent toScreen = shadowOf(Robolectric.buildActivity(Controller.class).setup().get()).getNextStartedActivity();
        CarComing screen = Robolectric.buildActivity(CarComing.class, toScreen).setup().get();
        // Runs the tasks posted to the main looper so the texts are filled before they are read.
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertEquals("5分鐘到", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        // The car line is the car id followed by its colour in parentheses.
        assertEquals("ABC-1234 (Yellow)", ((TextView) screen.findViewById(R.id.text_car_no)).getText().toString());
        assertEquals("W2", ((TextView) screen.findViewById(R.id.text_work_id)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.text_on_address)).getText().toString().contains("Station Sq"));
    }
}
