package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.ActivityShareWid;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.DispatchDialog;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.pay.PaySelectCoupon;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ride's sheets, the call screen's map and parts and the canned messages, used by finger drags and touches alone. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RideScreensFingerTest extends BothWindows {

    public RideScreensFingerTest(String window) {
        super(window);
    }

    /** On the ride of a car not shown by its plate, the sheet scrolls under a finger to Share, To share and the chat button, and each acts. */
    @Test
    public void theRidesSheetScrollsToShareAndChat() throws Exception {
        ActivityController<OnCar> ride = ride(OnCar.class, 5);
        // The ride's screen asks for its page again when the work list arrives: the Controller leaves it on show.
        Screens.started(ride.get(), Controller.class);
        ride.pause().resume();
        Screens.named(ride.get().getWindow().getDecorView(), ride.get().findViewById(R.id.text_title), R.string.on_car_title);
        assertFalse("Fast call car shown on the ride", ride.get().findViewById(R.id.btn_fast_call_car).isShown());
        // A car not shown by its plate: the taxi label, and no licence.
        assertEquals(ride.get().getString(R.string.slide_taxi), ((TextView) ride.get().findViewById(R.id.text_driver)).getText().toString());
        assertFalse("licence button shown", ride.get().findViewById(R.id.btn_driver_info).isShown());
        Screens.press(ride.get().findViewById(R.id.btn_share));
        Screens.started(ride.get(), ActivityShareWid.class);
        Screens.press(ride.get().findViewById(R.id.fuck2));
        Screens.started(ride.get(), MenuShareCoupon.class);
        Screens.press(ride.get().findViewById(R.id.edit_chatting));
        Screens.started(ride.get(), ChatActivity.class);
    }

    /**
     * While the car comes, the page opens at its top, its title and Cancel on the window, though an ad (with its video
     * view) shows below it; it drags to the more-car button, whose touch asks for the member's phone; the home that
     * opens for the next car shows the ride in its strip, and a touch on it reopens the ride.
     */
    @Test
    public void theCarComingPageReachesMoreCarAndTheHomesStripReopensTheRide() throws Exception {
        StandInServer.start().members.ad("have_car", "carComing", "Ride offer", "https://ads.example/ride.png");
        CarComing coming = ride(CarComing.class, 2).get();
        Screens.waitFor(() -> ((ViewPager2) coming.findViewById(R.id.viewpager_ad)).getAdapter() != null);
        Screens.settle();
        for (int part : new int[]{R.id.text_title, R.id.btn_cancel})
            assertTrue(coming.getResources().getResourceEntryName(part) + " off the window", coming.findViewById(part).getGlobalVisibleRect(new Rect()));
        Screens.plain(coming.getWindow().getDecorView());
        Screens.press(coming.findViewById(R.id.btn_more_work));
        assertTrue(Screens.dialogSays(coming.getString(R.string.call_more_car_msg)));
        Screens.plain(Screens.dialog().getWindow().getDecorView());
        Screens.dialogField().setText(coming.app.getPhone());
        Screens.clickDialog(coming.getString(R.string.ok));
        MainActivity home = Screens.open(Robolectric.buildActivity(Controller.class,
                Screens.started(coming, Controller.class)).setup().get(), MainActivity.class);
        // The answer of the member's works, which builds the strip anew, lands before the touch.
        Screens.settle();
        Screens.press(((ViewGroup) home.findViewById(R.id.view_other_work_main)).getChildAt(0));
        Screens.open(Robolectric.buildActivity(Controller.class, Screens.started(home, Controller.class)).setup().get(), CarComing.class);
    }

    /**
     * The call screen's map shows on the window with the origin's info window on it; a cash call shows nothing of
     * the signing and discount parts; the driver messages page ticks all three of the operator's messages.
     */
    @Test
    public void theCallScreensMapPartsAndMessages() throws Exception {
        CallCarActivity call = call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)));

        SupportMapFragment fragment = (SupportMapFragment) call.getSupportFragmentManager().findFragmentById(R.id.map);
        View map = fragment.getView();
        Rect shown = new Rect();
        assertTrue("map " + map.getHeight() + " px", map.isShown() && map.getGlobalVisibleRect(shown) && shown.height() > 0);
        GoogleMap[] googleMap = new GoogleMap[1];
        fragment.getMapAsync(m -> googleMap[0] = m);
        Screens.settle();
        Field field = CallCarActivity.class.getDeclaredField("markerOrigin");
        field.setAccessible(true);
        Marker origin = (Marker) field.get(call);
        assertTrue(origin.isInfoWindowShown());
        Point at = googleMap[0].getProjection().toScreenLocation(origin.getPosition());
        int[] xy = new int[2];
        map.getLocationInWindow(xy);
        assertTrue("origin at " + at + " outside the map's shown part " + shown, shown.contains(xy[0] + at.x, xy[1] + at.y));

        assertEquals(0, DispatchActivity.dispatchInfo.getSelectedPayMethod().getPayUi());
        for (int part : new int[]{R.id.title_signing, R.id.btn_signing, R.id.text_signing, R.id.text_discount_title,
                R.id.text_discount_balance, R.id.text_discount_pending_balance})
            assertFalse(call.getResources().getResourceEntryName(part) + " shown", call.findViewById(part).isShown());

        Screens.press(call.findViewById(R.id.btn_driver_message));
        MsgsActivity msgs = Screens.open(call, MsgsActivity.class);
        List<CheckBox> boxes = new ArrayList<>();
        Screens.find(msgs.findViewById(R.id.disp_driver_layout), v -> v instanceof CheckBox && boxes.add((CheckBox) v) && false);
        assertEquals("Wheelchair", boxes.get(2).getText().toString());
        for (CheckBox box : boxes) {
            Screens.press(box);
            assertTrue(box.getText() + " not ticked", box.isChecked());
        }
    }

    /**
     * A ride called with a tip and a coupon, each picked on the call screen, shows both on its page once the member is
     * on board: the tip line with the tip, the coupon line with the coupon's title.
     */
    @Test
    public void aRideCalledWithATipAndACouponShowsBothOnItsPage() throws Exception {
        CallCarActivity call = call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)));
        StandInServer server = StandInServer.start();
        server.coupons.coupon(call.app.getPhone(), new JSONObject().put("coupon", "CT" + call.app.getPhone()).put("amt", "50")
                .put("callflag", "taxi").put("s_txt", "Fifty off your ride"));
        Screens.press(call.findViewById(R.id.btn_tip));
        View sheet = Screens.dialog().getWindow().getDecorView(), heading = sheet.findViewById(R.id.text_title);
        // The sheet opens at its peek height: a drag of its heading up to the window's top brings its options up.
        int[] at = new int[2];
        heading.getLocationInWindow(at);
        float x = at[0] + heading.getWidth() / 2f;
        Screens.drag(sheet, x, at[1] + heading.getHeight() / 2f, x, heading.getHeight() / 2f);
        Screens.press(Screens.find(sheet, Screens.text("20")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's pressed-state delay before it picks the row
        Screens.press(sheet.findViewById(R.id.btn_ok));
        Screens.press(call.findViewById(R.id.btn_coupon));
        PaySelectCoupon coupons = Screens.open(call, PaySelectCoupon.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView_coupon);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Screens.press(Screens.row(list, 1));
        Screens.back(coupons, call);

        Screens.press(call.findViewById(R.id.btn_call_car));
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DispatchDialog && ShadowDialog.getLatestDialog().isShowing());
        server.dispatch.driver(call.app.getFocusWork().getWorkId(), 5);
        // A next poll of the work by the call screen (one may still be on its way with the state before) finds the member on board.
        Intent[] toController = new Intent[1];
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(call).getNextStartedActivity();
            if (next != null && Controller.class.getName().equals(next.getComponent().getClassName()))
                toController[0] = next;
            return toController[0] != null;
        });
        Controller controller = Robolectric.buildActivity(Controller.class, toController[0]).setup().get();
        ActivityController<OnCar> page = Robolectric.buildActivity(OnCar.class, Screens.started(controller, OnCar.class)).setup();
        Screens.started(page.get(), Controller.class);
        page.pause().resume();
        Screens.settle();
        TextView tip = page.get().findViewById(R.id.text_tip), coupon = page.get().findViewById(R.id.text_coupon);
        assertTrue("tip line not shown", tip.isShown());
        assertEquals(call.getString(R.string.call_car_tip_add_price) + 20, tip.getText().toString());
        assertTrue("coupon line not shown", coupon.isShown());
        assertEquals(call.getString(R.string.car_coming_coupon).replace("@coupon", "Fifty off your ride"), coupon.getText().toString());
    }

    /** A new member's call screen, opened from the home's call form with these points (origin first). */
    public static CallCarActivity call(Address... points) throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        for (int i = 0; i < points.length; i++)
            home.setAddress(points[i], i);
        Screens.row((RecyclerView) home.findViewById(R.id.recycler_form), 0).performClick();
        CallCarActivity call = Screens.open(home, CallCarActivity.class);
        Screens.settle();
        return call;
    }

    /** A new member's ride in the state, its screen opened from the Controller as the app opens it. */
    public static <T extends Activity> ActivityController<T> ride(Class<T> type, int state) throws Exception {
        Intent toController = RouterJoinsTest.memberWithARide(StandInServer.start(), state);
        ActivityController<T> ride = Robolectric.buildActivity(type,
                Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), type)).setup();
        Screens.settle();
        return ride;
    }
}
