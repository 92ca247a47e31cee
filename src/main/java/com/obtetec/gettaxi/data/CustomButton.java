package com.obtetec.gettaxi.data;

import android.content.DialogInterface;

/**
 * A dialog button for JDialog: its title and the listener called when it is clicked.
 */
public class CustomButton {
    private String title;
    private DialogInterface.OnClickListener listener;

    public CustomButton(String title, DialogInterface.OnClickListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public DialogInterface.OnClickListener getListener() {
        return listener;
    }
}
