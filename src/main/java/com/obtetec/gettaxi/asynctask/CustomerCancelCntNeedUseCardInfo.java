/*
 * Fetches the customer's cancellation counts and card-requirement settings in the background and
 * stores them on the app object. doInBackground posts the phone, group and app type as JSON. Only
 * when the HTTP code is 200 and the body's status is "OK" does it build a NeedUseCardInfo from the
 * body and pass it to app.setNeedUseCardInfo. The task has no listener or onPostExecute, so
 * callers read the result from the app afterwards. Any exception is logged through CrashUtil, and
 * nothing is stored.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class CustomerCancelCntNeedUseCardInfo extends AsyncTask<Void, Void, Void> {
    private TaxiApp app;

    public CustomerCancelCntNeedUseCardInfo(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            HttpConnection connection = new HttpConnection();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", app.getPhone());
            jsonObject.put("group", app.getGroup());
            jsonObject.put("source", app.getString(R.string.appTypeNew));
            connection.setUrl("https://ccapiext.fleetapp.example/ccApiExt/cgi/get.do/custCancelCntNeedUseCardInfo");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // On a non-200 reply, or a status other than "OK", the setter is never called, so this
            // run leaves whatever the app already holds.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseObject = new JSONObject(connection.getResponseData());
                String status = responseObject.optString("status");

                if (status.equals("OK"))
                    app.setNeedUseCardInfo(new NeedUseCardInfo(responseObject));
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }

        return null;
    }

    /**
     * This is an inner, non-static class, so it can only be created through a task instance. The
     * no-arg constructor leaves every field at its empty default.
     */
    public class NeedUseCardInfo {
        private String status = "";
        private String dflagMsg = "";
        private String needCardList = "";
        private String needCardCouponList = "";
        private ArrayList<String> needCardDlagList = new ArrayList<>();
        private ArrayList<String> needCardCallFlagList = new ArrayList<>();
        private int lateCancelCount = 0;
        private int noShowCount = 0;
        private boolean enable = false;

        public NeedUseCardInfo () {

        }

        /**
         * Missing keys fall back to the optX defaults, so strings become "" and counts become 0.
         */
        public NeedUseCardInfo (JSONObject jsonObject) {
            this();
            status = jsonObject.optString("status");
            dflagMsg = jsonObject.optString("dflag_msg");
            needCardList = jsonObject.optString("need_card_list");
            needCardCouponList = jsonObject.optString("need_card_coupon_list");
            lateCancelCount = jsonObject.optInt("late_cancel_cnt");
            noShowCount = jsonObject.optInt("no_show_cnt");
            // Only the exact string "1" enables. "0", "true" or a missing key all give false.
            enable = jsonObject.optString("enable").equals("1") ? true : false;

            //將所有需要刷卡的dflag轉換成ArrayList
            if (needCardList != null && needCardList.length() > 0 && !needCardList.equals(" ")) {
                String[] dflagList = needCardList.split(",");
                for (String dflag : dflagList)
                    needCardDlagList.add(dflag);
            }

            //將所有需要刷卡的優惠券轉換成ArrayList
            if (needCardCouponList != null && needCardCouponList.length() > 0 && !needCardCouponList.equals(" ")) {
                String[] dcallFlagList = needCardCouponList.split(",");
                for (String dcallFlag : dcallFlagList)
                    needCardCallFlagList.add(dcallFlag);
            }
        }

        public String getStatus() {
            return status;
        }

        public String getDflagMsg() {
            return dflagMsg;
        }

        public String getNeedCardList() {
            return needCardList;
        }

        public String getNeedCardCouponList() {
            return needCardCouponList;
        }

        /**
         * This returns the live list rather than a copy, so changes a caller makes show up in this
         * object.
         */
        public ArrayList<String> getNeedCardDlagList() {
            return needCardDlagList;
        }

        public ArrayList<String> getNeedCardCallFlagList() {
            return needCardCallFlagList;
        }

        public int getLateCancelCount() {
            return lateCancelCount;
        }

        public int getNoShowCount() {
            return noShowCount;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
