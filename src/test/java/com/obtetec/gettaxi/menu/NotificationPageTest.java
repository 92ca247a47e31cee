package com.obtetec.gettaxi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obtetec.gettaxi.PushJobsTest;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.PushRecBean;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.NotificationTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** A stored push opened from the menu's notification list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPageTest {

    @Test
    public void qrPayPushOpensOnePayPageWithItsQrValue() throws Exception {
        TaxiApp app = Screens.login(null);
        // A pay push with the taxi's QR code, kept in the notification list.
        Map<String, String> push = new HashMap<>();
        // The push targets the "mpay" page, with an empty JSON object as its parameters.
        push.put("page", "mpay");
        push.put("para", "{}");
        // The QR link's xb, xc and xd parameters become the encode, qrid and amt extras checked
        // below.
        push.put("qrcode", "https://qr.example/pay?xb=ENC9&xc=QR7&xd=150");
        // "save" set to "Y" is what keeps this push in the menu's notification list.
        push.put("save", "Y");
        push.put("type", "5");
        NotificationTool.showNotification(app, push);

        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        TmpNotificationActivity notifications = pagePressed(menu);

        Intent pay = Screens.started(notifications, PayMpayMainPage.class);
        assertEquals("ENC9", pay.getStringExtra("encode"));
        assertEquals("QR7", pay.getStringExtra("qrid"));
        assertEquals("150", pay.getStringExtra("amt"));
        // Exactly one screen starts: after the pay page, no further launch is queued.
        assertNull("a second screen opened", shadowOf(notifications).getNextStartedActivity());
    }

    /** A pay push whose QR code carries its qrid and amount but no encoded value: its page opens the pay page with the qrid. */
    @Test
    public void qrPayPushWithoutEncodeOpensThePayPageWithItsQrid() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        // Keys and values alternate; this QR link has no xb, so no encoded value travels with it.
        PushJobsTest.push("page", "mpay", "para", "{}", "qrcode", "https://qr.example/pay?xc=QR8&xd=90", "save", "Y", "type", "5");
        home.findViewById(R.id.btn_personal).performClick();
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        TmpNotificationActivity notifications = pagePressed(menu);

        Intent pay = Screens.started(notifications, PayMpayMainPage.class);
        assertEquals("QR8", pay.getStringExtra("qrid"));
        assertEquals("90", pay.getStringExtra("amt"));
        // Without xb in the link, the pay page receives no encode extra at all, rather than an
        // empty one.
        assertNull(pay.getStringExtra("encode"));
        // Lets pending work finish before the test ends.
        Screens.settle();
    }

    /** From the menu, the notification list's one notice is touched and its page button pressed. */
    private static TmpNotificationActivity pagePressed(MenuMainPage menu) throws Exception {
        menu.findViewById(R.id.btn_notification).performClick();
        TmpNotificationActivity notifications = Screens.open(menu, TmpNotificationActivity.class);
        ListView list = notifications.findViewById(R.id.list_notification);
        // The list fills asynchronously, so the wait holds until its adapter exists with exactly
        // one notice.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The main looper runs after the selection so that the page button acts on the chosen
        // notice.
        ShadowLooper.idleMainLooper();
        notifications.findViewById(R.id.btn_page).performClick();
        return notifications;
    }

    @Test
    public void couponPushesOpenedFromTheListRedeemTheirCodes() throws Exception {
        StandInServer server = StandInServer.start();
        // Both promo codes must exist on the server before they can be redeemed.
        server.coupons.promo("RIDE2GO", "Ride to go", 50, 30);
        server.coupons.promo("SPRING50", "Spring ride", 50, 30);
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        String[] codes = {"RIDE2GO", "SPRING50"};
        // The code under "coupon" (read when "cp" is missing), then under "cp".
        PushJobsTest.push("title", "A gift", "msg", "Ride on us.", "type", "99", "page", "opencoupon", "save", "Y", "para", "{\"coupon\":\"RIDE2GO\"}");
        PushJobsTest.push("title", "Spring", "msg", "Ride on us.", "type", "99", "page", "opencoupon", "save", "Y", "para", "{\"cp\":\"SPRING50\"}");
        home.findViewById(R.id.btn_personal).performClick();
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        // Each pass redeems one code, in order: first RIDE2GO, then SPRING50.
        for (int i = 0; i < 2; i++) {
            menu.findViewById(R.id.btn_notification).performClick();
            TmpNotificationActivity notifications = Screens.open(menu, TmpNotificationActivity.class);
            ListView list = notifications.findViewById(R.id.list_notification);
            // Both stored pushes stay listed after the first is opened, so each pass expects two
            // rows.
            Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // The list order is not fixed, so the row is picked by whether its parameters contain
            // this pass's code.
            boolean first = ((PushRecBean) list.getAdapter().getItem(0)).getPara().contains(codes[i]);
            shadowOf(list).performItemClick(first ? 0 : 1);
            ShadowLooper.idleMainLooper();
            notifications.findViewById(R.id.btn_page).performClick();
            Screens.open(notifications, MenuEnterCoupon.class);
            // n is a fixed copy of i + 1 that the lambda can capture; after pass i the member
            // holds i + 1 coupons.
            int n = i + 1;
            Screens.waitFor(() -> server.coupons.coupons(phone).size() == n);
            // Coupons come back in redemption order, so index i holds this pass's code under
            // receive_key.
            assertEquals(codes[i], server.coupons.coupons(phone).get(i).getString("receive_key"));
            // The page tells the member the coupon is theirs (its answer lands in this test).
            Screens.waitFor(() -> Screens.dialogSays(home.getString(R.string.menu_coupon_check_coupon)));
        }
    }
}
