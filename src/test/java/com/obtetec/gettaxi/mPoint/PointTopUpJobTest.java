package com.obtetec.gettaxi.mPoint;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.pay.PayJobsTest;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The points wallet topped up through the pay gateway: its balance grows and the point record lists the top-up. */
@RunWith(RobolectricTestRunner.class)
public class PointTopUpJobTest {
    private final StandInServer server = StandInServer.start();
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    @Test
    public void pointsToppedUpByPxPayGrowTheBalanceAndTheRecordListsTheTopUp() throws Exception {
        // A fresh phone number gives a new member, which is why the starting balance can be
        // expected as 0.
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        home.findViewById(R.id.btn_pay).performClick();
        PayMpayMainPage pay = Screens.open(home, PayMpayMainPage.class);
        pay.findViewById(R.id.btn_mpoint_add).performClick();
        ActivityPointAdd add = Screens.open(pay, ActivityPointAdd.class);
        TextView balance = add.findViewById(R.id.text_balance);
        String none = app.getString(R.string.discount_balance).replace("@point", "0");
        // Waiting for the zero balance first confirms the page loaded its balance before the
        // top-up changes it.
        Screens.waitFor(() -> none.contentEquals(balance.getText()));
        PayJobsTest.topUpBindingPxPay(add, "500");

        String grown = app.getString(R.string.discount_balance).replace("@point", "500");
        Screens.waitFor(() -> grown.contentEquals(balance.getText()));
        add.findViewById(R.id.btn_mpoint_record).performClick();
        ActivityPointRecord record = Screens.open(add, ActivityPointRecord.class);
        RecyclerView list = record.findViewById(R.id.recyclerView);
        // The record page loads its balance and its rows separately, so both are awaited together
        // before any row is read.
        Screens.waitFor(() -> grown.contentEquals(((TextView) record.findViewById(R.id.text_balance)).getText())
                && list.getAdapter().getItemCount() == 1);
        Screens.named(record, R.string.mpoint_record_title);
        View row = Screens.row(list, 0);
        assertEquals("500", ((TextView) row.findViewById(R.id.text_quota)).getText().toString());
        // The row's memo names the payment route used, and its quota equals the amount paid.
        assertEquals("PX Pay", ((TextView) row.findViewById(R.id.text_memo)).getText().toString());
    }
}
