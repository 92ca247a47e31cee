package com.obtetec.gettaxi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service only; onBind returns null, so clients cannot bind.
 */
public class SmsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Used only in case of bound services.
		return null;
	}
}
