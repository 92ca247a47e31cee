package com.obtetec.gettaxi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that acts as one button: it takes the clicks of its whole area.
 */
public class MtaxiConstraintLayoutButton extends ConstraintLayout {

    public MtaxiConstraintLayoutButton(Context context) {
        this(context, null);
    }

    public MtaxiConstraintLayoutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtaxiConstraintLayoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }
}
