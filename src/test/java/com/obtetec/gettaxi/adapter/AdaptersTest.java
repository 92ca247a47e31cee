/*
 * Tests the list adapters directly on a bare activity, without the screens that use them. Recycler
 * adapters are put on screen by show, which lays them out as a three-column grid so their rows
 * exist as child views. List-view adapters are asked for rows through getView instead. Each test
 * checks one rule: the order of the history, what a tap reports, whether a pay method is enabled,
 * the no-result row, single-choice checkboxes, and gallery taps.
 */
package com.obtetec.gettaxi.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.SelectItem;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.AutoCompleteResult;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.TutorialGallery;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.Triple;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules of the list adapters that the screens act on: which item a row is, its order, and its state.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A fresh activity is built for each test instance, so setContentView in one test does not
     * carry over to another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A recycler view on screen, laid out as a grid of three, as the call-car screens show their works. */
    private <T extends RecyclerView> T show(T list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Laying out creates the row views; without it, getChildAt would find no rows.
        Screens.layOut(list);
        return list;
    }

    private static Triple<Address, String, String> place(String name, LatLng location) {
        // Only the address matters for these tests, so the Triple's other two values are empty.
        return new Triple<>(new Address(name, location), "", "");
    }

    /** PlaceActivity / MainActivity: with a known origin the history is nearest first, unplaced ones last. */
    @Test
    public void historyIsListedNearestToTheOriginFirst() {
        // The history is given as far, unplaced, near; nothing is in nearest-first order to begin
        // with.
        ArrayList<Triple<Address, String, String>> history = new ArrayList<>(Arrays.asList(
                place("far", new LatLng(25.2, 121.6)), place("unplaced", null), place("near", new LatLng(25.04, 121.56))));
        // The origin is (25.03, 121.56). Near is 0.01° of latitude away, far is 0.17° of latitude
        // and 0.04° of longitude away, and unplaced has no location.
        HistorySimplifyRecyclerAdapter adapter = new HistorySimplifyRecyclerAdapter(activity, history,
                new LatLng(25.03, 121.56), (TaxiApp) activity.getApplication());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++)
            shown[i] = adapter.getItem(i).getFirst().getDisplay();
        assertArrayEquals(new String[]{"near", "far", "unplaced"}, shown);
        // The caller's list keeps its order: the adapter orders its items without reordering the
        // list it was given.
        assertEquals("far", history.get(0).getFirst().getDisplay());
    }

    /** CarComingForCallCar: a tap on a ride row gives its position and the ride type 0, and the row shows the ride. */
    @Test
    public void tapOnARideRowGivesThatRide() throws Exception {
        WorkRecyclerAdapter adapter = new WorkRecyclerAdapter(activity, false);
        // Two rides, A with state 0 and B with state 2; the test taps B and reads its row.
        adapter.setList(Arrays.asList(new Work(new JSONObject().put("work_id", "A").put("state", 0)),
                new Work(new JSONObject().put("work_id", "B").put("state", 2))));
        ClickableRecyclerView list = show(new ClickableRecyclerView(activity), adapter);
        // A single-element array so the lambda can store values in it.
        int[] clicked = {-1, -1};
        list.setOnItemClickListener((view, position, event) -> {
            clicked[0] = position;
            clicked[1] = event;
        });
        // Both rides must be laid out as rows, or the tap on child 1 would miss.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        // The listener gets position 1 and a ride type of 0.
        assertArrayEquals(new int[]{1, 0}, clicked);
        assertEquals("B", adapter.getItem(clicked[0]).getWorkId());
        // State 2 shows the work_state_found text in the row.
        assertEquals(activity.getString(R.string.work_state_found),
                ((TextView) list.getChildAt(1).findViewById(R.id.text_state)).getText().toString());
    }

    /** PaySelect fragments: a method outside the card-enable list is dimmed and disabled. */
    @Test
    public void payMethodOutsideTheCardListIsDisabled() {
        // The card-enable list is 1, 5, 8. Card's third value, 1, is in the list; cash's, 2, is
        // not. Their first values, 0 and 1, cannot be what is matched, because 1 is in the list
        // and yet cash is disabled.
        PaymethodAdapter adapter = new PaymethodAdapter(null, activity, new ArrayList<>(Arrays.asList(
                new PayMethod(0, "card", 1, false), new PayMethod(1, "cash", 2, false))), 0,
                new ArrayList<>(Arrays.asList(1, 5, 8)));
        // getView needs a parent; a plain ListView stands in for the fragment's list.
        ListView parent = new ListView(activity);
        View card = adapter.getView(0, null, parent).findViewById(R.id.layout_paymethod);
        View cash = adapter.getView(1, null, parent).findViewById(R.id.layout_paymethod);
        assertTrue(card.isEnabled());
        assertEquals(1f, card.getAlpha(), 0f);
        assertFalse(cash.isEnabled());
        // A disabled method is drawn at half opacity, and an enabled one at full opacity.
        assertEquals(0.5f, cash.getAlpha(), 0f);
    }

    /** The service's no-match entry is drawn as the no-result row with the typed text. */
    @Test
    public void noMatchEntryIsDrawnAsTheNoResultRow() {
        PlaceAutoCompleteArrayListAdapter adapter = new PlaceAutoCompleteArrayListAdapter(activity, null);
        // This entry's fields are what the adapter treats as the service's no-match; its first
        // field is the typed text.
        adapter.setList(new ArrayList<>(Arrays.asList(new AutoCompleteResult("Taipei 101", "next", ""))));
        RecyclerView list = show(new RecyclerView(activity), adapter);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_no_result).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_address).getVisibility());
        assertEquals("Taipei 101", ((TextView) row.findViewById(R.id.text_no_result)).getText().toString());
    }

    /** Rating and the travel help screens: checking one box unchecks the one checked before. */
    @Test
    public void checkingABoxMovesTheSingleChoice() {
        ListSelectCheckboxAdapter adapter = new ListSelectCheckboxAdapter(activity, "reason", new ArrayList<>(Arrays.asList(
                new SelectItem("a", "late"), new SelectItem("b", "rude"))), "a", false);
        RecyclerView list = show(new RecyclerView(activity), adapter);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
        // Laying out again rebinds the rows, so the row for a shows the unchecked state.
        Screens.layOut(list);
        assertEquals("b", adapter.getSelectId());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
    }

    /** ActivityTutorialGallery: a single tap on a zoomable page reaches the item listener with that page. */
    @Test
    public void tapOnAGalleryPageReachesTheListener() {
        // Two pages so that index 1 is a real page other than the first.
        PinchImageViewPagerAdapter adapter = new PinchImageViewPagerAdapter(activity,
                new ArrayList<>(Arrays.asList(new TutorialGallery(), new TutorialGallery())));
        int[] tapped = {-1};
        adapter.setItemClickListener((view, index) -> tapped[0] = index);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View page = (View) adapter.instantiateItem(container, 1);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap with no movement.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Tap handling may be delayed on the looper; idling one second lets it reach the listener.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, tapped[0]);
    }
}
