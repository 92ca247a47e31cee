/*
 * Keeps referral text and several display strings sent by the server, and builds the text to
 * share. The no-argument constructor loads the referral values cached in the "Recommend"
 * preferences file. The JSON constructor starts from those values, overlays the reply's "param"
 * object and writes the referral values back, while setRecommendCode updates and saves only the
 * code. getBodyByAppId fills the placeholders of the body with the code and activity id.
 */
package com.obtetec.gettaxi.ws;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class Recommend {

    private String code;
    private String actId;
    private String recommTitle;
    private String body;

    //recommend first use the App code
    private String firstLoginActId;
    private String firstLoginPushTitle;
    private String firstLoginPushMsg;
    private String firstLoginRecommendCode;
    private String discount_desc;

    private String fbName;

    /**
     * Share-link templates, one per app id handled in getBodyByAppId; each carries the refer-code
     * placeholder, which is filled right after the swap.
     */
    private String newShareLink_178 = "https://m.fleet-a.example/@@REFER_CODE@@";
    private String newShareLink_173 = "https://m.fleet-b.example/@@REFER_CODE@@";
    private String newShareLink_mtaxi = "https://m1.fleet-a.example/@@REFER_CODE@@";
    private String newShareLink_ataxi = "https://m2.fleet-a.example/@@REFER_CODE@@";
    private String newShareLink_ftaxi = "https://m3.fleet-a.example/@@REFER_CODE@@";


    private String qrName;
    private String qrDesc;
    private String qrMode;
    private String qrHelp;
    private String payMvpnPurse;

    private String webPayUrl;

    //-----Epurse
    private String epurseName;    //Epurse 電子錢包名稱
    private String epurseDesc;
    private String epurseHelp;

    private String prepayMvpn;

    private String newRecommTitle;

    public Recommend() {
        // Every value read here defaults to "", so these eight fields are never null after
        // construction. The QR, purse, payment and epurse fields are not touched here and stay
        // null unless a JSON reply fills them.
        SharedPreferences preferences = TaxiApp.getAppContext().getSharedPreferences("Recommend", Context.MODE_PRIVATE);
        code = preferences.getString("code", "");
        actId = preferences.getString("activityId", "");
        recommTitle = preferences.getString("title", "");
        body = preferences.getString("body", "");
        firstLoginActId = preferences.getString("firstLoginActivityId", "");
        firstLoginPushTitle = preferences.getString("firstLoginPushTitle", "");
        firstLoginPushMsg = preferences.getString("firstLoginPushMsg", "");
        firstLoginRecommendCode = preferences.getString("firstLoginRecommendCode", "");
        discount_desc = "";
        fbName = "";
    }

    public Recommend(JSONObject response) {
        // Loads the preferences first, so each optString below that names the current field as its
        // default keeps the cached value when the key is missing.
        this();
        try {
            // Throws when "param" is absent, which skips every assignment below and the
            // write-back, leaving only the cached values.
            JSONObject j = response.getJSONObject("param");
            actId = j.optString("recomm_activityId", actId);
            // No default is given, so a missing title becomes "" and replaces the cached one.
            recommTitle = j.optString("recomm_title");
            // Turns the two-character sequence backslash-n into a real line break.
            body = j.optString("mail_body", body).replace("\\n", "\n");

            firstLoginActId = j.optString("firstOpenActivityId", firstLoginActId);
            // push message is "title%message"; without a separator the whole text is the message
            String msgTemp = j.optString("firstOpenPushMsg", "").replace("\\n", "\n");
            // "Hi%Welcome" gives the title "Hi" and the message "Welcome". "Welcome" or "Welcome%"
            // gives an empty title and the message "Welcome", since split drops trailing empty
            // parts. Any third part is ignored.
            String[] msgArr = msgTemp.split("%");
            if(msgArr.length >= 2) {
                firstLoginPushTitle = msgArr[0];
                firstLoginPushMsg = msgArr[1];
            } else{
                firstLoginPushTitle = "";
                firstLoginPushMsg = msgArr[0];
            }
            firstLoginRecommendCode = j.optString("referCode", firstLoginRecommendCode);


            qrName = j.optString("QRname", "");
            qrDesc = j.optString("QRdesc", "");
            qrMode = j.optString("QRmode", "");
            qrHelp= j.optString("QRhelp", "");

            payMvpnPurse = j.optString("paymvpn_purse", "");

            webPayUrl = j.optString("webpayurl", "");

            //Epurse
            epurseName = j.optString("epurse_name", "");
            epurseDesc = j.optString("epurse_desc", "");
            epurseHelp = j.optString("epurse_help", "");

            prepayMvpn = j.optString("paymvpn_ebill", "");

            newRecommTitle = j.optString("new_recomm_title", "");

            discount_desc = j.optString("dicount_desc", "");
            fbName = j.optString("fb_name", "");

            // Only the eight referral values are persisted. code is saved unchanged because this
            // constructor never reads it from the reply, and apply writes in the background.
            TaxiApp.getAppContext().getSharedPreferences("Recommend", Context.MODE_PRIVATE)
                    .edit()
                    .putString("code", code)
                    .putString("activityId", actId)
                    .putString("title", recommTitle)
                    .putString("body", body)
                    .putString("firstLoginActivityId", firstLoginActId)
                    .putString("firstLoginPushTitle", firstLoginPushTitle)
                    .putString("firstLoginPushMsg", firstLoginPushMsg)
                    .putString("firstLoginRecommendCode", firstLoginRecommendCode)
                    .apply();
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    public void setRecommendCode(JSONObject response){
        // Keeps the current code when "recomm_code" is missing, then saves it so that a later
        // no-argument construction picks it up.
        code = response.optString("recomm_code", code);
        TaxiApp.getAppContext().getSharedPreferences("Recommend", Context.MODE_PRIVATE).edit()
                .putString("code", code)
                .apply();
    }

    public String getCode() {
        return code;
    }

    public String getActId() {
        return actId;
    }


    public String getRecommTitle() {
        return recommTitle;
    }

    /**
     * Handles one placeholder kind per call. A body with the refer-code marker has every such
     * marker replaced by code, and only otherwise is the coupon marker handled. A body with
     * neither marker comes back unchanged.
     */
    public String getBodyByAppId(String appId) {
        String temp = body;
        if (temp.contains("@@REFER_CODE@@")) {
            temp = temp.replace("@@REFER_CODE@@", code);
        } else if (temp.contains("@@COUPON_NO@@")) {
            // For the five listed app ids, the whole promo-code link is swapped for that app's
            // share template, and its refer-code marker is then filled. If the body holds a
            // different link, the coupon marker stays in place.
            switch (appId){
                case "173":
                    temp = temp.replace("https://discounts.fleet-b.example/promocode/@@COUPON_NO@@", newShareLink_173).replace("@@REFER_CODE@@", code);
                    break;
                case "178":
                    temp = temp.replace("https://cp.fleet-a.example/promocode/@@COUPON_NO@@", newShareLink_178).replace("@@REFER_CODE@@", code);
                    break;
                case "mtaxi":
                    temp = temp.replace("https://cp.fleet-a.example/promocode/@@COUPON_NO@@", newShareLink_mtaxi).replace("@@REFER_CODE@@", code);
                    break;
                case "ataxi":
                    temp = temp.replace("https://cp.fleet-a.example/promocode/@@COUPON_NO@@", newShareLink_ataxi).replace("@@REFER_CODE@@", code);
                    break;
                case "ftaxi":
                    temp = temp.replace("https://cp.fleet-a.example/promocode/@@COUPON_NO@@", newShareLink_ftaxi).replace("@@REFER_CODE@@", code);
                    break;
                default:
                    // Any other app id gets the activity id and code joined by a slash, so actId
                    // "A12" and code "K9" give "A12/K9".
                    temp = temp.replace("@@COUPON_NO@@", actId + "/" + code);
                    break;
            }
        }
        return temp;
    }

    public String getFirstLoginActId() {
        return firstLoginActId;
    }

    public String getFirstLoginPushTitle() {
        return firstLoginPushTitle;
    }

    public String getFirstLoginPushMsg() {
        return firstLoginPushMsg;
    }

    public String getFirstLoginRecommendCode() {
        return firstLoginRecommendCode;
    }

    public String getQrName() {
        return qrName;
    }

    public String getQrDesc() {
        return qrDesc;
    }

    public String getQrMode() {
        return qrMode;
    }

    public String getQrHelp() {
        return qrHelp;
    }

    public String getPayMvpnPurse() {
        return payMvpnPurse;
    }

    public String getWebPayUrl() {
        return webPayUrl;
    }

    public String getEpurseName() {
        return epurseName;
    }

    public String getEpurseDesc() {
        return epurseDesc;
    }

    public String getEpurseHelp() {
        return epurseHelp;
    }

    public String getPrepayMvpn() {
        return prepayMvpn;
    }

    public String getNewRecommTitle() {
        return newRecommTitle;
    }

    public String getDiscount_desc() {
        return discount_desc;
    }

    public String getFbName() {
        return fbName;
    }

}
