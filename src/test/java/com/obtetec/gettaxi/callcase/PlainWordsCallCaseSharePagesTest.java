package com.obtetec.gettaxi.callcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.PushJobsTest;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.WebCallCarActivity;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.dispatch.ActivityCallCarAgent;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.JDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** The parcel pages, the web call page and the call's agent page read no placeholder word, and their headings name them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlainWordsCallCaseSharePagesTest extends BothWindows {
    public PlainWordsCallCaseSharePagesTest(String window) {
        super(window);
    }

    /**
     * From the home's parcel tab: the login and the order page (each address's heading above its Edit; the pay method's and
     * time's sheets headed at their tops), and the sender's edit page and past senders, by touch.
     */
    @Test
    public void theParcelPagesReadTheirNames() throws Exception {
        ActivityCallCaseLogin login = CallCaseScreensTest.loginPage("parcel-plain");
        Screens.named(login, R.string.map_main_call_case);
        ActivityMainCallCase main = CallCaseScreensTest.orderPage(login, "parcel-plain");
        Screens.named(main, R.string.map_main_call_case);

        View form = Screens.shown(main, CallCaseFragment.class).getView();
        // The sender's and receiver's headings, the edit and log-out buttons read their words; no receiver is set yet, so its line reads nothing.
        int[][] words = {{R.id.text_pickup_title, R.string.call_case_pickup_title}, {R.id.text_delivery_title, R.string.call_case_delivery_title},
                {R.id.btn_pickup_edit, R.string.call_case_info_edit_title}, {R.id.btn_delivery_edit, R.string.call_case_info_edit_title},
                {R.id.btn_user_info_change, R.string.call_case_logout}};
        for (int[] word : words)
            assertEquals(main.getString(word[1]), ((TextView) Screens.reach(form.findViewById(word[0]))).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.text_delivery_info)).getText().toString());
        // Each heading stands directly above its Edit.
        for (int[] pair : new int[][]{{R.id.text_pickup_title, R.id.btn_pickup_edit}, {R.id.text_delivery_title, R.id.btn_delivery_edit}}) {
            View heading = form.findViewById(pair[0]);
            assertEquals(Screens.top(heading) + heading.getHeight(), Screens.top(form.findViewById(pair[1])));
        }
        // The pay method's and the time's sheets open under a touch, each with its heading at its top.
        Screens.press(form.findViewById(R.id.btn_paymethod));
        Screens.waitFor(() -> Screens.dialogSays(main.getString(R.string.call_case_paymethod)));
        atTop(Screens.dialog().findViewById(R.id.text_title));
        Screens.press(Screens.dialog().findViewById(R.id.btn_cancel));
        Screens.press(form.findViewById(R.id.edit_time));
        atTop(Screens.dialog().findViewById(R.id.text_time_select));
        Screens.press(Screens.dialog().findViewById(R.id.btn_delivery_instant));
        Screens.press(form.findViewById(R.id.btn_pickup_edit));
        ActivityCallCaseInfoEdit edit = Screens.open(main, ActivityCallCaseInfoEdit.class);
        Screens.named(edit, R.string.call_case_info_edit_title);
        Screens.press(edit.findViewById(R.id.btn_back));
        Screens.back(edit, main);

        Screens.press(form.findViewById(R.id.btn_pickup_history));
        ActivityCallCaseAddressHistory history = Screens.open(main, ActivityCallCaseAddressHistory.class);
        Screens.named(history, R.string.call_case_pickup_title);
        // The history's two answers end its loading: let them come in here, not in the next test.
        Screens.waitFor(() -> JDialog.loading == null || !JDialog.loading.isShowing());
        Screens.settle();
    }

    /** The heading is shown at its sheet's top. */
    private static void atTop(View heading) {
        assertTrue(heading.isShown() && heading.getHeight() > 0);
        assertEquals(Screens.top((View) heading.getParent()), Screens.top(heading));
    }

    /** From the home's personal page, the share page: the operator's two-line title's second line follows its first. */
    @Test
    public void theSharePagesSecondLineFollowsItsFirst() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        Screens.press(home.findViewById(R.id.btn_personal));
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        Screens.press(menu.findViewById(R.id.btn_share));
        MenuShareCoupon share = Screens.open(menu, MenuShareCoupon.class);
        TextView first = share.findViewById(R.id.text_share_msg), second = share.findViewById(R.id.text_share_extra_msg);
        assertEquals("Invite friends", first.getText().toString());
        assertTrue(second.isShown());
        assertEquals("Both of you get a ride coupon", second.getText().toString());
        assertEquals(Screens.top(first) + first.getHeight(), Screens.top(second));
        Screens.settle();
    }

    /**
     * A push's tap opens the web call page over the home; back on the home, the member who may call for others touches
     * the call form, drags the conditions to the fixed fare and back (the agent button shows on a condition picked after
     * the member's customer type came) and touches the agent button: its page.
     */
    @Test
    public void theWebCallAndAgentPagesReadTheirNames() throws Exception {
        StandInServer server = StandInServer.start();
        server.places.add("", "No. 1, Songren Rd", 25.0330, 121.5620);
        Screens.locatedAt(25.0330, 121.5620);
        String phone = Tasks.newPhone();
        server.dispatch.customerType(phone, "", new JSONObject().put("cust_type", "normal").put("msg", ""));
        MainActivity home = PushJobsTest.tapped(phone, "webcallcar", "{}");
        WebCallCarActivity web = Screens.open(home, WebCallCarActivity.class);
        // Its call settings' answer ends its loading.
        Screens.waitFor(() -> JDialog.loading == null || !JDialog.loading.isShowing());
        Screens.named(web, R.string.web_call_car_title);
        Screens.press(web.findViewById(R.id.btn_back));
        Screens.back(web, home);

        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getOrigin() != null);
        Screens.settle();
        Screens.press(Screens.row((RecyclerView) home.findViewById(R.id.recycler_form), 0));
        CallCarActivity call = Screens.open(home, CallCarActivity.class);
        Screens.settle();
        // No arrival time on the origin's row or the destination's hint, and no destination row before one is set.
        for (int row : new int[]{R.id.btn_origin, R.id.btn_dest_hint})
            assertEquals("", ((TextView) call.findViewById(row).findViewById(R.id.text_arrive_time)).getText().toString());
        assertTrue(call.findViewById(R.id.btn_dest_hint).isShown());
        assertFalse(call.findViewById(R.id.btn_dest).isShown());
        ViewPager pager = call.findViewById(R.id.viewPager);
        for (String condition : new String[]{"F", "0"}) {
            int way = "F".equals(condition) ? -1 : 1, at[] = new int[2];
            Screens.reach(pager).getLocationInWindow(at);
            float y = at[1] + pager.getHeight() / 2f, from = at[0] + pager.getWidth() * (way < 0 ? 0.9f : 0.1f);
            Screens.drag(pager.getRootView(), from, y, from + pager.getWidth() * 0.8f * way, y);
            assertEquals(condition, DispatchActivity.dispatchInfo.getSelectedCondition().getCode());
        }
        Screens.press(call.findViewById(R.id.btn_call_car_agent));
        Screens.named(Screens.open(call, ActivityCallCarAgent.class), R.string.call_car_agent);
        Screens.settle();
    }
}
