/*
 * Loads the list of in-ride payment methods into app.mMpayMethod on a worker thread and returns
 * nothing, so callers read the result from the app object afterwards. A reply that parses as JSON
 * is written to the "PickTeam" preferences under "MPayMethod" before its status is checked. A
 * non-200 status falls back to the built-in defValue JSON. Any exception falls back first to the
 * stored reply and then to defaultjo.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.MPayMethod;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class MPayParam extends AsyncTask<Void, Void, Void>{
	private TaxiApp app;
	private String defValue;
	private JSONObject defaultjo;

	
    public MPayParam(TaxiApp app) {
        this.app = app;
		// Built-in reply with the same shape the server returns: a dataList of two methods (codes
		// "credit" and "signing"), the description texts and status OK.
		defValue = "{"
				+ "\"dataList\":[{\"code\":\"credit\",\"title\":\"信用卡支付\",\"type\":\"1\",\"urlFirst\":\"0\",\"url\":\"\",\"desc\":\"請選一張卡，按『掃司機QR碼』或『輸入司機代碼』。用紅利點抵車資請按『用紅利』。\",\"couponAllowed\":\"0\",\"ccReward\":\"0\",\"currency\":\"0\",\"adType\":\"\",\"noDiscount\":\"0\",\"osDrive\":\"0\"},"
				+ "{\"code\":\"signing\",\"title\":\"企業電子簽單\",\"type\":\"3\",\"urlFirst\":\"0\",\"url\":\"\",\"desc\":\"請下方選一張電子簽單，再掃司機QR碼或輸入5碼司機代碼。注意簽單不可與其他優惠同時使用\",\"couponAllowed\":\"0\",\"ccReward\":\"0\",\"currency\":\"0\",\"adType\":\"\",\"noDiscount\":\"1\",\"osDrive\":\"0\"}"
				+ "],\"normalTranc\":\"付款授權中，請稍後\",\"pollAmountDesc\":\"請提醒司機輸入金額\",\"needAcmountTransactDesc\":\"先請司機輸入金額後，再等待付款授權完\",\"status\":\"OK\",\"mainDescript\":\"178 Pay是路邊招車或現金叫車上車後，要更改成電子付款時使用。如您叫車時，已指定信用卡或電子簽單，就能直接電子付款，不必用178 Pay更改。\\r\\n\\r\\n如需用178 Pay 改電子付款方式，請您\\r\\n(1) 選定信用卡或電子簽單，\\r\\n(2) 掃司機QR碼或輸入司機代碼。\\r\\n\\r\\n如有疑問，請手機直撥55000由客服專員協助。\",\"needAmountDesc\":\"按下一步後，由司機輸入\"}";
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpConnection conn = new HttpConnection();
            Uri.Builder b = Uri.parse("https://api.taxiservice.example/api/v1/getcreditpaycategory").buildUpon();
            b.appendQueryParameter("AppType", app.getString(R.string.appType));
            b.appendQueryParameter("OsType", "android");
            b.appendQueryParameter("Phone", app.getPhone());
            conn.setUrl(b.toString());
            conn.send();

            // The body is parsed before the status check, so a non-JSON body throws into the catch
            // branch rather than reaching the else branch.
            JSONObject jo = new JSONObject(conn.getResponseData());
            String response = conn.getResponseData();
            // commit() writes synchronously, which is acceptable here because this runs off the UI
            // thread. Error replies are stored too when they parse.
            app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("MPayMethod", response).commit();
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                app.mMpayMethod = new MPayMethod(jo);
            }
            else {
                // On a non-200 status the defaults are used even though the reply was already
                // stored.
                jo = new JSONObject(defValue);
                app.mMpayMethod = new MPayMethod(jo);
            }
            // Keeps a parsed copy of the defaults for the last-resort step in the catch branch.
            defaultjo = new JSONObject(defValue);
        } catch (Exception e) {
            // Fall back to the last cached response, or the built-in default
            String response = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("MPayMethod", defValue);
                // getString returns defValue when nothing was ever stored, so a failure on first
                // run still parses the defaults.
                try {
                    JSONObject jo = new JSONObject(response);
                    app.mMpayMethod = new MPayMethod(jo);
                } catch (Exception e2) {
                    // Reached when the stored text is not valid JSON or MPayMethod rejects it.
                    app.mMpayMethod = new MPayMethod(defaultjo);
                }

        }
        return null;
    }
}
