package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.Nearby;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingFragment;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.favorite.FavoriteNew;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.menu.MenuSetting;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;


/** The settings page's and the place page's buttons and point rows, touched on both windows from the launcher. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlacePagesReachTest extends BothWindows {
    public PlacePagesReachTest(String window) {
        super(window);
    }

    /** A member touches Profile, Home and Company on the settings page: the profile and the home's and company's place pages open. */
    @Test
    public void settingsProfileHomeAndCompanyOpenTheirPages() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        home.findViewById(R.id.btn_personal).performClick();
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        menu.findViewById(R.id.btn_setting).performClick();
        MenuSetting setting = Screens.open(menu, MenuSetting.class);
        touchWord(setting.findViewById(R.id.btn_profile));
        Screens.started(setting, MenuMember.class);
        touchWord(setting.findViewById(R.id.btn_home));
        assertEquals(FavoriteNew.TARGET_HOME, Screens.started(setting, FavoriteNew.class).getIntExtra("target", 0));
        touchWord(setting.findViewById(R.id.btn_company));
        assertEquals(FavoriteNew.TARGET_COMPANY, Screens.started(setting, FavoriteNew.class).getIntExtra("target", 0));
    }

    /** On the place page of a booking's origin, company, favourite, home, map and nearby open their pages, and each point row acts. */
    @Test
    public void placePagesButtonsAndPointRowsAct() throws Exception {
        PlaceActivity place = place();
        touchWord(place.findViewById(R.id.btn_company));
        assertEquals(FavoriteNew.TARGET_COMPANY, Screens.started(place, FavoriteNew.class).getIntExtra("target", 0));
        touchWord(place.findViewById(R.id.btn_favorite));
        Screens.started(place, FavoritePlace.class);
        touchWord(place.findViewById(R.id.btn_home));
        assertEquals(FavoriteNew.TARGET_HOME, Screens.started(place, FavoriteNew.class).getIntExtra("target", 0));
        touchWord(place.findViewById(R.id.btn_map));
        Screens.started(place, MapEditActivity.class);
        touchWord(place.findViewById(R.id.btn_nearby));
        Screens.started(place, Nearby.class);

        // The destination's field asks for its place; the origin's takes the typing.
        LinearLayout points = place.findViewById(R.id.view_points);
        Screens.touch(points.getChildAt(1).findViewById(R.id.text_address));
        assertEquals(1, Screens.started(place, AutocompleteAddress.class).getIntExtra("target", -1));
        View origin = points.getChildAt(0).findViewById(R.id.text_address);
        Screens.touch(origin);
        assertTrue(origin.isFocused());

        // The destination's Add asks where the new point goes: a midway row, which asks for its place and its minus removes.
        Screens.touch(points.getChildAt(1).findViewById(R.id.btn_add));
        Screens.touch(Screens.dialog().getWindow().getDecorView().findViewById(R.id.btn_add_point_forward));
        assertEquals(3, points.getChildCount());
        Screens.touch(points.getChildAt(1).findViewById(R.id.text_address));
        assertEquals(1, Screens.started(place, AutocompleteAddress.class).getIntExtra("target", -1));
        Screens.touch(points.getChildAt(1).findViewById(R.id.btn_minus));
        assertEquals(2, points.getChildCount());

        // Two midway points, the later one at a searched place: once the first is removed, the later one's minus removes it.
        StandInServer.start().places.add("Midway Hall", "No. 7, Midway Rd", 25.0400, 121.5100);
        for (int i = 0; i < 2; i++) {
            Screens.touch(points.getChildAt(points.getChildCount() - 1).findViewById(R.id.btn_add));
            Screens.touch(Screens.dialog().getWindow().getDecorView().findViewById(R.id.btn_add_point_forward));
        }
        Screens.touch(points.getChildAt(2).findViewById(R.id.text_address));
        SearchRatingDiscountFingerTest.searched(place, "Midway Hall");
        Screens.touch(points.getChildAt(1).findViewById(R.id.btn_minus));
        assertEquals("Midway Hall", ((TextView) points.getChildAt(1).findViewById(R.id.text_address)).getText().toString());
        Screens.touch(points.getChildAt(1).findViewById(R.id.btn_minus));
        assertEquals(2, points.getChildCount());
        assertEquals("", ((TextView) points.getChildAt(1).findViewById(R.id.text_address)).getText().toString());
    }

    /** The place page's map opened with the device's location not allowed: it still heads itself as the origin's pin. */
    @Test
    public void mapWithoutTheLocationAllowedStillHeadsItsPoint() throws Exception {
        PlaceActivity place = place();
        touchWord(place.findViewById(R.id.btn_map));
        MapEditActivity pin = Screens.open(place, MapEditActivity.class);
        TextView title = pin.findViewById(R.id.title);
        Screens.waitFor(() -> pin.getString(R.string.address_map_edit_origin_pin).contentEquals(title.getText()));
    }

    /** A finger's tap on the button after dragging it into reach: it shows its word. */
    private static void touchWord(View button) {
        Screens.touch(button);
        assertNotNull(Screens.find(button, v -> v instanceof TextView && v.isShown() && v.getHeight() > 0 && ((TextView) v).getText().length() > 0));
    }

    /** The member touches the home's general booking form and then its origin: one touch opens the place page. */
    static PlaceActivity place() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        Screens.press(Screens.find(home.findViewById(R.id.recycler_form), v -> v instanceof TextView
                && home.getString(R.string.map_main_form_booking_general).contentEquals(((TextView) v).getText())));
        BookingMainActivity booking = Screens.open(home, BookingMainActivity.class);
        for (Fragment f : booking.getSupportFragmentManager().getFragments())
            if (f instanceof BookingFragment && "General".equals(((BookingSetting) f.getArguments().getSerializable("bookingSetting")).getTypes()))
                Screens.touch(Screens.find(f.getView(), v -> v instanceof EditText && "Origin".contentEquals(((EditText) v).getHint())));
        return Screens.open(booking, PlaceActivity.class);
    }
}
