/*
 * Drives the favourite-place screens under Robolectric as a logged-in member. Each test starts
 * either the menu or the settings page and clicks through to FavoriteNew or FavoriteDetail. It
 * answers the address picker with a canned result from picked instead of running the picker.
 * Outcomes are read on the parent screen only after Screens.back has returned to it, so that step
 * must come before the list or text assertions.
 */
package com.obtetec.gettaxi.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourite places: added, listed, edited and deleted from the menu; home set from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreensTest {

    /**
     * Builds the result the address picker would send back: an Address under the "address" extra
     * at one fixed coordinate. Only the name changes, so later assertions can match on it.
     */
    private static Intent picked(String name) {
        return new Intent().putExtra("address", new Address(name, new LatLng(25.04, 121.56)));
    }

    @Test
    public void menuAddsEditsAndDeletesAFavorite() throws Exception {
        // The login result is kept only to look up resource strings for dialogs and expected
        // labels.
        TaxiApp app = Screens.login(null);
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_favorite).performClick();
        FavoritePlace places = Screens.open(menu, FavoritePlace.class);
        RecyclerView list = places.findViewById(R.id.list_favorite);

        places.findViewById(R.id.btn_new_favorite).performClick();
        // Adding a favourite needs both an address from the picker and a typed name before
        // Complete is pressed.
        FavoriteNew add = Screens.open(places, FavoriteNew.class);
        add.findViewById(R.id.text_address).performClick();
        // Supplies the picker's OK answer directly, so no AutocompleteAddress screen or search
        // runs.
        Screens.answer(add, AutocompleteAddress.class, Activity.RESULT_OK, picked("No. 7 Xinyi Rd"));
        ((EditText) add.findViewById(R.id.edit_name)).setText("Gym");
        add.findViewById(R.id.btn_complete).performClick();
        Screens.back(add, places);
        // A count of exactly one shows that the completed form stored a single favourite.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gym", ((TextView) Screens.row(list, 0).findViewById(R.id.text_name)).getText().toString());

        // Touching the only row opens its detail page, where the same place is edited.
        Screens.row(list, 0).performClick();
        FavoriteDetail detail = Screens.open(places, FavoriteDetail.class);
        ((EditText) detail.findViewById(R.id.edit_name)).setText("Pool");
        detail.findViewById(R.id.btn_complete).performClick();
        Screens.back(detail, places);
        // The first row now reads Pool, so the rename replaced the entry rather than adding a
        // second one.
        assertEquals("Pool", ((TextView) Screens.row(list, 0).findViewById(R.id.text_name)).getText().toString());

        Screens.row(list, 0).performClick();
        detail = Screens.open(places, FavoriteDetail.class);
        detail.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation first; the dialog's button is found by the app's own OK
        // label.
        Screens.clickDialog(app.getString(R.string.ok));
        Screens.back(detail, places);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsSetTheHomePlace() throws Exception {
        TaxiApp app = Screens.login(null);
        MenuSetting settings = Screens.start(MenuSetting.class, new Intent());
        // The home button opens the same FavoriteNew form used for ordinary favourites.
        settings.findViewById(R.id.btn_home).performClick();
        FavoriteNew add = Screens.open(settings, FavoriteNew.class);
        add.findViewById(R.id.text_address).performClick();
        Screens.answer(add, AutocompleteAddress.class, Activity.RESULT_OK, picked("No. 1 Home St"));
        EditText name = add.findViewById(R.id.edit_name);
        // Opened for home, the form fills in the home label itself and locks the name field.
        assertEquals(app.getString(R.string.favorite_home), name.getText().toString());
        assertFalse(name.isEnabled());
        add.findViewById(R.id.btn_complete).performClick();
        Screens.back(add, settings);
        // After returning, the settings page shows the picked address name as the home address.
        assertEquals("No. 1 Home St", ((TextView) settings.findViewById(R.id.text_home_address)).getText().toString());
    }
}
