package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.adapter.PlaceAutoCompleteArrayListAdapter;
import com.obtetec.gettaxi.callcar.CallCarActivityTest;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointRecord;
import com.obtetec.gettaxi.menu.MenuHelp;
import com.obtetec.gettaxi.menu.MenuHelpTravelDetail;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Screens whose layouts lacked the views or parents their code needs, laid out as the window does. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSlipsTest {

    @Test
    public void mapHomeSizesItsMapOnTheFirstLayout() throws Exception {
        TaxiApp app = Screens.login(CallCarActivityTest.DISPATCH);
        // dispatchInfo is static, so a value left by another test is replaced with an empty one
        // before the home opens.
        DispatchActivity.dispatchInfo = new DispatchInfo();
        // The "map" home mode in the PickTeam preferences makes the home start GmapMainActivity,
        // which the next line expects to find among its started screens.
        app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("home_page_mode", "map").apply();
        MainActivity home = Screens.start(MainActivity.class, new Intent());
        // Not made visible: the map home asks for a new layout pass on every pass; this is its first one.
        GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, Screens.started(home, GmapMainActivity.class))
                .create().start().postCreate(null).resume().get();
        Screens.layOut(map);
        // The global-layout dispatch runs the map home's listener, which sets the map's height
        // from the sizes the first pass gave.
        map.findViewById(R.id.layout_main).getViewTreeObserver().dispatchOnGlobalLayout();

        // Without this second pass, getHeight would still report the old size, and the equality
        // checks below would fail.
        Screens.layOut(map);

        // The map takes the main area above the form list, the sheet's peek and the tabs.
        View mapLayout = map.findViewById(R.id.layout_map);
        assertTrue(mapLayout.getLayoutParams().height > 0);
        // Equal values show that the height set by the listener was applied on the last pass.
        assertEquals(mapLayout.getLayoutParams().height, mapLayout.getHeight());
        assertEquals(mapLayout.getHeight(), map.findViewById(R.id.map_container).getHeight());
    }

    @Test
    public void helpPageButtonIsTappedThroughItsLabel() throws Exception {
        Screens.login(null);
        // The same help page as MenuScreensTest's (the stand-in's state lasts the run).
        StandInServer server = StandInServer.start();
        server.members.customerService("https://service.example/cs");
        server.members.helpButton("Trip help", "https://appres.cabservice.example/help/trip.png", "5", "CS1");
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_help).performClick();
        MenuHelp help = Screens.open(menu, MenuHelp.class);
        ViewGroup buttons = help.findViewById(R.id.layout_function);
        Screens.waitFor(() -> buttons.getChildCount() > 0);

        // A tap on the label goes to the nearest view around it that listens for taps.
        View tapped = Screens.find(buttons, v -> v instanceof TextView && "Trip help".contentEquals(((TextView) v).getText()));
        // The walk stops at null once the parent is no longer a View, the window's root being
        // above the top view.
        while (tapped != null && !tapped.hasOnClickListeners()) {
            tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
        }
        assertNotNull("the label sits in no tappable view", tapped);
        tapped.performClick();
        // "CS1" is the last argument given to helpButton above, so the tap opened the detail for
        // that button.
        assertEquals("CS1", Screens.started(help, MenuHelpTravelDetail.class).getStringExtra("csid"));
    }

    @Test
    public void pointRecordListGetsTheRecordArea() throws Exception {
        Screens.login(null);
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        // Page id 2 with the "mpoint_record" action is expected to start ActivityPointRecord,
        // which Screens.open then requires.
        menu.setPageIdAction(menu, 2, "mpoint_record", "");
        ActivityPointRecord record = Screens.open(menu, ActivityPointRecord.class);
        Screens.layOut(record);
        // The global-layout dispatch goes to the decor view here, and the list's height is checked
        // only after the second pass.
        record.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        Screens.layOut(record);

        assertTrue(record.findViewById(R.id.recyclerView).getHeight() > 0);
    }

    @Test
    public void placeSuggestionShowsNoNoResultText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceAutoCompleteArrayListAdapter adapter = new PlaceAutoCompleteArrayListAdapter(activity, null);
        adapter.setList(new ArrayList<>(Arrays.asList(new AutoCompleteResult("Taipei 101", "ChIJ101", "No. 7 Xinyi Rd"))));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is attached to the window because isShown is true only for a view whose
        // ancestors are all visible and attached.
        activity.setContentView(list);
        View row = Screens.row(list, 0);

        assertTrue(row.findViewById(R.id.text_primary).isShown());
        // The row holds a real result, so its no-result text must stay hidden while its primary
        // text shows.
        assertFalse(row.findViewById(R.id.text_no_result).isShown());
    }
}
