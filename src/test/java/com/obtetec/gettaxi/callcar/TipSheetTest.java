/*
 * Builds the call screen from a dispatch config whose one condition has tip_key "Y", then opens
 * the tip sheet and picks a wheel option. Because the sheet is a dialog, the test searches the
 * dialog's window for the wheel and the OK button. It then checks that the pick reached the shared
 * DispatchActivity.dispatchInfo and the call screen's tip label.
 */
package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.dispatch.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        CallCarActivity callCar = CallCarActivityTest.fromMapHome(DISPATCH);

        callCar.findViewById(R.id.btn_tip).performClick();
        // The wheel and OK button are not in the activity's view tree, so they are searched from
        // the dialog's decor view.
        ViewGroup sheet = (ViewGroup) Screens.dialog().getWindow().getDecorView();
        OptionWheelLayout wheel = (OptionWheelLayout) Screens.find(sheet, v -> v instanceof OptionWheelLayout);
        // The cast assumes the OptionWheelLayout's first child is a ListView; if the wheel is laid
        // out differently, this cast fails.
        ListView options = (ListView) wheel.getChildAt(0);
        // Position 1 in the list 0, 20, 40, … is 20, which both asserts below expect.
        shadowOf(options).performItemClick(1);
        Screens.find(sheet, v -> v.getId() == R.id.btn_ok).performClick();
        // Lets the work that OK posts to the main looper run before the asserts read the tip.
        ShadowLooper.idleMainLooper();

        assertEquals(20, DispatchActivity.dispatchInfo.getTip());
        // The label is compared exactly, so the trailing space after "20" must be there.
        assertEquals(callCar.getString(R.string.call_car_tip_price) + "20 ",
                ((TextView) callCar.findViewById(R.id.text_tip)).getText().toString());
    }
}
