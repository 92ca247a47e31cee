/*
 * Shows the add-fare multiplier from the "addFarePercent" argument and lets the rider either call
 * the car at that fare or change the meter choice. Each of those two buttons passes one action
 * string to the host callback and then closes the page. Close only finishes, without calling back.
 */
package com.obtetec.gettaxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.view.MtaxiButton;

public class PreFareAddFareFragment extends BaseFragment {
    /**
     * The host compares the received action against these two constants to tell the buttons apart.
     */
    public static final String ADD_FARE_ACTION_CHANGE_METER = "ADD_FARE_ACTION_CHANGE_METER";
    public static final String ADD_FARE_ACTION_CALL_CAR = "ADD_FARE_ACTION_CALL_CAR";
    private View root;
    private MtaxiButton btnClose, btnComplete, btnChangeMeter;
    private TextView textAddFare;
    private String addFarePercent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_busy_add_fare, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        btnClose = root.findViewById(R.id.btn_close);
        textAddFare = root.findViewById(R.id.text_add_fare);
        btnComplete = root.findViewById(R.id.btn_complete);
        btnChangeMeter = root.findViewById(R.id.btn_change_meter);
    }

    private void setListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callBackData must be set by the host before the page is shown, since both action
                // buttons use it unguarded.
                callBackData.callBackData(ADD_FARE_ACTION_CALL_CAR);
                finish();
            }
        });
        btnChangeMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackData.callBackData(ADD_FARE_ACTION_CHANGE_METER);
                finish();
            }
        });
    }

    private void init() {
        Bundle bundle = getArguments();
        addFarePercent = bundle.getString("addFarePercent");
        // The argument is shown after an "x" prefix, e.g. "1.5" is shown as "x1.5".
        textAddFare.setText("x" + addFarePercent);
    }

    private CallBackData callBackData;

    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    public interface CallBackData {
        void callBackData(String action);
    }
}
