/*
 * Collects the text of a received SMS and passes it to a listener. onReceive acts only on the
 * SMS-received action: it joins the bodies of all message parts into one string, logs it, and
 * hands it to the listener if one is set.
 */
package com.obtetec.gettaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsRegisterBroadcastReceiver extends BroadcastReceiver {

	public OnTaskCompleted<String> listener;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("test", intent.getExtras().toString());
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			// A long SMS arrives as several parts; joining their bodies in array order rebuilds
			// the full text.
			SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			StringBuilder messageBody = new StringBuilder();
			for (SmsMessage message : messages) {
				messageBody.append(message.getMessageBody());
			}
			Log.d("test", "msg: " + messageBody.toString());
			// The listener is a public field set by whoever registers this receiver; while it is
			// null the text is only logged.
			if (listener != null)
				listener.onTaskCompleted(messageBody.toString());
		}
	}

}
