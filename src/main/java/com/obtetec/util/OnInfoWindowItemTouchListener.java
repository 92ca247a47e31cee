package com.obtetec.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window (touches reach it through
 * MapWrapperLayout). The info window is a picture drawn once, so the pressed look is redrawn with
 * showInfoWindow. A touch that goes down and up inside the view calls onClickConfirmed shortly
 * after, once the release has been shown.
 */
public abstract class OnInfoWindowItemTouchListener implements View.OnTouchListener {
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Marker marker;
    private boolean pressed = false;

    private final Runnable confirmClick = new Runnable() {
        @Override
        public void run() {
            if (endPress())
                onClickConfirmed(view, marker);
        }
    };

    public OnInfoWindowItemTouchListener(View view) {
        this.view = view;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(confirmClick, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
            }
        } else {
            // Moving out of the view cancels the press.
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            handler.removeCallbacks(confirmClick);
            view.setPressed(true);
            if (marker != null)
                marker.showInfoWindow();
        }
    }

    private boolean endPress() {
        if (!pressed)
            return false;
        pressed = false;
        handler.removeCallbacks(confirmClick);
        view.setPressed(false);
        if (marker != null)
            marker.showInfoWindow();
        return true;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
