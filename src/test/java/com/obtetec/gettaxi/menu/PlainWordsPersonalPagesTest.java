package com.obtetec.gettaxi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.MenuUpdateActivity;
import com.obtetec.gettaxi.PushJobsTest;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingPagesFingerTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.favorite.FavoriteDetail;
import com.obtetec.gettaxi.favorite.FavoriteNew;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySigning;
import com.obtetec.gettaxi.pay.PayPagesReachTest;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The personal menu's and the pay page's pages, reached by finger from the launcher: none reads a layout's placeholder
 * word, and each heading names its page.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlainWordsPersonalPagesTest extends BothWindows {
    private final StandInServer server = StandInServer.start();
    /** The stand-in lasts the run: the operator adds its black list button once. */
    private static boolean buttonSet;

    public PlainWordsPersonalPagesTest(String window) {
        super(window);
    }

    /** Favourite places, a favourite kept at the operator, the new favourite's page and its map pin page. */
    @Test
    public void favouritePagesReadTheirNames() throws Exception {
        String phone = Tasks.newPhone();
        server.profiles.favorite(phone, "self", "Gym", "No. 7 Xinyi Rd", 25.04, 121.56);
        MenuMainPage menu = menu(phone);
        Screens.press(menu.findViewById(R.id.btn_favorite));
        FavoritePlace places = Screens.open(menu, FavoritePlace.class);
        RecyclerView list = places.findViewById(R.id.list_favorite);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Screens.named(places, R.string.menu_main_page_favorite);

        Screens.press(Screens.row(list, 0));
        FavoriteDetail detail = Screens.open(places, FavoriteDetail.class);
        Screens.plain(detail.getWindow().getDecorView());
        assertEquals("Gym", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        Screens.press(detail.findViewById(R.id.btn_close));
        Screens.back(detail, places);

        Screens.press(places.findViewById(R.id.btn_new_favorite));
        FavoriteNew fresh = Screens.open(places, FavoriteNew.class);
        Screens.named(fresh, R.string.favorite_new_favorite);

        // The pin page shows a point's latitude and longitude only when it edits a custom point.
        Screens.locatedAt(25.04, 121.56);
        Screens.press(fresh.findViewById(R.id.btn_map));
        MapEditActivity pin = Screens.open(fresh, MapEditActivity.class);
        TextView title = pin.findViewById(R.id.title);
        Screens.waitFor(() -> pin.getString(R.string.address_map_edit_destination_midway_pin).contentEquals(title.getText()));
        Screens.settle();
        assertFalse(pin.findViewById(R.id.text_location_latitude).isShown() || pin.findViewById(R.id.text_location_longitude).isShown());
    }

    /** The menu's Coupon page, its Coupon page, the share page it opens and the share page's invites. */
    @Test
    public void couponShareAndInvitePagesReadTheirNames() throws Exception {
        // The operator's share title has one line.
        server.members.setting("param", "recomm_title", "Invite friends");
        try {
            MenuMainPage menu = menu(Tasks.newPhone());
            Screens.press(menu.findViewById(R.id.btn_coupon));
            MenuOnSale onSale = Screens.open(menu, MenuOnSale.class);
            Screens.named(onSale, R.string.menu_coupon_title);
            Screens.press(onSale.findViewById(R.id.btn_coupon));
            MenuEnterCoupon coupons = Screens.open(onSale, MenuEnterCoupon.class);
            Screens.named(coupons, R.string.menu_coupon_title);
            // Neither page names a signing; the usable coupons' note shows once their list has come.
            assertEquals("", text(menu.findViewById(R.id.text_signing_title)) + text(coupons.findViewById(R.id.text_signing_title)));
            TextView desc = Screens.resumed(coupons, MenuEnterCoupon.CouponUseFragment.class).getView().findViewById(R.id.text_desc);
            assertFalse(desc.isShown());
            Screens.press(((TabLayout) coupons.findViewById(R.id.tab_coupon)).getTabAt(1).view);
            Screens.waitFor(() -> desc.isShown() && coupons.getString(R.string.menu_coupon_nocoupon).contentEquals(desc.getText()));

            // Both pages' second share button opens the share page: it says so.
            assertEquals(menu.getString(R.string.to_share), text(menu.findViewById(R.id.btn_share_info)));
            assertEquals(menu.getString(R.string.to_share), text(coupons.findViewById(R.id.btn_share_info)));

            Screens.press(coupons.findViewById(R.id.btn_share));
            MenuShareCoupon share = Screens.open(coupons, MenuShareCoupon.class);
            Screens.named(share, R.string.to_share);
            // No second line shows.
            assertFalse(share.findViewById(R.id.text_share_extra_msg).isShown());
            // The VIP page's heading stands at its top, above its Close and page buttons.
            Screens.press(share.findViewById(R.id.btn_vip));
            MWebView vip = Screens.open(share, MWebView.class);
            Screens.named(vip.getWindow().getDecorView(), vip.findViewById(R.id.text_title), R.string.menu_share_vip);
            assertTrue(Screens.top(vip.findViewById(R.id.text_title)) < Screens.top(vip.findViewById(R.id.btn_close)));
            Screens.press(share.findViewById(R.id.btn_complete_invite));
            MenuInviteQry invites = Screens.open(share, MenuInviteQry.class);
            // The invited list, the operator's answer, is the last thing the page shows.
            Screens.waitFor(() -> Screens.find(invites.getWindow().getDecorView(), v -> v.getId() == R.id.list && ((RecyclerView) v).getAdapter() != null) != null);
            Screens.named(invites, R.string.menu_invite_qry_title);
            Screens.settle();
        } finally {
            server.members.setting("param", "recomm_title", "Invite friends\\nBoth of you get a ride coupon");
        }
    }

    /** The pay page's Pay setting, and its signing page's record of signings with a used signing's page. */
    @Test
    public void paySettingAndSigningPagesReadTheirNames() throws Exception {
        String phone = Tasks.newPhone();
        JSONObject account = server.pay.signing("C580", "Acme", "S580", phone, "1");
        server.pay.used(account, 3, "55123", "Station Sq", "City Hall", 250);
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(phone));
        Screens.press(pay.findViewById(R.id.btn_pay_setting));
        MenuPaySetting settings = Screens.open(pay, MenuPaySetting.class);
        Screens.named(settings, R.string.menu_pay_setting_title);
        Screens.press(settings.findViewById(R.id.btn_back));
        Screens.back(settings, pay);

        Screens.press(pay.findViewById(R.id.btn_signing));
        PayMpaySigning signing = Screens.open(pay, PayMpaySigning.class);
        Screens.press(signing.findViewById(R.id.btn_signing_record));
        MenuSigning records = Screens.open(signing, MenuSigning.class);
        Screens.named(records, R.string.menu_signing_title);
        Screens.press(((TabLayout) records.findViewById(R.id.tab_signing)).getTabAt(1).view);
        BookingPagesFingerTest.drawn(records.getWindow().getDecorView());
        ListView used = records.findViewById(R.id.signing_rec_list);
        // The used signing's row, once the operator's answer is laid out.
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return used.getChildCount() > used.getHeaderViewsCount();
        });
        Screens.plain(records.getWindow().getDecorView());
        Screens.press(used.getChildAt(used.getHeaderViewsCount()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MenuEditUsedSigning edit = Screens.open(records, MenuEditUsedSigning.class);
        Screens.plain(edit.getWindow().getDecorView());
        // Its heading stands at its page's top, above Close.
        TextView heading = edit.findViewById(R.id.text_title);
        assertEquals("Acme", heading.getText().toString());
        assertEquals(Screens.top(edit.findViewById(android.R.id.content)), Screens.top(heading));
        assertTrue(Screens.top(heading) + heading.getHeight() <= Screens.top(edit.findViewById(R.id.btn_close)));
    }

    /** History's reminder tab's new reminder, and the operator's black list button's page. */
    @Test
    public void reminderAndBlackListPagesReadTheirNames() throws Exception {
        if (!buttonSet) {
            buttonSet = true;
            server.profiles.personalButton("Black list", "https://appres.cabservice.example/icon/lost.png", "2", "blacklist_drv");
        }
        MenuMainPage menu = menu(Tasks.newPhone());
        Screens.press(menu.findViewById(R.id.btn_history));
        MenuHistory history = Screens.open(menu, MenuHistory.class);
        // The reminder list asks once for the calendar: the member skips.
        Screens.touch(Screens.find(Screens.dialog().getWindow().getDecorView(), Screens.text(history.getString(R.string.skip))));
        Screens.press(((TabLayout) history.findViewById(R.id.tab_travel)).getTabAt(1).view);
        BookingPagesFingerTest.drawn(history.getWindow().getDecorView());
        Screens.press(Screens.shown(history, MenuFragmentBookingRemindList.class).getView().findViewById(R.id.btn_add));
        View remind = Screens.shown(history, MenuFragmentBookingRemindEdit.class).getView();
        Screens.named(history.getWindow().getDecorView(), remind.findViewById(R.id.title), R.string.menu_history_tab_booking_remind);
        Screens.press(remind.findViewById(R.id.btn_back));
        Screens.press(history.findViewById(R.id.btn_back));
        Screens.back(history, menu);

        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(menu.findViewById(R.id.layout_function), Screens.text("Black list")) != null;
        });
        Screens.press((View) Screens.find(menu.findViewById(R.id.layout_function), Screens.text("Black list")).getParent());
        Screens.named(Screens.open(menu, MenuBlackListActivity.class), R.string.menu_blacklist_tab);
        // The black list's answer lands in this test.
        Screens.settle();
    }

    /**
     * The update page, when the operator's version file names no version: it reads no latest version. (Only the
     * call-car build's home opens it: this build's personal menu sends Update to the store.)
     */
    @Test
    public void theUpdatePageWithoutAVersionReadsNone() throws Exception {
        server.profiles.publish(null, null);
        try {
            MenuUpdateActivity update = Screens.start(MenuUpdateActivity.class, new Intent(ApplicationProvider.getApplicationContext(), MenuUpdateActivity.class));
            Screens.waitFor(() -> Screens.dialogSays(update.getString(R.string.no_resp)));
            Screens.plain(update.getWindow().getDecorView());
            assertEquals("", text(update.findViewById(R.id.text_version_least)));
        } finally {
            server.profiles.publish("7.41", null);
        }
    }

    /**
     * A friend enters the member's referral code; the member's invited list shows the friend's phone and no reason
     * under it (only a refused entry has one).
     */
    @Test
    public void anInvitedFriendsRowReadsNoReason() throws Exception {
        server.coupons.referralCoupon("Friend ride", 50, 30);
        String member = Tasks.newPhone(), friend = Tasks.newPhone();
        String code = server.members.add(member, "pw" + member).referCode;
        MenuMainPage menu = menu(friend);
        Screens.press(menu.findViewById(R.id.btn_coupon));
        MenuOnSale onSale = Screens.open(menu, MenuOnSale.class);
        Screens.press(onSale.findViewById(R.id.btn_coupon));
        MenuEnterCoupon coupons = Screens.open(onSale, MenuEnterCoupon.class);
        View enter = Screens.shown(coupons, MenuCouponFragmentEnter.class).getView();
        Screens.press(enter.findViewById(R.id.coupon_num));
        ((EditText) enter.findViewById(R.id.coupon_num)).setText(code);
        Screens.press(enter.findViewById(R.id.btn_active_coupon));
        Screens.waitFor(() -> Screens.dialogSays("You got the coupon \"Friend ride\" worth 50."));

        menu = menu(member);
        Screens.press(menu.findViewById(R.id.btn_share));
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        Screens.press(share.findViewById(R.id.btn_complete_invite));
        MenuInviteQry invites = Screens.open(share, MenuInviteQry.class);
        // The operator shows the friend's phone with its middle digits hidden.
        String shown = friend.replaceFirst("(\\d{4})\\d{3}(\\d{3})", "$1***$2");
        Screens.waitFor(() -> Screens.find(invites.getWindow().getDecorView(), Screens.text(shown)) != null);
        View row = (View) Screens.find(invites.getWindow().getDecorView(), Screens.text(shown)).getParent();
        assertEquals("", text(row.findViewById(R.id.text_reason)));
        Screens.settle();
    }

    /**
     * The update page (opened as the call-car build's home opens it: this build's menu sends Update to the store): its
     * heading stands at its top, and a pull on its versions shows the operator's newer one.
     */
    @Test
    public void aPullOnTheUpdatePageRefreshesItsVersions() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        MenuUpdateActivity update = Screens.start(MenuUpdateActivity.class, new Intent(home, MenuUpdateActivity.class));
        // The operator's latest version (the one installed) lands first.
        Screens.waitFor(() -> "7.41".contentEquals(((TextView) update.findViewById(R.id.text_version_least)).getText()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Screens.top(update.findViewById(android.R.id.content)), Screens.top(update.findViewById(R.id.title)));
        // The operator publishes a newer build; a pull on the versions asks again. The spinner tells the page at the end
        // of its move, which a device's frames end and Robolectric's don't: its view is told so here.
        server.profiles.publish("7.42", null);
        try {
            SwipeRefreshLayout versions = update.findViewById(R.id.refresh_layout);
            float x = versions.getWidth() / 2f, y = Screens.top(versions);
            Screens.drag(versions.getRootView(), x, y + 10, x, y + versions.getHeight() - 10);
            assertTrue(versions.isRefreshing());
            Method moved = View.class.getDeclaredMethod("onAnimationEnd");
            moved.setAccessible(true);
            View spinner = versions.getChildAt(0) instanceof LinearLayout ? versions.getChildAt(1) : versions.getChildAt(0);
            moved.invoke(spinner);
            Screens.waitFor(() -> "7.42".contentEquals(((TextView) update.findViewById(R.id.text_version_least)).getText()));
            assertFalse(versions.isRefreshing());
        } finally {
            server.profiles.publish("7.41", null);
        }
    }

    /** A push kept with no page to open, opened from the menu's notifications: its heading stands at its top, and no page button shows. */
    @Test
    public void aPushsContentShowsItsHeadingAtItsTop() throws Exception {
        MenuMainPage menu = menu(Tasks.newPhone());
        PushJobsTest.push("title", "Road works", "msg", "Expect delays on Xinyi Rd.", "type", "99", "save", "Y");
        Screens.press(menu.findViewById(R.id.btn_notification));
        TmpNotificationActivity notifications = Screens.open(menu, TmpNotificationActivity.class);
        ListView list = notifications.findViewById(R.id.list_notification);
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return list.getChildCount() == 1;
        });
        Screens.press(list.getChildAt(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View content = Screens.shown(notifications, MenuNotificationContentFragment.class).getView();
        TextView heading = content.findViewById(R.id.notification_content_title);
        assertEquals("Road works", heading.getText().toString());
        assertTrue(Screens.top(heading) < Screens.top(content.findViewById(R.id.btn_back)));
        assertFalse(content.findViewById(R.id.btn_page).isShown());
        // The list's booking states land in this test.
        Screens.settle();
    }


    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A new member starts the app by the launcher and opens the personal menu from home. */
    private static MenuMainPage menu(String phone) throws Exception {
        MainActivity home = RouterJoinsTest.home(phone);
        Screens.press(home.findViewById(R.id.btn_personal));
        return Screens.open(home, MenuMainPage.class);
    }
}
