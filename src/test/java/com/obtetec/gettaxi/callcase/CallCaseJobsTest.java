/*
 * Runs the parcel service end to end against a StandInServer that holds one customer account. The
 * test logs in after one failed try, then places two orders through the order helper. It checks
 * the last order sent to the server, the order list and the recipient history. It ends with a bill
 * search for a delivery the server marks as signed. The Screens helpers open activities, wait on
 * conditions and press dialog buttons; each step starts from the activity or fragment that the
 * step before it left showing.
 */
package com.obtetec.gettaxi.callcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.ClickableRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parcel service from its login, as the map home opens it with no saved account
 * (GmapMainActivity.toCallCaseLogin(null)): the operator's customer account logs in, places orders and finds them and
 * the signed bills.
 */
@RunWith(RobolectricTestRunner.class)
public class CallCaseJobsTest {

    /** The list of the address history screen that holds two addresses (the recipients), or null. */
    private static RecyclerView recipients(ActivityCallCaseAddressHistory past) {
        // Returns null until the history's adapter holds exactly two rows, so callers wait on a
        // non-null result.
        return (RecyclerView) Screens.find(past.getWindow().getDecorView(), v -> v instanceof ClickableRecyclerView
                && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() == 2);
    }

    /** Picks the first choice of a list sheet (pay type, package kind) that the button opens. */
    private static void pickFirst(View button, String title) throws InterruptedException {
        // Presses OK without turning the sheet, so the sheet's first choice is taken; the title
        // wait makes sure the sheet is open before OK is looked up.
        button.performClick();
        Screens.waitFor(() -> Screens.dialogSays(title));
        Screens.dialog().getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();
    }

    /** Fills the form (now, from the account's own address, to a recipient typed in) and saves it. */
    public static void order(TaxiApp app, ActivityMainCallCase main, String company, String address) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // After the first order, the record tab is showing, so tab 0 is selected before the form
        // is looked up.
        View form = Screens.shown(main, CallCaseFragment.class).getView();
        form.findViewById(R.id.edit_time).performClick();
        Screens.dialog().getWindow().getDecorView().findViewById(R.id.btn_delivery_instant).performClick();
        form.findViewById(R.id.btn_pickup_same).performClick();
        form.findViewById(R.id.btn_delivery_edit).performClick();
        // The delivery Edit opens a separate activity; its fields are filled there, and
        // Screens.back returns to main.
        ActivityCallCaseInfoEdit edit = Screens.open(main, ActivityCallCaseInfoEdit.class);
        ((EditText) edit.findViewById(R.id.edit_company)).setText(company);
        ((EditText) edit.findViewById(R.id.edit_contact)).setText("Ben");
        ((EditText) edit.findViewById(R.id.edit_address)).setText(address);
        ((EditText) edit.findViewById(R.id.edit_tel)).setText("0433334444");
        edit.findViewById(R.id.btn_complete).performClick();
        Screens.back(edit, main);
        pickFirst(form.findViewById(R.id.btn_paymethod), app.getString(R.string.call_case_paymethod));
        pickFirst(form.findViewById(R.id.btn_package_kind), app.getString(R.string.call_case_package_kind_hint));
        // This complete button belongs to the main activity, not to the form fragment.
        main.findViewById(R.id.btn_complete).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.call_case_save_complete)));
        Screens.clickDialog(app.getString(R.string.call_case_to_record));
    }

    @Test
    public void accountLogsInPlacesTwoOrdersAndFindsThemAndTheirBill() throws Exception {
        // Passes null where other tests pass a dispatch JSON string.
        TaxiApp app = Screens.login(null);
        StandInServer server = StandInServer.start();
        server.callCase.account("parcel-acme", "parcel-pw", "Acme Ltd", "Amy", "No. 1 Main Rd, Taipei", "0222223333", "0912000111");
        // The cast picks the putExtra overload for CallCaseLoginState; a bare null would not
        // compile because the call would be ambiguous.
        ActivityCallCaseLogin login = Screens.start(ActivityCallCaseLogin.class,
                new Intent().putExtra("callCaseLoginState", (CallCaseLoginState) null));

        ((EditText) login.findViewById(R.id.edit_account)).setText("parcel-acme");
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        // A wrong password first: the failure dialog must be dismissed before the retry on the
        // same login screen.
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.call_case_login_fail)));
        Screens.clickDialog(app.getString(R.string.iknow));
        ((EditText) login.findViewById(R.id.edit_password)).setText("parcel-pw");
        login.findViewById(R.id.btn_login).performClick();
        ActivityMainCallCase main = Screens.open(login, ActivityMainCallCase.class);

        order(app, main, "Beta Co", "No. 5 Second Rd, Taichung");
        order(app, main, "Gamma Inc", "No. 9 Third Rd, Kaohsiung");
        // Only the last request is kept for checking, so sendAddress is the second order's
        // Kaohsiung address.
        JSONObject sent = server.last("/api/v1/customerservice/createcallorder").json;
        assertEquals("No. 1 Main Rd, Taipei", sent.getString("pickupAddress"));
        assertEquals("No. 9 Third Rd, Kaohsiung", sent.getString("sendAddress"));
        RecyclerView orders = Screens.shown(main, CallCaseHistoryRecordFragment.class).getView().findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the test waits for two rows instead of asserting at
        // once.
        Screens.waitFor(() -> orders.getAdapter().getItemCount() == 2);

        // Both recipients are offered for the next order, the latest first.
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        View form = Screens.shown(main, CallCaseFragment.class).getView();
        form.findViewById(R.id.btn_delivery_history).performClick();
        ActivityCallCaseAddressHistory past = Screens.open(main, ActivityCallCaseAddressHistory.class);
        Screens.waitFor(() -> recipients(past) != null);
        Screens.row(recipients(past), 1).performClick();
        Screens.back(past, main);
        assertTrue(((TextView) form.findViewById(R.id.text_delivery_info)).getText().toString().contains("Beta Co"));

        // The driver delivers the first order and files its signed bill; the bill search finds it by number.
        server.callCase.delivered("parcel-acme", "B20260001", "https://bills.example/B20260001.png");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 holds the bill search.
        View search = Screens.shown(main, CallCaseSearchBillFragment.class).getView();
        ((EditText) search.findViewById(R.id.edit_receipt)).setText("B20260001");
        search.findViewById(R.id.btn_complete).performClick();
        RecyclerView bills = search.findViewById(R.id.recyclerView);
        // Only the one delivered order has a bill, so one row is expected.
        Screens.waitFor(() -> bills.getAdapter().getItemCount() == 1);
    }
}
