package com.obtetec.gettaxi.callcase;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcase.data.CallCaseAddress;

/**
 * The logged-in call-case user's own address (company, contact, invoice address, phones), kept as
 * Gson JSON in the "CallCase" preferences beside the stored login.
 */
public class CallCasePreferences {

    private static final String USER_ADDRESS = "userCallCaseAddress";

    private static SharedPreferences getPreferences() {
        return TaxiApp.getAppContext().getSharedPreferences("CallCase", Context.MODE_PRIVATE);
    }

    public static void updateUserCallCaseAddress(CallCaseAddress address) {
        getPreferences().edit().putString(USER_ADDRESS, new Gson().toJson(address)).apply();
    }

    /** Null until an address has been stored. */
    public static CallCaseAddress getUserCallCaseAddress() {
        String json = getPreferences().getString(USER_ADDRESS, null);
        return json != null ? new Gson().fromJson(json, CallCaseAddress.class) : null;
    }
}
