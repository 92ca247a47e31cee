/*
 * Cancels a work id on the server and, when the server accepts, deletes that work from local
 * storage. doInBackground takes the work id plus an optional confirm string and penalty flag. It
 * builds JSON with identity, location and, for a confirmed cancel, a credit card block, and posts
 * it as a form field named "json". The reply's status and msg become a Response. Status "OK"
 * removes the work from WorkDb, the app's work list and chat preferences. Exceptions are logged
 * and yield null, which onPostExecute forwards to the listener when one is set.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.util.CrashUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WorkIdCancel extends AsyncTask<String, Void, WorkIdCancel.Response> {
    /**
     * Value of the second execute argument that marks a confirmed cancel; only a match attaches
     * card data.
     */
    public static String WORK_CANCEL_CONFIRM = "1";

    private TaxiApp app;
    private Context context;
    private OnTaskCompleted<Response> listener;

    public WorkIdCancel(TaxiApp app, Context context, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        String workId = params[0];
        String confirm = "";
        String penaltyFlag = "";

        // Accepted argument shapes are (workId), (workId, confirm) and (workId, confirm,
        // penaltyFlag). For example, ("W1","1") sends confirm "1" and penalty_flag "". With four
        // arguments the length test fails, so penaltyFlag stays "".
        if (params.length > 1) {
            confirm = params[1];
        }
        if (params.length == 3) {
            penaltyFlag = params[2];
        }
        try {
            // 取得GPS位置相關資料
            JSONObject data = new JSONObject();
            // Locale.US symbols keep "." as the decimal separator whatever the device locale. The
            // pattern gives six decimals, so 121.5 becomes "121.500000".
            DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
            Location location = UiHelper.getLocation(app);
            data.put("work_id", workId);
            data.put("source", app.getString(R.string.appTypeNew));
            data.put("os_type", "android");
            data.put("phone", app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("phone", ""));
            data.put("uuid", app.getUuid());
            // Without a location fix both coordinates go out as empty strings. user_gps_dt is the
            // current clock time, not the time of the fix.
            data.put("user_x", location != null ? df.format(location.getLongitude()) : "");
            data.put("user_y", location != null ? df.format(location.getLatitude()) : "");
            data.put("user_gps_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())));

            // put on an existing key replaces its value, so these lines set the final source,
            // phone and uuid. The phone sent is app.getPhone(), not the "PickTeam" preference read
            // above.
            data.put("source", app.getString(R.string.appTypeNew));
            data.put("phone", app.getPhone());
            data.put("uuid", app.getUuid());

            // 是否確認取消，決定帶入1
            if (WORK_CANCEL_CONFIRM.equals(confirm)) {
                // The lookup starts from the "recentUsedCard" id stored in the "BusSetting"
                // preferences and is limited to the "creditcard" type.
                String cardNumFromSp = context.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).getString("recentUsedCard", "");
                PayDB payDb = new PayDB(context);
                payDb.open();
                ArrayList<String> cardTypes = new ArrayList<String>();
                cardTypes.add("creditcard");

                // 找不到最近使用的卡或卡的mode為8時，改用選取的信用卡
                PayCardBean cardBean = payDb.getCreditCardByIdInTypes(cardNumFromSp, cardTypes);
                if (cardBean == null || (cardBean != null && cardBean.getFilterMode() == 8)) {
                    cardBean = UiHelper.getSelectedCreditCard(context, cardTypes);
                }
                payDb.close();
                // When no card is found at all, the ccard block is omitted and the cancel is still
                // sent.
                if (cardBean != null) {
                    String ccardNo = cardBean.getCardNum();
                    // The suffix is five characters for card type "AE" and four otherwise. A
                    // 16-digit number gives its last 4 from index 12, and a 15-digit AE number its
                    // last 5 from index 10. A number shorter than six characters throws here,
                    // which is caught below and returns null.
                    int charNum = 4;
                    if ("AE".equals(cardBean.getCardType())) {
                        charNum = 5;
                    }
                    JSONObject jsonCcard = new JSONObject();
                    // card_no carries the bean's encoded number, while only the leading six and
                    // trailing four or five characters of the plain number are sent.
                    jsonCcard.put("card_no",cardBean.getEncodeNum());
                    jsonCcard.put("card_no_4", ccardNo.substring(ccardNo.length()-charNum));
                    jsonCcard.put("card_no_6", ccardNo.substring(0,6));
                    jsonCcard.put("card_type",cardBean.getCardType());
                    jsonCcard.put("cc_reward","");
                    jsonCcard.put("cc_key",cardBean.getCardKey());
                    jsonCcard.put("cc_token",cardBean.getCardToken());
                    // cc_gw is a fixed gateway name and cc_reward is sent empty.
                    jsonCcard.put("cc_gw","tappay");
                    data.put("ccard", jsonCcard);
                }
            }
            // Both keys are always present, holding "" when the arguments were not given.
            data.put("confirm", confirm);
            data.put("penalty_flag", penaltyFlag);

            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", data.toString());
            conn.setUrl("https://cc.backend.example/ccapp/cgi/get.do/widCancelV1");
            conn.post(map);

            // The HTTP code is not checked. A body that is not JSON throws, so the result is null
            // rather than a Response.
            JSONObject responseJson = new JSONObject(conn.getResponseData());
            Response response = new Response(responseJson);

            // Local cleanup runs only for status "OK", in the order DB row, in-memory list, chat
            // preferences. If one step throws, the later steps are skipped and null is returned
            // even though the server accepted the cancel.
            if ("OK".equals(response.getStatus())) {
                // 刪除同筆工單紀錄
                WorkDb db = new WorkDb(app);
                db.open();
                db.deleteByWorkId(workId);
                db.close();
                app.getWorkList().remove(workId);
                ChatPreferences.removeUnvalidChat(workId, false);
            }
            return response;
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);
        // The listener is optional here, so a task built with a null listener still cancels and
        // cleans up.
        if (listener != null) {
            try {
                listener.onTaskCompleted(result);
            } catch (Exception e) {
                CrashUtil.logException(e);
                // After a failing callback the listener is called again with null. This second
                // call is outside the try, so an exception from it escapes onPostExecute.
                listener.onTaskCompleted(null);
            }
        }
    }

    /**
     * status and msg default to "", and optString also gives "" for missing keys. The private
     * constructors mean only this task creates instances.
     */
    public class Response {
        private String status = "";
        private String msg = "";

        private Response() {

        }

        private Response(JSONObject responseJson) {
            this();
            status = responseJson.optString("status");
            msg = responseJson.optString("msg");
        }

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
