/*
 * Checks under Robolectric that the home page's second form row opens BookingMainActivity with the
 * home's origin as its first point. It then checks that a signing edited from the booking form
 * leaves its company id in the "BankSetting" preferences. Both steps share the static
 * DispatchActivity.dispatchInfo, which is reset before the home starts and given the signing
 * before the signing button is pressed.
 */
package com.obtetec.gettaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.callcar.CallCarActivityTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A booking opens from the home page's booking form with the home's origin; its signing is edited in its own page. */
@RunWith(RobolectricTestRunner.class)
public class BookingScreensTest {

    @Test
    public void homeFormOpensTheBookingWhichTakesTheEditedSigning() throws Exception {
        Screens.login(CallCarActivityTest.DISPATCH);
        PaySigningBean acme = new PaySigningBean(StandInServer.start().pay.signing("C300", "Acme", "S300", Screens.PHONE, "1"));
        // A fresh DispatchInfo keeps static state left by earlier tests out of this run.
        DispatchActivity.dispatchInfo = new DispatchInfo();
        Address origin = new Address("Taipei 101", new LatLng(25.0340, 121.5645));
        MainActivity home = Screens.start(MainActivity.class, new Intent().putExtra("origin_address", origin));
        RecyclerView forms = home.findViewById(R.id.recycler_form);
        // Row index 1 is the second form row; DISPATCH lists CallTaxi first, then General.
        Screens.row(forms, 1).performClick();
        BookingMainActivity booking = Screens.open(home, BookingMainActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<Address> point = (ArrayList<Address>) booking.getIntent().getSerializableExtra("point");
        // The "point" extra is the list of addresses the booking opened with, and its first entry
        // must be the origin handed to the home.
        assertEquals("Taipei 101", point.get(0).getDisplay());
        BookingFragment form = Screens.resumed(booking, BookingFragment.class);
        assertNotNull(form);

        // The signing goes on the shared dispatch info after the booking form has resumed and
        // before its signing button is pressed.
        DispatchActivity.dispatchInfo.setSigning(acme);
        View signing = form.getView().findViewById(R.id.btn_signing);
        signing.performClick();
        EditSigning edit = Screens.open(booking, EditSigning.class);
        edit.findViewById(R.id.btn_complete).performClick();
        // Returning to the booking after completing the edit must leave the company id in its
        // private preferences.
        Screens.back(edit, booking);
        // The booking keeps the company it was given for the next time.
        assertEquals("C300", booking.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("signing_company_id", ""));
    }
}
