package com.obtetec.gettaxi.callcase.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 貨態登入結果, handed to the call-case screen in a Bundle.
 *  correct : Status 為 "OK"
 *  company / contact / invoiceAddress / phone / cellPhone : 登入帳號的客戶資料
 */
public class CallCaseLoginState implements Serializable {

    private boolean correct;
    private String company; // 公司名稱
    private String contact; // 聯絡人
    private String invoiceAddress; // 發票地址
    private String phone; // 電話
    private String cellPhone; // 手機

    /**
     * Missing keys give "" (optString); any Status other than "OK" is a failed login.
     */
    public CallCaseLoginState(JSONObject jObj) {
        correct = "OK".equals(jObj.optString("Status"));
        company = jObj.optString("companyName");
        contact = jObj.optString("contact");
        invoiceAddress = jObj.optString("invoiceAddress");
        phone = jObj.optString("phone");
        cellPhone = jObj.optString("cellPhone");
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getCellPhone() {
        return cellPhone;
    }
}
