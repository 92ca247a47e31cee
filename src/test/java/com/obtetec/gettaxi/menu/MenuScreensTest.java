package com.obtetec.gettaxi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayUsedSigningBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.PayService;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.Predicate;

/** The member menu's pages: trip history and detail, coupons, referrals, used signings, help. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void historyOpensATripWhichCanBeDeleted() throws Exception {
        TaxiApp app = Screens.login(null);
        // The trip is written to the local database before the menu opens, so the history list has
        // one row to show.
        HistoryDb db = trip(app, "W77");

        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_history).performClick();
        MenuHistory history = Screens.open(menu, MenuHistory.class);
        // The history page has two tabs in its pager.
        assertEquals(2, ((ViewPager) history.findViewById(R.id.viewPager)).getAdapter().getCount());
        Screens.row(history.findViewById(R.id.recycler_history), 0).performClick();
        MenuTravelDetail detail = Screens.open(history, MenuTravelDetail.class);
        // The detail page receives the chosen trip as a serialized History under "history".
        assertEquals("W77", ((History) detail.getIntent().getSerializableExtra("history")).getWorkId());

        detail.findViewById(R.id.btn_delete).performClick();
        Screens.clickDialog(app.getString(R.string.ok));
        // Confirming the delete sets RESULT_OK on the detail page so that its caller can react.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The helper returned the database closed, so it is reopened before querying.
        db.open();
        // Deleting hides the trip's row instead of removing it, so getByWorkId still finds it.
        assertTrue(db.getByWorkId("W77").isHide());
        db.close();
    }

    @Test
    public void deletingATripClosesTheHistoryWithOk() throws Exception {
        TaxiApp app = Screens.login(null);
        trip(app, "W79");

        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_history).performClick();
        MenuHistory history = Screens.open(menu, MenuHistory.class);
        Screens.row(history.findViewById(R.id.recycler_history), 0).performClick();
        MenuTravelDetail detail = Screens.open(history, MenuTravelDetail.class);
        detail.findViewById(R.id.btn_delete).performClick();
        Screens.clickDialog(app.getString(R.string.ok));
        // Going back delivers the detail page's OK result to the history page, which then finishes
        // with OK itself.
        Screens.back(detail, history);
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
    }

    @Test
    public void couponAndReferralPagesOpenFromTheMenu() throws Exception {
        Screens.login(null);
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_coupon).performClick();
        MenuOnSale onSale = Screens.open(menu, MenuOnSale.class);
        onSale.findViewById(R.id.btn_coupon).performClick();
        MenuEnterCoupon coupons = Screens.open(onSale, MenuEnterCoupon.class);
        // The coupon entry page holds three tabs in a ViewPager.
        assertEquals(3, ((ViewPager) coupons.findViewById(R.id.viewPager)).getAdapter().getCount());

        menu.findViewById(R.id.btn_share).performClick();
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        share.findViewById(R.id.btn_complete_invite).performClick();
        MenuInviteQry invites = Screens.open(share, MenuInviteQry.class);
        // The invite query page uses a ViewPager2 with two pages, counted through its RecyclerView
        // adapter.
        assertEquals(2, ((ViewPager2) invites.findViewById(R.id.viewPager)).getAdapter().getItemCount());

        // A page action (push, banner) to check the member's coupons opens the coupon screen on that page.
        menu.setPageIdAction(menu, 2, "chkcoupon", "");
        // Index 1 means the coupon screen opened on the second of its three pages rather than the
        // first.
        assertEquals(1, ((ViewPager) Screens.open(menu, MenuEnterCoupon.class).findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void usedSigningListOpensARideOnItsAccount() throws Exception {
        Screens.login(null);
        PayService pay = StandInServer.start().pay;
        // Two used rides are registered on different signings; the one on S300 is kept to compare
        // its date later.
        JSONObject ride = pay.used(pay.signing("C300", "Acme", "S300", Screens.PHONE, "1"), 3, "55123", "Station Sq", "City Hall", 250);
        pay.used(pay.signing("C400", "Reimburse Co", "S400", Screens.PHONE, "4"), 1, "55124", "Station Sq", "Airport", 900);

        MenuSigning signing = Screens.start(MenuSigning.class, new Intent());
        ((TabLayout) signing.findViewById(R.id.tab_signing)).getTabAt(1).select();
        ListView list = signing.findViewById(R.id.signing_rec_list);
        Screens.waitFor(() -> list.getAdapter() != null);
        // Header and footer views are subtracted so that only data rows count; one of the two
        // rides is listed.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The position is offset by the header count so the click lands on the first data row.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        MenuEditUsedSigning edit = Screens.open(signing, MenuEditUsedSigning.class);
        assertEquals("S300", ((PayUsedSigningBean) edit.getIntent().getSerializableExtra("used_signing")).getSigningNo());
        assertEquals(ride.getString("date"), ((TextView) edit.findViewById(R.id.text_date)).getText().toString());
        // The edit page shows the ride's destination, City Hall, not its start point.
        assertEquals("City Hall", ((TextView) edit.findViewById(R.id.text_destination_address)).getText().toString());

        edit.findViewById(R.id.btn_close).performClick();
        // Closing without saving sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        Screens.back(edit, signing);
    }

    @Test
    public void helpPageOpensTheCustomerServicePageOfATrip() throws Exception {
        TaxiApp app = Screens.login(null);
        StandInServer server = StandInServer.start();
        server.members.customerService("https://service.example/cs");
        // A help button of type "5" whose value CS1 later appears as the csid parameter of the
        // customer-service link.
        server.members.helpButton("Trip help", "https://appres.cabservice.example/help/trip.png", "5", "CS1");
        trip(app, "W78");

        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_help).performClick();
        MenuHelp help = Screens.open(menu, MenuHelp.class);
        ViewGroup buttons = help.findViewById(R.id.layout_function);
        // The operator's other help buttons (set by other tests) may come first: the member picks Trip help by its word.
        Predicate<View> tripHelp = v -> v instanceof TextView && "Trip help".contentEquals(((TextView) v).getText());
        Screens.waitFor(() -> Screens.find(buttons, tripHelp) != null);
        ((View) Screens.find(buttons, tripHelp).getParent()).performClick();
        MenuHelpTravelDetail trips = Screens.open(help, MenuHelpTravelDetail.class);
        ListView list = trips.findViewById(R.id.listView);
        // The single trip written by trip is the only one listed.
        assertEquals(1, list.getCount());
        // The row view is built from the adapter, since ListView.performItemClick needs a view to
        // pass along.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MenuTravelDetail detail = Screens.open(trips, MenuTravelDetail.class);
        detail.findViewById(R.id.btn_travel_help).performClick();
        // The link combines the customer-service address with the button's id and the trip's work
        // id: path /cs, csid CS1, wid W78.
        Uri page = Uri.parse(Screens.started(detail, MWebView.class).getStringExtra("url"));
        assertEquals("/cs", page.getPath());
        assertEquals("CS1", page.getQueryParameter("csid"));
        assertEquals("W78", page.getQueryParameter("wid"));
    }

    /** A finished trip from Station Sq in the local history. */
    private static HistoryDb trip(TaxiApp app, String workId) throws Exception {
        // The trip has a single point, Station Sq, stored as JSON under "point".
        ArrayList<Address> points = new ArrayList<>();
        points.add(new Address("Station Sq", new LatLng(25.0478, 121.517)));
        HistoryDb db = new HistoryDb(app);
        db.open();
        db.insert(new History(new JSONObject().put("work_id", workId).put("driver", "D9").put("point", Address.ArrayToJson(points))));
        // setValid marks the inserted trip as finished; the tests above rely on it to list the
        // row.
        db.setValid(workId);
        // The database is closed before returning, so callers must call open again before using
        // it.
        db.close();
        return db;
    }
}
