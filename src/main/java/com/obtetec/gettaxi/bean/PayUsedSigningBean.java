package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A recently used signing ("qrydetail3" pkt_json entry): the company and signing number, the trip
 * (date, car, from and to) with its price and memo, and the signing's bill type.
 */
public class PayUsedSigningBean implements Serializable {
    private String billType;
    private String companyName;
    private String signingNo;
    private String date;
    private String mvpn;
    private String onAddress;
    private String offAddress;
    private String price;
    private String memo;

    /**
     * Missing keys give "".
     */
    public PayUsedSigningBean(JSONObject jsonObject) {
        billType = jsonObject.optString("bill_type");
        companyName = jsonObject.optString("ppe_name");
        signingNo = jsonObject.optString("pp_id");
        date = jsonObject.optString("date");
        mvpn = jsonObject.optString("mvpn");
        onAddress = jsonObject.optString("on_addr");
        offAddress = jsonObject.optString("of_addr");
        price = jsonObject.optString("price");
        memo = jsonObject.optString("pp_memo");
    }

    public String getBillType() {
        return billType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSigningNo() {
        return signingNo;
    }

    public String getDate() {
        return date;
    }

    public String getMvpn() {
        return mvpn;
    }

    public String getOnAddress() {
        return onAddress;
    }

    public String getOffAddress() {
        return offAddress;
    }

    public String getPrice() {
        return price;
    }

    public String getMemo() {
        return memo;
    }
}
