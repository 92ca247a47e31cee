package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.RideScreensFingerTest;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.discount.ActivityPointPartnerAdd;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.login.ActivityRegister;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.pay.PayJobsTest;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySelectPaymethod;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The operator's answers as the app reads them, each from the launcher with the stand-in as shipped. */
@RunWith(RobolectricTestRunner.class)
public class OperatorAnswersTest {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void aRefusedRedemptionCodeShowsItsMessage() throws Exception {
        MainActivity home = PushJobsTest.tapped(Tasks.newPhone(), "discount_bill_open", "{\"did\":\"DB-0000\"}");
        Screens.open(home, DiscountMainRecordActivity.class);
        Screens.waitFor(() -> Screens.dialogSays("This code is not valid."));
        // Settling keeps the record pages' late answers out of the next test.
        Screens.settle(); // the record pages' lists land here
    }

    @Test
    public void thePayPickersDiscountPageListsTheWalletAndItsCompanyPageTheQrBill() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);
        pay.findViewById(R.id.btn_pay_fare_mvpn).performClick();
        // The fare dialog's field takes the amount to pay before the method picker opens.
        Screens.dialogField().setText("99999");
        Screens.clickDialog(app.getString(R.string.ok));
        PayMpaySelectPaymethod select = Screens.open(pay, PayMpaySelectPaymethod.class);
        select.findViewById(R.id.view_paymethod).performClick();
        PaySelectActivity picker = Screens.open(select, PaySelectActivity.class);
        TabLayout tabs = picker.findViewById(R.id.tabLayout);

        // Tab 4 is the company page; its list's items are PayMethod rows, read here by title.
        tabs.getTabAt(4).select();
        Screens.settle();
        ListView company = picker.findViewById(R.id.list_company_card);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < company.getAdapter().getCount(); i++)
            rows.add(((PayMethod) company.getAdapter().getItem(i)).getTitle());
        // The rows go in the message, so a failure shows what was listed.
        assertTrue(rows.toString(), rows.contains("Signing by QR bill"));

        // The discount page's wallet row picks the catalogue's discount wallet.
        tabs.getTabAt(3).select();
        // Its usable tickets have loaded (none: the list's bottom is told), so no answer lands after the test.
        Screens.waitFor(() -> app.getString(R.string.mpoint_record_bottom).equals(ShadowToast.getTextOfLatestToast()));
        Screens.settle();
        // Tapping the discount wallet row returns a result and finishes the picker.
        picker.findViewById(R.id.layout_discount_balance).performClick();
        assertTrue(picker.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<MPayMethodItem> methods = (ArrayList<MPayMethodItem>) picker.getIntent().getSerializableExtra("mpaymethod");
        // The result's paymethod is an index into the mpaymethod list the picker was given; if it
        // is 2, the third item's code must be "discount". A missing extra gives -1, and get(-1)
        // throws.
        assertEquals("discount", methods.get(shadowOf(picker).getResultIntent().getIntExtra("paymethod", -1)).getmCode());
    }

    @Test
    public void aFixedFareCallShowsItsPinsRouteAndDestination() throws Exception {
        CallCarActivity call = RideScreensFingerTest.call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)),
                new Address("Songshan Airport", new LatLng(25.0697, 121.5522)));

        ViewPager pager = call.findViewById(R.id.viewPager);
        // The next pager page asks for the fare; the wait below holds until the fare answer is
        // stored.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getPreFare() != null);
        Screens.settle();
        // Condition code F is the one the fixed-fare answer selects.
        assertEquals("F", DispatchActivity.dispatchInfo.getSelectedCondition().getCode());
        assertEquals("Songshan Airport", ((TextView) call.findViewById(R.id.text_dest_address)).getText().toString());
        Object map = field(call, CallCarActivity.class, "mapView");
        // One marker for the origin and one for the destination.
        assertEquals("origin and destination", 2, ((List<?>) field(map, map.getClass(), "markers")).size());
        assertTrue("the route", ((List<?>) field(map, map.getClass(), "polylines")).size() > 0);
    }

    @Test
    public void theLoginPagesHelpPrivacyPolicyAndTermEachOpenAPage() throws Exception {
        PickTeam launcher = Screens.start(PickTeam.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ActivityRegister login = Screens.open(launcher, ActivityRegister.class);
        // Each entry pairs a button id with the heading its page must carry.
        for (Object[] button : new Object[][]{{R.id.btn_help, "Help"}, {R.id.btn_privacy_policy, "Privacy policy"}, {R.id.btn_term, "Terms of use"}}) {
            login.findViewById((int) button[0]).performClick();
            String url = Screens.started(login, MWebView.class).getStringExtra("url");
            // The page is fetched from the test's own JVM with java.net.URL, and the heading is
            // matched against its HTML.
            String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>" + button[1] + "</h1>"));
        }
    }

    @Test
    public void aPartnerSaleOf1200PointsFor1000Adds1200() throws Exception {
        // A sale item P12 worth 1200 points that costs 1000.
        server.coupons.salesItem("P12", "Cafe Twelve points", "1200 points", 1200, 1000);
        MainActivity home = PushJobsTest.tapped(Tasks.newPhone(), "dpurse_buy", "{\"pid\":\"P12\"}");
        ActivityPointPartnerAdd sale = Screens.open(home, ActivityPointPartnerAdd.class);
        // The sale's items are listed (its first one chosen) once the operator's answer lands.
        RecyclerView items = sale.findViewById(R.id.recyclerView_sale_item);
        // The adapter is null until the operator's answer lands, hence both checks.
        Screens.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        sale.findViewById(R.id.btn_pay).performClick();
        // The payment goes through PayJobsTest's binding confirmation.
        PayJobsTest.confirmBindingPxPay(sale);

        Screens.clickDialog(app.getString(R.string.prepay_signing_record));
        DiscountMainRecordActivity records = Screens.open(sale, DiscountMainRecordActivity.class);
        // The balance grows by the 1200 points bought, not the 1000 paid.
        Screens.waitFor(() -> "1200".contentEquals(((TextView) records.findViewById(R.id.text_discount_balance)).getText()));
        Screens.settle(); // the record pages' lists land here
    }

    /** A private field of an object (the call screen's map, the map's markers and lines). */
    private static Object field(Object of, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so the caller passes
        // the class that declares the field, such as the map's runtime class.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        // Required before reading a private field.
        f.setAccessible(true);
        return f.get(of);
    }
}
