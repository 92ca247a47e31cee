package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.booking.BookingPagesFingerTest;
import com.obtetec.gettaxi.booking.BookingTourGroupFragment;
import com.obtetec.gettaxi.booking.BookingTourListFragment;
import com.obtetec.gettaxi.callcar.HomeDialogFingerTest;
import com.obtetec.gettaxi.callcar.HomePagesReachTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.pay.PayPagesReachTest;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page's list takes the room left, so the phone shows two rows at once; tab words read whole;
 * the pay picker's discount wallet is reached by a finger on both windows. The discount records'
 * tab words read whole; the tour page's routes lie below its group tabs.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BodyListsFingerTest extends BothWindows {
    private final StandInServer server = StandInServer.start();

    public BodyListsFingerTest(String window) {
        super(window);
    }

    /** After two rides, the member opens the history from the menu: on the phone both rides show at once. */
    @Test
    public void historyShowsTwoRidesAtOnce() throws Exception {
        RouterJoinsTest.memberWithARide(server, 6);
        RouterJoinsTest.memberWithARide(server, 6);
        RecyclerView trips = PointRowsFingerTest.history().findViewById(R.id.recycler_history);
        Screens.waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() == 2);
        if (!"default".equals(window))
            HomeDialogFingerTest.bothWhole(trips);
    }

    /**
     * The tour page's routes: two show at once on the phone; each booking tab and the coupon button read their words whole;
     * a touch on a group tab's lower edge selects that group, and the group's last route is reached by drags.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tourRoutesShowTwoAtOnceAndTheBookingTabsReadWhole() throws Exception {
        server.booking.tour("Taipei", 41, "Yehliu Coast", 6, 3600);
        server.booking.tour("Taipei", 42, "Beitou Springs", 4, 2400);
        server.booking.tour("Yilan", 43, "Turtle Island", 5, 3000);
        BookingMainActivity tour = BookingPagesFingerTest.open(HomePagesReachTest.home(server), R.string.map_main_form_booking_tour);
        TabLayout tabs = tour.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            wordsWhole((TextView) tabs.getTabAt(i).getCustomView());
        wordsWhole(tour.findViewById(R.id.btn_open_coupon));

        TabLayout groups = Screens.shown(tour, BookingTourGroupFragment.class).getView().findViewById(R.id.tab_tour_group);
        Screens.waitFor(() -> groups.getTabCount() > 0);
        RecyclerView routes = Screens.shown(tour, BookingTourListFragment.class).getView().findViewById(R.id.recycler_tour_list);
        Screens.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getItemCount() >= 2);
        if (!"default".equals(window))
            HomeDialogFingerTest.bothWhole(routes);
        for (int i : new int[]{1, 0}) {
            // A finger's tap on the tab's lower edge.
            View tab = groups.getTabAt(i).view;
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            BookingPagesFingerTest.tap(tab.getRootView(), at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() - 1);
            assertEquals(i, groups.getSelectedTabPosition());
            assertNull(tour.getSupportFragmentManager().findFragmentByTag("bookingTourDetailFragment"));
        }
        Screens.press(Screens.row(routes, routes.getAdapter().getItemCount() - 1));
        Screens.waitFor(() -> tour.getSupportFragmentManager().findFragmentByTag("bookingTourDetailFragment") != null);
    }

    /** The discount records' tab words read whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscountRecordsTabsReadWhole() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        Page.PAGE_DISCOUNTRECORD.goTo(home, null, null);
        DiscountMainRecordActivity records = Screens.open(home, DiscountMainRecordActivity.class);
        Screens.settle();
        tabsWhole(records.findViewById(R.id.tabLayout));
    }

    /** On the pay picker's discount tab, its own tabs read whole and a finger reaches the discount wallet, which is picked. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscountTabsReadWholeAndItsWalletIsPicked() throws Exception {
        PaySelectActivity picker = PayPagesReachTest.picker(PayPagesReachTest.payMethodPage(PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone())), "99999"));
        View discount = PayPagesReachTest.discountPage(picker);
        tabsWhole(discount.findViewById(R.id.tabLayout));

        // The usable page's wallet, below the discount page's tabs, reached by a finger's drags.
        Screens.press(Screens.find(discount, v -> v.getId() == R.id.layout_discount_balance && v.isShown()));
        assertTrue(picker.isFinishing());
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("selectedTicketId"));
    }

    /** Each tab's word reads whole. */
    public static void tabsWhole(TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++)
            wordsWhole((TextView) Screens.find(tabs.getTabAt(i).view, v -> v instanceof TextView && v.isShown()));
    }

    /** Every line of the text shows, none cut short, and each breaks between words. */
    private static void wordsWhole(TextView text) {
        Layout layout = text.getLayout();
        CharSequence shown = layout.getText();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int end = layout.getLineEnd(i);
            assertEquals(shown + " is cut", 0, layout.getEllipsisCount(i));
            assertTrue(shown + " breaks inside a word", end == shown.length() || Character.isWhitespace(shown.charAt(end - 1)));
        }
        assertEquals(text.getText().toString().toUpperCase(), shown.toString().toUpperCase());
        assertTrue(shown + " is taller than its view", layout.getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
    }
}
