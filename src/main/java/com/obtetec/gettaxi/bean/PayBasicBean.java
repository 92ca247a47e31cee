/*
 * Carries one BasicRec row of the pay database as plain mutable fields. Whatever reads the table
 * fills them through setters, and the getters read them back. Subclasses add the columns of a
 * joined table, so one subclass instance holds both rows. No setter checks or converts its value,
 * and every field stays null or 0 until its setter runs.
 */
package com.obtetec.gettaxi.bean;

import java.io.Serializable;

/**
 * A trip's basic pay record (PayDB BasicRec table). The card record and the on-car prompt rows
 * are read joined with it, so their beans extend this one.
 */
public class PayBasicBean implements Serializable {
    private String id;
    private String carLicenseNum;
    private String takeTaxiDate;
    private String carGroup;
    private String carNo;
    /**
     * fare is kept as text, as read from the table; no arithmetic is done on it here.
     */
    private String fare;
    private String memoInfo;    // column Memo
    private String failedReason;
    private String historyRowID;
    private String historyWorkID;
    private String business;
    /**
     * payMethod and payMethodUI are set separately, and nothing here keeps the text and the int in
     * step with each other.
     */
    private String payMethod;
    /**
     * The int fields default to 0 until set, while the String fields default to null. A reader
     * therefore cannot tell an int that was never set from a stored 0.
     */
    private int payMethodUI;
    private int couponAllow;
    private int payStatus;
    private String phone;

    public void setId(String id) {
        this.id = id;
    }

    public String getCarLicenseNum() {
        return carLicenseNum;
    }

    public void setCarLicenseNum(String carLicenseNum) {
        this.carLicenseNum = carLicenseNum;
    }

    public String getTakeTaxiDate() {
        return takeTaxiDate;
    }

    public void setTakeTaxiDate(String takeTaxiDate) {
        this.takeTaxiDate = takeTaxiDate;
    }

    public String getCarGroup() {
        return carGroup;
    }

    public void setCarGroup(String carGroup) {
        this.carGroup = carGroup;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getHistoryRowID() {
        return historyRowID;
    }

    public void setHistoryRowID(String historyRowID) {
        this.historyRowID = historyRowID;
    }

    public String getHistoryWorkID() {
        return historyWorkID;
    }

    public void setHistoryWorkID(String historyWorkID) {
        this.historyWorkID = historyWorkID;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethodUI() {
        return payMethodUI;
    }

    public void setPayMethodUI(int payMethodUI) {
        this.payMethodUI = payMethodUI;
    }

    public int getCouponAllow() {
        return couponAllow;
    }

    public void setCouponAllow(int couponAllow) {
        this.couponAllow = couponAllow;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPhone() {
        return phone;
    }
}
