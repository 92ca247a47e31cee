/*
 * Drives the company signing of a ride from the call screen, once on each window that BothWindows
 * supplies. The first test puts a signing on the shared DispatchActivity.dispatchInfo, edits it on
 * EditSigning, and switches to another company on SelectSigningCompany. Completing the edit must
 * write the choice back to dispatchInfo. The second test opens the fixed-price dialog and checks
 * that picking a row writes that price on the edit screen's button.
 */
package com.obtetec.gettaxi.Signing;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.CallCarActivityTest;
import com.obtetec.gettaxi.callcar.HomeDialogFingerTest;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.ArrayListRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ride's company signing: edited from the call screen, switched to another company of the member, its fixed prices picked. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SigningScreensTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /**
     * The parameterized runner passes the window name here; BothWindows keeps it as window, which
     * the fixed-price test reads.
     */
    public SigningScreensTest(String window) {
        super(window);
    }

    @Test
    public void callScreenTakesTheSigningEditedAndSwitched() throws Exception {
        StandInServer server = StandInServer.start();
        // Both accounts belong to the same phone, so the company picker lists both and Acme can be
        // switched to Beta.
        PaySigningBean acme = new PaySigningBean(server.pay.signing("C100", "Acme", "S100", "0912345678", "1"));
        server.pay.signing("C200", "Beta", "S200", "0912345678", "1");
        CallCarActivity callCar = CallCarActivityTest.fromMapHome();
        // The signing is set directly on the shared dispatch info before the call screen's button
        // opens the editor, which shows it.
        DispatchActivity.dispatchInfo.setSigning(acme);

        callCar.findViewById(R.id.btn_signing).performClick();
        EditSigning edit = Screens.open(callCar, EditSigning.class);
        TextView title = edit.findViewById(R.id.text_signing_title);
        assertEquals("Acme", title.getText().toString());
        assertEquals(app.getString(R.string.slide_call_car_select_edit_signing), ((TextView) edit.findViewById(R.id.title)).getText().toString());

        edit.findViewById(R.id.btn_signing).performClick();
        SelectSigningCompany select = Screens.open(edit, SelectSigningCompany.class);
        assertEquals(app.getString(R.string.esigning_select_company_title), ((TextView) select.findViewById(R.id.title)).getText().toString());
        RecyclerView list = select.findViewById(R.id.list_signing);
        @SuppressWarnings("unchecked")
        ArrayListRecyclerAdapter<PaySigningBean, ?> companies = (ArrayListRecyclerAdapter<PaySigningBean, ?>) list.getAdapter();
        // The row order is not assumed: this searches the adapter for C200. The loop has no bound,
        // so it relies on Beta being listed.
        int beta = 0;
        while (!"C200".equals(companies.getItem(beta).getCompanyId())) {
            beta++;
        }
        Screens.row(list, beta).performClick();
        // The title view was looked up before the switch; after coming back it must show Beta, so
        // the editor updates the same view.
        Screens.back(select, edit);
        assertEquals("Beta", title.getText().toString());

        edit.findViewById(R.id.btn_complete).performClick();
        Screens.back(edit, callCar);
        // Completing the edit writes the switched company into dispatchInfo, which the call screen
        // reads.
        assertEquals("C200", DispatchActivity.dispatchInfo.getSigning().getCompanyId());
    }

    /** The fixed prices' dialog reads its word; on the phone both prices show whole, on both windows a finger picks the second. */
    @Test
    public void theFixedPricesDialogShowsBothPricesAndTheSecondIsPicked() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject account = server.pay.signing("C300", "Acme", "S300", "0912345678", "1");
        // Two fixed prices are added in order, 650 and then 1200, so position 1 in the dialog's
        // list is the 1200 one.
        server.pay.fixedPrice(account, "Head office", "Songshan Airport", 650, "Airport runs", "Terminal 1");
        server.pay.fixedPrice(account, "Head office", "Taipei Station", 1200, "Station runs", "East gate");
        CallCarActivity callCar = CallCarActivityTest.fromMapHome();
        DispatchActivity.dispatchInfo.setSigning(new PaySigningBean(account));
        callCar.findViewById(R.id.btn_signing).performClick();
        EditSigning edit = Screens.open(callCar, EditSigning.class);
        Screens.press(edit.findViewById(R.id.btn_method_fixed));
        // The dialog comes up after its data loads, so the wait needs both a latest dialog and its
        // price list.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_nego) != null);
        Dialog dialog = Screens.dialog();
        assertEquals(app.getString(R.string.esigning_bill_select_nego_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.list_nego);
        // The check that both rows are fully visible runs only on windows other than "default".
        if (!"default".equals(window))
            HomeDialogFingerTest.bothWhole(list);
        Screens.press(list.getLayoutManager().findViewByPosition(1));
        // With 1200 picked, the button must read the price template with @price replaced, for
        // example "...1200...".
        assertEquals(app.getString(R.string.esigning_bill_select_nego_price).replace("@price", "1200"),
                ((TextView) edit.findViewById(R.id.btn_nego)).getText().toString());
    }
}
