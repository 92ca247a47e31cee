package com.obtetec.object;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog used for picking a year and month (the caller hides the day column after
 * showing it).
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    /** Shows the dialog; its picker exists from here on. */
    public void myShow() {
        show();
    }
}
