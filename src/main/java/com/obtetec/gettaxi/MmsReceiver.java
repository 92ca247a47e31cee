/*
 * Receives broadcasts and takes no action on any of them.
 */
package com.obtetec.gettaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
