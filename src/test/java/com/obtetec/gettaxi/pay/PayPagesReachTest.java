package com.obtetec.gettaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.Signing.SigningCarpoolScanQrcode;
import com.obtetec.gettaxi.Signing.SigningListActivity;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.SigningCarpoolQrcodeGet;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.booking.BookingPagesFingerTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.login.ActivityRegister;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.pay.select.PaySelectDiscountFragment;
import com.obtetec.standin.server.PayService;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The pay pages, the login page and the signing editor on a small and a phone's window: each control a finger needs is in reach and acts. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PayPagesReachTest extends BothWindows {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public PayPagesReachTest(String window) {
        super(window);
    }

    /** A member touches Signing on the pay page and its signing page opens; on the pay method page, its signing's row opens the editor. */
    @Test
    public void signingOpensFromThePayPageAndThePayMethodPage() throws Exception {
        String phone = Tasks.newPhone();
        server.pay.signing("C530", "Acme", "S530", phone, "1");
        PayMpayMainPage pay = payPage(RouterJoinsTest.home(phone));
        Screens.touch(pay.findViewById(R.id.btn_signing));
        Screens.started(pay, PayMpaySigning.class);

        PayMpaySelectPaymethod select = signingFor(pay, "99999", "S530");
        Screens.touch(select.findViewById(R.id.view_signing));
        Screens.started(select, EditSigning.class);
    }

    /** A saved member whose password the operator no longer takes lands on the login page, and its Term opens. */
    @Test
    public void termOpensOnTheLoginPageOfASavedMember() throws Exception {
        String phone = RouterJoinsTest.saved(Tasks.newPhone());
        server.members.get(phone).password = "changed";
        PickTeam launcher = Screens.start(PickTeam.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ActivityRegister login = Screens.open(launcher, ActivityRegister.class);
        assertTrue(login.findViewById(R.id.btn_login_again).isShown());
        Screens.touch(login.findViewById(R.id.btn_term));
        assertEquals("https://appres.cabservice.example/help/terms", Screens.started(login, MWebView.class).getStringExtra("url"));
    }

    /** On the pay picker a finger selects each tab, whose word reads whole; Points, and then a wallet, are picked from the person page. */
    @Test
    public void payPickerTabsSelectAndPointsAndAWalletArePicked() throws Exception {
        PayMpaySelectPaymethod select = payMethodPage(payPage(RouterJoinsTest.home(Tasks.newPhone())), "99999");
        PaySelectActivity picker = picker(select);
        // Its heading names the page; CheckState and Complete, which nothing listens to, are hidden.
        assertEquals(picker.getString(R.string.call_case_paymethod), ((TextView) picker.findViewById(R.id.title)).getText().toString());
        for (int idle : new int[]{R.id.btn_checkState, R.id.btn_complete})
            assertEquals(View.GONE, picker.findViewById(idle).getVisibility());
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            Screens.press(tabs.getTabAt(i).view);
            assertEquals(i, tabs.getSelectedTabPosition());
            // Each tab's word reads whole on one line.
            TextView word = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(word.getText() + " wraps", 1, word.getLineCount());
            assertEquals(word.getText() + " is cut", 0, word.getLayout().getEllipsisCount(0));
            assertTrue(word.getText() + " is wider than its tab",
                    word.getLayout().getLineWidth(0) <= word.getWidth() - word.getTotalPaddingLeft() - word.getTotalPaddingRight());
        }

        ListView points = picker.findViewById(R.id.list_other);
        pick(points.getChildAt(0));
        assertTrue(picker.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<MPayMethodItem> methods = (ArrayList<MPayMethodItem>) picker.getIntent().getSerializableExtra("mpaymethod");
        assertEquals("mpoint", methods.get(shadowOf(picker).getResultIntent().getIntExtra("paymethod", -1)).getmCode());
        Screens.back(picker, select);

        PaySelectActivity again = picker(select);
        ListView wallets = again.findViewById(R.id.list_third_pay);
        pick(wallets.getChildAt(0));
        assertTrue(again.isFinishing());
        assertEquals("pxpay2", ((PayCardBean) shadowOf(again).getResultIntent().getSerializableExtra("selectedCreditCard")).getCardNum());
    }

    /**
     * A rider pays a taxi on a carpool account lent by a scanned code, whose company asks a memo of each ride: the
     * editor's fields take what is typed after a touch, and the payment goes through.
     */
    @Test
    public void signingEditorTakesTypedTextAndACarpoolRideOnAMemoAccountIsPaid() throws Exception {
        String lender = Tasks.newPhone();
        RouterJoinsTest.launch(lender, null);
        JSONObject account = server.pay.signing("C540", "Lender Co", "S540", lender, "1");
        server.pay.rules(account, true, "", true, true);
        // The company asks the rider's name and staff code, and a cost code of the task it gives.
        account.put("return_rider_info", true).put("task", new JSONArray().put(new JSONObject().put("taskId", 54).put("Name", "Visits")));
        server.signing.fareCode("54", "P54", "Visits");
        Tasks.Answer<SigningCarpoolQrcodeGet.Response> code = new Tasks.Answer<>();
        SigningCarpoolQrcodeGet codeTask = new SigningCarpoolQrcodeGet(app, code);
        String qr = Tasks.run(codeTask, code, codeTask.new Request("C540", "", true)).getQrData();

        String rider = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(rider);
        server.pay.signing("C541", "Acme", "S541", rider, "1");
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 5);
        server.dispatch.meter(workId, 210);
        PayMpaySelectPaymethod select = signingFor(payPage(home), PayService.taxiNumber(server.dispatch.work(workId).car), "S541");
        Screens.touch(select.findViewById(R.id.view_signing));
        EditSigning edit = Screens.open(select, EditSigning.class);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.touch(edit.findViewById(R.id.btn_scan));
        Screens.answer(edit, SigningCarpoolScanQrcode.class, Activity.RESULT_OK, new Intent().putExtra("qrcode", qr));
        Screens.waitFor(() -> "Lender Co".contentEquals(((TextView) edit.findViewById(R.id.text_signing_title)).getText()));
        // The cost code field shows once the task's codes come.
        Screens.waitFor(edit.findViewById(R.id.edit_fare_code)::isShown);
        Screens.reach(edit.findViewById(R.id.btn_signing));
        Screens.reach(edit.findViewById(R.id.drop_task_limit));
        for (int id : new int[]{R.id.edit_comment, R.id.edit_department, R.id.edit_name, R.id.edit_em_code, R.id.edit_reason, R.id.edit_fare_code}) {
            EditText field = edit.findViewById(id);
            String name = edit.getResources().getResourceEntryName(id);
            Screens.touch(field);
            assertTrue(name, field.isFocused());
            // The keyboard types at the end of the focused field (the name holds the lender's already).
            field.onCreateInputConnection(new EditorInfo()).commitText(" " + name, 1);
            assertTrue(field.getText().toString().endsWith(" " + name));
        }
        Screens.touch(edit.findViewById(R.id.btn_complete));
        Screens.back(edit, select);

        assertEquals("Signing Lender Co S540", paid(select, Screens::touch, rider).how);
    }

    /** A QR bill picked in the pay picker (its company page's QR bill row, then the bill) leaves Next acting, and the fare is paid on it. */
    @Test
    public void aQrBillPickedInThePayPickerPaysTheFare() throws Exception {
        String phone = Tasks.newPhone();
        MainActivity home = RouterJoinsTest.home(phone);
        server.signing.qrBill(server.pay.signing("C550", "Acme", "S550", phone, "1"), "Visits", "", "", "");
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 5);
        server.dispatch.meter(workId, 230);
        PayMpaySelectPaymethod select = payMethodPage(payPage(home), PayService.taxiNumber(server.dispatch.work(workId).car));
        PaySelectActivity picker = picker(select);
        Screens.press(((TabLayout) picker.findViewById(R.id.tabLayout)).getTabAt(4).view);
        BookingPagesFingerTest.drawn(picker.getWindow().getDecorView());
        ListView company = picker.findViewById(R.id.list_company_card);
        assertEquals(app.getString(R.string.pay_select_category_company), ((TextView) ((View) company.getParent()).findViewById(R.id.text_title)).getText().toString());
        Screens.press(Screens.find(company, v -> v instanceof TextView && "Signing by QR bill".contentEquals(((TextView) v).getText())));
        SigningListActivity bills = Screens.open(picker, SigningListActivity.class);
        assertEquals(app.getString(R.string.mpay_select_paymethod_ebillqr), ((TextView) bills.findViewById(R.id.title)).getText().toString());
        Screens.waitFor(() -> Screens.find(bills.getWindow().getDecorView(), v -> v.getId() == R.id.recycler && v.isShown()) != null);
        Screens.press(Screens.row(bills.findViewById(R.id.recycler), 0));
        EditSigning edit = Screens.open(bills, EditSigning.class);
        Screens.press(edit.findViewById(R.id.btn_complete));
        Screens.back(edit, bills);
        Screens.back(bills, picker);
        Screens.back(picker, select);
        TextView signing = select.findViewById(R.id.text_signing);
        Screens.waitFor(() -> signing.getText().toString().contains("550("));

        PayService.Payment paid = paid(select, Screens::press, phone);
        assertEquals(230, (int) paid.paid);
        assertEquals("Signing Acme S550", paid.how);
    }

    /** The pay method page's Next and the confirm page's Pay, each by the finger: the phone's first payment, paid. */
    public static PayService.Payment paid(PayMpaySelectPaymethod select, Consumer<View> finger, String phone) throws Exception {
        finger.accept(select.findViewById(R.id.btn_require_price));
        PayMpayConfirmV2 confirm = Screens.moved(Screens.open(select, PayMpayConfirmV2.class));
        finger.accept(confirm.findViewById(R.id.btn_pay_fare));
        Screens.waitFor(() -> Screens.dialogSays(select.getString(R.string.mpay_confirm_transact_success)));
        PayService.Payment paid = StandInServer.start().pay.payments(phone).get(0);
        assertEquals("paid", paid.state);
        return paid;
    }

    /** A touch on a list's row, and the list's pressed-state delay before it picks the row. */
    private static void pick(View row) {
        Screens.touch(row);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The home's pay button opens the pay page. */
    public static PayMpayMainPage payPage(MainActivity home) throws Exception {
        Screens.press(home.findViewById(R.id.btn_pay));
        return Screens.open(home, PayMpayMainPage.class);
    }

    /** The taxi's number entered on the pay page (its dialog is left to other tests): the pay method page. */
    public static PayMpaySelectPaymethod payMethodPage(PayMpayMainPage pay, String taxi) throws Exception {
        Screens.press(pay.findViewById(R.id.btn_pay_fare_mvpn));
        Screens.dialogField().setText(taxi);
        Screens.clickDialog(pay.getString(R.string.ok));
        return Screens.moved(Screens.open(pay, PayMpaySelectPaymethod.class));
    }

    /** The pay method page with the member's signing account (signingNo) picked, as the picker hands it back. */
    private PayMpaySelectPaymethod signingFor(PayMpayMainPage pay, String taxi, String signingNo) throws Exception {
        PayMpaySelectPaymethod select = payMethodPage(pay, taxi);
        Screens.touch(select.findViewById(R.id.view_paymethod));
        Screens.answer(select, PaySelectActivity.class, Activity.RESULT_OK, new Intent().putExtra("paymethod", 1));
        TextView signing = select.findViewById(R.id.text_signing);
        Screens.waitFor(() -> signing.getText().toString().contains(signingNo.substring(signingNo.length() - 3) + "("));
        return select;
    }

    /** The picker's tab of this category (its word) pressed by a finger. */
    public static void tab(PaySelectActivity picker, int category) {
        TabLayout categories = picker.findViewById(R.id.tabLayout);
        for (int i = 0; i < categories.getTabCount(); i++)
            if (picker.getString(category).equals(categories.getTabAt(i).getTag()))
                Screens.press(categories.getTabAt(i).view);
    }

    /**
     * The picker's discount tab pressed by a finger: its page, once the shown wallet reads the balances its answers bring
     * (so none is in flight when a touch on the wallet closes the picker).
     */
    public static View discountPage(PaySelectActivity picker) throws Exception {
        tab(picker, R.string.pay_select_category_discount);
        BookingPagesFingerTest.drawn(picker.getWindow().getDecorView());
        View discount = Screens.shown(picker, PaySelectDiscountFragment.class).getView();
        Screens.waitFor(() -> Screens.find(discount, v -> v.getId() == R.id.layout_discount_balance && v.isShown()) != null
                && Screens.find(discount, v -> (v.getId() == R.id.text_discount_balance || v.getId() == R.id.text_discount_ticket_balance)
                && v.isShown() && !((TextView) v).getText().toString().matches("\\d+")) == null);
        return discount;
    }

    /** The pay picker opened by a touch on the pay method page's pay method. */
    public static PaySelectActivity picker(PayMpaySelectPaymethod select) throws Exception {
        Screens.press(select.findViewById(R.id.view_paymethod));
        PaySelectActivity picker = Screens.moved(Screens.open(select, PaySelectActivity.class));
        Screens.settle();
        return picker;
    }
}
