/*
 * Builds payment settings from server JSON on top of the defaults set by the no-argument
 * constructor. The JSON constructor overrides the support contacts, the QR timeout and the
 * Google-pay flag. It then builds the third-party pay list, recording newly enabled entries in the
 * "ThirdPaySetting" preferences and starting downloads of any icon not yet on disk, and finally
 * builds the welfare list.
 */
package com.obtetec.gettaxi.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.DownloadPNG;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaySettings {
    private String mPayCsPhone;
    private String mPayCsMvpn;
    private ArrayList<ThirdPay> thirdPay;
    private long qrpay_timeout;
    private boolean isDisableGooglePay = false;
    private ArrayList<Welfare> welfareList;

    public PaySettings(JSONObject settings) {
        // Runs the defaults first so each opt call falls back to them when a key is missing.
        this();
        mPayCsPhone = settings.optString("MPayCustomerSev", mPayCsPhone);
        mPayCsMvpn = settings.optString("MPayToCustomerSev", mPayCsMvpn);
        qrpay_timeout = settings.optLong("qrpay_timeout", qrpay_timeout);
        // Only the exact value "Y" disables; anything else, including absence, leaves the flag
        // false.
        isDisableGooglePay = "Y".equals(settings.optString("mapDisableGoogle", ""));
        setThirdPay(settings.optJSONArray("Pay3rdList"));
        setWelfareList(settings.optJSONArray("WelfareList"));
    }

    public PaySettings() {
        this.mPayCsPhone = "0800555012";
        this.mPayCsMvpn = "55555";
        this.thirdPay = new ArrayList<>();
        qrpay_timeout = 60;
    }

    private void setThirdPay(JSONArray pay3rdList) {
        // A missing array yields an empty list rather than null.
        if (pay3rdList == null) {
            this.thirdPay = new ArrayList<>();
            return;
        }
        SharedPreferences sp = TaxiApp.getAppContext().getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);

        thirdPay = new ArrayList<>(pay3rdList.length());
        for (int i = 0; i < pay3rdList.length(); i++) {
            try {
                JSONObject jsonObject = pay3rdList.getJSONObject(i);
                ThirdPay pay = new ThirdPay(jsonObject);
                // The entry is added before the preference and download steps, so a failure there
                // still leaves it in the list.
                thirdPay.add(pay);
                if ("1".equals(jsonObject.optString("show")) && "Y".equals(jsonObject.optString("sw"))) {
                    // The key is written only when absent, so a value already stored for that pay
                    // ID is never overwritten.
                    if(!sp.getAll().containsKey(pay.getPayId()))
                        sp.edit().putBoolean(pay.getPayId(), true).apply();
                }

                // The file name is the text after the last '/'. For example, "x/icons/pay.png"
                // gives "pay.png", and a URL without '/' is used whole because lastIndexOf returns
                // -1.
                String fileName = pay.getImgUrl().substring(pay.getImgUrl().lastIndexOf('/') + 1);
                if (!UiHelper.isFileExist(TaxiApp.getAppContext(), fileName)) {
                    DownloadPNG dl = new DownloadPNG((TaxiApp) TaxiApp.getAppContext(), null);
                    dl.executeOnExecutor(DownloadPNG.executorService, new String[]{fileName, pay.getImgUrl()});
                }
            } catch (Exception e) {
                // The failing entry is logged with its raw text, and the loop continues.
                CrashUtil.logException(e, "third pay", pay3rdList.optString(i));
            }
        }
    }

    private void setWelfareList(JSONArray welfare) {
        // welfareList stays null when the array is missing or empty.
        if(welfare != null && welfare.length() > 0){
            welfareList = new ArrayList<>();
            for(int i = 0; i < welfare.length(); i++){
                JSONObject json = welfare.optJSONObject(i);
                if(json != null)
                    welfareList.add(new Welfare(json));
            }
        }
    }

    public ArrayList<ThirdPay> getThirdPay() {
        return thirdPay;
    }

    public String getmPayCsPhone() {
        return mPayCsPhone;
    }

    public String getmPayCsMvpn() {
        return mPayCsMvpn;
    }

    public long getQrpay_timeout() {
        // Returned multiplied by 1000, so the default 60 becomes 60000.
        return qrpay_timeout * 1000;
    }

    public boolean IsDisableGooglePay() {
        return isDisableGooglePay;
    }

    public ArrayList<Welfare> getWelfareList() {
        return welfareList;
    }
}
