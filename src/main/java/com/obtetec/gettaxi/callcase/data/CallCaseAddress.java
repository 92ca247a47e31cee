/*
 * Holds one sender or recipient as plain strings that the call-case screens pass in intents and
 * that CallCasePreferences stores as JSON. Only the address can change after construction.
 */
package com.obtetec.gettaxi.callcase.data;

import java.io.Serializable;

/**
 * 貨態收發件人資料, passed between the call-case screens in a Bundle.
 */
public class CallCaseAddress implements Serializable {

    /**
     * Empty for addresses typed in ActivityCallCaseInfoEdit, and the list position as text for
     * history rows.
     */
    private String id;
    private String company; // 公司名稱或姓名
    private String contact; // 聯絡窗口
    private String address; // 地址
    private String tel; // 電話
    private String extension; // 分機
    private String phoneNum; // 手機

    public CallCaseAddress(String id, String company, String contact, String address, String tel,
                           String extension, String phoneNum) {
        this.id = id;
        this.company = company;
        this.contact = contact;
        this.address = address;
        this.tel = tel;
        this.extension = extension;
        this.phoneNum = phoneNum;
    }

    public String getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The only setter; every other field is fixed by the constructor.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public String getExtension() {
        return extension;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
