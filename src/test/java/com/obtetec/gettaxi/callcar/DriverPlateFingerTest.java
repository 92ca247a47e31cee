package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.standin.server.DispatchService;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * An operator's car shown by its plate on the ride's pages, and the ride page's heading and invite line. Drawn with real
 * text widths (native graphics), so the licence dialog is as wide as its title, as on a device, and its picture loads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DriverPlateFingerTest extends BothWindows {

    public DriverPlateFingerTest(String window) {
        super(window);
    }

    /**
     * A car the operator shows by its plate, with its driver's licence: while it comes and on the ride, its driver, car
     * and colour show (on the ride its year too), no tip line without a tip, and the licence button opens the licence
     * picture under the dialog's title, no placeholder word around it. The ride's heading stands at its page's top, above
     * the map, and its invite line asks the new member, whose e-mail is unconfirmed, to confirm it: a touch on it, with
     * no friend referred yet, opens the profile.
     */
    @Test
    public void aPlateCarShowsItsDriverCarAndLicenceOnTheRidePages() throws Exception {
        DispatchService.Car car = StandInServer.start().dispatch.car("PLT-5201", "DP5201", 25.0478, 121.5170);
        car.driverName = "Lin Mei-hua";
        car.display = "plate";
        car.subbrand = "Altis";
        car.color = "White";
        car.year = "2019";
        car.license = true;
        ActivityController<CarComing> page = RideScreensFingerTest.ride(CarComing.class, 2);
        // The page's first answer of the works asks for the Controller, which leaves it on show: it is resumed, so that a
        // later answer may ask again.
        Screens.started(page.get(), Controller.class);
        page.pause().resume();
        CarComing coming = page.get();
        assertEquals("PLT-5201 (White)", text(coming, R.id.text_car_no));
        assertEquals("Lin Mei-hua", text(coming, R.id.text_driver));
        assertEquals("Toyota Altis", text(coming, R.id.text_driver_no));
        assertFalse("a tip line with no tip", coming.findViewById(R.id.text_tip).isShown());
        licence(coming);

        // The member gets in: the page's next poll of the ride moves the app on to the ride's page.
        StandInServer.start().dispatch.driver(coming.app.getFocusWork().getWorkId(), 5);
        ShadowLooper.idleMainLooper(coming.app.getDispatchSettings().getRideCepDuration(), TimeUnit.SECONDS);
        Controller controller = Robolectric.buildActivity(Controller.class, Screens.started(coming, Controller.class)).setup().get();
        ActivityController<OnCar> ride = Robolectric.buildActivity(OnCar.class, Screens.started(controller, OnCar.class)).setup();
        Screens.started(ride.get(), Controller.class);
        ride.pause().resume();
        OnCar onCar = ride.get();
        int[] heading = new int[2], titleBar = new int[2], map = new int[2];
        onCar.findViewById(R.id.text_title).getLocationInWindow(heading);
        onCar.findViewById(R.id.title_bar).getLocationInWindow(titleBar);
        onCar.findViewById(R.id.map_container).getLocationInWindow(map);
        assertTrue("heading at " + heading[1] + " below the top bar at " + titleBar[1] + " or the map at " + map[1],
                heading[1] < titleBar[1] && heading[1] < map[1]);
        assertEquals("PLT-5201 (White)", text(onCar, R.id.text_car_no));
        assertEquals("Lin Mei-hua", text(onCar, R.id.text_driver));
        assertEquals("Toyota Altis (2019)", text(onCar, R.id.text_driver_no));
        assertFalse("a tip line with no tip", onCar.findViewById(R.id.text_tip).isShown());
        Screens.waitFor(() -> "Confirm your e-mail in your profile to invite friends.".equals(text(onCar, R.id.text_invite)));
        licence(onCar);
        Screens.press(onCar.findViewById(R.id.text_invite));
        Screens.started(onCar, MenuMember.class);
        car.state = "a"; // off duty: other tests' calls get cars of their own
    }

    /** The words of a text of the page (the car line ends with the driver's fleet, which these cars don't name). */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    /** The page's licence button, named so, opens the car's licence picture, served by the stand-in, right under the title. */
    private static void licence(Activity page) throws Exception {
        assertEquals(page.getString(R.string.on_car_driver_license), text(page, R.id.btn_driver_info));
        Screens.press(page.findViewById(R.id.btn_driver_info));
        Dialog dialog = Screens.dialog();
        LinearLayout body = dialog.findViewById(R.id.dialog_context);
        TextView title = dialog.findViewById(R.id.title);
        assertEquals(page.getString(R.string.on_car_driver_license), title.getText().toString());
        ImageView picture = (ImageView) body.getChildAt(body.indexOfChild(title) + 1);
        Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && picture.getHeight() > 0);
        assertEquals("PLT-5201", StandInServer.start().last("/ccapp/license.png").query.get("car_id"));
        int[] titleAt = new int[2], pictureAt = new int[2];
        title.getLocationInWindow(titleAt);
        picture.getLocationInWindow(pictureAt);
        assertTrue("picture at " + pictureAt[1] + " not under the title at " + titleAt[1], pictureAt[1] >= titleAt[1] + title.getHeight());
        Screens.plain(dialog.getWindow().getDecorView());
        for (int id : new int[]{R.id.secondTitle, R.id.tips})
            assertEquals("", ((TextView) dialog.findViewById(id)).getText().toString());
        dialog.dismiss();
    }
}
