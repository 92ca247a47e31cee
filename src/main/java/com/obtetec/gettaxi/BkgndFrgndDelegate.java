/*
 * Callbacks for going to background and returning to foreground.
 */
package com.obtetec.gettaxi;

import android.content.Context;

public interface BkgndFrgndDelegate {
    void onBackground();
    void onForeground(Context context);
}
