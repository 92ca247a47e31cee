/*
 * Accepts a broadcast and does nothing with it, since onReceive has an empty body.
 */
package com.obtetec.gettaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
