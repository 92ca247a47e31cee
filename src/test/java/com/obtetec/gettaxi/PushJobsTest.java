package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.menu.MenuBlackListActivity;
import com.obtetec.gettaxi.menu.MenuEnterCoupon;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A push from Firebase: the app's messaging service shows it, and its tap opens the page the push names. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void pushShowsAndItsTapOpensItsPage() throws Exception {
        RouterJoinsTest.saved(Tasks.newPhone());

        // Firebase starts the service that the manifest registers for its messaging event, with the push's data.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo registered = app.getPackageManager().resolveService(event, 0);
        assertEquals(PushMessagingService.class.getName(), registered.serviceInfo.name);
        event.putExtra("title", "Driver blocked").putExtra("msg", "You will not be sent this driver again.")
                .putExtra("type", "99").putExtra("page", "blacklist_drv");
        Robolectric.buildService(PushMessagingService.class, event).create().startCommand(0, 1);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Driver blocked", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // The tap opens the launcher with the push's data.
        shown.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(PickTeam.class.getName(), tap.getComponent().getClassName());
        // PickTeam opens the page and logs in (Controller): two screens, asked for in either order.
        PickTeam pickTeam = Robolectric.buildActivity(PickTeam.class, tap).setup().get();
        Set<String> opened = Set.of(StartTest.nextStarted(pickTeam).getComponent().getClassName(),
                StartTest.nextStarted(pickTeam).getComponent().getClassName());
        assertEquals(Set.of(MenuBlackListActivity.class.getName(), Controller.class.getName()), opened);
    }

    /** The saved member taps a push naming a page and its para: PickTeam logs in, the Controller opens the home. */
    public static MainActivity tapped(String phone, String page, String para) throws Exception {
        RouterJoinsTest.saved(phone);
        DispatchActivity.dispatchInfo = null;
        MtaxiActivity.isFromBackground = false;
        TaxiApp app = ApplicationProvider.getApplicationContext();
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("page", page).putExtra("para", para);
        PickTeam pickTeam = Robolectric.buildActivity(PickTeam.class, tap).setup().get();
        MainActivity home = Screens.open(Robolectric.buildActivity(Controller.class, Screens.started(pickTeam, Controller.class)).setup().get(), MainActivity.class);
        Screens.settle(); // the home's own lookups land here, not in the next test
        return home;
    }

    @Test
    public void aSurveyPushLogsItsScoreEvent() throws Exception {
        StandInServer server = StandInServer.start();
        String phone = Tasks.newPhone();
        tapped(phone, "web", "{\"url\":\"https://survey.example/ride\",\"survey_event\":\"survey_ride_7\"}");
        Screens.waitFor(() -> server.profiles.scoreLogs("survey_ride_7").size() == 1);
        assertEquals(phone, server.profiles.scoreLogs("survey_ride_7").get(0).getString("Phone"));
    }

    /** Firebase hands the app's messaging service a push with the data (key, value, ...); the notifications by title. */
    public static Map<String, Notification> push(String... data) {
        TaxiApp app = ApplicationProvider.getApplicationContext();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (int i = 0; i + 1 < data.length; i += 2)
            event.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(PushMessagingService.class, event).create().startCommand(0, 1);
        Map<String, Notification> shown = new HashMap<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            shown.put(n.extras.getString(Notification.EXTRA_TITLE), n);
        return shown;
    }

    /** A saved member, the app not running, taps the push titled so (its data: key, value, ...): the launcher logs in and the home opens. */
    private MainActivity homeFromPush(String title, String... data) throws Exception {
        RouterJoinsTest.saved(Tasks.newPhone());
        DispatchActivity.dispatchInfo = null;
        MtaxiActivity.isFromBackground = false;
        push(data).get(title).contentIntent.send();
        PickTeam pickTeam = Robolectric.buildActivity(PickTeam.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Controller controller = Robolectric.buildActivity(Controller.class, StartTest.nextStarted(pickTeam)).setup().get();
        return Screens.open(controller, MainActivity.class);
    }

    @Test
    public void aCouponPushsTapOpensTheCouponPageWithItsCode() throws Exception {
        MainActivity home = homeFromPush("A gift", "title", "A gift", "msg", "Your coupon is waiting.", "type", "99", "page", "opencoupon",
                "para", "{\"coupon\":\"GIFT50\"}");
        assertEquals("GIFT50", Screens.started(home, MenuEnterCoupon.class).getStringExtra("coupon"));
        Screens.settle();
    }

    /** A ride reminder push names its page without a para: its tap opens the rides' reminders tab. */
    @Test
    public void aRemindPushsTapOpensTheRemindersTab() throws Exception {
        MainActivity home = homeFromPush("Ride reminder", "title", "Ride reminder", "msg", "Your booked taxi comes in 30 minutes.",
                "type", "99", "page", "remind");
        assertEquals(1, Screens.started(home, MenuHistory.class).getIntExtra("tabIndex", -1));
        Screens.settle();
    }

    @Test
    public void aPushsReceiptReachesTheOperator() throws Exception {
        String phone = Tasks.newPhone();
        RouterJoinsTest.launch(phone, null);
        push("title", "Hello", "msg", "A new service.", "type", "99", "pushSn", "SN-8");
        StandInServer server = StandInServer.start();
        Screens.waitFor(() -> server.profiles.pushReports("SN-8").size() == 1);
        assertEquals(phone, server.profiles.pushReports("SN-8").get(0).optString("memid"));
        assertEquals("receive", server.profiles.pushReports("SN-8").get(0).optString("pushStatus"));
    }

    /** A push with its page's para but no title: it shows by its message, and the app goes on. */
    @Test
    public void aPushWithAParaButNoTitleShowsItsMessage() throws Exception {
        RouterJoinsTest.saved(Tasks.newPhone());
        push("msg", "Your coupon is waiting.", "type", "99", "page", "opencoupon", "para", "{\"coupon\":\"GIFT60\"}");
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your coupon is waiting.", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void eachOfTwoNotificationsOpensItsOwnPage() throws Exception {
        RouterJoinsTest.saved(Tasks.newPhone());
        push("title", "Driver blocked", "msg", "You will not be sent this driver again.", "type", "99", "page", "blacklist_drv");
        Thread.sleep(5); // notification ids are the push time in ms
        Map<String, Notification> shown = push("title", "Your e-mail", "msg", "Please set your e-mail.", "type", "99", "page", "setemail");
        shown.get("Driver blocked").contentIntent.send();
        assertEquals("blacklist_drv", shadowOf(app).getNextStartedActivity().getStringExtra("page"));
        shown.get("Your e-mail").contentIntent.send();
        assertEquals("setemail", shadowOf(app).getNextStartedActivity().getStringExtra("page"));
    }
}
