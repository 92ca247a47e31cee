package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.dispatch.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The call screen's tip sheet, under a condition that offers a tip. */
@RunWith(RobolectricTestRunner.class)
public class TipSheetTest {

    /** The taxi service whose condition offers a tip (tip_key "Y"); the default tips 0 to 100 by 20. */
    private static final String DISPATCH = "{\"service\":{\"taxi\":{\"type\":\"1\",\"name\":\"Taxi\",\"form\":[{\"url\":\"CallTaxi\"}]}},"
            + "\"business\":[{\"bfleet_id\":\"taxi\",\"fleet_id\":\"F01\",\"title\":\"Taxi\",\"condition\":[{\"code\":\"0\",\"name\":\"Any taxi\","
            + "\"tip_key\":\"Y\",\"pay\":[{\"title\":\"Cash\",\"pay_ui\":0}]}]}]}";

    @Test
    public void okOnTheTipSheetSetsTheTip() throws Exception {
        TaxiApp app = Screens.login(DISPATCH);
        DispatchActivity.dispatchInfo = new DispatchInfo();
        app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("home_page_mode", "map").apply();
        MainActivity home = Screens.start(MainActivity.class, new Intent());
        GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, Screens.started(home, GmapMainActivity.class))
                .create().start().postCreate(null).resume().get();
        DispatchActivity.dispatchInfo.getPoint().set(0, new Address("Taipei 101", new LatLng(25.0340, 121.5645)));
        map.findViewById(R.id.layout_call_car).performClick();
        Screens.back(map, home);
        CallCarActivity callCar = Screens.open(home, CallCarActivity.class);

        callCar.findViewById(R.id.btn_tip).performClick();
        ViewGroup sheet = (ViewGroup) Screens.dialog().getWindow().getDecorView();
        OptionWheelLayout wheel = (OptionWheelLayout) Screens.find(sheet, v -> v instanceof OptionWheelLayout);
        ListView options = (ListView) wheel.getChildAt(0);
        shadowOf(options).performItemClick(1);
        Screens.find(sheet, v -> v.getId() == R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(20, DispatchActivity.dispatchInfo.getTip());
        assertEquals(app.getString(R.string.call_car_tip_price) + "20 ",
                ((TextView) callCar.findViewById(R.id.text_tip)).getText().toString());
    }
}
