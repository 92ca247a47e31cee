package com.obtetec.gettaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.EBillRedeemFragment;
import com.obtetec.gettaxi.PushJobsTest;
import com.obtetec.gettaxi.OffsetConfirmFragment;
import com.obtetec.gettaxi.OffsetFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.Signing.SelectSigningCompany;
import com.obtetec.gettaxi.Signing.SelectSigningTaxCinfo;
import com.obtetec.gettaxi.Signing.SigningListActivity;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.booking.BookingPagesFingerTest;
import com.obtetec.gettaxi.asynctask.GetWorkIdState;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.ChangePayMethodFragment;
import com.obtetec.gettaxi.callcar.MsgsActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.callcar.RideScreensFingerTest;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.mPoint.ActivityPointAddConfirm;
import com.obtetec.gettaxi.mPoint.ActivityPointRecord;
import com.obtetec.gettaxi.menu.MenuPayOpenSigning;
import com.obtetec.gettaxi.menu.MenuPaySetting;
import com.obtetec.gettaxi.menu.MenuPaySigningAuth;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.pay.select.PaySelectReimburseFragment;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The pay pages reached by finger from the launcher read no placeholder word ("Title", "Msg", "Text", "Hint"), and
 * each heading names its page with the word that opens it, on a small and a phone's window.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlainWordsPayPagesTest extends BothWindows {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public PlainWordsPayPagesTest(String window) {
        super(window);
    }

    /** The pay page's discount wallet and its records, the points wallet's record, and the pay settings' new card. */
    @Test
    public void theDiscountRecordsAndTheNewCardReadTheirHeadings() throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone()));
        // Each entry names the page (or the call) it opens.
        assertEquals(app.getString(R.string.travel_help_call_cs), text(pay.findViewById(R.id.text_customer_service_title)));
        assertEquals(app.getString(R.string.discount_pay_add), text(pay.findViewById(R.id.text_discount_title)));
        assertEquals(app.getString(R.string.mpoint_third_pay_add), text(pay.findViewById(R.id.text_mpoint_title)));
        assertEquals(app.getString(R.string.mpay_pay_mvpn_title), text(pay.findViewById(R.id.text_mvpn_title)));
        assertEquals(app.getString(R.string.mpay_main_page_record), text(pay.findViewById(R.id.text_record_title)));
        assertEquals(app.getString(R.string.mpay_select_paymethod_reimburse_title), text(pay.findViewById(R.id.text_reimburse_title)));
        assertEquals(app.getString(R.string.menu_pay_setting_signing_bill), text(pay.findViewById(R.id.text_signing_title)));
        Screens.press(pay.findViewById(R.id.btn_discount_add));
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        Screens.press(add.findViewById(R.id.layout_discount_record));
        DiscountMainRecordActivity records = Screens.open(add, DiscountMainRecordActivity.class);
        RecyclerView usable = records.findViewById(R.id.recyclerView_discount);
        Screens.waitFor(() -> usable.getAdapter() != null);
        Screens.settle();
        Screens.named(add, R.string.discount_pay_add);
        Screens.named(records, R.string.discount_record_tab_usable_point);
        // The discount top-up hides its call bar, and the call word with it.
        assertFalse(add.findViewById(R.id.text_call_taxi).isShown());

        // The points wallet's record: only the discount wallet's shows unimplemented points.
        Screens.press(pay.findViewById(R.id.btn_mpoint_add));
        ActivityPointAdd points = Screens.open(pay, ActivityPointAdd.class);
        // The points wallet has no pending points line; its pay choices read their heading.
        assertFalse(points.findViewById(R.id.text_no_active_balance).isShown());
        assertEquals(app.getString(R.string.point_add_third_pay_title), text(points.findViewById(R.id.text_third_pay_add_title)));
        callWord(points);
        Screens.press(points.findViewById(R.id.btn_mpoint_record));
        ActivityPointRecord record = Screens.open(points, ActivityPointRecord.class);
        String none = app.getString(R.string.discount_balance).replace("@point", "0");
        Screens.waitFor(() -> none.equals(text(record.findViewById(R.id.text_balance))));
        Screens.settle();
        assertFalse(record.findViewById(R.id.text_unimplemented_msg).isShown());
        // A new member's points have no records: the page says so.
        assertTrue(record.findViewById(R.id.text_point_none_record).isShown());
        assertEquals(app.getString(R.string.point_none_record), text(record.findViewById(R.id.text_point_none_record)));
        assertEquals(app.getString(R.string.point_recent_record), text(record.findViewById(R.id.text_recent_record)));
        callWord(record);

        Screens.press(pay.findViewById(R.id.btn_pay_setting));
        MenuPaySetting settings = Screens.open(pay, MenuPaySetting.class);
        Screens.press(settings.findViewById(R.id.btn_new_card));
        Screens.named(Screens.open(settings, PayNewCreditCard.class), R.string.mpay_new_credit_card);
    }

    /** The reimburse page, the pay picker's reimburse tab and the driver-refused page of the pay method page. */
    @Test
    public void theReimbursePagesAndTheDriverRefusedPageReadTheirHeadings() throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone()));
        Screens.press(pay.findViewById(R.id.btn_reimburse));
        ReimburseActivity reimburse = Screens.open(pay, ReimburseActivity.class);
        // No reimburse signing yet: the page's last answer is the alert that says so.
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.reimburse_signing_bill_none_info)));
        Screens.named(reimburse, R.string.mpay_select_paymethod_reimburse_title);
        assertEquals(app.getString(R.string.pay_select_category_reimburse), text(reimburse.findViewById(R.id.text_title)));
        assertEquals(app.getString(R.string.reimburse_signing_bill_apply), text(reimburse.findViewById(R.id.btn_url)));
        assertEquals("", text(reimburse.findViewById(R.id.text_desc)));
        // Its heading stands above its controls and cards; no no-records line shows beside the cards.
        above(reimburse.findViewById(R.id.text_title), reimburse.findViewById(R.id.btn_back), reimburse.findViewById(R.id.btn_new_credit_card),
                reimburse.findViewById(R.id.layout_call_taxi), reimburse.findViewById(R.id.list_company_card));
        assertFalse(reimburse.findViewById(R.id.text_point_none_record).isShown());
        callWord(reimburse);
        Screens.dialog().dismiss();

        PaySelectActivity picker = PayPagesReachTest.picker(PayPagesReachTest.payMethodPage(pay, "99999"));
        PayPagesReachTest.tab(picker, R.string.pay_select_category_reimburse);
        View tab = Screens.shown(picker, PaySelectReimburseFragment.class).getView();
        Screens.settle();
        Screens.named(picker.getWindow().getDecorView(), tab.findViewById(R.id.text_title), R.string.pay_select_category_reimburse);
        assertEquals(app.getString(R.string.reimburse_signing_bill_apply), text(tab.findViewById(R.id.btn_url)));
        // The tab calls no taxi and lists no records: neither word shows.
        assertFalse(tab.findViewById(R.id.text_call_taxi).isShown());
        assertFalse(tab.findViewById(R.id.text_point_none_record).isShown());

        PayMpaySelectPaymethod select = PayPagesReachTest.payMethodPage(pay, "99999");
        assertEquals(app.getString(R.string.mpay_select_paymethod_change_cash_msg), text(select.findViewById(R.id.text_change_cash_msg)));
        Screens.press(select.findViewById(R.id.btn_help));
        PayMpayDriverRefused refused = Screens.open(select, PayMpayDriverRefused.class);
        Screens.named(refused, R.string.mpay_customer_service_refused_title_bar_title);
        // Its discount wallet's heading, when a discount is picked, reads as the pay method page's does.
        assertEquals(app.getString(R.string.call_car_discount_title), text(refused.findViewById(R.id.text_discount_title)));
    }

    /**
     * The call screen's driver messages page (its OK reads so), its coupon page, and the PX Pay binding page that its
     * pay picker's unbound wallet opens.
     */
    @Test
    public void theCouponAndTheWalletBindingPagesReadTheirHeadings() throws Exception {
        CallCarActivity call = RideScreensFingerTest.call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)));
        Screens.press(call.findViewById(R.id.btn_driver_message));
        MsgsActivity msgs = Screens.open(call, MsgsActivity.class);
        assertEquals(app.getString(R.string.ok), text(msgs.findViewById(R.id.layoutOK)));
        Screens.press(msgs.findViewById(R.id.layoutOK));
        Screens.back(msgs, call);
        Screens.press(call.findViewById(R.id.btn_coupon));
        PaySelectCoupon coupons = Screens.open(call, PaySelectCoupon.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView_coupon);
        Screens.waitFor(() -> list.getAdapter() != null);
        Screens.named(coupons, R.string.coupon_select_title);

        Screens.press(call.findViewById(R.id.btn_paymethod));
        PaySelectActivity picker = Screens.open(call, PaySelectActivity.class);
        Screens.settle();
        Screens.press(wallet(picker, app.getString(R.string.mpay_px_pay)));
        // The list's pressed-state delay before it picks the row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.named(Screens.open(picker, PayNewPxPay.class), R.string.mpay_px_pay_binding);
    }

    /** Two companies sign under the tax id a member types to open a signing: the picker of the two reads its heading. */
    @Test
    public void theCompaniesUnderOneTaxIdAreListedUnderTheirHeading() throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone()));
        server.signing.company("49494949", "C491", "Acme", "1", false);
        server.signing.company("49494949", "C492", "Acme Travel", "1", false);
        Screens.press(pay.findViewById(R.id.btn_signing));
        PayMpaySigning signing = Screens.open(pay, PayMpaySigning.class);
        assertEquals(app.getString(R.string.mpay_signing_url), text(signing.findViewById(R.id.btn_signing_url)));
        Screens.press(signing.findViewById(R.id.btn_open_esigning));
        MenuPaySigningAuth auth = Screens.open(signing, MenuPaySigningAuth.class);
        Screens.waitFor(() -> auth.findViewById(R.id.text_none_signing).isShown());
        Screens.press(auth.findViewById(R.id.btn_open_signing));
        MenuPayOpenSigning open = Screens.open(auth, MenuPayOpenSigning.class);
        EditText taxId = open.findViewById(R.id.edit_member_id);
        Screens.press(taxId);
        taxId.setText("49494949");
        Screens.press(open.findViewById(R.id.btn_complete));
        View picker = Screens.shown(open, SelectSigningTaxCinfo.class).getView();
        RecyclerView companies = picker.findViewById(R.id.recycler_signing);
        Screens.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getItemCount() == 2);
        Screens.named(open.getWindow().getDecorView(), picker.findViewById(R.id.text_title), R.string.esigning_select_company_title);
        assertTrue(picker.findViewById(R.id.text_title).getTop() < picker.findViewById(R.id.btn_close).getTop());
    }

    /**
     * A company that wants its riders' details back, picked on the signing editor of the pay method page's account: the
     * editor's employee number and reason read what they ask for.
     */
    @Test
    public void theSigningEditorsRiderFieldsReadWhatTheyAskFor() throws Exception {
        String phone = Tasks.newPhone();
        server.pay.signing("C557", "Acme", "S557", phone, "1");
        server.pay.signing("C558", "Beta", "S558", phone, "1").put("return_rider_info", true);
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(phone));
        PayMpaySelectPaymethod select = PayPagesFingerTest.signingPicked(pay, "557");
        Screens.press(select.findViewById(R.id.view_signing));
        EditSigning edit = Screens.open(select, EditSigning.class);
        Screens.settle();
        Screens.press(edit.findViewById(R.id.btn_signing));
        SelectSigningCompany companies = Screens.open(edit, SelectSigningCompany.class);
        RecyclerView list = companies.findViewById(R.id.list_signing);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Screens.settle();
        Screens.press(Screens.find(list, Screens.text("Beta")));
        Screens.back(companies, edit);
        TextView emCode = edit.findViewById(R.id.text_em_code_title);
        assertTrue(emCode.isShown());
        assertEquals(app.getString(R.string.edit_signing_em_code_title), text(emCode));
        EditText reason = edit.findViewById(R.id.edit_reason);
        assertTrue(reason.isShown());
        assertEquals(app.getString(R.string.edit_signing_reason_hint), reason.getHint().toString());
    }

    /** The pay picker's QR bills (a bill with no fixed route): its row reads its company and bill, with no placeholder words. */
    @Test
    public void theQrBillsRowReadsOnlyItsBill() throws Exception {
        String phone = Tasks.newPhone();
        server.signing.qrBill(server.pay.signing("C558", "Acme", "S558", phone, "1"), "Visits", "", "", "");
        PayMpaySelectPaymethod select = PayPagesReachTest.payMethodPage(PayPagesReachTest.payPage(RouterJoinsTest.home(phone)), "99999");
        PaySelectActivity picker = PayPagesReachTest.picker(select);
        Screens.press(((TabLayout) picker.findViewById(R.id.tabLayout)).getTabAt(4).view);
        BookingPagesFingerTest.drawn(picker.getWindow().getDecorView());
        ListView company = picker.findViewById(R.id.list_company_card);
        Screens.press(Screens.find(company, Screens.text("Signing by QR bill")));
        SigningListActivity bills = Screens.open(picker, SigningListActivity.class);
        Screens.waitFor(() -> Screens.find(bills.getWindow().getDecorView(), v -> v.getId() == R.id.recycler && v.isShown()) != null);
        View row = Screens.row(bills.findViewById(R.id.recycler), 0);
        assertEquals("Acme", text(row.findViewById(R.id.text_company)));
        assertFalse(row.findViewById(R.id.text_nego).isShown());
        assertFalse(row.findViewById(R.id.text_signing_title).isShown());
        assertEquals("", text(row.findViewById(R.id.btn_selected)));
    }

    /**
     * A ride paid by paper signing, on the car: its pay change's choices read what they do, and its pay help opens the
     * paper signing page, which says its first step.
     */
    @Test
    public void thePaperSigningRidesPayChangeAndPayHelpReadWhatTheyDo() throws Exception {
        OnCar onCar = ridePage(ride -> ride.setPayMethodIndex(ride.findPaymethodIndex(ride.getSelectedCondition(), 3)), 5, OnCar.class);
        Screens.settle();
        Screens.press(onCar.findViewById(R.id.btn_pay_change));
        View change = Screens.shown(onCar, ChangePayMethodFragment.class).getView();
        assertEquals(app.getString(R.string.mpoint_change_paymethod), text(change.findViewById(R.id.btn_customer_reason)));
        Screens.press(change.findViewById(R.id.btn_close));
        Screens.press(onCar.findViewById(R.id.btn_pay_support));
        Screens.clickDialog(app.getString(R.string.ok));
        PayMpayPaperSigning paper = Screens.open(onCar, PayMpayPaperSigning.class);
        assertEquals(app.getString(R.string.mpay_paper_signing_step1_msg), text(paper.findViewById(R.id.text_step1_msg)));
    }

    /** The car-coming page's offset opens the offsets, whose row opens its confirm page: each reads its heading. */
    @Test
    public void theOffsetPagesReadTheirHeadings() throws Exception {
        server.dispatch.offset("New Taipei", new JSONObject().put("id", "OF49").put("name", "Shop offset").put("callCarAlert", "Show the shop's slip"));
        // The ride's origin, a place the place service knows in its city (the offsets are asked for that city's).
        server.places.parts(server.places.add("Offset Plaza", "No. 49, Offset Rd", 25.0478, 121.5170), "New Taipei", "Banqiao", "Offset Rd", "49");
        CarComing coming = ridePage(ride -> ride.getPoint().set(0, new Address("Offset Plaza", new LatLng(25.0478, 121.5170))), 2, CarComing.class);
        View button = coming.findViewById(R.id.btn_offset);
        Screens.waitFor(button::isShown);
        Screens.press(button);
        // The ride's own page is checked elsewhere: the offset pages are checked over it.
        View offsets = Screens.shown(coming, OffsetFragment.class).getView();
        RecyclerView list = offsets.findViewById(R.id.recycler_offset);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Screens.named(offsets, offsets.findViewById(R.id.text_title), R.string.slide_call_offset_select);
        above(offsets.findViewById(R.id.text_title), offsets.findViewById(R.id.btn_back), list);

        // Offsets of every city (other tests') come first: the city's own is the last row.
        Screens.press(Screens.row(list, list.getAdapter().getItemCount() - 1));
        View confirm = Screens.shown(coming, OffsetConfirmFragment.class).getView();
        Screens.named(confirm, confirm.findViewById(R.id.text_title), R.string.pay_select_category_offset);
        above(confirm.findViewById(R.id.text_title), confirm.findViewById(R.id.btn_back), confirm.findViewById(R.id.text_msg));
        assertEquals("Show the shop's slip", text(confirm.findViewById(R.id.text_msg)));
        assertEquals(app.getString(R.string.slide_call_offset_select), text(confirm.findViewById(R.id.checkbox)));
    }

    /**
     * The points wallet's top-up of 300 by its default pay: the confirm page's heading stands at its top, and the pay page
     * it goes on to offers no bonus that nothing reads.
     */
    @Test
    public void thePointsTopUpConfirmReadsItsHeadingAtItsTop() throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone()));
        Screens.press(pay.findViewById(R.id.btn_mpoint_add));
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        EditText price = add.findViewById(R.id.edit_price);
        Screens.press(price);
        price.setText("300");
        Screens.press(add.findViewById(R.id.btn_default_third_pay));
        ActivityPointAddConfirm confirmAdd = Screens.open(add, ActivityPointAddConfirm.class);
        TextView heading = confirmAdd.findViewById(R.id.title_bar_title);
        Screens.named(confirmAdd.getWindow().getDecorView(), heading, R.string.mpoint_add_point);
        above(heading, confirmAdd.findViewById(R.id.btn_back), confirmAdd.findViewById(R.id.text_wallet));
        Screens.press(confirmAdd.findViewById(R.id.btn_pay_fare));
        PayMpayConfirmV2 confirm = Screens.open(confirmAdd, PayMpayConfirmV2.class);
        assertFalse(confirm.findViewById(R.id.checkbox_use_bonus).isShown());
    }

    /**
     * A prepaid signing's top-up, opened by its Top up on the signing page (once the accounts show): a drag reaches its
     * title, its description and its pay choices' heading, each reading.
     */
    @Test
    public void thePrepaidTopUpsWordsAreReachedByADrag() throws Exception {
        String phone = Tasks.newPhone();
        server.pay.rules(server.pay.signing("C559", "Acme", "S559", phone, "2"), true, "", true, false);
        PayMpaySigning signing = PayPagesFingerTest.signingPage(phone);
        Screens.waitFor(() -> signing.findViewById(R.id.view_carpool_join).isShown());
        Screens.press(signing.findViewById(R.id.btn_prepay_add));
        ActivityPointAdd add = Screens.open(signing, ActivityPointAdd.class);
        Screens.settle();
        for (int id : new int[]{R.id.title, R.id.text_desc, R.id.text_third_pay_add_title}) {
            Screens.press(add.findViewById(id));
            assertTrue(text(add.findViewById(id)).length() > 0);
        }
        callWord(add);
    }

    /** An e-bill code a push asks to redeem (one the operator doesn't know): its page's heading stands above its answer. */
    @Test
    public void theRedeemedEBillReadsItsHeadingAboveItsMessage() throws Exception {
        MainActivity home = PushJobsTest.tapped(Tasks.newPhone(), "ebqr_redeem", "{\"id\":\"EB-5551\"}");
        View redeem = Screens.shown(home, EBillRedeemFragment.class).getView();
        TextView message = redeem.findViewById(R.id.text_msg);
        Screens.waitFor(() -> message.getText().length() > 0);
        Screens.named(redeem, redeem.findViewById(R.id.text_title), R.string.note);
        above(redeem.findViewById(R.id.text_title), message);
        Screens.settle(); // the page it opens lands here
    }

    /** The heading is shown above each of the views, on the window. */
    static void above(View heading, View... below) {
        for (View view : below)
            assertTrue(view.getResources().getResourceEntryName(view.getId()) + " above the heading", Screens.top(heading) + heading.getHeight() <= Screens.top(view));
    }

    /** The call word is the label of the call bar's call button, and reads the call string. */
    private void callWord(Activity page) {
        assertEquals(page.findViewById(R.id.btn_call_taxi), page.findViewById(R.id.text_call_taxi).getParent());
        assertEquals(app.getString(R.string.call_car_call_taxi), text(page.findViewById(R.id.text_call_taxi)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The row of the pay picker's wallet (by its pay id). */
    private static View wallet(PaySelectActivity picker, String payId) {
        ListView wallets = picker.findViewById(R.id.list_third_pay);
        for (int i = 0; i < wallets.getChildCount(); i++)
            if (payId.equals(((PayCardBean) wallets.getItemAtPosition(i)).getCardNum()))
                return wallets.getChildAt(i);
        throw new AssertionError("no wallet " + payId);
    }

    /**
     * A new member's ride, called as the given step sets it and taken by the driver to the state, on the page the
     * Controller opens for it (the app polls the work as the car screens do, and keeps its detail).
     */
    private <T extends Activity> T ridePage(Consumer<DispatchInfo> set, int state, Class<T> type) throws Exception {
        Intent toController = RouterJoinsTest.launch(Tasks.newPhone(), null);
        DispatchInfo ride = Tasks.ride("0");
        set.accept(ride);
        String workId = Tasks.call(ride);
        server.dispatch.driver(workId, state);
        Tasks.Answer<Work> polled = new Tasks.Answer<>();
        Tasks.run(new GetWorkIdState(app, polled, null), polled, workId, "0");
        Screens.waitFor(() -> app.getFocusWork().getDetail().length() > 0);
        return Screens.start(type, Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), type));
    }
}
