/*
 * Walks two point flows as a logged-in member. In the first, a price typed on the top-up page
 * reaches the confirm page, where paying without a saved card only raises a notice. In the second,
 * applying for a company's prepaid signing hands off to MenuPayOpenSigning and closes once that
 * screen answers OK. Each step opens the next screen with Screens.open on the screen that launched
 * it.
 */
package com.obtetec.gettaxi.mPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.SelectSigningCompany;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuPayOpenSigning;
import com.obtetec.gettaxi.pay.PayMpayMainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topping up points (price on to the confirm page) and applying for a company's prepaid signing. */
@RunWith(RobolectricTestRunner.class)
public class PointScreensTest {

    @Test
    public void topUpHandsThePriceToTheConfirmPage() throws Exception {
        TaxiApp app = Screens.login(null);
        PayMpayMainPage pay = Screens.start(PayMpayMainPage.class, new Intent());
        pay.findViewById(R.id.btn_mpoint_add).performClick();
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        ((EditText) add.findViewById(R.id.edit_price)).setText("500");
        // Choosing the default third-party payment carries the typed price forward to the confirm
        // page.
        add.findViewById(R.id.btn_default_third_pay).performClick();
        ActivityPointAddConfirm confirm = Screens.open(add, ActivityPointAddConfirm.class);
        assertEquals("500", ((TextView) confirm.findViewById(R.id.text_price)).getText().toString());
        // The wallet line names the third-party top-up method, not the member's points.
        assertEquals(app.getString(R.string.mpoint_third_pay_add), ((TextView) confirm.findViewById(R.id.text_wallet)).getText().toString());

        // No card saved: nothing is sent to the gateway.
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        assertTrue(Screens.dialogSays(app.getString(R.string.mpay_confirm_paymethod_credit_card_none)));
        // The page is still open, so the missing-card notice ended the tap without closing the
        // confirm step.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void applyClosesOnceTheSigningIsOpened() throws Exception {
        Screens.login(null);
        SelectSigningCompany select = Screens.start(SelectSigningCompany.class, new Intent());
        select.findViewById(R.id.btn_apply).performClick();
        ActivityPointApply apply = Screens.open(select, ActivityPointApply.class);
        apply.findViewById(R.id.btn_apply).performClick();
        // Stands in for the signing screen returning OK with no data.
        Screens.answer(apply, MenuPayOpenSigning.class, Activity.RESULT_OK, null);
        assertTrue(apply.isFinishing());
        // The apply page passes the OK result back to the company selection that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }
}
