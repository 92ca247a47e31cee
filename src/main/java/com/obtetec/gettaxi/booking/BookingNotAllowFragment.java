/*
 * Shows why a booking cannot be made and offers other choices: close, call a taxi, call a prepaid
 * taxi, or hand back to the host through a callback. Building the view starts a background fetch
 * of the call-car configuration list, which is stored on the app object. The two call buttons do
 * nothing until that list exists. toCallTaxi turns the two passed-in addresses and the chosen
 * config entry into extras for CallCarActivity. It also copies them into the app's scheme data
 * when that bundle is present.
 */
package com.obtetec.gettaxi.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetWebCallAppConfig;
import com.obtetec.gettaxi.bean.WebCallCarConfig;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingNotAllowFragment extends BaseFragment {
    private View root;
    private MtaxiButton btnClose;
    private LinearLayout btnCallTaxi;
    private LinearLayout btnCallPrePayTaxi;
    private LinearLayout btnBookingAfter30;
    private TextView textMsg;

    /**
     * Addresses from the "point" argument; toCallTaxi reads index 0 as the pickup and index 1 as
     * the destination, so it needs at least two entries.
     */
    private ArrayList<Address> point;
    /**
     * Forwarded unchanged to CallCarActivity under "disp_msg".
     */
    private String drvMsg;
    private String msg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_not_allow, container, false);

        // Order matters: setListener and init both use the view fields that findView fills, and
        // init also writes into textMsg.
        findView();
        setListener();
        init();

        return root;
    }

    private void findView(){
        btnClose = (MtaxiButton) root.findViewById(R.id.btn_close);
        btnCallTaxi = (LinearLayout) root.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = (LinearLayout) root.findViewById(R.id.btn_call_prepay_taxi);
        btnBookingAfter30 = (LinearLayout) root.findViewById(R.id.btn_booking_after_30);
        textMsg = (TextView) root.findViewById(R.id.text_msg);
    }

    private void setListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the config fetch has stored a list, a tap is ignored and nothing is
                // re-fetched.
                if(app.getWebCallCarConfigList() != null){
                    toCallTaxi(false);
                }
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(app.getWebCallCarConfigList() != null){
                    toCallTaxi(true);
                }
            }
        });

        btnBookingAfter30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must have called setCallBackData first; the callback runs before this
                // fragment closes.
                callBackData.callBackData();
                finish();
            }
        });
    }

    private void init(){
        // The fetch starts before the arguments are read, so the loading dialog covers the network
        // call only.
        getWebCallAppConfig();
        Bundle mBundle = getArguments();
        // Assumes arguments were supplied; the list is read with an unchecked cast.
        point = (ArrayList<Address>) mBundle.getSerializable("point");
        drvMsg = mBundle.getString("drvMsg");
        msg = mBundle.getString("msg");
        textMsg.setText(msg);
    }

    /**
     * Always dismisses the loading dialog; a null result leaves any list already stored on the app
     * in place.
     */
    private OnTaskCompleted<ArrayList<WebCallCarConfig>> getWebCallAppConfigHandler = new OnTaskCompleted<ArrayList<WebCallCarConfig>>() {
        @Override
        public void onTaskCompleted(ArrayList<WebCallCarConfig> result) {
            JDialog.cancelLoading();
            if(result != null){
                app.setWebCallCarConfigList(result);
            }
        }
    };

    private void getWebCallAppConfig(){
        JDialog.showLoading(activity);
        // A new single-thread executor per fetch; shutdown right after submission lets the queued
        // task run but accepts no more, so the thread ends when it finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetWebCallAppConfig(app, getWebCallAppConfigHandler)
                .executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * payType true (prepay button) picks config index 0 and sends pay=1; false picks index 1 and
     * sends pay=0. For example, the prepay button reads business and condition from get(0). The
     * config list therefore needs at least two entries.
     */
    private void toCallTaxi(boolean payType) {
        // Checked again here because the fetch may still be running, and point is null when the
        // argument was missing.
        if (point != null && app.getWebCallCarConfigList() != null) {
            Intent intent = new Intent(activity, CallCarActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isCouponCallCar", false);
            bundle.putSerializable("currentAddress", point.get(0));
            bundle.putSerializable("currentDestination", point.get(1));
            bundle.putString("business", app.getWebCallCarConfigList().get(payType?0:1).getBusiness());
            bundle.putString("condition", app.getWebCallCarConfigList().get(payType?0:1).getCondition());
            bundle.putInt("pay", payType?1: 0);
            bundle.putString("disp_msg", drvMsg);
            intent.putExtras(bundle);

            // The same keys and values are written into the app's scheme data and stored back, so
            // both carry identical call parameters.
            if (null != app.getSchemeData()) {
                Bundle schemeData = app.getSchemeData();
                schemeData.putBoolean("isCouponCallCar", false);
                schemeData.putSerializable("currentAddress", point.get(0));
                schemeData.putSerializable("currentDestination", point.get(1));
                schemeData.putString("business", app.getWebCallCarConfigList().get(payType?0:1).getBusiness());
                schemeData.putString("condition", app.getWebCallCarConfigList().get(payType?0:1).getCondition());
                schemeData.putInt("pay", payType?1: 0);
                schemeData.putString("disp_msg", drvMsg);
                app.setSchemeData(schemeData);
            }
            startActivity(intent);
        }
    }

    /**
     * Set by the host through setCallBackData; it is used only by the btnBookingAfter30 handler.
     */
    private CallBackData callBackData;
    public interface CallBackData{
        void callBackData();
    }
    public void setCallBackData(CallBackData values){
        callBackData = values;
    }
}
