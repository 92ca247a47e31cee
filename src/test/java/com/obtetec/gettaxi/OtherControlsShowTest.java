package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingFragment;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySigning;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Other pages: the call buttons that the signing and point pages listen on show a word, a finger finds them,
 * and they go with the call bar the page hides; the booking form's rows show under the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherControlsShowTest {

    @Test
    public void theSigningAndPointPagesCallButtonsShowAWordATapCallsATaxiAndTheyHideWithTheirBar() throws Exception {
        // The member stands at a place the operator's maps know.
        StandInServer.start().places.add("Songshou Square", "No. 9, Songshou Rd", 25.0340, 121.5645);
        Screens.locatedAt(25.0340, 121.5645);
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);

        pay.findViewById(R.id.btn_signing).performClick();
        PayMpaySigning signing = Screens.open(pay, PayMpaySigning.class);
        tap(signing, R.id.btn_call_prepay_taxi, R.string.call_prepay_taxi);
        Intent prepaid = Screens.started(signing, CallCarActivity.class);
        assertEquals(4, prepaid.getIntExtra("pay", -1));
        assertTrue(prepaid.getStringExtra("condition"), prepaid.getStringExtra("condition").startsWith("fix0"));

        pay.findViewById(R.id.btn_mpoint_add).performClick();
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        tap(add, R.id.btn_call_taxi, R.string.call_car_call_taxi);
        Intent call = Screens.started(add, CallCarActivity.class);
        assertEquals(5, call.getIntExtra("pay", -1));
        assertEquals("coupon_F70_drvPay_Super", call.getStringExtra("condition"));

        // The discount top-up hides the call bar, and the call buttons with it.
        pay.findViewById(R.id.btn_discount_add).performClick();
        ActivityPointAdd discount = Screens.open(pay, ActivityPointAdd.class);
        Screens.layOut(discount);
        assertEquals(View.GONE, discount.findViewById(R.id.layout_call_taxi).getVisibility());
        assertFalse(discount.findViewById(R.id.btn_call_taxi).isShown());
        assertFalse(discount.findViewById(R.id.btn_call_prepay_taxi).isShown());
    }

    /** The window is 1080 x 1920 too, so its own layout passes keep the form where Screens.layOut puts it. */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void theBookingFormsRowsShowUnderTheTabsAndATapOnTheDateRowOpensItsPicker() throws Exception {
        StandInServer.start();
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        RecyclerView forms = home.findViewById(R.id.recycler_form);
        for (int i = 0; i < forms.getAdapter().getItemCount(); i++)
            if (home.getString(R.string.map_main_form_booking_general).contentEquals(((TextView) Screens.row(forms, i).findViewById(R.id.btn_form)).getText()))
                Screens.row(forms, i).performClick();
        BookingMainActivity booking = Screens.open(home, BookingMainActivity.class);
        View form = null;
        for (Fragment f : booking.getSupportFragmentManager().getFragments())
            if (f instanceof BookingFragment && "General".equals(((BookingSetting) f.getArguments().getSerializable("bookingSetting")).getTypes()))
                form = f.getView();
        Screens.layOut(booking);
        for (int row : new int[]{R.id.layout_paymethod, R.id.view_contact, R.id.view_date})
            assertTrue(form.getResources().getResourceEntryName(row), form.findViewById(row).isShown() && form.findViewById(row).getHeight() > 0);

        // The member scrolls the form down to the date row and taps it: the date picker opens.
        View date = form.findViewById(R.id.view_date);
        ((NestedScrollView) form.findViewById(R.id.nested_scroll_view)).scrollTo(0, date.getTop());
        tap(date, R.string.booking_dialog_date);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), v -> v instanceof DatePicker));
    }

    /** The screen laid out at 1080 x 1920: the control has a size and reads the word; a finger taps its middle. */
    private static void tap(Activity screen, int id, int word) throws InterruptedException {
        Screens.layOut(screen);
        tap(screen.findViewById(id), word);
    }

    private static void tap(View control, int word) {
        assertTrue("shown with a size", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        TextView label = (TextView) Screens.find(control, v -> v instanceof TextView);
        assertNotNull("a word on it", label);
        assertEquals(control.getContext().getString(word), label.getText().toString());
        Screens.tap(control);
    }
}
