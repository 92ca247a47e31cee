/*
 * Holds one past order parsed from a JSON object, with a pickup side and a deliver side plus
 * package, payment and state details. Each field is read from the JSON key of the same name, while
 * account and position come from the caller. ActivityCallCaseAddressHistory turns the pickup or
 * deliver fields of each order into a CallCaseAddress.
 */
package com.obtetec.gettaxi.callcase.data;

import org.json.JSONObject;

/**
 * 貨態歷史單 (發件、收件或叫件紀錄的一筆)
 */
public class CallCaseOrder {

    private String createDate; // 建立時間
    private String pickupPhone; // 發件電話
    private String pickupExtension; // 發件分機
    private String pickupAddress; // 發件地址
    private String deliverAddress; // 收件地址
    /**
     * Together with pickupPhone and pickupExtension, these fields become a pickup-side
     * CallCaseAddress: company to company, contact to contact, cell phone to phoneNum.
     */
    private String pickupCompany, pickupContact, pickupCellPhone; // 發件公司、聯絡人、手機
    /**
     * The deliver fields map the same way: phone to tel, extension to extension, cell phone to
     * phoneNum.
     */
    private String deliverCompany, deliverContact, deliverPhone, deliverExtension, deliverCellPhone; // 收件公司、聯絡人、電話、分機、手機
    private String casesCategoryName; // 包裝種類
    /**
     * Kept as the text the server sent and not parsed into a number, so a missing key gives ""
     * rather than 0.
     */
    private String caseNumber; // 包裹數量
    private String paymentType; // 付款方式
    private String memo; // 備註
    private String account; // 申請人ID
    private String cargoState; // 狀態
    private int position; // 在回傳清單中的位置

    /**
     * optString gives "" for a missing key, so every getter returns non-null text. account is the
     * phone number the list was queried with.
     */
    public CallCaseOrder(JSONObject jObj, String account, int position) {
        // No key is required, because optString never throws, so a partial object still yields an
        // order.
        createDate = jObj.optString("createDate");
        pickupPhone = jObj.optString("pickupPhone");
        pickupExtension = jObj.optString("pickupExtension");
        pickupAddress = jObj.optString("pickupAddress");
        deliverAddress = jObj.optString("deliverAddress");
        pickupCompany = jObj.optString("pickupCompany");
        pickupContact = jObj.optString("pickupContact");
        pickupCellPhone = jObj.optString("pickupCellPhone");
        deliverCompany = jObj.optString("deliverCompany");
        deliverContact = jObj.optString("deliverContact");
        deliverPhone = jObj.optString("deliverPhone");
        deliverExtension = jObj.optString("deliverExtension");
        deliverCellPhone = jObj.optString("deliverCellPhone");
        casesCategoryName = jObj.optString("casesCategoryName");
        caseNumber = jObj.optString("caseNumber");
        paymentType = jObj.optString("paymentType");
        memo = jObj.optString("memo");
        // Kept as the server's text; no state values are checked here.
        cargoState = jObj.optString("cargoState");
        this.account = account;
        this.position = position;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPickupPhone() {
        return pickupPhone;
    }

    public String getPickupExtension() {
        return pickupExtension;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public String getPickupCompany() {
        return pickupCompany;
    }

    public String getPickupContact() {
        return pickupContact;
    }

    public String getPickupCellPhone() {
        return pickupCellPhone;
    }

    public String getDeliverCompany() {
        return deliverCompany;
    }

    public String getDeliverContact() {
        return deliverContact;
    }

    public String getDeliverPhone() {
        return deliverPhone;
    }

    public String getDeliverExtension() {
        return deliverExtension;
    }

    public String getDeliverCellPhone() {
        return deliverCellPhone;
    }

    public String getCasesCategoryName() {
        return casesCategoryName;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getMemo() {
        return memo;
    }

    public String getAccount() {
        return account;
    }

    public String getCargoState() {
        return cargoState;
    }
}
