package com.obtetec.gettaxi.Signing;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.CallCarActivityTest;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;
import com.obtetec.util.ArrayListRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ride's company signing: edited from the call screen, switched to another company of the member. */
@RunWith(RobolectricTestRunner.class)
public class SigningScreensTest {

    @Test
    public void callScreenTakesTheSigningEditedAndSwitched() throws Exception {
        StandInServer server = StandInServer.start();
        PaySigningBean acme = new PaySigningBean(server.pay.signing("C100", "Acme", "S100", "0912345678", "1"));
        server.pay.signing("C200", "Beta", "S200", "0912345678", "1");
        CallCarActivity callCar = CallCarActivityTest.fromMapHome();
        DispatchActivity.dispatchInfo.setSigning(acme);

        callCar.findViewById(R.id.btn_signing).performClick();
        EditSigning edit = Screens.open(callCar, EditSigning.class);
        TextView title = edit.findViewById(R.id.text_signing_title);
        assertEquals("Acme", title.getText().toString());

        edit.findViewById(R.id.btn_signing).performClick();
        SelectSigningCompany select = Screens.open(edit, SelectSigningCompany.class);
        RecyclerView list = select.findViewById(R.id.list_signing);
        @SuppressWarnings("unchecked")
        ArrayListRecyclerAdapter<PaySigningBean, ?> companies = (ArrayListRecyclerAdapter<PaySigningBean, ?>) list.getAdapter();
        int beta = 0;
        while (!"C200".equals(companies.getItem(beta).getCompanyId())) {
            beta++;
        }
        Screens.row(list, beta).performClick();
        Screens.back(select, edit);
        assertEquals("Beta", title.getText().toString());

        edit.findViewById(R.id.btn_complete).performClick();
        Screens.back(edit, callCar);
        assertEquals("C200", DispatchActivity.dispatchInfo.getSigning().getCompanyId());
    }
}
