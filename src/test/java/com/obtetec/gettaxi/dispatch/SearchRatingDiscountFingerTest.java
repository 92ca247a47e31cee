package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Rating;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.standin.server.DispatchService;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The address search, the rating and the discount records, used by finger drags and touches only, on both windows. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SearchRatingDiscountFingerTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();
    private final StandInServer server = StandInServer.start();

    public SearchRatingDiscountFingerTest(String window) {
        super(window);
    }

    /**
     * On a booking's place page the focused origin's text reads on the points' background; from the destination's row
     * the member types a place into the search field and touches its suggestion: it becomes the destination.
     */
    @Test
    public void destinationSearchedByTypingAndATouchOnASuggestion() throws Exception {
        server.places.add("Lotus Pond Pavilion", "No. 1, Liantan Rd", 22.6806, 120.2950);
        PlaceActivity place = PlacePagesReachTest.place();
        LinearLayout points = place.findViewById(R.id.view_points);
        TextView origin = points.getChildAt(0).findViewById(R.id.text_address);
        assertEquals("the focused origin is white", Color.WHITE, origin.getCurrentHintTextColor());
        reads(origin);
        reads(points.getChildAt(1).findViewById(R.id.text_address));

        Screens.press(points.getChildAt(1).findViewById(R.id.text_address));
        searched(place, "Lotus Pond");
        assertEquals("Lotus Pond Pavilion", ((TextView) points.getChildAt(1).findViewById(R.id.text_address)).getText().toString());
    }

    /** After a ride, a 2-star complaint (a question type, a recall, a comment) and a 5-star praise are sent by touch. */
    @Test
    public void aComplaintAndAPraiseAreSentByTouch() throws Exception {
        JSONObject complaint = rate(2, "Took a long way round");
        assertEquals(Rating.TYPE_FARE, complaint.getString("Type"));
        JSONObject praise = rate(5, "A smooth ride");
        assertEquals(Rating.TYPE_GREAT, praise.getString("Type"));
    }

    /** The member opens the discount records with a ticket of their own: a touch on its row chooses it. */
    @Test
    public void aTicketIsChosenOnTheDiscountRecords() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.pay.ticket(phone, "T-" + phone, 300);
        Page.PAGE_DISCOUNTRECORD.goTo(home, null, null);
        DiscountMainRecordActivity records = Screens.open(home, DiscountMainRecordActivity.class);
        // The records open on their record tab, which hides its call bar and the call word with it; its lists read their heading.
        View record = page(records, DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
        assertFalse(record.findViewById(R.id.text_call_taxi).isShown());
        for (int heading : new int[]{R.id.text_discount_balance_record, R.id.text_discount_ticket_balance_record})
            assertTrue(record.findViewById(heading).isShown() && app.getString(R.string.discount_record_tab_record).equals(text(record, heading)));
        // "To usable" shows the usable tab, whose ticket a touch chooses.
        Screens.press(record.findViewById(R.id.layout_to_usable));
        View usable = page(records, DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT);
        RecyclerView tickets = usable.findViewById(R.id.recyclerView_discount_ticket);
        Screens.waitFor(() -> laidOut(tickets));
        // Its lists' marks show only their icons and take no touch, its dividers read nothing, the record heading doesn't
        // show, the tickets' balance reads what it is, and the call word is the call bar's.
        for (int mark : new int[]{R.id.btn_discount_selected, R.id.btn_ticket_selected})
            assertTrue(text(usable, mark).isEmpty() && !usable.findViewById(mark).isClickable());
        for (int blank : new int[]{R.id.text_discount_line, R.id.text_discount_ticket_line})
            assertEquals("", text(usable, blank));
        assertFalse(usable.findViewById(R.id.text_discount_balance_record).isShown());
        assertEquals(app.getString(R.string.discount_record_tab_usable_point), text(usable, R.id.text_discount_ticket));
        assertEquals(usable.findViewById(R.id.btn_call_taxi), usable.findViewById(R.id.text_call_taxi).getParent());
        // Discount is not locked: the page doesn't say it is disabled.
        assertEquals(View.GONE, usable.findViewById(R.id.text_discount_disable).getVisibility());
        // On Robolectric's window the code leaves the list less room than a row: the member touches the ticket's mark at its top.
        Screens.press(tickets.getChildAt(0).findViewById(R.id.img_selected));
        assertEquals("T-" + phone, records.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("selectedTicketId", ""));
        Screens.settle(); // the record pages' lists land here
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The records' tab page, once it lies whole on the window. */
    private static View page(DiscountMainRecordActivity records, int tab) throws InterruptedException {
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Fragment page = records.getSupportFragmentManager().findFragmentByTag("f" + tab);
            int[] at = new int[2];
            if (page == null || page.getView() == null || !page.getView().isShown())
                return false;
            page.getView().getLocationInWindow(at);
            return at[0] == 0;
        });
        return records.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    /**
     * A member's ride rated by touch on its rating page (which names itself and its send button) with the stars, a comment, the first question
     * type (at 1 or 2 stars) and recall: the complaint the operator got.
     */
    private JSONObject rate(int stars, String comment) throws Exception {
        Rating rating = Screens.open(Robolectric.buildActivity(Controller.class, RouterJoinsTest.memberWithARide(server, 6)).setup().get(), Rating.class);
        DispatchService.Work ride = server.dispatch.work(app.getFocusWork().getWorkId());
        RatingBar bar = rating.findViewById(R.id.ratingBar);
        Screens.press(bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The middle of the star drawn there: each star is drawn as wide as the bar's star drawable.
        float x = at[0] + bar.getPaddingLeft() + bar.getProgressDrawable().getIntrinsicWidth() * (stars - 0.5f), y = at[1] + bar.getHeight() / 2f;
        Screens.drag(bar.getRootView(), x, y, x, y);
        assertEquals(stars, (int) bar.getRating());
        if (stars <= 2)
            assertEquals(app.getString(R.string.menu_blacklist_setting), ((TextView) rating.findViewById(R.id.checkbox_black_driver)).getText().toString());
        if (stars == 5)
            assertEquals(app.getString(R.string.rating_give_tips_custom), ((TextView) rating.findViewById(R.id.btn_give_tips_custom)).getText().toString());
        EditText advice = rating.findViewById(R.id.edit_advice);
        Screens.press(advice);
        advice.setText(comment);
        if (stars <= 2)
            Screens.press(firstRow(rating.findViewById(R.id.recycler_question_type)));
        Screens.press(firstRow(rating.findViewById(R.id.recycler_recall)));
        Screens.named(rating, R.string.rating_title);
        assertEquals(app.getString(R.string.rating_do_comment), ((TextView) rating.findViewById(R.id.btnComment)).getText().toString());
        Screens.press(rating.findViewById(R.id.btnComment));
        // The operator keeps the rating before its complaint: both are waited for.
        Screens.waitFor(() -> ride.rating != null && !ride.complaints.isEmpty());
        assertEquals(stars, ride.rating.getInt("rate"));
        assertEquals(comment, ride.complaints.get(0).getString("Content"));
        return ride.complaints.get(0);
    }

    /** The check box of the list's first row, once laid out. */
    private static View firstRow(RecyclerView list) throws InterruptedException {
        Screens.waitFor(() -> laidOut(list));
        return list.getChildAt(0).findViewById(R.id.checkbox);
    }

    /** On the address search that the caller opened, the words typed and the first suggestion touched: back on the caller. */
    static void searched(Activity caller, String words) throws InterruptedException {
        AutocompleteAddress search = Screens.open(caller, AutocompleteAddress.class);
        EditText field = search.findViewById(R.id.text_address);
        Screens.press(field);
        field.setText(words);
        RecyclerView suggestions = search.findViewById(R.id.list_autocomplete);
        Screens.waitFor(() -> laidOut(suggestions), () -> "no suggestion listed for \"" + words + "\"");
        StandInServer server = StandInServer.start();
        Object asked = server.last("/api/place/v4.0/detail");
        Screens.press(suggestions.getChildAt(0));
        Screens.waitFor(search::isFinishing, () -> "the search stays open on \"" + field.getText() + "\" (list "
                + (suggestions.isShown() ? "shown" : "hidden") + ", the place's detail " + (server.last("/api/place/v4.0/detail") != asked ? "asked" : "not asked")
                + ", dialogs on show " + ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() + ")");
        Screens.back(search, caller);
    }

    /** Whether the list has a row laid out, once the looper has run a second. */
    private static boolean laidOut(RecyclerView list) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.getChildCount() > 0;
    }

    /** The text's and hint's colours against the first colour behind them read (contrast at least 4.5:1). */
    private static void reads(TextView text) {
        View behind = text;
        while (!(behind.getBackground() instanceof ColorDrawable))
            behind = (View) behind.getParent();
        int background = ((ColorDrawable) behind.getBackground()).getColor() | 0xFF000000;
        for (int colour : new int[]{text.getCurrentTextColor(), text.getCurrentHintTextColor()})
            assertTrue(text.getHint() + " at contrast " + ColorUtils.calculateContrast(colour, background),
                    ColorUtils.calculateContrast(colour, background) >= 4.5);
    }
}
