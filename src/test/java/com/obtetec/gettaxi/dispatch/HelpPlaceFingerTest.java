package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.favorite.FavoriteNew;
import com.obtetec.gettaxi.menu.HistoryRecent;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.gettaxi.menu.TravelHelpActivity;
import com.obtetec.gettaxi.menu.TravelHelpFragment;
import com.obtetec.standin.server.DispatchService;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** The travel help's complaint form and the place page's home, company and midway search, by finger on both windows. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HelpPlaceFingerTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();
    private final StandInServer server = StandInServer.start();

    public HelpPlaceFingerTest(String window) {
        super(window);
    }

    /** From a done ride's travel help (the travel detail's), a complaint with a comment, a question type and a recall is sent; no pay method shows on it or on the lost-item page. */
    @Test
    public void aComplaintWithATypeIsSentFromTheTravelHelp() throws Exception {
        MenuTravelDetail detail = PointRowsFingerTest.travelDetail(6);
        DispatchService.Work ride = server.dispatch.work(app.getFocusWork().getWorkId());
        Screens.press(detail.findViewById(R.id.btn_travel_help));
        TravelHelpActivity help = Screens.open(detail, TravelHelpActivity.class);
        Screens.press(help.findViewById(R.id.layout_complain));
        View page = Screens.shown(help, TravelHelpFragment.class).getView();
        assertFalse(page.findViewById(R.id.layout_paymethod).isShown());
        EditText advice = page.findViewById(R.id.edit_advice);
        Screens.press(advice);
        advice.setText("The driver was rude");
        assertTrue(page.findViewById(R.id.text_title).getTop() < page.findViewById(R.id.btn_cancel).getTop());
        Screens.press(Screens.row((RecyclerView) page.findViewById(R.id.recycler_question_type), 1).findViewById(R.id.checkbox));
        Screens.press(Screens.row((RecyclerView) page.findViewById(R.id.recycler_recall), 0).findViewById(R.id.checkbox));
        Screens.press(page.findViewById(R.id.btn_complete));
        Screens.waitFor(() -> ride.rating != null);
        assertEquals("48", ride.rating.getString("cmplt_type"));
        assertEquals("The driver was rude", ride.rating.getString("comment"));

        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.travel_help_send_msg)));
        Screens.clickDialog(app.getString(R.string.ok));
        Screens.press(help.findViewById(R.id.layout_find_lost_contact_cs));
        assertFalse(Screens.shown(help, TravelHelpFragment.class).getView().findViewById(R.id.layout_paymethod).isShown());
    }

    /**
     * On the place page no home or company change shows until the member sets a home (searched by typing); then the
     * home's change opens the home's page, whose History opens the recent places; its confirm step names its address and
     * name, each label above its field. An added midway row's hint shows under its note, and the row's search names its page.
     */
    @Test
    public void homeChangeShowsOnceAHomeIsSetAndTheMidwaySearchNamesItsPage() throws Exception {
        server.places.add("Harbour Tower", "No. 9, Harbour Rd", 22.6200, 120.2800);
        PlaceActivity place = PlacePagesReachTest.place();
        Screens.settle();
        for (int id : new int[]{R.id.text_home_address, R.id.btn_home_change, R.id.text_company_address, R.id.btn_company_change})
            assertFalse(place.getResources().getResourceEntryName(id), place.findViewById(id).isShown());

        Screens.press(place.findViewById(R.id.btn_home));
        FavoriteNew add = Screens.open(place, FavoriteNew.class);
        // Its History opens the recent places, which name themselves; Back returns to the new place.
        Screens.press(add.findViewById(R.id.btn_history));
        HistoryRecent recent = Screens.open(add, HistoryRecent.class);
        Screens.named(recent, R.string.menu_history_recent_title);
        Screens.press(recent.findViewById(R.id.btn_back));
        Screens.back(recent, add);
        Screens.press(add.findViewById(R.id.text_address));
        SearchRatingDiscountFingerTest.searched(add, "Harbour");
        // The confirm step's address and name read their words, each directly above its field.
        for (int[] word : new int[][]{{R.id.text_address_title, R.string.favorite_address_title, R.id.edit_address},
                {R.id.text_name_title, R.string.favorite_name_title, R.id.edit_name}}) {
            TextView label = add.findViewById(word[0]);
            assertEquals(add.getString(word[1]), label.getText().toString());
            assertEquals(Screens.top(label) + label.getHeight(), Screens.top(Screens.reach(add.findViewById(word[2]))));
        }
        Screens.press(add.findViewById(R.id.btn_complete));
        Screens.back(add, place);
        assertEquals("Harbour Tower", ((TextView) place.findViewById(R.id.text_home_address)).getText().toString());
        assertFalse(place.findViewById(R.id.btn_company_change).isShown());
        Screens.press(place.findViewById(R.id.btn_home_change));
        assertEquals(FavoriteNew.TARGET_HOME, Screens.started(place, FavoriteNew.class).getIntExtra("target", 0));

        LinearLayout points = place.findViewById(R.id.view_points);
        Screens.press(points.getChildAt(1).findViewById(R.id.btn_add));
        Screens.press(Screens.dialog().getWindow().getDecorView().findViewById(R.id.btn_add_point_forward));
        // The added midway point's hint shows under a note that reads its word.
        assertEquals(place.getString(R.string.note), ((TextView) Screens.reach(place.findViewById(R.id.text_points_comment_title))).getText().toString());
        Screens.press(points.getChildAt(1).findViewById(R.id.text_address));
        TextView title = Screens.open(place, AutocompleteAddress.class).findViewById(R.id.text_title);
        assertNotEquals("Title", title.getText().toString());
    }
}
