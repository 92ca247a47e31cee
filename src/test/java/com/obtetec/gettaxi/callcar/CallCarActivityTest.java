package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.dispatch.Screens;

import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call screen opens from the map home through the home page, with the origin picked there. */
@RunWith(RobolectricTestRunner.class)
public class CallCarActivityTest {

    /** Login settings: the taxi service with its call and booking forms; two car kinds, the first one the stand-in's. */
    public static final String DISPATCH = "{\"service\":{\"taxi\":{\"type\":\"1\",\"name\":\"Taxi\",\"form\":[{\"url\":\"CallTaxi\"},{\"url\":\"General\"}]}},"
            + "\"business\":[{\"bfleet_id\":\"taxi\",\"fleet_id\":\"F01\",\"title\":\"Taxi\",\"condition\":[{\"code\":\"0\",\"name\":\"Any taxi\",\"pay\":[{\"title\":\"Cash\",\"pay_ui\":0}]}]},"
            + "{\"bfleet_id\":\"van\",\"fleet_id\":\"F02\",\"title\":\"Van\",\"condition\":[{\"code\":\"0\",\"name\":\"Any van\",\"pay\":[{\"title\":\"Cash\",\"pay_ui\":0}]}]}]}";

    /** A member on the map home calls a car from Taipei 101: the home page opens the call screen. */
    public static CallCarActivity fromMapHome() throws Exception {
        return fromMapHome(DISPATCH);
    }

    /** The same under these dispatch settings. */
    static CallCarActivity fromMapHome(String dispatch) throws Exception {
        TaxiApp app = Screens.login(dispatch);
        DispatchActivity.dispatchInfo = new DispatchInfo();
        app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("home_page_mode", "map").apply();
        MainActivity home = Screens.start(MainActivity.class, new Intent());
        // Not laid out: the map home sizes its map on every layout pass, which asks for the next pass.
        GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, Screens.started(home, GmapMainActivity.class))
                .create().start().postCreate(null).resume().get();
        // The origin picked on the map (its own address lookup is a geocoding service not stood in here).
        DispatchActivity.dispatchInfo.getPoint().set(0, new Address("Taipei 101", new LatLng(25.0340, 121.5645)));
        map.findViewById(R.id.layout_call_car).performClick();
        Screens.back(map, home);
        CallCarActivity callCar = Screens.open(home, CallCarActivity.class);
        // Its coupons come from the server (GetCouponV6): the answer lands here, not in the next test.
        Screens.waitFor(() -> StandInServer.start().last("/coupapi/qry_coupon.php") != null);
        Screens.settle();
        return callCar;
    }

    @Test
    public void opensFromTheMapHomeWithItsOrigin() throws Exception {
        CallCarActivity callCar = fromMapHome();
        assertFalse(callCar.isFinishing());
        TextView origin = callCar.findViewById(R.id.btn_origin).findViewById(R.id.text_address);
        Screens.waitFor(() -> "Taipei 101".contentEquals(origin.getText()));
    }

    /**
     * A member stopped from calling under another flag ("night") calls a pet-friendly taxi: the pet-friendly notice
     * shows before the car is called.
     */
    @Test
    public void aStopUnderAnotherFlagStillShowsThePetFriendlyNotice() throws Exception {
        StandInServer.start().dispatch.stopMission(Screens.PHONE, new JSONObject().put("dynamic_flag", "night")
                .put("msg", "No calls tonight").put("mode", "deadline"));
        CallCarActivity callCar = fromMapHome(DISPATCH.replace("\"code\":\"0\",\"name\":\"Any taxi\"",
                "\"code\":\"special_petfriend\",\"name\":\"Pet friendly\""));
        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getStopMissions() != null);
        Screens.settle();
        Screens.press(callCar.findViewById(R.id.btn_call_car));
        assertTrue(Screens.dialogSays(callCar.getString(R.string.call_car_pet_friendly_msg)));
        Screens.clickDialog(callCar.getString(R.string.cancel));
    }
}
