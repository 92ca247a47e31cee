package com.obtetec.gettaxi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.dispatch.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The member menu's pages: trip history and detail, coupons, referrals. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void historyOpensATripWhichCanBeDeleted() throws Exception {
        TaxiApp app = Screens.login(null);
        ArrayList<Address> points = new ArrayList<>();
        points.add(new Address("Station Sq", new LatLng(25.0478, 121.517)));
        HistoryDb db = new HistoryDb(app);
        db.open();
        db.insert(new History(new JSONObject().put("work_id", "W77").put("driver", "D9").put("point", Address.ArrayToJson(points))));
        db.setValid("W77");
        db.close();

        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_history).performClick();
        MenuHistory history = Screens.open(menu, MenuHistory.class);
        assertEquals(2, ((ViewPager) history.findViewById(R.id.viewPager)).getAdapter().getCount());
        Screens.row(history.findViewById(R.id.recycler_history), 0).performClick();
        MenuTravelDetail detail = Screens.open(history, MenuTravelDetail.class);
        assertEquals("W77", ((History) detail.getIntent().getSerializableExtra("history")).getWorkId());

        detail.findViewById(R.id.btn_delete).performClick();
        Screens.clickDialog(app.getString(R.string.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        db.open();
        assertTrue(db.getByWorkId("W77").isHide());
        db.close();
    }

    @Test
    public void couponAndReferralPagesOpenFromTheMenu() throws Exception {
        Screens.login(null);
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        menu.findViewById(R.id.btn_coupon).performClick();
        MenuOnSale onSale = Screens.open(menu, MenuOnSale.class);
        onSale.findViewById(R.id.btn_coupon).performClick();
        MenuEnterCoupon coupons = Screens.open(onSale, MenuEnterCoupon.class);
        assertEquals(3, ((ViewPager) coupons.findViewById(R.id.viewPager)).getAdapter().getCount());

        menu.findViewById(R.id.btn_share).performClick();
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        share.findViewById(R.id.btn_complete_invite).performClick();
        MenuInviteQry invites = Screens.open(share, MenuInviteQry.class);
        assertEquals(2, ((ViewPager2) invites.findViewById(R.id.viewPager)).getAdapter().getItemCount());
    }
}
