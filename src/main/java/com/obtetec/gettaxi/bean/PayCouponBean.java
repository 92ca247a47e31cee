package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A ride coupon of the member. coupon is its id, or one of the pseudo ids "VVIP" (automatic
 * coupon) and "noUse"; s_txt is the text shown for it. The enable flags and regionDisableMsg are
 * worked out by the coupon picker, not read from the server.
 */
public class PayCouponBean implements Serializable {
    private String coupon;
    private String amt;
    private String callflag;
    private String receive_key;
    private String dynamic_flag;
    private String dynamic_flag_flag;
    private String zoneId;
    private String actId;
    private String s_txt;
    private String sdate;
    private String edate;
    private String companyName;
    private String remark;
    private boolean used;
    private String usedDate;
    private boolean regionEnable = true;
    private boolean busyEnable = true;
    private boolean conditionEnable = true;
    private String regionDisableMsg;

    /**
     * A pseudo coupon; the caller sets coupon, edate and s_txt.
     */
    public PayCouponBean() {
    }

    /**
     * A coupon known only by the text the fare estimate gives for it.
     */
    public PayCouponBean(String s_txt) {
        this.s_txt = s_txt;
    }

    /**
     * One coupon of the qry_coupon reply. Missing keys give "" and false.
     */
    public PayCouponBean(JSONObject jsonObject) {
        coupon = jsonObject.optString("coupon");
        amt = jsonObject.optString("amt");
        callflag = jsonObject.optString("callflag");
        receive_key = jsonObject.optString("receive_key");
        dynamic_flag = jsonObject.optString("dynamic_flag");
        dynamic_flag_flag = jsonObject.optString("dynamic_flag_flag");
        zoneId = jsonObject.optString("zoneid");
        actId = jsonObject.optString("actid");
        s_txt = jsonObject.optString("s_txt");
        sdate = jsonObject.optString("sdate");
        edate = jsonObject.optString("edate");
        companyName = jsonObject.optString("company_name");
        remark = jsonObject.optString("remark");
        used = jsonObject.optBoolean("used");
        usedDate = jsonObject.optString("used_date");
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getAmt() {
        return amt;
    }

    public String getCallflag() {
        return callflag;
    }

    public String getReceive_key() {
        return receive_key;
    }

    public String getDynamic_flag() {
        return dynamic_flag;
    }

    public void setDynamic_flag(String dynamic_flag) {
        this.dynamic_flag = dynamic_flag;
    }

    public String getDynamic_flag_flag() {
        return dynamic_flag_flag;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getActId() {
        return actId;
    }

    public String getS_txt() {
        return s_txt;
    }

    public void setS_txt(String s_txt) {
        this.s_txt = s_txt;
    }

    public String getSdate() {
        return sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isUsed() {
        return used;
    }

    public String getUsedDate() {
        return usedDate;
    }

    public boolean isRegionEnable() {
        return regionEnable;
    }

    public void setRegionEnable(boolean regionEnable) {
        this.regionEnable = regionEnable;
    }

    public boolean isBusyEnable() {
        return busyEnable;
    }

    public void setBusyEnable(boolean busyEnable) {
        this.busyEnable = busyEnable;
    }

    public boolean isConditionEnable() {
        return conditionEnable;
    }

    public void setConditionEnable(boolean conditionEnable) {
        this.conditionEnable = conditionEnable;
    }

    public String getRegionDisableMsg() {
        return regionDisableMsg;
    }

    public void setRegionDisableMsg(String regionDisableMsg) {
        this.regionDisableMsg = regionDisableMsg;
    }
}
