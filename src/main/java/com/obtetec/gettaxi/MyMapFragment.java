package com.obtetec.gettaxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Wraps the map fragment's own view inside a KsTouchWrapper and returns the wrapper as the
 * displayed view. getView still returns the inner map view.
 */
public class MyMapFragment extends SupportMapFragment {

    public View mOriginalContentView;
    public KsTouchWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The inflated map view is kept so that getView can return it instead of the wrapper.
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new KsTouchWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    @Override
    public View getView() {
        return mOriginalContentView;
    }

}
