package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcase.ActivityMainCallCase;
import com.obtetec.gettaxi.callcase.CallCaseFragment;
import com.obtetec.gettaxi.callcase.CallCaseScreensTest;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuNotificationContentFragment;
import com.obtetec.gettaxi.menu.TmpNotificationActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Touches that the shared layouts let through, on Robolectric's window and a phone's: the dialogs' buttons and message,
 * a page added over a page, the fields that open a picker.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SharedLayoutTouchesTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public SharedLayoutTouchesTest(String window) {
        super(window);
    }

    /** The map home shows the update notice: Later closes it; shown again on the next visit, Update opens the store. */
    @Test
    public void theUpdateNoticesLaterAndUpdateAreWideAndActOnATouch() throws Exception {
        StandInServer server = StandInServer.start();
        server.profiles.updateAlert(app.getVersionCode() + 1, "Version 7.42 is out", "Update", "market://details?id=com.obtetec.ataxi", "Later", "");
        try {
            MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
            ((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode).performClick();
            // The map home sizes its map on every layout pass, which asks for the next: its window lays out a frame at a time.
            ShadowChoreographer.setPaused(true);
            ActivityController<GmapMainActivity> map = Robolectric.buildActivity(GmapMainActivity.class,
                    Screens.started(home, GmapMainActivity.class)).setup();
            Dialog notice = mapDialog(map.get(), "Version 7.42 is out");
            Screens.touch(wideButton(notice, "Later"));
            frame();
            assertFalse(notice.isShowing());
            assertNull(shadowOf(map.get()).getNextStartedActivity());

            // The member leaves the map home and comes back.
            map.pause().resume();
            notice = mapDialog(map.get(), "Version 7.42 is out");
            Screens.touch(wideButton(notice, "Update"));
            frame();
            assertFalse(notice.isShowing());
            assertEquals("market://details?id=com.obtetec.ataxi", shadowOf(map.get()).getNextStartedActivity().getDataString());
        } finally {
            server.profiles.updateAlert(0, "");
        }
    }

    /** The parcel account's logout asks first: Cancel keeps the order page, Ok leaves it. */
    @Test
    public void theCallCaseLogoutsCancelAndOkAreWideAndActOnATouch() throws Exception {
        ActivityMainCallCase main = CallCaseScreensTest.orderPage("parcel-acme");
        View logout = main.findViewById(R.id.btn_user_info_change);
        Screens.touch(logout);
        Dialog ask = Screens.dialog();
        Screens.touch(wideButton(ask, app.getString(R.string.cancel)));
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        Screens.touch(logout);
        Screens.touch(wideButton(Screens.dialog(), app.getString(R.string.ok)));
        assertTrue(main.isFinishing());
    }

    /** A push opened from the notification list shows its page over the list, and a touch on its message opens nothing. */
    @Test
    public void aPushOpenedFromTheListShowsAloneAndItsMessageOpensNothingElse() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        PushJobsTest.push("title", "A gift", "msg", "Ride on us.", "type", "99", "page", "opencoupon", "save", "Y", "para", "{\"coupon\":\"RIDE2GO\"}");
        PushJobsTest.push("title", "Spring", "msg", "Spring rides.", "type", "99", "page", "opencoupon", "save", "Y", "para", "{\"cp\":\"SPRING50\"}");
        home.findViewById(R.id.btn_personal).performClick();
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        menu.findViewById(R.id.btn_notification).performClick();
        TmpNotificationActivity notifications = Screens.open(menu, TmpNotificationActivity.class);
        ListView list = notifications.findViewById(R.id.list_notification);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.touch(list.getChildAt(0));
        // A list acts on a tap once its row has shown the press.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View page = Screens.shown(notifications, MenuNotificationContentFragment.class).getView();
        assertTrue("the list shows through the push's page", page.getBackground() != null && opaque(page) && covers(page, list));
        Screens.touch(page.findViewById(R.id.notification_content_msg));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("pages open", 1, contentPages(notifications));
        assertNull(shadowOf(notifications).getNextStartedActivity());
    }

    /** One touch on the order's time field opens the time sheet (the booking's origin: PlacePagesReachTest.place). */
    @Test
    public void oneTouchOnTheCallCasesTimeOpensTheTimeSheet() throws Exception {
        ActivityMainCallCase main = CallCaseScreensTest.orderPage("parcel-acme");
        Screens.touch(main.findViewById(R.id.edit_time));
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("no time sheet", sheet instanceof BottomSheetDialog && sheet.isShowing());
    }

    /** The map home's dialog that says the text, running the map home's frames until it shows. */
    private static Dialog mapDialog(Activity map, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !Screens.dialogSays(text); i++) {
            frame();
            Thread.sleep(25);
        }
        assertTrue("no dialog says " + text, Screens.dialogSays(text));
        // The screens the map home asked for till now (the location's permission).
        while (shadowOf(map).getNextStartedActivity() != null) ;
        return Screens.dialog();
    }

    /** The map home's next frame, and what waits for it on the main looper. */
    private static void frame() {
        ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
    }

    /** The dialog's button that reads label, at least 48 dp wide, in a dialog whose message reads over an opaque ground. */
    private static View wideButton(Dialog dialog, String label) {
        View root = dialog.getWindow().getDecorView();
        TextView message = (TextView) Screens.reach(root.findViewById(R.id.msg));
        assertTrue("the message lies over the screen behind", opaque(message));
        View button = Screens.find(root, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
        assertNotNull("no button " + label, button);
        float dp = button.getResources().getDisplayMetrics().density;
        assertTrue(label + " is " + button.getWidth() / dp + " dp wide", Screens.reach(button).getWidth() >= 48 * dp);
        return button;
    }

    /** Whether the nearest ground under the view (its own background or an enclosing view's) is opaque. */
    private static boolean opaque(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable ground = v.getBackground();
            if (ground != null && ground.getOpacity() != PixelFormat.TRANSPARENT)
                return ground.getOpacity() == PixelFormat.OPAQUE;
        }
        return false;
    }

    /** Whether the page wholly covers the view on the window. */
    private static boolean covers(View page, View under) {
        Rect pageRect = new Rect(), underRect = new Rect();
        page.getGlobalVisibleRect(pageRect);
        under.getGlobalVisibleRect(underRect);
        return pageRect.contains(underRect);
    }

    /** How many push pages are open on the notification screen. */
    private static int contentPages(TmpNotificationActivity screen) {
        int n = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof MenuNotificationContentFragment)
                n++;
        return n;
    }
}
