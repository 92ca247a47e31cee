package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.callcar.GmapMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.MsgsActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.login.ActivityPhoneRegister;
import com.obtetec.gettaxi.login.ActivityRegister;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.menu.MenuSetting;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.standin.server.MemberService;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The member's jobs that rest on the login answer and the member services, each from the launcher: the service tabs
 * and forms, the map home's update notice, referral share, wallets, driver messages, the personal page, the profile,
 * favorite places, register by phone or SMS, the debug and update screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    /**
     * The app object, read directly for what the login stored: recommend code, member profile and
     * phone.
     */
    private final TaxiApp app = ApplicationProvider.getApplicationContext();
    private final StandInServer server = StandInServer.start();

    /** The app started by the launcher, with what the device keeps. */
    private PickTeam launcher() {
        // The package manager's launch intent is the one the home-screen icon sends, so PickTeam
        // starts as on a real launch.
        return Screens.start(PickTeam.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The member's settings page, from the home's personal page. */
    private static MenuSetting setting(MainActivity home) throws Exception {
        home.findViewById(R.id.btn_personal).performClick();
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        menu.findViewById(R.id.btn_setting).performClick();
        return Screens.open(menu, MenuSetting.class);
    }

    /**
     * Walks the tree depth first, the root before its children, so labels come in layout order.
     * Button, EditText and CheckBox all extend TextView, so TextView.class takes them all, while
     * CheckBox.class keeps only the check boxes. A root that is not a ViewGroup fails the
     * instanceof test, so the loop adds nothing more.
     */
    private static List<String> texts(View root, Class<? extends TextView> type) {
        List<String> texts = new ArrayList<>();
        if (type.isInstance(root))
            texts.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), type));
        return texts;
    }

    @Test
    public void loginGivesTheHomeTheServiceTabsAndFormsAndTheMapHomeTheUpdateNotice() throws Exception {
        // The served version code is one above the installed one, so the served version is newer
        // than the app, and the map home must show the notice's text.
        server.profiles.updateAlert(app.getVersionCode() + 1, "Version 7.42 is out", "Update", "market://details?id=com.obtetec.ataxi");
        try {
            MainActivity home = RouterJoinsTest.home("0912000101");
            TabLayout tabs = home.findViewById(R.id.tab_business);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Taxi", tabs.getTabAt(0).getText());
            assertEquals("Parcel", tabs.getTabAt(1).getText());
            // Five rows: call, general, airport see-off, airport pick-up and tour.
            assertEquals("call, general, airport see-off and pick-up, tour", 5,
                    ((RecyclerView) home.findViewById(R.id.recycler_form)).getAdapter().getItemCount());

            ((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode).performClick();
            // Not laid out: the map home sizes its map on every layout pass, which asks for the next pass.
            GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, Screens.started(home, GmapMainActivity.class))
                    .create().start().postCreate(null).resume().get();
            // The map home stays open after resume instead of finishing, which a failed start
            // would cause.
            assertFalse(map.isFinishing());
            Screens.waitFor(() -> Screens.dialogSays("Version 7.42 is out"));
        } finally {
            // Clears the alert (code 0, empty text) even when an assertion fails, so no later test
            // sees the notice.
            server.profiles.updateAlert(0, "");
        }
    }

    @Test
    public void shareTextCarriesTheMembersCodeAndThePersonalPageTheOperatorsButtons() throws Exception {
        // Seeds one operator button for the personal page: label, icon, a flag and the page it
        // opens.
        server.profiles.personalButton("Lost and found", "https://appres.cabservice.example/icon/lost.png", "1", "https://service.example/lost");
        MainActivity home = RouterJoinsTest.home("0912000102");
        // The referral code the server holds for this member; the share text is checked against
        // it.
        String code = server.members.get("0912000102").referCode;
        // The login answer lands asynchronously, so the test waits until the app holds the same
        // code.
        Screens.waitFor(() -> code.equals(app.getRecommend().getCode()));

        home.findViewById(R.id.btn_personal).performClick();
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        // Lays the menu out so its function area builds the operator's buttons before the test
        // reads their labels.
        Screens.layOut(menu);
        Screens.waitFor(() -> texts(menu.findViewById(R.id.layout_function), TextView.class).contains("Lost and found"));

        menu.findViewById(R.id.btn_share).performClick();
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        share.findViewById(R.id.view_share).performClick();
        // The share starts a chooser, and the chooser's EXTRA_INTENT carries the send intent with
        // the text.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The code appears twice: once to type in, and once at the end of the link.
        assertEquals("Ride with me: use my code " + code + " at https://m2.fleet-a.example/" + code, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void walletsFromTheLoginAreOffered() throws Exception {
        RouterJoinsTest.home("0912000103");
        PayDB db = new PayDB(app);
        // The database must be opened before the query and closed after it.
        db.open();
        ArrayList<PayCardBean> wallets = db.getCreditCardListByType("ThirdPay");
        db.close();
        assertEquals(3, wallets.size());
        // The first wallet's card number is the wallet's key; the settings preference below uses
        // the same key.
        assertEquals("pxpay2", wallets.get(0).getCardNum());
        assertEquals("PX Pay", wallets.get(0).getMemoInfo());
        // Default false, so a wallet missing from the preferences fails the check.
        assertTrue("switched on", app.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).getBoolean("pxpay2", false));
    }

    @Test
    public void driverMessagesScreenListsTheOperatorsMessages() throws Exception {
        RouterJoinsTest.home("0912000104");
        // Opened as the call screen opens it, with the messages picked so far (none).
        MsgsActivity msgs = Screens.start(MsgsActivity.class, new Intent(app, MsgsActivity.class)
                .putExtra("driverCannedMessage", new HashMap<String, DriverCannedMsg>()));
        // Three labels in the operator's order; the empty map means none starts checked.
        assertEquals(List.of("I have luggage", "Please call me on arrival", "Wheelchair"),
                texts(msgs.findViewById(R.id.disp_driver_layout), CheckBox.class));
    }

    @Test
    public void memberChangeIsKeptAndShownAgain() throws Exception {
        MenuSetting setting = setting(RouterJoinsTest.home("0912000105"));
        setting.findViewById(R.id.btn_profile).performClick();
        MenuMember member = Screens.open(setting, MenuMember.class);
        // Dismisses the e-mail confirm dialog that the member page shows on opening, so the fields
        // can be edited.
        Screens.clickDialog(app.getString(R.string.menu_setting_member_email_confirm));
        ((EditText) member.findViewById(R.id.edit_family_name)).setText("Lin");
        ((EditText) member.findViewById(R.id.edit_name)).setText("Mei");
        ((EditText) member.findViewById(R.id.edit_mail)).setText("mei@mail.example");
        member.findViewById(R.id.btn_complete).performClick();
        // Saving a new e-mail shows the push-confirmation dialog.
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.menu_setting_member_email_push)));
        MemberService.Member kept = server.members.get("0912000105");
        // One joined string, so a mismatch shows all four kept values at once; the mail stays
        // unconfirmed until confirmMail.
        assertEquals("Lin Mei mei@mail.example false", kept.familyName + " " + kept.name + " " + kept.mail + " " + kept.mailConfirmed);

        // The member opens the confirmation mail; the next start shows the kept profile, confirmed.
        server.profiles.confirmMail("0912000105");
        // Removes the profile kept on the device, so the profile shown after the next start is not
        // the local copy.
        app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().remove("member_profile").commit();
        // A fresh start: launcher, then Controller, then home, which logs in again.
        MenuSetting setting2 = setting(Screens.open(Screens.open(launcher(), Controller.class), MainActivity.class));
        setting2.findViewById(R.id.btn_profile).performClick();
        MenuMember shown = Screens.open(setting2, MenuMember.class);
        assertEquals("Lin", ((EditText) shown.findViewById(R.id.edit_family_name)).getText().toString());
        assertEquals("Mei", ((EditText) shown.findViewById(R.id.edit_name)).getText().toString());
        // The confirmed flag only comes with the new login's profile, hence the wait.
        Screens.waitFor(() -> app.getMemberProfile().isMailConfirm() && "mei@mail.example".equals(app.getMemberProfile().getMail()));
    }

    @Test
    public void favoritePlacesComeFromTheProfileService() throws Exception {
        // One favorite for this member: its kind, name, address, latitude and longitude.
        server.profiles.favorite("0912000108", "self", "Gym", "No. 5, Park Rd", 25.0330, 121.5654);
        MenuSetting setting = setting(RouterJoinsTest.home("0912000108"));
        setting.findViewById(R.id.btn_favorite).performClick();
        FavoritePlace places = Screens.open(setting, FavoritePlace.class);
        RecyclerView list = places.findViewById(R.id.list_favorite);
        // The list fills once the profile service answers, so the test waits for its single row.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(Screens.row(list, 0), TextView.class).contains("Gym"));
    }

    @Test
    public void registerByPhoneShowsTheOperatorsMessagesForAWrongAndARightPassword() throws Exception {
        // The operator's message for a failed login, read back after the wrong password.
        server.members.setting("login", "no_sim_prompt", "Login failed: call 0800-000-123 to register this phone.");
        // The phone is already bound to another device's uuid, so registering it asks for the
        // password.
        server.members.add("0912000106", "pw1234").uuid = "another device";
        ActivityRegister register = Screens.open(launcher(), ActivityRegister.class);
        register.findViewById(R.id.btn_phone_register).performClick();
        ActivityPhoneRegister phoneRegister = Screens.open(register, ActivityPhoneRegister.class);
        // A phone the operator does not know: call the operator's register line.
        ((EditText) phoneRegister.findViewById(R.id.edit_phone_number)).setText("0912000199");
        phoneRegister.findViewById(R.id.btn_phone_register).performClick();
        // The dialog template has @phone and @servicePhone filled in; the service number appears
        // without its dashes.
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.login_register_phone_code_error)
                .replace("@phone", "0912000199").replace("@servicePhone", "0800000123")));
        Screens.clickDialog(app.getString(R.string.cancel));

        ((EditText) phoneRegister.findViewById(R.id.edit_phone_number)).setText("0912000106");
        phoneRegister.findViewById(R.id.btn_phone_register).performClick();
        Screens.waitFor(() -> Screens.dialogSays("This phone is in use on another device: enter its password."));
        // Screens.dialogField is the password field of the dialog that is showing.
        Screens.dialogField().setText("wrong");
        Screens.clickDialog(app.getString(R.string.login_register_phone_again));
        Screens.waitFor(() -> Screens.dialogSays("Login failed: call 0800-000-123 to register this phone."));
        // The wrong password's answer (299) shows its dialog once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && Screens.find(d.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Login failed")) != null).count());

        // The second try starts again from the register button, with the same password prompt.
        phoneRegister.findViewById(R.id.btn_phone_register).performClick();
        Screens.waitFor(() -> Screens.dialogSays("This phone is in use on another device: enter its password."));
        Screens.dialogField().setText("pw1234");
        Screens.clickDialog(app.getString(R.string.login_register_phone_again));
        // Controller starting means the right password logged the member in.
        Screens.started(phoneRegister, Controller.class);
        assertEquals("0912000106", app.getPhone());
    }

    @Test
    public void registerBySmsWritesToTheOperatorsNumber() throws Exception {
        ActivityRegister register = Screens.open(launcher(), ActivityRegister.class);
        register.findViewById(R.id.btn_sms_register).performClick();
        Screens.clickDialog(app.getString(R.string.login_register_agree));
        // No SMS app on this device: the screen names the number to write to.
        assertTrue(Screens.dialogSays(app.getString(R.string.login_register_no_intent_msg).replace("@phone", "0911000123")));
    }

    @Test
    public void debugScreenShowsTheLoginAnswerAndALongPressCopiesAndNamesAValue() throws Exception {
        // A launch of Controller for this phone stores a login answer for the debug screen to
        // show.
        Robolectric.buildActivity(Controller.class, RouterJoinsTest.launch("0912000107", null)).setup();
        ActivityDebug debug = Screens.start(ActivityDebug.class, new Intent(app, ActivityDebug.class));
        String shown = ((TextView) debug.findViewById(R.id.text_login_json)).getText().toString();
        assertTrue(shown, shown.contains("\"phone\":\"0912000107\""));

        TextView phone = debug.findViewById(R.id.text_phone);
        // A long press shows the value's tag in a toast and copies its text to the clipboard.
        phone.performLongClick();
        assertEquals(phone.getTag(), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(phone.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateScreenShowsTheServedVersion() throws Exception {
        // Publishes a newer version with a two-byte body; the finally block below puts back 7.41
        // with no body.
        server.profiles.publish("7.43", new byte[]{'P', 'K'});
        try {
            MenuUpdateActivity update = Screens.start(MenuUpdateActivity.class, new Intent(app, MenuUpdateActivity.class));
            TextView least = update.findViewById(R.id.text_version_least);
            // The version text is filled once the server's answer lands, so the test waits for it.
            Screens.waitFor(() -> "7.43".contentEquals(least.getText()));
            assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());
        } finally {
            server.profiles.publish("7.41", null);
        }
    }
}
