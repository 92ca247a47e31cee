/*
 * Drives the app's coupon, discount-wallet and redeem screens against a StandInServer. Each test
 * seeds the server with promo codes, sale items, e-bills or redeem codes. It then reaches a screen
 * from a home signed in with a new phone, or from a tapped push through PushJobsTest.tapped.
 * Screens.waitFor waits on the asynchronous answers, and the test checks dialog text, list counts
 * and the requests the server recorded.
 */
package com.obtetec.gettaxi.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.EBillRedeemFragment;
import com.obtetec.gettaxi.PushJobsTest;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuEnterCoupon;
import com.obtetec.gettaxi.menu.MenuPaySetting;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.PayJobsTest;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Coupon codes, the discount wallet topped up through the pay gateway with a wallet the operator offers, a partner's
 * points on sale, a redeemed e-bill and a redeemed code.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
    /**
     * JUnit builds a new instance for each test method, so start() runs as each test is
     * constructed.
     */
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void couponCodeEnteredGivesItsCouponOnceAndAWrongCodeIsRefused() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        // The 100 is the coupon's worth the success dialog quotes; the 30 is not checked here.
        server.coupons.promo("SPRING100", "Spring ride", 100, 30);
        Page.PAGE_COUPON.goTo(home, null, null);
        MenuEnterCoupon coupons = Screens.open(home, MenuEnterCoupon.class);
        EditText code = coupons.findViewById(R.id.coupon_num);

        // A wrong code comes first. Its dialog quotes the code as typed and must be closed with OK
        // before the next try.
        code.setText("SPRING999");
        coupons.findViewById(R.id.btn_active_coupon).performClick();
        Screens.waitFor(() -> Screens.dialogSays("The code SPRING999 is not valid."));
        Screens.clickDialog(app.getString(R.string.ok));

        // The code is typed in lower case, yet it is accepted and later quoted as SPRING100.
        code.setText("spring100");
        coupons.findViewById(R.id.btn_active_coupon).performClick();
        Screens.waitFor(() -> Screens.dialogSays("You got the coupon \"Spring ride\" worth 100."));
        // The check-coupon button of the success dialog shows the usable list, which must hold
        // exactly the one new coupon.
        Screens.clickDialog(app.getString(R.string.menu_coupon_check_coupon));
        RecyclerView usable = coupons.findViewById(R.id.recyclerView_coupon);
        Screens.waitFor(() -> usable.getAdapter() != null && usable.getAdapter().getItemCount() == 1);

        // The field still holds the code, so a second click repeats the same code and is refused.
        coupons.findViewById(R.id.btn_active_coupon).performClick();
        Screens.waitFor(() -> Screens.dialogSays("You have already entered the code SPRING100."));
    }

    @Test
    public void discountWalletToppedUpByPxPayBoundOnTheWayListsTheTopUpThenPxPayIsUnbound() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);
        pay.findViewById(R.id.btn_discount_add).performClick();
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        // Tops up 500 through the wallet and binds PxPay on the way; that amount is checked
        // against the server at the end.
        PayJobsTest.topUpBindingPxPay(add, "500");

        // The operator's ticket is seeded after the top-up, so the records page loads both the
        // top-up and the ticket.
        server.pay.ticket(phone, "T-" + phone, 300);
        add.findViewById(R.id.layout_discount_record).performClick();
        DiscountMainRecordActivity records = Screens.open(add, DiscountMainRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView_discount), tickets = records.findViewById(R.id.recyclerView_discount_ticket);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && tickets.getAdapter() != null && tickets.getAdapter().getItemCount() > 0);
        // After everything pending has run, the ticket list still holds one entry, so a late
        // reload must not add the ticket twice.
        Screens.settle();
        assertEquals("the operator's ticket, once", 1, tickets.getAdapter().getItemCount());
        Screens.plain(records.getWindow().getDecorView());
        // The first payment the server recorded for this phone is the 500 typed in.
        assertEquals(500, server.pay.payments(phone).get(0).paid.intValue());

        // Unbinding in the pay settings.
        pay.findViewById(R.id.btn_pay_setting).performClick();
        MenuPaySetting settings = Screens.open(pay, MenuPaySetting.class);
        ListView wallets = settings.findViewById(R.id.list_third_pay);
        // The row view is built fresh from the adapter for position 0, and its switch is unchecked
        // to start the unbind.
        Switch pxPay = wallets.getAdapter().getView(0, null, wallets).findViewById(R.id.switch_third_pay);
        pxPay.setChecked(false);
        // Unchecking asks for confirmation; OK sends the unbind request.
        Screens.clickDialog(app.getString(R.string.ok));
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_px_pay_binding_cancel)));
        // The Unbind request the server last received carried a non-empty bindingToken.
        assertFalse(server.last("/Binding/Unbind").json.getString("bindingToken").isEmpty());
    }

    @Test
    public void aPartnerSalePushListsTheOperatorsItemsAndTheEndedSaleItsReason() throws Exception {
        // There are two items for partner P7, and the sale list must show both.
        server.coupons.salesItem("P7", "Cafe Seven points", "1000 points", 1000, 900);
        server.coupons.salesItem("P7", "Cafe Seven points", "500 points", 500, 480);
        // The tapped push makes home start ActivityPointPartnerAdd. Screens.started returns that
        // intent, and Screens.start launches it.
        MainActivity home = PushJobsTest.tapped(Tasks.newPhone(), "dpurse_buy", "{\"pid\":\"P7\"}");
        Intent toSale = Screens.started(home, ActivityPointPartnerAdd.class);
        ActivityPointPartnerAdd sale = Screens.start(ActivityPointPartnerAdd.class, toSale);
        RecyclerView items = sale.findViewById(R.id.recyclerView_sale_item);
        TextView title = sale.findViewById(R.id.text_msg);
        Screens.waitFor(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("Cafe Seven points", title.getText().toString());
        Screens.plain(sale.getWindow().getDecorView());
        // While the sale runs, the pay button is enabled.
        assertTrue(sale.findViewById(R.id.btn_pay).isEnabled());

        // The same intent is started again after the sale ends, so the new screen asks the server
        // afresh and shows the reason with pay disabled.
        server.coupons.endSale("P7", "The Cafe Seven sale has ended.");
        ActivityPointPartnerAdd ended = Screens.start(ActivityPointPartnerAdd.class, toSale);
        TextView reason = ended.findViewById(R.id.text_msg);
        Screens.waitFor(() -> "The Cafe Seven sale has ended.".contentEquals(reason.getText()));
        assertFalse(ended.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void aRedeemedEBillShowsItsMessageAndOpensItsPage() throws Exception {
        // After the message, the test expects home to start the discount records page.
        server.coupons.ebillCode("EB-5501", "discount_record");
        MainActivity home = PushJobsTest.tapped(Tasks.newPhone(), "ebqr_redeem", "{\"id\":\"EB-5501\"}");
        TextView message = Screens.shown(home, EBillRedeemFragment.class).getView().findViewById(R.id.text_msg);
        Screens.waitFor(() -> "The e-bill EB-5501 is redeemed to your account.".contentEquals(message.getText()));
        Screens.started(home, DiscountMainRecordActivity.class);
    }

    /** A redemption code a push opens is redeemed: the dialog under its title says the code and the points it added. */
    @Test
    public void aRedeemedCodesDialogSaysTheCodeAndThePointsItAdded() throws Exception {
        // The 150 seeded here is the point count the dialog must quote.
        server.coupons.redeemCode("DB-5502", 150);
        MainActivity home = PushJobsTest.tapped(Tasks.newPhone(), "discount_bill_open", "{\"did\":\"DB-5502\"}");
        Screens.open(home, DiscountMainRecordActivity.class);
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.discount_redeem))
                && Screens.dialogSays("The code DB-5502 is redeemed: 150 discount points are added to your account."));
        Screens.settle(); // the record pages' lists land here
    }
}
