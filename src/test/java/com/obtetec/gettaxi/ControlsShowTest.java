package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.gettaxi.callcase.ActivityMainCallCase;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.chatting.Mosquitto;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.menu.MenuHelp;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuOnSale;
import com.obtetec.gettaxi.menu.MenuPaySetting;
import com.obtetec.gettaxi.menu.MenuQrcode;
import com.obtetec.gettaxi.menu.MenuSetting;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySigning;
import com.obtetec.gettaxi.pay.PayRecentRecord;
import com.obtetec.gettaxi.pay.ReimburseActivity;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The controls a member taps, on the screens laid out as StartApp lays them out (1080 x 1920): each shows with its
 * word, and a finger's tap at its place opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsShowTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void personalMenuEntriesShowTheirWordAndOpenTheirPages() throws Exception {
        MenuMainPage menu = menu(Tasks.newPhone());
        Object[][] pages = {{R.id.btn_coupon, MenuOnSale.class}, {R.id.btn_favorite, FavoritePlace.class},
                {R.id.btn_help, MenuHelp.class}, {R.id.btn_history, MenuHistory.class}, {R.id.btn_qrcode, MenuQrcode.class},
                {R.id.btn_setting, MenuSetting.class}, {R.id.btn_share, MenuShareCoupon.class}};
        for (Object[] page : pages) {
            tap(menu, (int) page[0]);
            Screens.started(menu, (Class<?>) page[1]);
        }
        // The store's page of the app, and the phone call's choice of fleets.
        tap(menu, R.id.btn_update);
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        tap(menu, R.id.btn_call_taxi);
        assertTrue(Screens.dialogSays(app.getString(R.string.menu_call_mtaxi)));
        // The chat opens the messaging service's own screen (the stand-in only logs): shown with its word.
        shown(menu, R.id.btn_chat);
    }

    @Test
    public void payPageEntriesShowTheirWordAndOpenTheirPages() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);
        Object[][] pages = {{R.id.btn_discount_add, ActivityPointAdd.class}, {R.id.btn_mpoint_add, ActivityPointAdd.class},
                {R.id.btn_pay_fare_qr, MenuQrcode.class}, {R.id.btn_pay_setting, MenuPaySetting.class},
                {R.id.btn_record, PayRecentRecord.class}, {R.id.btn_reimburse, ReimburseActivity.class},
                {R.id.btn_signing, PayMpaySigning.class}};
        for (Object[] page : pages) {
            tap(pay, (int) page[0]);
            Screens.started(pay, (Class<?>) page[1]);
        }
        tap(pay, R.id.btn_customer_service);
        assertEquals(Intent.ACTION_CALL, shadowOf(pay).getNextStartedActivity().getAction());
        tap(pay, R.id.btn_pay_fare_mvpn);
        assertTrue(Screens.dialogSays(app.getString(R.string.mpay_pay_mvpn_title)));
    }

    @Test
    public void sharePageEntriesShowTheirWordAndAct() throws Exception {
        MenuShareCoupon share = sharePage();

        tap(share, R.id.view_copy);
        assertTrue(Screens.dialogSays(app.getString(R.string.menu_share_copy_num)));
        Screens.clickDialog(app.getString(R.string.ok));
        for (int id : new int[]{R.id.view_invite, R.id.view_share}) {
            tap(share, id);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        }
        tap(share, R.id.view_mgm_diplomat);
        Screens.started(share, MWebView.class);
        qrSheetShowsOnlyOnQr(share);
    }

    /** The ambassador's web page names its title bar and hides it through the page's bridge, which the web view calls off the main thread. */
    @Test
    public void theWebPagesBridgeNamesAndHidesItsTitleBar() throws Exception {
        MenuShareCoupon share = sharePage();
        tap(share, R.id.view_mgm_diplomat);
        MWebView web = Screens.open(share, MWebView.class);
        MWebView.JavascriptHandler bridge = (MWebView.JavascriptHandler) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("param");
        CompletableFuture.runAsync(() -> {
            bridge.setTitleBarTitle("Ambassador");
            bridge.showTitleBar(false);
        }).get();
        ShadowLooper.idleMainLooper();
        assertEquals("Ambassador", ((TextView) web.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.title_bar).getVisibility());
    }

    /** The window is 1080 x 1920 too, so the ride's own layout passes keep its sheet where Screens.layOut puts it. */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void theRidesSharePageOpensWithTheQrSheetHidden() throws Exception {
        Intent toController = RouterJoinsTest.memberWithARide(StandInServer.start(), 5);
        ActivityController<OnCar> ride = Robolectric.buildActivity(OnCar.class,
                Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), OnCar.class)).setup();
        // The ride's work list hops through the Controller, which leaves the ride on show: it pauses and resumes.
        Screens.started(ride.get(), Controller.class);
        ride.pause().resume();
        // The member scrolls the ride's sheet to its share button.
        ride.get().findViewById(R.id.view_slide_menu).scrollTo(0, ride.get().findViewById(R.id.fuck2).getTop());
        tap(ride.get(), R.id.fuck2);
        MenuShareCoupon share = Screens.open(ride.get(), MenuShareCoupon.class);
        Screens.settle();
        qrSheetShowsOnlyOnQr(share);
    }

    /** On Robolectric's own window (320 x 470 px) the share page scrolls: each row comes into reach, and so do Qr's sheet and its Complete. */
    @Test
    public void theSharePageScrollsItsRowsIntoReachOnASmallWindow() throws Exception {
        MenuMainPage menu = menu(Tasks.newPhone());
        menu.findViewById(R.id.btn_share).performClick();
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        Screens.settle();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(share.findViewById(R.id.slide_qr));
        for (int id : new int[]{R.id.view_copy, R.id.view_invite, R.id.view_share, R.id.view_qr, R.id.btn_complete}) {
            View row = Screens.reach(share.findViewById(id));
            assertTrue(share.getResources().getResourceEntryName(id), row.getHeight() >= 48);
            if (id == R.id.view_qr || id == R.id.btn_complete) {
                Screens.tap(row);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertEquals(id == R.id.view_qr ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
            }
        }
    }

    /** The share page's QR sheet starts hidden; Qr shows it and its Complete hides it again. */
    private static void qrSheetShowsOnlyOnQr(MenuShareCoupon share) throws Exception {
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(share.findViewById(R.id.slide_qr));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        tap(share, R.id.view_qr);
        Screens.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        tap(share, R.id.btn_complete);
        Screens.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
    }

    @Test
    public void theMapHomesUpdateButtonsGoOnSkipAndNoCallCarTextShows() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        ((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode).performClick();
        // The map home sizes its map on every layout pass, which asks for the next (and holds the main looper's
        // messages until it runs): its window lays out a frame at a time.
        ShadowChoreographer.setPaused(true);
        GmapMainActivity map = Screens.open(home, GmapMainActivity.class);
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
        shown(map, R.id.btn_update_now);
        tap(map, R.id.btn_update_skip);
        ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
        for (int id : new int[]{R.id.btn_update_now, R.id.btn_update_skip, R.id.text_callcar_contact, R.id.text_callcar_name})
            assertFalse(map.getResources().getResourceEntryName(id), map.findViewById(id).isShown());
    }

    @Test
    public void callCaseSendButtonShowsOnlyOnTheOrderTab() throws Exception {
        Screens.login(null);
        CallCaseLoginState state = new CallCaseLoginState(new JSONObject().put("Status", "OK").put("companyName", "Acme")
                .put("contact", "Amy").put("invoiceAddress", "No. 1 Main Rd").put("phone", "0222223333").put("cellPhone", "0912000111"));
        ActivityCallCaseLogin login = Screens.start(ActivityCallCaseLogin.class, new Intent().putExtra("callCaseLoginState", state));
        ActivityMainCallCase main = Screens.open(login, ActivityMainCallCase.class);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        View send = main.findViewById(R.id.btn_complete);
        shown(main, R.id.btn_complete);
        for (int tab : new int[]{1, 2, 0}) {
            tabs.getTabAt(tab).select();
            Screens.layOut(main);
            assertEquals("tab " + tab, tab == 0, send.isShown() && send.getHeight() > 0);
        }
    }

    /** On a phone's screen: the room sizes its list on the window's first layout. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void chatRoomShowsSeveralMessagesUnderItsTitle() throws Exception {
        Mosquitto broker = Mosquitto.start();
        try {
            Mosquitto.Ride ride = broker.ride(StandInServer.start());
            for (int i = 1; i <= 4; i++) {
                ride.says("Message " + i, String.valueOf(i));
            }
            Screens.waitFor(() -> {
                List<?> items = ChatPreferences.getChatItemListWithWid(ride.wid, false);
                return items != null && items.size() == 4;
            });
            ride.coming.get().findViewById(R.id.btn_chatting).performClick();
            ChatActivity chat = Screens.open(ride.coming.get(), ChatActivity.class);
            ShadowLooper.idleMainLooper();

            RecyclerView list = chat.findViewById(R.id.messagesList);
            int titleBottom = Screens.top(chat.findViewById(R.id.id_chat_title)) + chat.findViewById(R.id.id_chat_title).getHeight();
            assertTrue("list under the title", Screens.top(list) >= titleBottom);
            assertTrue("list above the input bar", Screens.top(list) + list.getHeight() <= Screens.top(chat.findViewById(R.id.id_chat_input_bar)));
            assertEquals(4, list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                assertTrue("message " + i + " on show", list.getChildAt(i).getBottom() <= list.getHeight());
            }
            ride.close();
        } finally {
            broker.stop();
        }
    }

    /** The member starts the app by the launcher and opens the personal menu from home. */
    private MenuMainPage menu(String phone) throws Exception {
        MainActivity home = RouterJoinsTest.home(phone);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.btn_personal).performClick();
        return Screens.open(home, MenuMainPage.class);
    }

    /** The control, on the laid-out screen: shown, at least 48 px high, with a word on it. */
    private static View shown(Activity screen, int id) {
        Screens.layOut(screen);
        View control = screen.findViewById(id);
        String name = screen.getResources().getResourceEntryName(id);
        assertTrue(name + " not shown", control.isShown() && control.getHeight() >= 48
                && Screens.top(control) + control.getHeight() <= 1920);
        assertNotNull(name + " has no word", Screens.find(control, v -> v instanceof TextView && v.isShown()
                && v.getHeight() > 0 && ((TextView) v).getText().length() > 0));
        return control;
    }

    /** A finger's tap at the centre of the control, given to the screen's window. */
    private static void tap(Activity screen, int id) {
        Screens.tap(shown(screen, id));
    }

    /** A member who speaks for a partner opens the share page: the ambassador's entry shows too. */
    private MenuShareCoupon sharePage() throws Exception {
        String phone = Tasks.newPhone();
        StandInServer.start().coupons.ambassador(phone, "P7");
        MenuMainPage menu = menu(phone);
        tap(menu, R.id.btn_share);
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        // The page's one answer (the ambassador's entry) lands before a touch, so it moves no row under the finger.
        Screens.waitFor(() -> share.findViewById(R.id.view_mgm_diplomat).getVisibility() == View.VISIBLE);
        return share;
    }
}
