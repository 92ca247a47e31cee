package com.obtetec.gettaxi.callcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.util.JDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parcel service: its login from the map home's tab; the form's sender edited in its own page or picked from the past ones. */
@RunWith(RobolectricTestRunner.class)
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
}
