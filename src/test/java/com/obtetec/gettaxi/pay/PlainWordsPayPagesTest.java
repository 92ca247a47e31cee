package com.obtetec.gettaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.obtetec.gettaxi.OffsetConfirmFragment;
import com.obtetec.gettaxi.OffsetFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.Signing.SelectSigningTaxCinfo;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetWorkIdState;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.MsgsActivity;
import com.obtetec.gettaxi.callcar.RideScreensFingerTest;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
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
        Screens.press(pay.findViewById(R.id.btn_discount_add));
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        Screens.press(add.findViewById(R.id.layout_discount_record));
        DiscountMainRecordActivity records = Screens.open(add, DiscountMainRecordActivity.class);
        RecyclerView usable = records.findViewById(R.id.recyclerView_discount);
        Screens.waitFor(() -> usable.getAdapter() != null);
        Screens.settle();
        Screens.named(add, R.string.discount_pay_add);
        Screens.named(records, R.string.discount_record_tab_usable_point);

        // The points wallet's record: only the discount wallet's shows unimplemented points.
        Screens.press(pay.findViewById(R.id.btn_mpoint_add));
        ActivityPointAdd points = Screens.open(pay, ActivityPointAdd.class);
        Screens.press(points.findViewById(R.id.btn_mpoint_record));
        ActivityPointRecord record = Screens.open(points, ActivityPointRecord.class);
        String none = app.getString(R.string.discount_balance).replace("@point", "0");
        Screens.waitFor(() -> none.equals(text(record.findViewById(R.id.text_balance))));
        Screens.settle();
        assertFalse(record.findViewById(R.id.text_unimplemented_msg).isShown());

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
        Screens.dialog().dismiss();

        PaySelectActivity picker = PayPagesReachTest.picker(PayPagesReachTest.payMethodPage(pay, "99999"));
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (app.getString(R.string.pay_select_category_reimburse).equals(tabs.getTabAt(i).getTag()))
                Screens.press(tabs.getTabAt(i).view);
        View tab = Screens.shown(picker, PaySelectReimburseFragment.class).getView();
        Screens.settle();
        Screens.named(picker.getWindow().getDecorView(), tab.findViewById(R.id.text_title), R.string.pay_select_category_reimburse);
        assertEquals(app.getString(R.string.reimburse_signing_bill_apply), text(tab.findViewById(R.id.btn_url)));

        PayMpaySelectPaymethod select = PayPagesReachTest.payMethodPage(pay, "99999");
        Screens.press(select.findViewById(R.id.btn_help));
        Screens.named(Screens.open(select, PayMpayDriverRefused.class), R.string.mpay_customer_service_refused_title_bar_title);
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

    /** The car-coming page's offset opens the offsets, whose row opens its confirm page: each reads its heading. */
    @Test
    public void theOffsetPagesReadTheirHeadings() throws Exception {
        server.dispatch.offset("New Taipei", new JSONObject().put("id", "OF49").put("name", "Shop offset").put("callCarAlert", "Show the shop's slip"));
        // The ride's origin, a place the place service knows in its city (the offsets are asked for that city's).
        server.places.parts(server.places.add("Offset Plaza", "No. 49, Offset Rd", 25.0478, 121.5170), "New Taipei", "Banqiao", "Offset Rd", "49");
        Intent toController = RouterJoinsTest.launch(Tasks.newPhone(), null);
        DispatchInfo ride = Tasks.ride("0");
        ride.getPoint().set(0, new Address("Offset Plaza", new LatLng(25.0478, 121.5170)));
        String workId = Tasks.call(ride);
        server.dispatch.driver(workId, 2);
        // The app polls the work as the car screens do, and keeps its detail.
        Tasks.Answer<Work> polled = new Tasks.Answer<>();
        Tasks.run(new GetWorkIdState(app, polled, null), polled, workId, "0");
        Screens.waitFor(() -> app.getFocusWork().getDetail().length() > 0);
        CarComing coming = Screens.start(CarComing.class, Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), CarComing.class));
        View button = coming.findViewById(R.id.btn_offset);
        Screens.waitFor(button::isShown);
        Screens.press(button);
        // The ride's own page is another part of the issue: the offset pages are checked over it.
        View offsets = Screens.shown(coming, OffsetFragment.class).getView();
        RecyclerView list = offsets.findViewById(R.id.recycler_offset);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Screens.named(offsets, offsets.findViewById(R.id.text_title), R.string.slide_call_offset_select);

        // Offsets of every city (other tests') come first: the city's own is the last row.
        Screens.press(Screens.row(list, list.getAdapter().getItemCount() - 1));
        View confirm = Screens.shown(coming, OffsetConfirmFragment.class).getView();
        Screens.named(confirm, confirm.findViewById(R.id.text_title), R.string.pay_select_category_offset);
        assertEquals("Show the shop's slip", text(confirm.findViewById(R.id.text_msg)));
        assertEquals(app.getString(R.string.slide_call_offset_select), text(confirm.findViewById(R.id.checkbox)));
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
}
