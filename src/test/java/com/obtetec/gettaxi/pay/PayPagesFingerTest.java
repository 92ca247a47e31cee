package com.obtetec.gettaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingPagesFingerTest;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.mPoint.ActivityPointAddConfirm;
import com.obtetec.gettaxi.menu.MenuPayOpenSigning;
import com.obtetec.gettaxi.menu.MenuPaySigningAuth;
import com.obtetec.gettaxi.menu.MenuSigning;
import com.obtetec.gettaxi.menu.MenuSigningUsable;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.pay.select.PaySelectCompanyFragment;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pay pages, touched by a finger on a small and a phone's window. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PayPagesFingerTest extends BothWindows {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public PayPagesFingerTest(String window) {
        super(window);
    }

    /**
     * The carpool editor shows only its carpool part and its QR at 200dp; a mode-1 account's editor shows no card or prepaid part, its
     * task to pick, and the fixed price's button reads its word.
     */
    @Test
    public void carpoolEditorShowsOnlyItsCarpoolPartAndAMode1AccountNoCardPart() throws Exception {
        String phone = Tasks.newPhone();
        // The company's account data: fellow riders may ride on it, a task and a fixed price are offered.
        JSONObject account = server.pay.signing("C560", "Acme", "S560", phone, "1");
        server.pay.rules(account, true, "", true, false);
        server.pay.fixedPrice(account, "Songshan Airport", "Taipei Station", 700, "", "");
        account.put("task", new JSONArray().put(new JSONObject().put("taskId", 7).put("Name", "Airport runs")));
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(phone));
        Screens.press(pay.findViewById(R.id.btn_signing));
        PayMpaySigning signing = Screens.open(pay, PayMpaySigning.class);
        Screens.waitFor(() -> signing.findViewById(R.id.view_carpool_join).isShown());
        Screens.press(signing.findViewById(R.id.btn_carpool_join));
        EditSigning carpool = Screens.open(signing, EditSigning.class);
        Screens.settle();
        // The QR that another rider scans shows at a size a camera reads.
        View qr = carpool.findViewById(R.id.img_qrcode);
        float dp = qr.getResources().getDisplayMetrics().density;
        assertTrue("QR " + qr.getWidth() + "x" + qr.getHeight(), qr.isShown() && qr.getWidth() >= 200 * dp && qr.getHeight() >= 200 * dp);
        hidden(carpool, R.id.btn_signing, R.id.btn_scan, R.id.edit_comment, R.id.edit_department, R.id.drop_task_limit,
                R.id.btn_method_fixed, R.id.btn_paymethod, R.id.btn_prepay_add);

        PayMpaySelectPaymethod select = signingPicked(pay, "560");
        Screens.press(select.findViewById(R.id.view_signing));
        EditSigning edit = Screens.open(select, EditSigning.class);
        Screens.settle();
        hidden(edit, R.id.img_qrcode, R.id.text_paymethod, R.id.btn_paymethod, R.id.text_prepay_balance, R.id.btn_prepay_add);
        assertEquals("Airport runs", ((TextView) edit.findViewById(R.id.drop_task_limit)).getText().toString());
        Screens.press(edit.findViewById(R.id.btn_method_fixed));
        // The fixed prices' list opens once the stand-in answers; the button shows under it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_nego) != null);
        TextView nego = edit.findViewById(R.id.btn_nego);
        assertTrue(nego.isShown());
        String word = nego.getText().toString();
        assertTrue(word, word.length() > 0 && !word.contains("@"));
    }

    /**
     * A card on the pay method page and the driver-refused page shows nothing of a signing or of a discount's pending
     * points, a signing picked shows its own; a wallet top-up's confirm pages show nothing of a bonus, a signing or a
     * discount.
     */
    @Test
    public void payPagesShowNothingOfThePartsTheirPayMethodHides() throws Exception {
        String phone = Tasks.newPhone();
        server.pay.signing("C561", "Acme", "S561", phone, "1");
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(phone));
        PayMpaySelectPaymethod card = PayPagesReachTest.payMethodPage(pay, "99999");
        hidden(card, R.id.text_signing, R.id.checkbox_use_bonus, R.id.text_discount_title, R.id.text_discount_pending_balance);
        Screens.press(card.findViewById(R.id.btn_help));
        PayMpayDriverRefused refused = Screens.open(card, PayMpayDriverRefused.class);
        assertTrue(refused.findViewById(R.id.cb_bonus).isShown());
        hidden(refused, R.id.text_signing, R.id.text_discount_title, R.id.text_discount_pending_balance);

        PayMpaySelectPaymethod select = signingPicked(pay, "561");
        hidden(select, R.id.checkbox_use_bonus, R.id.text_discount_title, R.id.text_discount_pending_balance);

        Screens.press(pay.findViewById(R.id.btn_mpoint_add));
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        ((EditText) add.findViewById(R.id.edit_price)).setText("300");
        Screens.press(add.findViewById(R.id.btn_default_third_pay));
        ActivityPointAddConfirm confirmAdd = Screens.open(add, ActivityPointAddConfirm.class);
        hidden(confirmAdd, R.id.checkbox_use_bonus, R.id.text_signing);
        Screens.press(confirmAdd.findViewById(R.id.btn_pay_fare));
        PayMpayConfirmV2 confirm = Screens.open(confirmAdd, PayMpayConfirmV2.class);
        hidden(confirm, R.id.text_signing, R.id.text_discount_title, R.id.text_discount_pending_balance);
    }

    /**
     * The pay page's taxi number entry reads what it asks for; the pay picker's company tab reads its heading at its top,
     * and no call bar's words beside the company rows.
     */
    @Test
    public void theTaxiNumberEntryAndTheCompanyTabReadPlainWords() throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone()));
        assertEquals("Pay by taxi number", ((TextView) pay.findViewById(R.id.text_mvpn_title)).getText().toString());
        PaySelectActivity picker = PayPagesReachTest.picker(PayPagesReachTest.payMethodPage(pay, "99999"));
        PayPagesReachTest.tab(picker, R.string.pay_select_category_company);
        BookingPagesFingerTest.drawn(picker.getWindow().getDecorView());
        View company = Screens.shown(picker, PaySelectCompanyFragment.class).getView();
        TextView heading = company.findViewById(R.id.text_title);
        Screens.named(company, heading, R.string.pay_select_category_company);
        assertEquals(Screens.top(company), Screens.top(heading));
        PlainWordsPayPagesTest.above(heading, company.findViewById(R.id.list_company_card));
        hidden(company, R.id.text_call_taxi, R.id.text_point_none_record);
    }

    /**
     * The signing page's and its records' usable tab's call bars read their words within them and the page's open-signing
     * words stand under Open; the authorisations read that there are none, and the open-signing page its words.
     */
    @Test
    public void theSigningPagesReadPlainWordsWhereTheyBelong() throws Exception {
        PayMpaySigning signing = signingPage(Tasks.newPhone());
        Screens.settle();
        inCallBar(signing.getWindow().getDecorView());
        Screens.press(signing.findViewById(R.id.btn_signing_record));
        MenuSigning records = Screens.open(signing, MenuSigning.class);
        View usable = Screens.shown(records, MenuSigningUsable.class).getView();
        Screens.settle();
        BookingPagesFingerTest.drawn(records.getWindow().getDecorView());
        inCallBar(usable);
        // The member has no account: the tab says none were found.
        Screens.press(Screens.find(Screens.dialog().getWindow().getDecorView(), Screens.text(app.getString(R.string.ok))));
        Screens.press(records.findViewById(R.id.btn_back));
        Screens.back(records, signing);
        View open = signing.findViewById(R.id.btn_open_esigning);
        TextView comment = signing.findViewById(R.id.text_open_signing_comment);
        assertEquals(app.getString(R.string.open_signing_comment), comment.getText().toString());
        assertEquals(Screens.top(open) + open.getHeight(), Screens.top(comment));

        Screens.press(open);
        MenuPaySigningAuth auth = Screens.open(signing, MenuPaySigningAuth.class);
        TextView none = auth.findViewById(R.id.text_none_signing);
        Screens.waitFor(none::isShown);
        assertEquals(app.getString(R.string.menu_pay_signing_auth_none), none.getText().toString());
        Screens.press(auth.findViewById(R.id.btn_open_signing));
        MenuPayOpenSigning form = Screens.open(auth, MenuPayOpenSigning.class);
        assertEquals(app.getString(R.string.open_signing_comment), ((TextView) form.findViewById(R.id.text_open_signing_comment)).getText().toString());
    }

    /** The call bar under root reads its words, shown within it. */
    private void inCallBar(View root) {
        View bar = root.findViewById(R.id.layout_call_taxi);
        TextView words = root.findViewById(R.id.text_call_taxi);
        assertTrue(words.isShown());
        assertEquals(app.getString(R.string.pay_signing_call_taxi), words.getText().toString());
        assertTrue(Screens.top(bar) <= Screens.top(words) && Screens.top(words) + words.getHeight() <= Screens.top(bar) + bar.getHeight());
    }

    /** The Pay page's signing page, opened by touch from the home of the member with this phone. */
    static PayMpaySigning signingPage(String phone) throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(phone));
        Screens.press(pay.findViewById(R.id.btn_signing));
        return Screens.open(pay, PayMpaySigning.class);
    }

    /** The pay method page, its pay method picked as the signing (the picker's answer), once it shows the account's number. */
    static PayMpaySelectPaymethod signingPicked(PayMpayMainPage pay, String number) throws Exception {
        PayMpaySelectPaymethod select = PayPagesReachTest.payMethodPage(pay, "99999");
        Screens.press(select.findViewById(R.id.view_paymethod));
        Screens.answer(select, PaySelectActivity.class, Activity.RESULT_OK, new Intent().putExtra("paymethod", 1));
        TextView signingNo = select.findViewById(R.id.text_signing);
        Screens.waitFor(() -> signingNo.isShown() && signingNo.getText().toString().contains(number + "("));
        return select;
    }

    /** None of the controls shows on the screen. */
    private void hidden(Activity screen, int... ids) {
        hidden(screen.getWindow().getDecorView(), ids);
    }

    /** None of the views under root shows. */
    private void hidden(View root, int... ids) {
        for (int id : ids)
            assertFalse(app.getResources().getResourceEntryName(id), root.findViewById(id).isShown());
    }
}
