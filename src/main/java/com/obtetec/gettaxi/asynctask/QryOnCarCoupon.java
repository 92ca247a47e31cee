/*
 * Queries a coupon endpoint for a given wid and, back on the main thread, turns the reply into a
 * dialog whose buttons are described by the server. doInBackground URL-encodes a JSON object into
 * the json query parameter and POSTs it; the object holds the member phone, wid, app class, OS and
 * version. Any failure leaves an empty string. onPostExecute reads ret, msg and btns. When ret is
 * "0" nothing is shown; otherwise it shows a plain message or a dialog with one to three buttons
 * defined by the server. dialogBtnClick turns each button's btn_type and btn_atr into a click
 * action.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpURLConnection_POST;
import com.obtetec.util.JDialog;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class QryOnCarCoupon extends AsyncTask<String, Void, String>{
	
	/**
	 * Application object, used for the phone number, string resources, version name and the
	 * clipboard service.
	 */
	private TaxiApp mCtx;
	/**
	 * Context used to show dialogs and to start the browser intent.
	 */
	private Context mContext;

	public QryOnCarCoupon(TaxiApp ctx, Context context) {
		mCtx = ctx;
		mContext = context;
	}

	protected String doInBackground(String... params) {
		Log.i("AsyncTask", getClass().getSimpleName() + " start.");
		JSONStringer url_json = new JSONStringer();
		// params[0] is the wid; no other parameter is read.
		String wid = params[0];
		String str="";
		try {
			url_json.object().key("memid").value(mCtx.getPhone())
							 .key("wid").value(wid)
							 .key("classId").value(mCtx.getString(R.string.appTypeNew))
							 .key("OS").value("Android")
							 .key("version").value(mCtx.getVersionName())
							 .endObject();
			// The whole JSON object is URL-encoded as UTF-8 into the query string, and the POST is
			// sent with a null body.
			String url = "https://refer-service.example/ReferDef/coupon.ashx?json=" + URLEncoder.encode(url_json.toString(), "UTF-8");
			str = new HttpURLConnection_POST(mCtx, url, null).sendHttpURLConnectionPOST();
		} catch (Exception e) {
		}//end of try-catch
		// On any exception str stays "". onPostExecute then fails to parse it, so no dialog
		// appears.
		return str;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try{
			// An empty or non-JSON result throws here, and the catch below only logs it.
			JSONObject obj = new JSONObject(result);
			String ret = obj.getString("ret");
			String msg = obj.getString("msg");
			// Only the exact string "0" skips the dialog; every other value leads into the btns
			// handling. A missing ret or msg throws before this point.
			if(!ret.equals("0")){
				JSONArray btnsArray = obj.getJSONArray("btns");
				int btnSize = btnsArray.length();
				// An empty btns array shows msg in a simple note dialog. A missing btns key
				// throws, and nothing is shown.
				if (btnSize == 0){
				    JDialog.showMessage(mContext, mContext.getString(R.string.note), msg);
                } else if (btnSize >= 1) {
                    JSONObject btn1 = btnsArray.getJSONObject(0);

                    if (btnSize >= 2) {
                        JSONObject btn2 = btnsArray.getJSONObject(1);

                        if (btnSize >= 3) {
                            JSONObject btn3 = btnsArray.getJSONObject(2);

                            // Arrays longer than three still show only the first three buttons.
                            // Each button needs btn_text, btn_type and btn_atr, or getString
                            // throws and no dialog appears.
                            JDialog.showDialog(mContext, mContext.getString(R.string.note), msg,
                                    btn1.getString("btn_text"), btn2.getString("btn_text"), btn3.getString("btn_text"),
                                    dialogBtnClick(btn1.getString("btn_type"), btn1.getString("btn_atr")), true,
                                    dialogBtnClick(btn2.getString("btn_type"), btn2.getString("btn_atr")), true,
                                    dialogBtnClick(btn3.getString("btn_type"), btn3.getString("btn_atr")), -1);

                        } else {
                            JDialog.showDialog(mContext, mContext.getString(R.string.note), msg,
                                    btn1.getString("btn_text"), btn2.getString("btn_text"),
                                    dialogBtnClick(btn1.getString("btn_type"), btn1.getString("btn_atr")), true,
                                    dialogBtnClick(btn2.getString("btn_type"), btn2.getString("btn_atr")));
                        }
                    } else {
                        // Single-button case: the second label and listener are passed as null,
                        // and the boolean argument is false, where the two- and three-button calls
                        // pass true.
                        JDialog.showDialog(mContext, mContext.getString(R.string.note), msg,
                                btn1.getString("btn_text"), null,
                                dialogBtnClick(btn1.getString("btn_type"), btn1.getString("btn_atr")), false, null);
                    }
                }
			}
		}catch(Exception e){
			Log.d("carCoupon", e.toString());
		}
	}

	/**
	 * Builds one listener per button. "ok" dismisses the dialog, "copy" puts attr on the clipboard
	 * as plain text, "url" opens attr with ACTION_VIEW, and any other type does nothing. The
	 * comparison is exact and case-sensitive, so "OK" matches none of them.
	 */
	private DialogInterface.OnClickListener dialogBtnClick(final String type, final String attr) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type.equals("ok")) {
					dialog.dismiss();
				} else if (type.equals("copy")) {
					ClipboardManager myClipboard = (ClipboardManager)mCtx.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text label", attr);
					myClipboard.setPrimaryClip(myClip);
				} else if (type.equals("url")) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attr));
                    mContext.startActivity(webIntent);
				}
			}
		};
	}
}
