package com.obtetec.gettaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.Signing.SigningCarpoolScanQrcode;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.SigningCarpoolQrcodeGet;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.CreditLogBean;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.mPoint.ActivityPointAddConfirm;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.PayService;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Paying a taxi's fare from the pay page by its number, on a signing account (the rider's own or one a carpool code
 * lent, at the meter or a fixed price) or by the discount wallet, and the pay record after it; the discount tickets not
 * active yet.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /**
     * Tops the wallet of the open top-up screen up by PX Pay, which is bound on the way (the operator authorises the
     * binding link), and comes back to the top-up screen.
     */
    public static void topUpBindingPxPay(ActivityPointAdd add, String amount) throws Exception {
        ((EditText) add.findViewById(R.id.edit_price)).setText(amount);
        add.findViewById(R.id.btn_default_third_pay).performClick();
        confirmBindingPxPay(add);
    }

    /**
     * Confirms the top-up that the screen has asked for and pays it by PX Pay, which is bound on the way (the operator
     * authorises the binding link), and comes back to that screen.
     */
    public static void confirmBindingPxPay(Activity add) throws Exception {
        TaxiApp app = ApplicationProvider.getApplicationContext();
        ActivityPointAddConfirm confirmAdd = Screens.open(add, ActivityPointAddConfirm.class);
        confirmAdd.findViewById(R.id.btn_pay_fare).performClick();
        PayMpayConfirmV2 confirm = Screens.open(confirmAdd, PayMpayConfirmV2.class);

        // PX Pay is not bound yet: the payment asks to bind it first.
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_px_pay_binding_msg)));
        Screens.clickDialog(app.getString(R.string.to_edit));
        PayNewPxPay bind = Screens.open(confirm, PayNewPxPay.class);
        bind.findViewById(R.id.btn_complete).performClick();
        Screens.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent link = shadowOf(bind).getNextStartedActivity();
        StandInServer.start().pay.pxPayAuthorize(link.getDataString());
        shadowOf(bind).receiveResult(link, Activity.RESULT_OK, null);
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_px_pay_binding_success)));
        Screens.clickDialog(app.getString(R.string.cancel));

        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_px_pay_pay_success)));
        Screens.clickDialog(app.getString(R.string.ok));
        Screens.back(confirm, confirmAdd);
        Screens.back(confirmAdd, add);
    }

    @Test
    public void fareOfATaxiPaidByItsNumberOnASigningAccountShowsInThePayRecord() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.pay.signing("C500", "Acme", "S500", phone, "1");
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 5);
        server.dispatch.meter(workId, 280);
        String taxi = PayService.taxiNumber(server.dispatch.work(workId).car);

        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);
        PayMpaySelectPaymethod select = signingFor(pay, taxi, "S500");
        assertTrue(((TextView) select.findViewById(R.id.text_sid)).getText().toString().contains(taxi));

        select.findViewById(R.id.btn_require_price).performClick();
        PayMpayConfirmV2 confirm = Screens.open(select, PayMpayConfirmV2.class);
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_confirm_transact_success)));
        Screens.clickDialog(app.getString(R.string.ok));
        Screens.back(confirm, select);
        PayService.Payment paid = server.pay.payments(phone).get(0);
        assertEquals("paid", paid.state);
        assertEquals(280, (int) paid.paid);

        pay.findViewById(R.id.btn_record).performClick();
        PayRecentRecord record = Screens.open(pay, PayRecentRecord.class);
        ListView list = record.findViewById(R.id.list_record);
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        CreditLogBean log = (CreditLogBean) list.getAdapter().getItem(0);
        assertEquals("280", log.getFare());
        assertEquals(taxi, log.getMvpn());
        assertEquals(server.dispatch.work(workId).car.getString("car_id"), log.getCarNo());
    }

    @Test
    public void numberOfNoTaxiOnARideIsRefusedByThePayGateway() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.pay.signing("C501", "Acme", "S501", phone, "1");
        home.findViewById(R.id.btn_pay).performClick();
        PayMpaySelectPaymethod select = signingFor(Screens.open(home, PayMpayMainPage.class), "99999", "S501");
        select.findViewById(R.id.btn_require_price).performClick();
        Screens.waitFor(() -> Screens.dialogSays("No taxi on a ride answers to 99999."));
        assertTrue(server.pay.payments(phone).isEmpty());
    }

    @Test
    public void carpoolRiderPaysOnTheAccountTheLendersCodeRecalled() throws Exception {
        // The lender's app makes the carpool code of its account.
        String lender = Tasks.newPhone();
        RouterJoinsTest.launch(lender, null);
        server.pay.signing("C520", "Lender Co", "S520", lender, "1");
        Tasks.Answer<SigningCarpoolQrcodeGet.Response> code = new Tasks.Answer<>();
        SigningCarpoolQrcodeGet codeTask = new SigningCarpoolQrcodeGet(app, code);
        String qr = Tasks.run(codeTask, code, codeTask.new Request("C520", "", true)).getQrData();

        // The rider, on a taxi, scans it in its own signing and pays on the lent account.
        String rider = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(rider);
        server.pay.signing("C521", "Acme", "S521", rider, "1");
        String taxi = meteredTaxi(190);
        home.findViewById(R.id.btn_pay).performClick();
        PayMpaySelectPaymethod select = signingFor(Screens.open(home, PayMpayMainPage.class), taxi, "S521");
        select.findViewById(R.id.view_signing).performClick();
        EditSigning edit = Screens.open(select, EditSigning.class);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.btn_scan).performClick();
        Screens.answer(edit, SigningCarpoolScanQrcode.class, Activity.RESULT_OK, new Intent().putExtra("qrcode", qr));
        Screens.waitFor(() -> "Lender Co".contentEquals(((TextView) edit.findViewById(R.id.text_signing_title)).getText()));
        edit.findViewById(R.id.btn_complete).performClick();
        Screens.back(edit, select);
        select.findViewById(R.id.btn_require_price).performClick();
        PayMpayConfirmV2 confirm = Screens.open(select, PayMpayConfirmV2.class);
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_confirm_transact_success)));
        assertEquals("Signing Lender Co S520", server.pay.payments(rider).get(0).how);
    }

    @Test
    public void notActiveTabListsOnlyThePendingTickets() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.pay.ticket(phone, "T-active", 300);
        server.pay.pendingTicket(phone, "T-pending", 200);
        Page.PAGE_DISCOUNTRECORD.goTo(home, null, null);
        DiscountMainRecordActivity records = Screens.open(home, DiscountMainRecordActivity.class);
        ((TabLayout) records.findViewById(R.id.tabLayout)).getTabAt(DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE).select();
        AtomicReference<RecyclerView> tickets = new AtomicReference<>();
        Screens.waitFor(() -> {
            Fragment page = records.getSupportFragmentManager().findFragmentByTag("f" + DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE);
            tickets.set(page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView_discount_ticket));
            return tickets.get() != null && tickets.get().getAdapter() != null && tickets.get().getAdapter().getItemCount() > 0;
        });
        Screens.settle();
        assertEquals(1, tickets.get().getAdapter().getItemCount());
        assertEquals("T-pending", ((TextView) Screens.row(tickets.get(), 0).findViewById(R.id.text_title)).getText().toString());
    }

    /** The company's account data asks a memo of each ride: none is paid before the rider writes one. */
    @Test
    public void signingWhoseCompanyAsksAMemoSendsTheRiderToWriteItFirst() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.pay.rules(server.pay.signing("C502", "Acme", "S502", phone, "1"), true, "", false, true);
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 5);
        home.findViewById(R.id.btn_pay).performClick();
        PayMpaySelectPaymethod select = signingFor(Screens.open(home, PayMpayMainPage.class),
                PayService.taxiNumber(server.dispatch.work(workId).car), "S502");
        select.findViewById(R.id.btn_require_price).performClick();
        Screens.clickDialog(app.getString(R.string.understand));
        Screens.open(select, EditSigning.class);
        assertTrue(server.pay.payments(phone).isEmpty());
    }

    /**
     * Two rides paid by the discount wallet, by its balance and then by its ticket: each is lowered by its fare, and both
     * rides are in the pay record.
     */
    @Test
    public void ridesPaidByTheDiscountWalletLowerItsBalanceAndItsTicketAndShowInThePayRecord() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.coupons.credit(phone, "discount", 500, "Gift");
        server.pay.ticket(phone, "T-ride", 400);
        PayMpayMainPage pay = PayPagesReachTest.payPage(home);
        for (Object[] ride : new Object[][]{{280, false}, {150, true}}) {
            PayMpayConfirmV2 confirm = discountConfirm(pay, (int) ride[0], (boolean) ride[1]);
            Screens.press(confirm.findViewById(R.id.btn_pay_fare));
            Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_confirm_transact_success)));
            Screens.clickDialog(app.getString(R.string.ok));
        }

        Screens.press(pay.findViewById(R.id.btn_record));
        ListView list = Screens.open(pay, PayRecentRecord.class).findViewById(R.id.list_record);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("150", ((CreditLogBean) list.getAdapter().getItem(0)).getFare());
        assertEquals("280", ((CreditLogBean) list.getAdapter().getItem(1)).getFare());
        Page.PAGE_DISCOUNTRECORD.goTo(home, null, null);
        DiscountMainRecordActivity records = Screens.open(home, DiscountMainRecordActivity.class);
        Screens.waitFor(() -> "220".contentEquals(((TextView) records.findViewById(R.id.text_discount_balance)).getText())
                && "250".contentEquals(((TextView) records.findViewById(R.id.text_discount_ticket_balance)).getText()));
        Screens.settle(); // the record pages' lists land here
    }

    /** A fare larger than the discount wallet's balance: the confirm page says so and keeps Pay dimmed, nothing is paid. */
    @Test
    public void fareLargerThanTheDiscountWalletsBalanceIsRefused() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.coupons.credit(phone, "discount", 100, "Gift");
        PayMpayConfirmV2 confirm = discountConfirm(PayPagesReachTest.payPage(home), 280, false);
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpoint_call_car_not_enough_178pay)
                .replace("@balance", "100").replace("@fare", "280")));
        assertFalse(confirm.findViewById(R.id.btn_pay_fare).isClickable());
        assertEquals("pending", server.pay.payments(phone).get(0).state);
    }

    /**
     * The operator's two fixed prices of an account are listed in the signing editor, each row its route and price; the
     * one picked shows on the signing row, and the ride (its meter 215) is paid that price.
     */
    @Test
    public void fixedPricesOfAnAccountAreListedInTheSigningEditorAndThePickedOneShowsOnTheSigningRow() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        JSONObject account = server.pay.signing("C503", "Acme", "S503", phone, "1");
        server.pay.fixedPrice(account, "Head office", "Songshan Airport", 650, "Airport runs", "Terminal 1");
        server.pay.fixedPrice(account, "Head office", "Taipei Station", 1200, "Station runs", "East gate");
        PayMpaySelectPaymethod select = signingFor(PayPagesReachTest.payPage(home), meteredTaxi(215), "S503");
        Screens.press(select.findViewById(R.id.view_signing));
        EditSigning edit = Screens.open(select, EditSigning.class);
        Screens.press(edit.findViewById(R.id.btn_method_fixed));
        String[][] rows = {{"Songshan Airport", "650"}, {"Taipei Station", "1,200"}};
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.esigning_bill_select_nego_price).replace("@price", "650")));
        RecyclerView list = Screens.dialog().findViewById(R.id.list_nego);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = Screens.row(list, i);
            assertEquals(app.getString(R.string.esigning_bill_select_nego_path).replace("@start", "Head office").replace("@end", rows[i][0]),
                    ((TextView) row.findViewById(R.id.text_path)).getText().toString());
            assertEquals(app.getString(R.string.esigning_bill_select_nego_price).replace("@price", rows[i][1]),
                    ((TextView) row.findViewById(R.id.text_price)).getText().toString());
        }
        Screens.press(Screens.row(list, 1));
        Screens.press(edit.findViewById(R.id.btn_complete));
        Screens.back(edit, select);
        assertTrue(((TextView) select.findViewById(R.id.text_signing)).getText().toString().endsWith("503(Taipei Station$1200)"));
        // The ride is paid the picked price, not its meter.
        assertEquals(1200, (int) PayPagesReachTest.paid(select, Screens::press, phone).paid);
    }

    /** Back from the confirm page the driver's fare opened, unpaid: the pay method page stays and opens it no more. */
    @Test
    public void backFromTheConfirmPageUnpaidStaysOnThePayMethodPage() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.pay.signing("C504", "Acme", "S504", phone, "1");
        PayMpaySelectPaymethod select = signingFor(PayPagesReachTest.payPage(home), meteredTaxi(240), "S504");
        Screens.press(select.findViewById(R.id.btn_require_price));
        PayMpayConfirmV2 confirm = Screens.moved(Screens.open(select, PayMpayConfirmV2.class));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(select);
        Screens.press(confirm.findViewById(R.id.btn_back));
        Screens.back(confirm, select);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(select);
        Screens.settle();
        for (Intent next = shadowOf(select).getNextStartedActivity(); next != null; next = shadowOf(select).getNextStartedActivity())
            assertFalse(next.getComponent() != null && PayMpayConfirmV2.class.getName().equals(next.getComponent().getClassName()));
    }

    /** The pay picker's reimburse tab, for a member with no reimburse account, says so and offers the application. */
    @Test
    public void reimburseTabOfThePayPickerSaysThereIsNoReimburseAccount() throws Exception {
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(Tasks.newPhone()));
        PaySelectActivity picker = PayPagesReachTest.picker(PayPagesReachTest.payMethodPage(pay, "99999"));
        PayPagesReachTest.tab(picker, R.string.pay_select_category_reimburse);
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.reimburse_signing_bill_none_info)));
        Screens.clickDialog(app.getString(R.string.reimburse_signing_bill_none_info_detail));
        Screens.started(picker, MWebView.class);
    }

    /** The number of the taxi on a ride called now, whose driver has entered this fare. */
    private String meteredTaxi(int fare) throws Exception {
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 5);
        server.dispatch.meter(workId, fare);
        return PayService.taxiNumber(server.dispatch.work(workId).car);
    }

    /**
     * From the pay page: the number of a taxi on a ride whose driver has entered the fare, the discount wallet's balance
     * (or its ticket) picked on the pay picker's discount page, and Next: the confirm page.
     */
    private PayMpayConfirmV2 discountConfirm(PayMpayMainPage pay, int fare, boolean ticket) throws Exception {
        PayMpaySelectPaymethod select = PayPagesReachTest.payMethodPage(pay, meteredTaxi(fare));
        PaySelectActivity picker = PayPagesReachTest.picker(select);
        View discount = PayPagesReachTest.discountPage(picker);
        RecyclerView tickets = discount.findViewById(R.id.recyclerView_discount_ticket);
        Screens.waitFor(() -> !ticket || tickets.getAdapter() != null && tickets.getAdapter().getItemCount() > 0);
        Screens.press(discount.findViewById(ticket ? R.id.layout_discount_ticket_balance : R.id.layout_discount_balance));
        Screens.back(picker, select);
        TextView balance = select.findViewById(R.id.text_discount_balance);
        Screens.waitFor(() -> balance.getText().toString().matches(".*\\d"));
        Screens.press(select.findViewById(R.id.btn_require_price));
        return Screens.moved(Screens.open(select, PayMpayConfirmV2.class));
    }

    /** From the pay page: the taxi's number entered, and the member's signing account (signingNo) picked to pay by. */
    private PayMpaySelectPaymethod signingFor(PayMpayMainPage pay, String taxi, String signingNo) throws Exception {
        pay.findViewById(R.id.btn_pay_fare_mvpn).performClick();
        Screens.dialogField().setText(taxi);
        Screens.clickDialog(app.getString(R.string.ok));
        PayMpaySelectPaymethod select = Screens.moved(Screens.open(pay, PayMpaySelectPaymethod.class));
        // The operator's catalogue lists the card first; the member picks its company signing.
        select.findViewById(R.id.view_paymethod).performClick();
        Screens.answer(select, PaySelectActivity.class, Activity.RESULT_OK, new Intent().putExtra("paymethod", 1));
        TextView signing = select.findViewById(R.id.text_signing);
        Screens.waitFor(() -> signing.getText().toString().contains(signingNo.substring(signingNo.length() - 3) + "("));
        return select;
    }
}
