package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.adapter.PlaceAutoCompleteArrayListAdapter;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingDetail;
import com.obtetec.gettaxi.booking.BookingJobsTest;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.booking.BookingStateProcessing;
import com.obtetec.gettaxi.callcar.HomeDialogFingerTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.menu.MenuEnterCoupon;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Lists whose rows wrap their content, so a list shows more than one row, reached from the launcher on Robolectric's
 * window and a phone's: the home's address suggestions and the booking list, and the member's coupons.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListRowsShowTest extends BothWindows {
    private final StandInServer server = StandInServer.start();

    public ListRowsShowTest(String window) {
        super(window);
    }

    /**
     * The member types a place on the home: two suggestions show at once; it picks the trip's points from them, books
     * two days with the general form, and the booking list shows both bookings at once on the phone.
     */
    @Test
    public void homeSuggestionsAndTheBookingListShowTwoRowsAtOnce() throws Exception {
        String name = "Lantern Hall " + window;
        server.places.add(name + " East", "No. 5, Sec 1, Zhongshan Rd", 25.0520, 121.5200);
        server.places.add(name + " West", "No. 9, Sec 1, Zhongshan Rd", 25.0480, 121.5150);
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        RecyclerView suggestions = home.findViewById(R.id.list_autocomplete);
        PlaceAutoCompleteArrayListAdapter places = (PlaceAutoCompleteArrayListAdapter) suggestions.getAdapter();
        // The origin is typed whole (one suggestion); the destination's words match both places, which show at once.
        String[] typed = {name + " East", name};
        for (int i = 0; i < 2; i++) {
            final int point = i;
            EditText text = ((LinearLayout) home.findViewById(R.id.view_points)).getChildAt(i).findViewById(R.id.edit_text);
            text.requestFocus();
            text.setText(typed[i]);
            Screens.waitFor(() -> places.getItemCount() == point + 1);
            if (i == 1)
                twoRowsShow(suggestions);
            int east = (name + " East").equals(places.getItem(0).getMajor()) ? 0 : 1;
            suggestions.getLayoutManager().findViewByPosition(i == 0 ? 0 : 1 - east).performClick();
            Screens.waitFor(() -> DispatchActivity.dispatchInfo.getPoint().get(point) != null);
        }

        BookingMainActivity booking = BookingJobsTest.open(home, R.string.map_main_form_booking_general);
        BookingStateProcessing processing = BookingJobsTest.bookTwoDays(booking, BookingJobsTest.form(booking, "General"));
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 2);
        if (!"default".equals(window)) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            HomeDialogFingerTest.bothWhole(processing.getView().findViewById(R.id.recyclerView));
        }
        // A finger's touch on the first row's arrow opens that booking.
        Screens.press(Screens.row(processing.getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_arrow));
        BookingDetail detail = Screens.shown(booking, BookingDetail.class);
        assertEquals(processing.bookingProcessingAdapter.getItem(0).getBookingId(), ((BookingState) detail.getArguments().getSerializable("bookingState")).getBookingId());
        Screens.settle();
    }

    /**
     * The member with two coupons follows a link to check them from the launcher: the coupon page's tab words read whole,
     * its pager lies inside the window, and on the phone both coupons show whole at once on it.
     */
    @Test
    public void couponsPageLiesInsideTheWindowAndShowsTwoCoupons() throws Exception {
        String phone = Tasks.newPhone();
        server.coupons.coupon(phone, new JSONObject().put("coupon", "C50").put("amt", "50").put("s_txt", "50 off"));
        server.coupons.coupon(phone, new JSONObject().put("coupon", "C80").put("amt", "80").put("s_txt", "80 off"));
        Intent toController = RouterJoinsTest.launch(phone, Uri.parse("gettaxi://open?page=chkcoupon"));
        MainActivity home = Screens.open(Robolectric.buildActivity(Controller.class, toController).setup().get(), MainActivity.class);
        MenuEnterCoupon coupons = Screens.open(home, MenuEnterCoupon.class);
        BodyListsFingerTest.tabsWhole(coupons.findViewById(R.id.tab_coupon));

        ViewPager pager = coupons.findViewById(R.id.viewPager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        assertTrue("pager at " + at[1] + " " + pager.getHeight() + " px high", pager.getHeight() > 0 && at[1] + pager.getHeight() <= pager.getRootView().getHeight());
        RecyclerView list = Screens.shown(coupons, MenuEnterCoupon.CouponUseFragment.class).getView().findViewById(R.id.recyclerView_coupon);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (!"default".equals(window))
            HomeDialogFingerTest.bothWhole(list);
    }

    /** The list's first two rows show at once (the second starts above the list's bottom): the second. */
    private static View twoRowsShow(RecyclerView list) {
        list.requestLayout();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertTrue("one row at a time", second != null && second.getTop() < list.getHeight());
        return second;
    }
}
