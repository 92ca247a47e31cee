/*
 * Checks whether the device can place a call and builds dialog text for the caller, leaving it in
 * the public mTitle and mMessage fields to be read after each call. capableToDial tests, in order,
 * the telephony feature, a phone type other than NONE and a ready SIM. The first failing test sets
 * the text and returns false. dialConfirmation builds the confirmation text for a number to dial.
 */
package com.obtetec.gettaxi;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneState {
    public String mTitle;
    public String mMessage;

    /**
     * With bMessageOnly true only mMessage is set; otherwise both mTitle and mMessage are set
     * through the helpers below. On success neither field is touched and they keep earlier values.
     */
    public boolean capableToDial(TaxiApp app, boolean bMessageOnly) {
        if (app.isTelephonyFeature()) {
            TelephonyManager tm = (TelephonyManager) app.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.getPhoneType();
            // A phone type of NONE is reported with the no-service-area text.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                if (bMessageOnly) {
                    mMessage = app.getString(R.string.phone_state_no_service_area_msg);
                } else {
                    noSignal(app.getApplicationContext());
                }
                return false;
            } else if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                if (bMessageOnly) {
                    mMessage = app.getString(R.string.phone_state_dispatch_no_sim);
                } else {
                    noSim(app.getApplicationContext());
                }
                return false;
            }
        } else {
            if (bMessageOnly) {
                mMessage = app.getString(R.string.phone_state_dispatch_no_function);
            } else {
                noPhone(app.getApplicationContext());
            }
            return false;
        }
        return true;
    }

    public void dialConfirmation(Context context, String number, String car_seq) {
        // Null or empty numbers leave both fields unchanged.
        if (number == null || number.length() <= 0)
            return;
        // Keeps only the text before the first p or P, e.g. "12345p678" becomes "12345".
        String fixNum = number.split("[pP]")[0];
        mMessage = "";
        if (fixNum.startsWith("55178")) {
            // The "@phone" placeholder in the string resource is replaced by the trimmed number.
            mMessage += context.getString(R.string.phone_state_call_msg).replace("@phone", fixNum);
        } else
            mMessage += context.getString(R.string.phone_state_call_msg).replace("@phone", fixNum);
        mTitle = context.getString(R.string.focus_on);
    }


    private void noPhone(Context context) {
        mTitle = context.getString(R.string.phone_state_no_function);
        mMessage = context.getString(R.string.phone_state_no_function_msg);
    }

    private void noSim(Context context) {
        mTitle = context.getString(R.string.phone_state_no_sim);
        mMessage = context.getString(R.string.phone_state_no_sim_msg);
    }

    private void noSignal(Context context) {
        mTitle = context.getString(R.string.phone_state_no_service_area);
        mMessage = context.getString(R.string.phone_state_no_service_area_msg);
    }
}
