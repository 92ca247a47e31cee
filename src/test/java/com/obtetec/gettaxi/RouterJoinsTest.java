package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.asynctask.GetWorkIdState;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.gettaxi.pay.PayMpayConfirmV2;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySelectPaymethod;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

/**
 * The router (Controller) keeps the screen on show, the ride's pay change pays the ride through the pay-method
 * choice, and the ride's history shows its pay name and takes other advice.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterJoinsTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /** A member of the operator (password "pw" + phone) saved on the device as DoLogin saves it at the login. */
    public static String saved(String phone) {
        StandInServer.start().members.add(phone, "pw" + phone);
        ApplicationProvider.getApplicationContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("short_phone", phone.substring(1)).putString("password", "pw" + phone)
                .putString("group", "B002").putString("enterprise_id", "").commit();
        return phone;
    }

    /** The saved member starts the app afresh by the launcher (with data, if any); PickTeam logs in: the Controller's intent. */
    public static Intent launch(String phone, Uri data) throws Exception {
        saved(phone);
        // A fresh start: no trip set and no screen gone to the background yet (static flags an earlier test may have set).
        DispatchActivity.dispatchInfo = null;
        MtaxiActivity.isFromBackground = false;
        TaxiApp app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(data);
        PickTeam pickTeam = Robolectric.buildActivity(PickTeam.class, launcher).setup().get();
        Intent toController = StartTest.nextStarted(pickTeam);
        // A home opened in an earlier step asks for the operator's popup ad (once after each login): not the launcher's screen.
        while (toController != null && AdPopupActivity.class.getName().equals(toController.getComponent().getClassName()))
            toController = StartTest.nextStarted(pickTeam);
        assertEquals(Controller.class.getName(), toController.getComponent().getClassName());
        return toController;
    }

    /** The saved member starts the app: the home page the Controller opens after the login. */
    public static MainActivity home(String phone) throws Exception {
        return Screens.open(Robolectric.buildActivity(Controller.class, launch(phone, null)).setup().get(), MainActivity.class);
    }

    /**
     * A new member starts the app (PickTeam logs in; the Controller's intent is returned), calls a cash taxi as
     * the call screen sends it, and the driver's side takes the work to the state; the app polls it as the car
     * screens do.
     */
    public static Intent memberWithARide(StandInServer server, int state) throws Exception {
        Intent toController = launch(Tasks.newPhone(), null);
        TaxiApp app = ApplicationProvider.getApplicationContext();
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, state);
        Tasks.Answer<Work> polled = new Tasks.Answer<>();
        Tasks.run(new GetWorkIdState(app, polled, null), polled, workId, "0");
        assertEquals(state, app.getFocusWork().getState());
        // A screen still open may have polled the work first and fetched its detail: wait for the detail either way, and
        // for the history row GetWorkIdDetail writes after it.
        Screens.waitFor(() -> app.getFocusWork().getDetail().length() > 0 && trip() != null);
        return toController;
    }

    @Test
    public void onCarStaysOnShowAndACashRideIsPaidFromItsPayChange() throws Exception {
        StandInServer server = StandInServer.start();
        Intent toController = memberWithARide(server, 5);
        server.pay.signing("C510", "Acme", "S510", app.getPhone(), "1");
        server.dispatch.meter(app.getFocusWork().getWorkId(), 260);
        Intent toOnCar = shadowOf(Robolectric.buildActivity(Controller.class, toController).setup().get()).getNextStartedActivity();
        assertEquals(OnCar.class.getName(), toOnCar.getComponent().getClassName());
        ActivityController<OnCar> onCar = Robolectric.buildActivity(OnCar.class, toOnCar).setup();
        OnCar ride = onCar.get();

        // The ride's screen asks for its page again when the work list arrives: the Controller leaves it on show.
        Controller again = Robolectric.buildActivity(Controller.class, Screens.started(ride, Controller.class)).setup().get();
        assertTrue(again.isFinishing());
        assertNull("OnCar is not opened again", shadowOf(again).getNextStartedActivity());
        onCar.pause().resume();
        // A later work-state change hops through the Controller as well, and each time OnCar stays on show (paused and
        // resumed, as a device does): let the hops settle before the pay button is pressed.
        for (int quiet = 0; quiet < 10; quiet++) {
            ShadowLooper.idleMainLooper();
            Intent hop = shadowOf(ride).getNextStartedActivity();
            if (hop != null) {
                assertTrue(Robolectric.buildActivity(Controller.class, hop).setup().get().isFinishing());
                onCar.pause().resume();
                quiet = 0;
            }
            Thread.sleep(50);
        }

        // Cash: the pay change goes to mobile payment with the ride (its work id), and on to the pay-method choice.
        ride.findViewById(R.id.btn_pay_change).performClick();
        PayMpayMainPage pay = Screens.open(ride, PayMpayMainPage.class);
        PayMpaySelectPaymethod select = Screens.open(pay, PayMpaySelectPaymethod.class);
        assertEquals(app.getFocusWork().getWorkId(), app.mTmpMpayBean.getQrId());
        assertEquals("3", app.mTmpMpayBean.getEncode());
        assertTrue(app.mTmpMpayBean.isShowChangeCashMsg());
        // The member pays the ride on its company signing (after cash and the card in the choice).
        select.findViewById(R.id.view_paymethod).performClick();
        Screens.answer(select, PaySelectActivity.class, Activity.RESULT_OK, new Intent().putExtra("paymethod", 2));
        Screens.waitFor(() -> ((TextView) select.findViewById(R.id.text_signing)).getText().toString().contains("510("));
        select.findViewById(R.id.btn_require_price).performClick();
        PayMpayConfirmV2 confirm = Screens.open(select, PayMpayConfirmV2.class);
        confirm.findViewById(R.id.btn_pay_fare).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_confirm_transact_success)));
        assertEquals(app.getFocusWork().getWorkId(), server.pay.payments(app.getPhone()).get(0).work.id);
        assertEquals(260, (int) server.pay.payments(app.getPhone()).get(0).paid);
        onCar.pause().stop().destroy();
    }

    @Test
    public void aRatingShownForTheRideIsNotOpenedAgain() throws Exception {
        StandInServer server = StandInServer.start();
        Intent toController = memberWithARide(server, 6);
        Intent toRating = shadowOf(Robolectric.buildActivity(Controller.class, toController).setup().get()).getNextStartedActivity();
        assertEquals(Rating.class.getName(), toRating.getComponent().getClassName());
        ActivityController<Rating> rating = Robolectric.buildActivity(Rating.class, toRating).setup();

        // On show, Rating stays when it asks; once closed, the next start goes home.
        Controller asked = Robolectric.buildActivity(Controller.class, new Intent(app, Controller.class)).setup().get();
        assertNull(shadowOf(asked).getNextStartedActivity());
        rating.get().finish();
        rating.pause().stop().destroy();
        Intent next = shadowOf(Robolectric.buildActivity(Controller.class, new Intent(app, Controller.class)).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The ride's history row, written when the app first gets the ride's detail. */
    private static History trip() {
        TaxiApp app = ApplicationProvider.getApplicationContext();
        HistoryDb db = new HistoryDb(app);
        db.open();
        History trip = db.getByWorkId(app.getFocusWork().getWorkId());
        db.close();
        return trip;
    }

    @Test
    public void theRidesHistoryShowsItsPayName() throws Exception {
        memberWithARide(StandInServer.start(), 5);
        MenuTravelDetail detail = Screens.start(MenuTravelDetail.class, new Intent().putExtra("history", trip()));
        assertEquals("Cash", ((TextView) detail.findViewById(R.id.text_paymethod)).getText().toString());
    }

    @Test
    public void aCancelledTripsOtherAdviceTurnsCompleteOnOnceAReplyMethodIsChosen() throws Exception {
        memberWithARide(StandInServer.start(), 5);
        // The trip list hands a cancelled trip over with state 100: its help is the other-advice page.
        MenuTravelDetail detail = Screens.start(MenuTravelDetail.class, new Intent().putExtra("history", trip()).putExtra("state", 100));
        detail.findViewById(R.id.btn_travel_help).performClick();
        Screens.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("travelHelpFragment") != null);
        View page = detail.getSupportFragmentManager().findFragmentByTag("travelHelpFragment").getView();
        ((EditText) page.findViewById(R.id.edit_advice)).setText("The seat was wet");
        assertFalse(page.findViewById(R.id.btn_complete).isEnabled());
        ((CheckBox) Screens.find(Screens.row((RecyclerView) page.findViewById(R.id.recycler_recall), 0), v -> v instanceof CheckBox)).performClick();
        assertTrue(page.findViewById(R.id.btn_complete).isEnabled());
    }
}
