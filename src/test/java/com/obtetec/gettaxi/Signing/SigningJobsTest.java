package com.obtetec.gettaxi.Signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuPayOpenSigning;
import com.obtetec.gettaxi.menu.MenuPaySigningAuth;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySigning;
import com.obtetec.gettaxi.pay.PayPagesReachTest;
import com.obtetec.standin.server.SigningService;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a company's signing from the pay page: the request waits for the company, whose authorisation opens it. */
@RunWith(RobolectricTestRunner.class)
public class SigningJobsTest {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void signingAskedByTaxIdOpensOnceTheCompanyAuthorises() throws Exception {
        String phone = Tasks.newPhone();
        // Registers Acme under tax id 24681357 and company id C700; the tax id typed later and the
        // authorise call must use these same values.
        server.signing.company("24681357", "C700", "Acme", "1", false);
        PayMpaySigning signing = signingPage(phone);
        signing.findViewById(R.id.btn_open_esigning).performClick();
        MenuPaySigningAuth auth = Screens.open(signing, MenuPaySigningAuth.class);
        // The empty-list text must show before the open button is pressed; this proves the list
        // has loaded and this phone has no signing yet.
        Screens.waitFor(() -> auth.findViewById(R.id.text_none_signing).getVisibility() == View.VISIBLE);

        auth.findViewById(R.id.btn_open_signing).performClick();
        MenuPayOpenSigning open = Screens.open(auth, MenuPayOpenSigning.class);
        EditText taxId = open.findViewById(R.id.edit_member_id);
        // No company signs under this tax id.
        taxId.setText("11111111");
        open.findViewById(R.id.btn_complete).performClick();
        // A tax id with no company gets the no_resp dialog; after it is dismissed the form must
        // stay open so the member can type another id.
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.no_resp)));
        Screens.clickDialog(app.getString(R.string.ok));
        assertFalse(open.isFinishing());

        // The same field is reused; setText replaces the rejected id rather than appending to it.
        taxId.setText("24681357");
        open.findViewById(R.id.btn_complete).performClick();
        // The dialog names the company taken from the registration, so this proves the request
        // reached Acme's entry.
        Screens.waitFor(() -> Screens.dialogSays("Acme has been asked to authorise this phone."));
        Screens.clickDialog(app.getString(R.string.ok));
        // Backing out to the signing page lets the next press reload the authorisation list after
        // the server has changed.
        Screens.back(open, auth);
        Screens.back(auth, signing);

        // The authorisation comes only after the request, with a department and a carpool flag,
        // for the same company id and phone.
        server.signing.authorise("C700", phone, new JSONObject().put("depno", "Sales").put("carpool", true));
        signing.findViewById(R.id.btn_open_esigning).performClick();
        MenuPaySigningAuth again = Screens.open(signing, MenuPaySigningAuth.class);
        ListView list = again.findViewById(R.id.list_auth);
        // The adapter is filled once the server answers, so the wait needs both a non-null adapter
        // and exactly one row, the Acme one.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so the check does not depend on the list
        // having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(SigningService.OPENED, ((TextView) row.findViewById(R.id.text_auth_state)).getText().toString());
    }

    @Test
    public void signingOpenAlreadyKeepsTheOpeningForm() throws Exception {
        String phone = Tasks.newPhone();
        server.signing.company("35792468", "C701", "Bolt", "1", false);
        PayMpaySigning signing = signingPage(phone);
        signing.findViewById(R.id.btn_open_esigning).performClick();
        MenuPaySigningAuth auth = Screens.open(signing, MenuPaySigningAuth.class);
        Screens.waitFor(() -> auth.findViewById(R.id.text_none_signing).getVisibility() == View.VISIBLE);
        // The operator has opened the phone's Bolt account meanwhile.
        server.pay.signing("C701", "Bolt", "S701", phone, "1");

        // The pay account was added after the authorisation page loaded, so the opening request
        // has to find it on the server, not on this screen.
        auth.findViewById(R.id.btn_open_signing).performClick();
        MenuPayOpenSigning open = Screens.open(auth, MenuPayOpenSigning.class);
        ((EditText) open.findViewById(R.id.edit_member_id)).setText("35792468");
        open.findViewById(R.id.btn_complete).performClick();
        // Instead of asking the company again, the server reports that the account is open; as
        // with the unknown tax id, the form is kept.
        Screens.waitFor(() -> Screens.dialogSays("Your Bolt signing account is already open."));
        Screens.clickDialog(app.getString(R.string.ok));
        assertFalse(open.isFinishing());
    }

    /** The member's home, then the pay page's signing page. */
    private static PayMpaySigning signingPage(String phone) throws Exception {
        // Logs the phone in to its home, goes on to the pay page, and uses the pay page's signing
        // button to open the signing page.
        PayMpayMainPage pay = PayPagesReachTest.payPage(RouterJoinsTest.home(phone));
        pay.findViewById(R.id.btn_signing).performClick();
        return Screens.open(pay, PayMpaySigning.class);
    }
}
