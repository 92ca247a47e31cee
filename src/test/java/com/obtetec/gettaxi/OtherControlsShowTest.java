package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySigning;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Issue 25, other pages: the call buttons that the signing and point pages listen on show a word, and a finger finds them. */
@RunWith(RobolectricTestRunner.class)
public class OtherControlsShowTest {

    @Test
    public void theSigningAndPointPagesCallButtonsShowAWordAndATapCallsATaxi() throws Exception {
        // The member stands at a place the operator's maps know.
        StandInServer.start().places.add("Taipei 101", "No. 7, Sec 5, Xinyi Rd", 25.0340, 121.5645);
        Screens.locatedAt(25.0340, 121.5645);
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);

        pay.findViewById(R.id.btn_signing).performClick();
        PayMpaySigning signing = Screens.open(pay, PayMpaySigning.class);
        tap(signing, R.id.btn_call_prepay_taxi, R.string.call_prepay_taxi);
        Intent prepaid = Screens.started(signing, CallCarActivity.class);
        assertEquals(4, prepaid.getIntExtra("pay", -1));
        assertTrue(prepaid.getStringExtra("condition"), prepaid.getStringExtra("condition").startsWith("fix0"));

        pay.findViewById(R.id.btn_mpoint_add).performClick();
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        tap(add, R.id.btn_call_taxi, R.string.call_car_call_taxi);
        Intent call = Screens.started(add, CallCarActivity.class);
        assertEquals(5, call.getIntExtra("pay", -1));
        assertEquals("coupon_F70_drvPay_Super", call.getStringExtra("condition"));
    }

    /** The screen laid out at 1080 x 1920: the control has a size and reads the word; a finger taps its middle. */
    private static void tap(Activity screen, int id, int word) throws InterruptedException {
        Screens.layOut(screen);
        View control = screen.findViewById(id);
        assertTrue("shown with a size", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        TextView label = (TextView) Screens.find(control, v -> v instanceof TextView);
        assertNotNull("a word on it", label);
        assertEquals(screen.getString(word), label.getText().toString());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        View root = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
