package com.obtetec.gettaxi.callcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.dispatch.BodyListsFingerTest;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.JDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The parcel service: its login from the map home's tab; the form's sender edited in its own page or picked from the past
 * ones; the order tab's controls scrolled into view under a finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallCaseScreensTest {

    @Test
    public void mapTabOpensTheLoginWhichNeedsAnAccount() throws Exception {
        TaxiApp app = Screens.login("{\"service\":{\"taxi\":{\"type\":\"1\",\"name\":\"Taxi\"},\"fex\":{\"type\":\"1\",\"name\":\"Parcel\"}},"
                + "\"business\":[{\"bfleet_id\":\"B1\",\"title\":\"Taxi\",\"condition\":[{}]}]}");
        Screens.locatedAt(25.0478, 121.517);
        // Not laid out: the map home sizes its map on every layout pass, which asks for the next pass.
        GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, new Intent()).create().start().postCreate(null).resume().get();
        TabLayout tabs = map.findViewById(R.id.tab_business);
        Screens.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        ActivityCallCaseLogin login = Screens.open(map, ActivityCallCaseLogin.class);

        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Screens.dialogSays(app.getString(R.string.call_case_login_empty)));
        Screens.clickDialog(app.getString(R.string.iknow));
        ((EditText) login.findViewById(R.id.edit_account)).setText("acme");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.call_case_login_fail)));
    }

    @Test
    public void formTakesTheSenderEditedInItsPage() throws Exception {
        Screens.login(null);
        CallCaseLoginState state = new CallCaseLoginState(new JSONObject().put("Status", "OK").put("companyName", "Acme")
                .put("contact", "Amy").put("invoiceAddress", "No. 1 Main Rd").put("phone", "0222223333").put("cellPhone", "0912000111"));
        ActivityCallCaseLogin login = Screens.start(ActivityCallCaseLogin.class, new Intent().putExtra("callCaseLoginState", state));
        ActivityMainCallCase main = Screens.open(login, ActivityMainCallCase.class);
        CallCaseFragment form = Screens.shown(main, CallCaseFragment.class);
        TextView pickup = form.getView().findViewById(R.id.text_pickup_info);
        assertTrue(pickup.getText().toString().contains("Acme"));

        form.getView().findViewById(R.id.btn_pickup_edit).performClick();
        ActivityCallCaseInfoEdit edit = Screens.open(main, ActivityCallCaseInfoEdit.class);
        assertEquals("Amy", ((EditText) edit.findViewById(R.id.edit_contact)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_company)).setText("Beta Ltd");
        edit.findViewById(R.id.btn_complete).performClick();
        Screens.back(edit, main);
        assertTrue(pickup.getText().toString().contains("Beta Ltd"));

        form.getView().findViewById(R.id.btn_pickup_history).performClick();
        ActivityCallCaseAddressHistory history = Screens.open(main, ActivityCallCaseAddressHistory.class);
        assertEquals(main.getString(R.string.call_case_pickup_title), ((TextView) history.findViewById(R.id.title)).getText().toString());
        // The history's two answers end its loading: let them come in here, not in the next test.
        Screens.waitFor(() -> JDialog.loading == null || !JDialog.loading.isShowing());
        Screens.settle();
    }

    /** On Robolectric's own window (320 x 470 px) and on a phone's (1080 x 1920 px). */
    @Test
    public void orderTabsControlsScrollIntoViewAndTakeATap() throws Exception {
        orderTabsControlsTakeATap();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void orderTabsControlsTakeATapOnAPhone() throws Exception {
        orderTabsControlsTakeATap();
    }

    /**
     * The account logs in from the home's parcel tab; the page's tab words read whole; each control of the order tab,
     * scrolled into view, takes a finger's tap at its place (an edit field's first tap takes the focus); the memo and the
     * open account scroll to the form's end.
     */
    private static void orderTabsControlsTakeATap() throws Exception {
        ActivityMainCallCase main = orderPage("parcel-acme");
        BodyListsFingerTest.tabsWhole(main.findViewById(R.id.tabLayout));
        NestedScrollView form = Screens.shown(main, CallCaseFragment.class).getView().findViewById(R.id.nested_scroll_view);
        int[] controls = {R.id.btn_complete, R.id.btn_delivery_edit, R.id.btn_delivery_history, R.id.btn_delivery_same,
                R.id.btn_package_kind, R.id.btn_package_number_plus, R.id.btn_package_number_minus, R.id.btn_paymethod,
                R.id.btn_pickup_edit, R.id.btn_pickup_history, R.id.btn_pickup_same, R.id.btn_time, R.id.btn_user_info_change,
                R.id.edit_memo, R.id.edit_open_account, R.id.edit_package_number, R.id.edit_time, R.id.btn_back};
        for (int id : controls) {
            View control = main.findViewById(id);
            View.OnClickListener own = shadowOf(control).getOnClickListener();
            boolean[] clicked = {false};
            control.setOnClickListener(v -> {
                clicked[0] = true;
                own.onClick(v);
            });
            // From the form's top, the member scrolls down until the control shows.
            form.scrollTo(0, 0);
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            for (int touch = 0; touch < 2 && !clicked[0]; touch++)
                Screens.tap(control);
            assertTrue(main.getResources().getResourceEntryName(id), clicked[0]);
            if (id == R.id.edit_memo || id == R.id.edit_open_account) {
                assertTrue(form.canScrollVertically(1));
                // The scroll starts 200 ms after the tap; a frame drawn after its run moves the form to its end.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                form.computeScroll();
                assertFalse(form.canScrollVertically(1));
            }
        }
        Screens.settle();
    }

    /** The parcel account (password "pw") logs in from the home's parcel tab: its order page. */
    public static ActivityMainCallCase orderPage(String account) throws Exception {
        return orderPage(loginPage(account), account);
    }

    /** The parcel account (password "pw") known to the operator; a member touches the home's parcel tab: the login page. */
    public static ActivityCallCaseLogin loginPage(String account) throws Exception {
        StandInServer.start().callCase.account(account, "pw", "Acme Ltd", "Amy", "No. 1 Main Rd, Taipei", "0222223333", "0912000111");
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        TabLayout services = home.findViewById(R.id.tab_business);
        for (int i = 0; i < services.getTabCount(); i++)
            if ("Parcel".contentEquals(services.getTabAt(i).getText()))
                services.getTabAt(i).select();
        return Screens.open(home, ActivityCallCaseLogin.class);
    }

    /** The account logs in on the login page: its order page. */
    public static ActivityMainCallCase orderPage(ActivityCallCaseLogin login, String account) throws Exception {
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText("pw");
        Screens.touch(login.findViewById(R.id.btn_login));
        ActivityMainCallCase main = Screens.open(login, ActivityMainCallCase.class);
        Screens.shown(main, CallCaseFragment.class);
        return main;
    }
}
