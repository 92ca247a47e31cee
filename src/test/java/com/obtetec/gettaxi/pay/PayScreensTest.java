/*
 * Robolectric tests that walk the pay screens as a member would. Each test logs in with
 * Screens.login, seeds what the screen will read (cards in PayDB, wallet switches in the
 * ThirdPaySetting preferences, or a focused ride), then starts an activity and follows each page
 * it opens with Screens.open. PayDB is always opened, written and closed before the screen that
 * lists the cards is started, so the screen finds the rows when it is created. The pay page and
 * the pay-method pages pass the taxi's code through the app's shared app.mTmpMpayBean, which the
 * tests read between pages.
 */
package com.obtetec.gettaxi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuPaySetting;
import com.obtetec.gettaxi.menu.MenuQrcode;
import com.obtetec.gettaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The member's cards (edit, delete, add), binding iCash Pay and paying a taxi's fare from the pay page. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /**
     * One enabled VISA card is seeded and then edited and deleted through the settings list, so
     * each check can expect exactly one row or none.
     */
    @Test
    public void settingsEditAndDeleteASavedCard() throws Exception {
        TaxiApp app = Screens.login(null);
        PayCardBean card = new PayCardBean();
        card.setCardType("VISA");
        card.setCardNum("431195******1234");
        card.setCardLimitDate("12/30");
        card.setMemoInfo("old");
        card.setIs3dChecked(true);
        card.setIsEnabled(true);
        // The card goes in through its own PayDB handle, which is closed before MenuPaySetting
        // starts and builds its list.
        PayDB db = new PayDB(app);
        db.open();
        db.insertCreditCard(card);
        db.close();

        MenuPaySetting settings = Screens.start(MenuPaySetting.class, new Intent());
        ListView cards = settings.findViewById(R.id.list_person_card);
        assertEquals(1, cards.getAdapter().getCount());
        shadowOf(cards).performItemClick(0);
        PayEditCreditCard edit = Screens.open(settings, PayEditCreditCard.class);
        // The stored masked number "431195******1234" is shown as "4311 **** **** 1234": the first
        // four digits, two masked groups, then the last four.
        assertEquals("4311 **** **** 1234", ((TextView) edit.findViewById(R.id.text_card_number)).getText().toString());
        Screens.named(edit, R.string.mpay_edit_credit_card);
        ((EditText) edit.findViewById(R.id.edit_card_comment)).setText("office");
        edit.findViewById(R.id.btn_complete).performClick();
        Screens.back(edit, settings);
        // The list is looked up again after returning so the check reads the adapter as it stands
        // after the edit.
        cards = settings.findViewById(R.id.list_person_card);
        assertEquals("office", ((PayCardBean) cards.getAdapter().getItem(0)).getMemoInfo());

        shadowOf(cards).performItemClick(0);
        edit = Screens.open(settings, PayEditCreditCard.class);
        edit.findViewById(R.id.btn_card_delete).performClick();
        // Deleting asks for confirmation first; the card is removed only once OK is pressed in
        // that dialog.
        Screens.clickDialog(app.getString(R.string.ok));
        Screens.back(edit, settings);
        assertEquals(0, ((ListView) settings.findViewById(R.id.list_person_card)).getAdapter().getCount());
    }

    /**
     * Two cards differ only in their filter mode, 0 and 8. The reimburse page is expected to list
     * mode 8 under the company cards and mode 0 under the personal ones.
     */
    @Test
    public void reimbursePageListsCompanyAndPersonalCardsApart() throws Exception {
        TaxiApp app = Screens.login(null);
        PayDB db = new PayDB(app);
        db.open();
        for (int filterMode : new int[]{0, 8}) {
            PayCardBean card = new PayCardBean();
            card.setCardType("VISA");
            // The last digit of each card number is its filter mode, so "...1238" and "...1230"
            // show which card ended up in which list.
            card.setCardNum("431195******123" + filterMode);
            card.setIs3dChecked(true);
            card.setIsEnabled(true);
            card.setFilterMode(filterMode);
            db.insertCreditCard(card);
        }
        db.close();

        PayMpayMainPage pay = PayPagesReachTest.payPage(Screens.start(MainActivity.class, new Intent()));
        pay.findViewById(R.id.btn_reimburse).performClick();
        ReimburseActivity reimburse = Screens.open(pay, ReimburseActivity.class);
        // Pending main-thread work runs first, so both lists are filled before they are counted.
        Screens.settle();
        ListView company = reimburse.findViewById(R.id.list_company_card);
        ListView person = reimburse.findViewById(R.id.list_person_card);
        assertEquals(1, company.getAdapter().getCount());
        assertEquals("431195******1238", ((PayCardBean) company.getAdapter().getItem(0)).getCardNum());
        assertEquals(1, person.getAdapter().getCount());
        assertEquals("431195******1230", ((PayCardBean) person.getAdapter().getItem(0)).getCardNum());
    }

    /**
     * The first attempt uses the expiry "12/3", which the page itself rejects with the
     * invalid-input alert. The second attempt uses "12/30", passes that check and reaches the
     * gateway, whose decline keeps the page open.
     */
    @Test
    public void newCardChecksTheInputAndStaysWhenTheGatewayDeclines() throws Exception {
        TaxiApp app = Screens.login(null);
        MenuPaySetting settings = Screens.start(MenuPaySetting.class, new Intent());
        settings.findViewById(R.id.btn_new_card).performClick();
        PayNewCreditCard add = Screens.open(settings, PayNewCreditCard.class);
        ((EditText) add.findViewById(R.id.edit_credit_card_number)).setText("4311 9522 2222 2222");
        ((EditText) add.findViewById(R.id.edit_credit_expiration_date)).setText("12/3");
        ((EditText) add.findViewById(R.id.edit_credit_security_code)).setText("123");
        add.findViewById(R.id.btn_complete).performClick();
        assertTrue(Screens.dialogSays(app.getString(R.string.pay_card_input_invalid)));
        Screens.clickDialog(app.getString(R.string.iknow));

        ((EditText) add.findViewById(R.id.edit_credit_expiration_date)).setText("12/30");
        add.findViewById(R.id.btn_complete).performClick();
        assertTrue(Screens.dialogSays("declined"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void payPageHandsTheTaxiNumberOrScannedCodeToThePayment() throws Exception {
        TaxiApp app = Screens.login(null);
        // The camera permission lets the QR page open without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // No beep: the device's media player is not here.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity home = Screens.start(MainActivity.class, new Intent());
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);

        // A typed taxi number is stored with encode "2" and the number itself as the qrId.
        pay.findViewById(R.id.btn_pay_fare_mvpn).performClick();
        Screens.dialogField().setText("55123");
        Screens.clickDialog(app.getString(R.string.ok));
        assertEquals("2", app.mTmpMpayBean.getEncode());
        assertEquals("55123", app.mTmpMpayBean.getQrId());
        // When the pay-method page answers RESULT_OK, the pay page finishes with RESULT_OK as
        // well.
        Screens.answer(pay, PayMpaySelectPaymethod.class, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // The "action" extra set to "qr" makes the pay page open the scanner straight away.
        pay = Screens.start(PayMpayMainPage.class, new Intent().putExtra("action", "qr"));
        MenuQrcode scanner = Screens.open(pay, MenuQrcode.class);
        // A decode result is handed in directly in place of a camera frame. A scanned code is
        // stored with encode "1" and its text as the qrId.
        scanner.handleDecode(new Result("QR-778", null, null, BarcodeFormat.QR_CODE), null);
        PayMpaySelectPaymethod select = Screens.open(scanner, PayMpaySelectPaymethod.class);
        assertEquals("1", app.mTmpMpayBean.getEncode());
        assertEquals("QR-778", app.mTmpMpayBean.getQrId());

        // The driver refuses the mobile payment: the fare is paid through the platform, by card only.
        select.findViewById(R.id.btn_help).performClick();
        PayMpayDriverRefused refused = Screens.open(select, PayMpayDriverRefused.class);
        refused.findViewById(R.id.btn_pay_fare).performClick();
        // No card has been saved, so paying through the platform shows the no-card alert, and the
        // scanned qrId is kept.
        assertTrue(Screens.dialogSays(app.getString(R.string.mpay_confirm_paymethod_credit_card_none)));
        assertEquals("QR-778", app.mTmpMpayBean.getQrId());
    }

    @Test
    public void rideOnPaperSigningAsksForThePhotoOfTheBill() throws Exception {
        TaxiApp app = Screens.login(null);
        // The focused ride's detail carries pay_state with paymethod 3, which is the ride this
        // test pays by paper signing.
        Screens.focus(app, "W5", 5, Screens.rideDetail().put("pay_state", new JSONObject().put("paymethod", 3)));
        OnCar ride = Screens.open(Robolectric.buildActivity(Controller.class).setup().get(), OnCar.class);

        ride.findViewById(R.id.btn_pay_support).performClick();
        Screens.clickDialog(app.getString(R.string.ok));
        PayMpayPaperSigning paper = Screens.open(ride, PayMpayPaperSigning.class);
        // Step two of the paper signing page stays hidden until a picture of the bill has been
        // chosen.
        assertEquals(View.GONE, paper.findViewById(R.id.view_step2).getVisibility());
        paper.findViewById(R.id.btn_upload_picture).performClick();
        // The chooser is answered with an image content URI, and step two appears in response.
        Screens.answer(paper, Intent.ACTION_CHOOSER, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals(View.VISIBLE, paper.findViewById(R.id.view_step2).getVisibility());
    }

    @Test
    public void iCashPickedUnboundIsBoundInTheWalletAndItsTokenStored() throws Exception {
        TaxiApp app = Screens.login(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PayDB db = new PayDB(app);
        db.open();
        // The wallet row is seeded in PayDB and switched on under the same key, "icashpay", in
        // ThirdPaySetting. The next test seeds its own wallet the same way.
        db.insertCreditCard(PayCardBean.newThirdPayCardBean(new ThirdPay(new JSONObject().put("payid", "icashpay")
                .put("name", "iCash Pay").put("url", "").put("seq", 1).put("show", "2").put("sw", "1"))));
        db.close();
        app.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).edit().putBoolean("icashpay", true).apply();
        ArrayList<PayMethod> methods = new ArrayList<>();
        // A single Card method is passed in, and index 0 selects it.
        methods.add(new PayMethod(new JSONObject().put("title", "Card").put("pay_ui", 1).put("credit_lock", new JSONArray().put("")), 0));
        Address origin = new Address("Station Sq", new LatLng(25.0478, 121.517));
        PaySelectActivity select = Screens.start(PaySelectActivity.class, new Intent().putExtra("paymethod", methods)
                .putExtra("selected_paymethod", 0).putExtra("originAddr", origin));

        ListView thirdPay = select.findViewById(R.id.list_third_pay);
        // For a third-pay row, the card number field holds the wallet's payid.
        assertEquals("icashpay", ((PayCardBean) thirdPay.getAdapter().getItem(0)).getCardNum());
        shadowOf(thirdPay).performItemClick(0);
        PayNewICashPay bind = Screens.open(select, PayNewICashPay.class);
        // The binding page is told it came from the pay-method page, and it receives the origin
        // address forwarded from the picker.
        assertEquals("paymethod", bind.getIntent().getStringExtra("page"));
        assertEquals("Station Sq", ((Address) bind.getIntent().getSerializableExtra("originAddr")).getDisplay());

        bind.findViewById(R.id.btn_complete).performClick();
        // The link is started asynchronously, so the test polls until an activity start has been
        // recorded.
        Screens.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent link = shadowOf(bind).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        StandInServer.start().pay.iCashBind(link.getDataString(), "ICP-T1");
        shadowOf(bind).receiveResult(link, Activity.RESULT_CANCELED, null);
        // Even though the link answered RESULT_CANCELED, the page reports success, and the token
        // ends up stored in the wallet's PayDB row.
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.mpay_icash_pay_binding_success)));
        assertEquals("ICP-T1", ThirdPay.getICashBeanFromDB(app).getCardToken());
        Screens.clickDialog(app.getString(R.string.iknow));
        assertTrue(bind.isFinishing());
    }

    /** The call's condition reaches the pay-method list: the pregnancy-care card shows only under its condition. */
    @Test
    public void conditionCardShowsOnlyUnderItsCondition() throws Exception {
        TaxiApp app = Screens.login(null);
        PayDB db = new PayDB(app);
        db.open();
        db.insertCreditCard(PayCardBean.newThirdPayCardBean(new ThirdPay(new JSONObject().put("payid", "gluck-tpe")
                .put("name", "Care").put("url", "").put("seq", 1).put("show", "2").put("sw", "1"))));
        db.close();
        app.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).edit().putBoolean("gluck-tpe", true).apply();
        ArrayList<PayMethod> methods = new ArrayList<>();
        methods.add(new PayMethod(new JSONObject().put("title", "Card").put("pay_ui", 1).put("credit_lock", new JSONArray().put("")), 0));
        // The same seeded wallet is checked under two conditions. "special_pregnant_TPE" must list
        // one row and "normal" none, and the assertion message names the condition that failed.
        for (String condition : new String[]{"special_pregnant_TPE", "normal"}) {
            PaySelectActivity select = Screens.start(PaySelectActivity.class, new Intent().putExtra("paymethod", methods)
                    .putExtra("selected_paymethod", 0).putExtra("selected_condition", condition));
            assertEquals(condition, condition.equals("special_pregnant_TPE") ? 1 : 0,
                    ((ListView) select.findViewById(R.id.list_third_pay)).getAdapter().getCount());
        }
    }
}
