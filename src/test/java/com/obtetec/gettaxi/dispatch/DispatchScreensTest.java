package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.CallCarActivityTest;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The call screen's car kind and agent pickers, and sharing the ride while the car comes. */
@RunWith(RobolectricTestRunner.class)
public class DispatchScreensTest {

    @Test
    public void callScreenTakesTheCarKindAndAgentPicked() throws Exception {
        CallCarActivity callCar = CallCarActivityTest.fromMapHome();

        callCar.findViewById(R.id.btn_more_business).performClick();
        CarKindActivity kinds = Screens.open(callCar, CarKindActivity.class);
        LinearLayout rows = kinds.findViewById(R.id.cart_kind);
        // There are exactly two kinds, and the second row is the one whose fleet id is "van".
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Screens.back(kinds, callCar);
        assertEquals("van", DispatchActivity.dispatchInfo.getSelectedBusiness().getBfleetId());

        callCar.findViewById(R.id.btn_call_car_agent).performClick();
        ActivityCallCarAgent agent = Screens.open(callCar, ActivityCallCarAgent.class);
        agent.findViewById(R.id.view_call_car_agent_enable).performClick();
        Screens.back(agent, callCar);
        // The agent pick is kept as the string "1", not as a boolean.
        assertEquals("1", DispatchActivity.dispatchInfo.getIsCarCallAgent());
    }

    @Test
    public void anAgentsCallReachesTheOperatorAsOne() throws Exception {
        CallCarActivity callCar = CallCarActivityTest.fromMapHome();
        TaxiApp app = (TaxiApp) callCar.getApplication();
        callCar.findViewById(R.id.btn_call_car_agent).performClick();
        ActivityCallCarAgent agent = Screens.open(callCar, ActivityCallCarAgent.class);
        agent.findViewById(R.id.view_call_car_agent_enable).performClick();
        Screens.back(agent, callCar);
        callCar.findViewById(R.id.btn_call_car).performClick();
        // The dispatch sets the focus work's id in the background, so the test waits until it is
        // non-empty before asking the server.
        Screens.waitFor(() -> app.getFocusWork() != null && app.getFocusWork().getWorkId().length() > 0);
        // The server's record for that work carries the agent flag.
        assertTrue(StandInServer.start().dispatch.work(app.getFocusWork().getWorkId()).agent);
        // The call's answer shows the search dialog (it lands in this test).
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DispatchDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchDialogCancelsTheCall() throws Exception {
        CallCarActivity callCar = CallCarActivityTest.fromMapHome();
        TaxiApp app = (TaxiApp) callCar.getApplication();
        callCar.findViewById(R.id.btn_call_car).performClick();
        // DoDispatch sets the focus work in the background, then shows the dialog on the main thread.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DispatchDialog && ShadowDialog.getLatestDialog().isShowing());
        DispatchDialog search = (DispatchDialog) Screens.dialog();
        String workId = app.getFocusWork().getWorkId();
        // The dialog shows the work id's last four characters; for an id "W000123", it shows
        // "0123".
        assertEquals(workId.substring(workId.length() - 4), ((TextView) search.findViewById(R.id.text_work_id)).getText().toString());

        search.findViewById(R.id.btn_cancel).performClick();
        // The cancel button asks for confirmation; the cancel label confirms it.
        Screens.clickDialog(app.getString(R.string.call_car_call_taxi_cancel));
        Screens.waitFor(() -> !search.isShowing());
        // After the cancel, the server holds the work in state -1, and the app clears the focus
        // work's id to "".
        assertEquals(-1, StandInServer.start().dispatch.work(workId).state);
        assertEquals("", app.getFocusWork().getWorkId());
    }

    @Test
    public void carComingSharesTheRideLink() throws Exception {
        // The share address holds "wid" where the work id goes.
        TaxiApp app = Screens.login("{\"safe_ride_url\":\"https://share.example/follow?id=wid\",\"safe_ride_subject\":\"My ride\"}");
        // Focuses work "W2" in state 2, which the car-coming screen shows.
        Screens.focus(app, "W2", 2, Screens.rideDetail());
        Controller controller = Robolectric.buildActivity(Controller.class).setup().get();
        CarComing coming = Screens.open(controller, CarComing.class);

        coming.findViewById(R.id.btn_share).performClick();
        ActivityShareWid share = Screens.open(coming, ActivityShareWid.class);
        assertNotNull(((ImageView) share.findViewById(R.id.img_share_wid_qr)).getDrawable());
        share.findViewById(R.id.layout_link).performClick();
        // The link starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // "wid" is replaced by the work id: "...follow?id=wid" becomes "...follow?id=W2".
        assertEquals("https://share.example/follow?id=W2", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My ride", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
