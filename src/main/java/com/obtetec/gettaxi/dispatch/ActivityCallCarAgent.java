/*
 * Shows a two-option choice and keeps the shared dispatchInfo in step with it. On opening, the
 * stored flag is shown as one checked box and one unchecked box. A tap on either the button or its
 * surrounding view stores the new flag, redraws the boxes and finishes with RESULT_OK. Back
 * finishes without setting a result.
 */
package com.obtetec.gettaxi.dispatch;

import android.os.Bundle;
import android.view.View;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * Turns calling the car as an agent (for someone else) on or off for the current dispatch: the
 * choice is written to DispatchActivity.dispatchInfo ("1" on, "0" off), which the call car page
 * reads back when this screen returns.
 */
public class ActivityCallCarAgent extends BaseActivity {

    private MtaxiButton btnBack, btnEnable, btnDisable;
    private View viewEnable, viewDisable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car_agent);
        btnBack = findViewById(R.id.btn_back);
        btnEnable = findViewById(R.id.btn_call_car_agent_enable);
        btnDisable = findViewById(R.id.btn_call_car_agent_disable);
        viewEnable = findViewById(R.id.view_call_car_agent_enable);
        viewDisable = findViewById(R.id.view_call_car_agent_disable);

        btnBack.setOnClickListener(v -> finish());
        View.OnClickListener enable = v -> select("1");
        View.OnClickListener disable = v -> select("0");
        btnEnable.setOnClickListener(enable);
        viewEnable.setOnClickListener(enable);
        btnDisable.setOnClickListener(disable);
        viewDisable.setOnClickListener(disable);

        // The listeners exist before this check, but the check runs before anything reads
        // dispatchInfo. With no dispatch there is nothing to edit, so the screen closes.
        if (DispatchActivity.dispatchInfo == null) {
            finish();
            return;
        }
        // Any value other than "1", including null, shows "off" as the checked option.
        showSelected("1".equals(DispatchActivity.dispatchInfo.getIsCarCallAgent()));
    }

    private void showSelected(boolean isAgent) {
        // The two drawable choices mirror each other, so exactly one box appears checked.
        btnEnable.setCompoundDrawablesWithIntrinsicBounds(isAgent ? R.drawable.ic_box_check : R.drawable.ic_box_no_check, 0, 0, 0);
        btnDisable.setCompoundDrawablesWithIntrinsicBounds(isAgent ? R.drawable.ic_box_no_check : R.drawable.ic_box_check, 0, 0, 0);
    }

    private void select(String isCarCallAgent) {
        // The flag is written before finish, so the caller reads the new value when the result
        // arrives.
        DispatchActivity.dispatchInfo.setIsCarCallAgent(isCarCallAgent);
        showSelected("1".equals(isCarCallAgent));
        setResult(RESULT_OK);
        finish();
    }
}
