package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.ActivityCallCarAgent;
import com.obtetec.gettaxi.dispatch.ActivityShareWid;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.PointRowsFingerTest;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PaySelectCoupon;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The call screen's and the ride's controls, each dragged into reach and touched, on Robolectric's window and a phone's. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RideScreensReachTest extends BothWindows {

    public RideScreensReachTest(String window) {
        super(window);
    }

    /** A member calling from the home touches tip, pay method and coupon, drags the pager to the fixed fare, whose call asks for a destination, and back to touch agent. */
    @Test
    public void theCallScreensControlsAreInReach() throws Exception {
        String phone = Tasks.newPhone();
        // The member may call for others (the agent button shows).
        StandInServer.start().dispatch.customerType(phone, "", new JSONObject().put("cust_type", "normal").put("msg", ""));
        MainActivity home = RouterJoinsTest.home(phone);
        home.setAddress(new Address("Taipei 101", new LatLng(25.0340, 121.5645)), 0);
        // The home's form rows too: its call form is clicked.
        Screens.row((RecyclerView) home.findViewById(R.id.recycler_form), 0).performClick();
        CallCarActivity call = Screens.open(home, CallCarActivity.class);
        Screens.settle();

        Screens.touch(call.findViewById(R.id.btn_tip));
        Screens.dialog().dismiss();
        Screens.touch(call.findViewById(R.id.btn_paymethod));
        Screens.started(call, PaySelectActivity.class);
        Screens.touch(call.findViewById(R.id.btn_coupon));
        Screens.started(call, PaySelectCoupon.class);

        ViewPager pager = call.findViewById(R.id.viewPager);
        drag(Screens.reach(pager), -1);
        assertEquals("F", DispatchActivity.dispatchInfo.getSelectedCondition().getCode());
        Screens.touch(call.findViewById(R.id.btn_call_car));
        assertTrue(Screens.dialogSays(call.getString(R.string.call_car_no_destination)));
        Screens.dialog().dismiss();
        // Back on the first condition its agent button shows (the member's customer type came after it was first shown).
        drag(Screens.reach(pager), 1);
        Screens.touch(call.findViewById(R.id.btn_call_car_agent));
        Screens.started(call, ActivityCallCarAgent.class);
    }

    /** A member on a ride touches To share and Get coupon (the share page), Share (the ride's share page) and pay change. */
    @Test
    public void theRidesSheetButtonsAreInReach() throws Exception {
        Intent toController = RouterJoinsTest.memberWithARide(StandInServer.start(), 5);
        ActivityController<OnCar> ride = Robolectric.buildActivity(OnCar.class,
                Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), OnCar.class)).setup();
        Screens.started(ride.get(), Controller.class);
        ride.pause().resume();

        Screens.touch(ride.get().findViewById(R.id.btn_share));
        Screens.started(ride.get(), ActivityShareWid.class);
        // The share page opens once per return to the ride.
        for (int id : new int[]{R.id.fuck2, R.id.btn_get_coupon}) {
            Screens.touch(ride.get().findViewById(id));
            Screens.started(ride.get(), MenuShareCoupon.class);
            ride.pause().resume();
        }
        Screens.touch(ride.get().findViewById(R.id.btn_pay_change));
        Screens.started(ride.get(), PayMpayMainPage.class);
    }

    /**
     * A member with a finished ride opens its detail from the menu's ride list: as the page is built, before its answers
     * land, its driver's rating and its times show nothing; once they land, the times with a value show.
     */
    @Test
    public void theRideDetailsRatingAndTimesWaitForTheirAnswers() throws Exception {
        RouterJoinsTest.memberWithARide(StandInServer.start(), 6);
        MenuHistory history = PointRowsFingerTest.history();
        Screens.press(Screens.row(history.findViewById(R.id.recycler_history), 0));
        ActivityController<MenuTravelDetail> detail = Robolectric.buildActivity(MenuTravelDetail.class,
                Screens.started(history, MenuTravelDetail.class)).create().start().postCreate(null).resume();
        for (int id : new int[]{R.id.text_driver_rating, R.id.text_actual_time, R.id.text_create_time, R.id.text_cust_cancel_time,
                R.id.text_customer_time, R.id.text_customer_time2, R.id.text_done_time, R.id.text_drv_give_up_time}) {
            TextView time = detail.get().findViewById(id);
            assertTrue(time.getResources().getResourceEntryName(id) + " reads " + time.getText(), time.getVisibility() != View.VISIBLE || time.length() == 0);
        }
        detail.visible();
        Screens.waitFor(() -> detail.get().findViewById(R.id.text_done_time).isShown());
        Screens.settle();
    }

    /** A finger's drag across the view, to its left (-1) or right (1). */
    private static void drag(View view, int way) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * (way < 0 ? 0.9f : 0.1f), y = at[1] + view.getHeight() / 2f, step = view.getWidth() * 0.08f * way;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x + step * 10, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
