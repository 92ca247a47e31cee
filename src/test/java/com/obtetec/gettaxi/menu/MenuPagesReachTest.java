package com.obtetec.gettaxi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Rating;
import com.obtetec.gettaxi.RatingRecordActivity;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcase.ActivityCallCaseAddressHistory;
import com.obtetec.gettaxi.callcase.ActivityMainCallCase;
import com.obtetec.gettaxi.callcase.CallCaseFragment;
import com.obtetec.gettaxi.callcase.CallCaseHistoryRecordFragment;
import com.obtetec.gettaxi.callcase.CallCaseJobsTest;
import com.obtetec.gettaxi.callcase.CallCaseScreensTest;
import com.obtetec.gettaxi.callcase.CallCaseSearchBillFragment;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.PointRowsFingerTest;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.mPoint.ActivityPointRecord;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.ClickableRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Pages a member reaches from the launcher, on Robolectric's window and a phone's: the personal menu's entries and the
 * operator's buttons three to a row, the help page's buttons, the rating record's follow-up, the parcel lists' rows.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MenuPagesReachTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();
    private final StandInServer server = StandInServer.start();
    /** The stand-in lasts the run: the operator sets the buttons once. */
    private static boolean buttonsSet;

    public MenuPagesReachTest(String window) {
        super(window);
    }

    @Before
    public void setUp() throws Exception {
        if (!buttonsSet) {
            buttonsSet = true;
            String icon = "https://appres.cabservice.example/icon/lost.png";
            server.profiles.personalButton("Blocked drivers", icon, "2", "blacklist_drv");
            server.profiles.personalButton("My points", icon, "2", "mpoint_record");
            server.profiles.personalButton("Discount records", icon, "2", "discount_record");
            for (String name : HELP)
                server.members.helpButton(name, icon, "4", "https://service.example/" + name.replace(' ', '-'));
        }
    }

    private static final String[] HELP = {"FAQ", "Lost items", "Fares", "Call us", "Feedback"};

    /**
     * The member scrolls the personal menu to To share, Setting, Update and each operator button; a touch opens its page.
     * The menu, Settings and its profile page name themselves.
     */
    @Test
    public void personalMenuEntriesAndOperatorButtonsOpenTheirPages() throws Exception {
        ActivityController<MenuMainPage> controller = menu();
        MenuMainPage menu = controller.get();
        Screens.touch(menu.findViewById(R.id.btn_update));
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        Screens.touch(menu.findViewById(R.id.btn_setting));
        MenuSetting setting = Screens.open(menu, MenuSetting.class);
        Screens.named(setting, R.string.menu_main_page_setting);
        Screens.touch(setting.findViewById(R.id.btn_profile));
        Screens.named(Screens.open(setting, MenuMember.class), R.string.menu_setting_member_title);
        Object[][] pages = {{"Blocked drivers", MenuBlackListActivity.class}, {"My points", ActivityPointRecord.class},
                {"Discount records", DiscountMainRecordActivity.class}, {null, MenuShareCoupon.class}};
        for (Object[] page : pages) {
            Screens.touch(page[0] == null ? menu.findViewById(R.id.btn_share) : button(menu.findViewById(R.id.layout_function), (String) page[0]));
            Screens.started(menu, (Class<?>) page[1]);
            // The member comes back to the menu.
            controller.pause().resume();
        }
        Screens.named(menu, R.string.menu_main_page_title);
    }

    /** The member opens help from the personal menu: it names itself, and each of its five buttons lies inside the window and opens its page. */
    @Test
    public void helpPagesFiveButtonsOpenTheirPages() throws Exception {
        MenuMainPage menu = menu().get();
        Screens.touch(menu.findViewById(R.id.btn_help));
        MenuHelp help = Screens.open(menu, MenuHelp.class);
        for (String name : HELP) {
            Screens.touch(button(help.findViewById(R.id.layout_function), name));
            assertEquals("https://service.example/" + name.replace(' ', '-'), Screens.started(help, MWebView.class).getStringExtra("url"));
        }
        Screens.named(help, R.string.help);
    }

    /**
     * After a rated ride, the member opens its record from the ride's travel detail, touches the record's field, types a
     * follow-up and sends it: the operator has it, and the record names itself.
     */
    @Test
    public void ratingRecordSendsAFollowUpTypedAfterATouchOnItsField() throws Exception {
        Intent toController = RouterJoinsTest.memberWithARide(server, 6);
        String workId = app.getFocusWork().getWorkId();
        Rating rating = Screens.open(Robolectric.buildActivity(Controller.class, toController).setup().get(), Rating.class);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        Screens.touch(rating.findViewById(R.id.btnComment));
        Screens.waitFor(() -> Screens.dialogSays(app.getString(R.string.rating_send_improve)));
        MenuHistory history = PointRowsFingerTest.history();
        Screens.press(Screens.row(history.findViewById(R.id.recycler_history), 0));
        MenuTravelDetail detail = Screens.open(history, MenuTravelDetail.class);
        Screens.press(detail.findViewById(R.id.btn_rating));
        RatingRecordActivity records = Screens.open(detail, RatingRecordActivity.class);
        EditText field = records.findViewById(R.id.edit_advice);
        Screens.touch(field);
        field.setText("The driver was kind");
        Screens.touch(records.findViewById(R.id.btn_complete));
        // The page reloads its records from the operator: the follow-up shows in its list, laid out on the window.
        RecyclerView list = records.findViewById(R.id.recycler_rating_record);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("The driver was kind", server.dispatch.work(workId).complaints.get(0).getString("Content"));
        Screens.named(records, R.string.rating_record_title);
    }

    /** A parcel account places two orders and files two bill photos: its order, recipient and bill lists each show two rows. */
    @Test
    public void parcelListsShowTwoRowsAtOnce() throws Exception {
        String account = "parcel-" + Tasks.newPhone();
        ActivityMainCallCase main = CallCaseScreensTest.orderPage(account);
        CallCaseJobsTest.order(app, main, "Beta Co", "No. 5 Second Rd, Taichung");
        CallCaseJobsTest.order(app, main, "Gamma Inc", "No. 9 Third Rd, Kaohsiung");
        // An order's row has eleven lines: taller than Robolectric's window has room for, so two show on the phone's.
        RecyclerView orders = Screens.shown(main, CallCaseHistoryRecordFragment.class).getView().findViewById(R.id.recyclerView);
        if (!"default".equals(window))
            twoRowsShow(orders);

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        Screens.touch(Screens.shown(main, CallCaseFragment.class).getView().findViewById(R.id.btn_delivery_history));
        ActivityCallCaseAddressHistory past = Screens.open(main, ActivityCallCaseAddressHistory.class);
        Screens.waitFor(() -> Screens.find(past.getWindow().getDecorView(), MenuPagesReachTest::twoRows) != null);
        twoRowsShow((RecyclerView) Screens.find(past.getWindow().getDecorView(), MenuPagesReachTest::twoRows));

        String bill = "B" + account.substring(7);
        server.callCase.delivered(account, bill, "https://bills.example/" + bill + "-a.png");
        server.callCase.delivered(account, bill, "https://bills.example/" + bill + "-b.png");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        View search = Screens.shown(main, CallCaseSearchBillFragment.class).getView();
        ((EditText) search.findViewById(R.id.edit_receipt)).setText(bill);
        Screens.touch(search.findViewById(R.id.btn_complete));
        twoRowsShow(search.findViewById(R.id.recyclerView));
    }

    /** The member starts the app by the launcher and opens the personal menu from home. */
    private ActivityController<MenuMainPage> menu() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        Screens.touch(home.findViewById(R.id.btn_personal));
        return Robolectric.buildActivity(MenuMainPage.class, Screens.started(home, MenuMainPage.class)).setup();
    }

    /** The operator's button of that name among the rows of three, once the page has added it. */
    private static View button(View rows, String name) throws InterruptedException {
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.find(rows, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())) != null;
        });
        View text = Screens.find(rows, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
        return (View) text.getParent();
    }

    private static boolean twoRows(View v) {
        return v instanceof ClickableRecyclerView && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getItemCount() == 2;
    }

    /** The list's two rows show at once on its window: the second starts above the list's bottom. */
    private static void twoRowsShow(RecyclerView list) throws InterruptedException {
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertTrue("one row at a time", second != null && second.getTop() < list.getHeight());
    }
}
