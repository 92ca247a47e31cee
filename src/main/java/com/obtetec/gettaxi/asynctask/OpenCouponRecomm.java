/*
 * Sends a coupon-opening request for the app's phone on a background thread and hands the raw
 * reply text to the listener. The constructor takes the application object from the activity.
 * doInBackground splits its single parameter into two codes and builds a pipe-delimited payload
 * inside a JSON envelope, which it URL-encodes into a query parameter and posts. onPostExecute
 * passes the reply back on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpsURLConnection_POST;

import java.net.URLEncoder;

import org.json.JSONStringer;

public class OpenCouponRecomm extends AsyncTask<String, Void, String> {
	private TaxiApp mCtx;
	private FragmentActivity activity;
	private OnTaskCompletedOld listener;

	public OpenCouponRecomm(FragmentActivity ctx, OnTaskCompletedOld theListener) {
		activity = ctx;
		listener = theListener;
		mCtx = (TaxiApp)activity.getApplicationContext();
	}
	
	@Override
	protected String doInBackground(String... params) {
		Log.i("AsyncTask", this.getClass().getSimpleName() + " start.");

		final String content = "open_couponV2";
		// result starts empty, so if anything fails before or during the post, the listener
		// receives "" rather than null.
		String result = "", uri = "", inviteCode, recomCode;
		final JSONStringer json = new JSONStringer();

		try {
			// The parameter may carry a second code after an "@" separator
			if (params[0].indexOf("@") == (-1)) {
				inviteCode = params[0];
				recomCode = "";
			}
			else {
				// For example, "ABC@XYZ" gives ABC and XYZ, and "A@B@C" drops C. With a trailing
				// "@", as in "ABC@", split returns one element, so reading index 1 throws and the
				// task returns "".
				inviteCode = params[0].split("@")[0];
				recomCode = params[0].split("@")[1];
			}

			// The payload keeps a fixed order: content tag, app type, phone, invite code, second
			// code. The token repeats the content tag.
			json.object()
					.key("mid").value(mCtx.getPhone())
					.key("target").value("pay_sgw")
					.key("payload").value(content + "|" + activity.getString(R.string.appTypeNew) + "|" +
							mCtx.getPhone() + "|" + inviteCode + "|" + recomCode)
					.key("token").value(content)
					.endObject();

			// The JSON travels as the json query parameter, so it is URL-encoded as UTF-8 first.
			uri = "https://pay-gateway.example/redir/get.do/redir?json=" + URLEncoder.encode(json.toString(), "UTF-8");

			HttpsURLConnection_POST connection = new HttpsURLConnection_POST(mCtx, uri, null);
			// The timeout is 30000 ms, that is 30 seconds.
			connection.setTimeout(30000);
			result = connection.sendHttpURLConnectionPOST();
		} catch (Exception e) {
			return result;
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// If the listener throws while handling the reply, it is called a second time with an
		// empty string.
		try {
			listener.onTaskCompleted(result);
		} catch (Exception e) {
			listener.onTaskCompleted("");
		}
	}
}
