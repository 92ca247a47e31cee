/*
 * Starts a credit-card payment for an airport booking. It builds a nested JSON body with three
 * parts: "pay" with method 1, "ccard" built from the PayCardBean, and "dispatch" with phone, OS
 * and app type. After posting it, the task returns the "extra_data" object only when the reply is
 * HTTP 200 and its "status" equals "OK". In every other case the result is null, including a
 * missing extra_data and any exception; exceptions are also logged through CrashUtil with the URL
 * and response. onPostExecute hands the result to the listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class BookingAirportCreditPay extends AsyncTask<BookingAirportCreditPay.Request, Void, JSONObject> {

    private TaxiApp app;

    private OnTaskCompleted<JSONObject> listener;

    public class Request {
        private PayCardBean payCardBean;

        public Request(PayCardBean payCardBean) {
            this.payCardBean = payCardBean;
        }
    }

    public BookingAirportCreditPay(TaxiApp app, OnTaskCompleted<JSONObject> listener) {
        this.listener = listener;
        this.app = app;
    }

    @Override
    protected JSONObject doInBackground(BookingAirportCreditPay.Request... params) {
        HttpConnection request = new HttpConnection();

        try {
            Request data = params[0];
            final JSONObject json = new JSONObject();
            JSONObject jsonPay = new JSONObject();
            final int PAY_METHOD_CREDIT = 1; //刷卡
            jsonPay.put("pay_method", PAY_METHOD_CREDIT);

            PayCardBean payCardBean = data.payCardBean;
            // cardNum must be non-null and at least six characters long. Otherwise substring
            // throws, the exception is caught and logged, and the listener gets null.
            String cardNum = payCardBean.getCardNum();
            JSONObject jsonCard = new JSONObject();
            jsonCard.put("card_no", payCardBean.getEncodeNum());
            //AE卡取末五碼，其他卡取末四碼
            jsonCard.put("card_no_4", cardNum.substring(cardNum.length() -
                    ("AE".equals(payCardBean.getCardType()) ? 5 : 4)));
            // Worked example: a 15-character number of type "AE" gives card_no_4 = substring(10),
            // its last five characters, while a 16-character card of another type gives
            // substring(12), its last four. card_no_6 is always the first six characters.
            jsonCard.put("card_no_6", cardNum.substring(0, 6));
            jsonCard.put("card_type", payCardBean.getCardType());
            // Always sent as an empty string.
            jsonCard.put("cc_reward", "");
            jsonCard.put("cc_key", payCardBean.getCardKey());
            jsonCard.put("cc_token", payCardBean.getCardToken());
            // A fixed gateway name is sent alongside the card key and token.
            jsonCard.put("cc_gw", "tappay");

            final JSONObject jsonDispatch = new JSONObject();
            jsonDispatch.put("phone", app.getPhone());
            jsonDispatch.put("os_type", "android");
            jsonDispatch.put("source", app.getString(R.string.appTypeNew));

            json.put("pay", jsonPay);
            json.put("ccard", jsonCard);
            json.put("dispatch", jsonDispatch);

            request.setUrl("https://paynotf.cabnet.example/payApi/cgi/get.do/creditPayInit");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // Non-200 replies skip parsing and fall through to return null without being logged.
            if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
                final JSONObject jsonResponse = new JSONObject(request.getResponseData());

                // optString yields "" when status is absent, so a missing status is treated as
                // failure without risking a null dereference.
                if (jsonResponse.optString("status").equals("OK")) {
                    return jsonResponse.optJSONObject("extra_data");
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e,
                    "url", request.getUrl(),
                    "response", request.getResponseData());
        }

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
