package com.obtetec.gettaxi;

import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.view.MtaxiActivity;

/**
 * Base of the screens that build or follow a call (home, call car, booking, on car). They share
 * one DispatchInfo: the points, business, condition and pay chosen so far, kept across those
 * screens for the whole process.
 */
public abstract class DispatchActivity extends MtaxiActivity {

    /** The call being built; null until a screen first creates it. */
    public static DispatchInfo dispatchInfo;
}
