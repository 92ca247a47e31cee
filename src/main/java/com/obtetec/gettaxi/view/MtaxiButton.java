package com.obtetec.gettaxi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, used in layouts and inflated alone for dialog buttons (JDialog).
 */
public class MtaxiButton extends AppCompatButton {

    public MtaxiButton(Context context) {
        super(context);
    }

    public MtaxiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MtaxiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
