package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The pay part of a work's detail: how the ride is paid (paymethod as PayMethod.getPayUi, the
 * card or third pay), the coupon and tip, and the pay request the driver pushed (page "mpay" with
 * amount, encode and time stamp). A null object gives paymethod 0 (cash) and strings "".
 */
public class PayState implements Serializable {
    private int state;
    private String stateTime;
    private String processState;
    private int paymethod;
    private String paymethodV2;
    private String encodeCardNo;
    private String welfare;
    private String welfareUrl;
    private String callflag;
    private int couponAmt;
    private String coupon_dynamic_flag_flag;
    private String couponTitle;
    private String gacha;
    private int tip;
    private boolean bonus;
    private boolean offsetEnable;
    private String page;
    private String amt;
    private String encode;
    private String payPushTimeStamp;
    private HashMap<String, String> dynamicParamMap;
    private PaySigningBean signing;
    private PpeNegoMsgBean nego;
    private Offset offset;
    private String selectedTicketId;

    public PayState(JSONObject json) {
        if (json == null) json = new JSONObject();
        state = json.optInt("state");
        stateTime = json.optString("state_time");
        processState = "";
        paymethod = json.optInt("paymethod");
        paymethodV2 = json.optString("paymethod_v2");
        encodeCardNo = json.optString("encode_card_no");
        welfare = json.optString("welfare");
        welfareUrl = json.optString("welfare_url");
        callflag = json.optString("callflag");
        couponAmt = json.optInt("coupon_amt");
        coupon_dynamic_flag_flag = json.optString("coupon_dynamic_flag_flag");
        couponTitle = json.optString("coupon_title");
        gacha = json.optString("gacha");
        tip = json.optInt("tip");
        bonus = "1".equals(json.optString("bonus"));
        offsetEnable = "Y".equals(json.optString("offset_enable"));
        page = json.optString("page");
        amt = json.optString("amt");
        encode = json.optString("encode");
        payPushTimeStamp = json.optString("pay_push_timestamp");
        dynamicParamMap = new HashMap<>();
        JSONObject params = json.optJSONObject("dynamic_param");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                dynamicParamMap.put(key, params.optString(key));
            }
        }
        JSONObject signingObj = json.optJSONObject("signing");
        signing = signingObj != null ? new PaySigningBean(signingObj) : null;
        JSONObject negoObj = json.optJSONObject("nego");
        nego = negoObj != null ? new PpeNegoMsgBean(negoObj) : null;
        JSONObject offsetObj = json.optJSONObject("offset");
        offset = offsetObj != null ? new Offset(offsetObj) : null;
        selectedTicketId = json.optString("selected_ticket_id");
    }

    /**
     * Changes the pay method here only (e.g. back to cash after a card failed).
     */
    public void setPaymethod(int paymethod, String paymethodV2) {
        this.paymethod = paymethod;
        this.paymethodV2 = paymethodV2;
    }

    /** 9 while the driver asks the member to pay in the app. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Time stamp of the current pay state. */
    public String getStateTime() {
        return stateTime;
    }

    /** The state time this app already handled (Work.setProcessPayState). */
    public String getProcessState() {
        return processState;
    }

    void setProcessState(String processState) {
        this.processState = processState;
    }

    /** Sets the card paid with and whether its bonus points are used. */
    public void setCard(String encodeCardNo, boolean bonus) {
        this.encodeCardNo = encodeCardNo;
        this.bonus = bonus;
    }

    public Offset getOffset() {
        return offset;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    /** Id of the discount ticket chosen for this ride; "" for none. */
    public String getSelectedTicketId() {
        return selectedTicketId;
    }

    public int getPaymethod() {
        return paymethod;
    }

    /** Pay id of a third pay; "" otherwise. */
    public String getPaymethodV2() {
        return paymethodV2;
    }

    public String getEncodeCardNo() {
        return encodeCardNo;
    }

    public String getWelfare() {
        return welfare;
    }

    public String getWelfareUrl() {
        return welfareUrl;
    }

    public String getCallflag() {
        return callflag;
    }

    public int getCouponAmt() {
        return couponAmt;
    }

    public String getCoupon_dynamic_flag_flag() {
        return coupon_dynamic_flag_flag;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    /** "1" for a VVIP (gacha) coupon. */
    public String getGacha() {
        return gacha;
    }

    public int getTip() {
        return tip;
    }

    /** True when credit card bonus points pay part of the fare. */
    public boolean isBonus() {
        return bonus;
    }

    public boolean isOffsetEnable() {
        return offsetEnable;
    }

    public String getPage() {
        return page;
    }

    public String getAmt() {
        return amt;
    }

    public String getEncode() {
        return encode;
    }

    public String getPayPushTimeStamp() {
        return payPushTimeStamp;
    }

    public HashMap<String, String> getDynamicParamMap() {
        return dynamicParamMap;
    }

    public PaySigningBean getSigning() {
        return signing;
    }

    public PpeNegoMsgBean getNego() {
        return nego;
    }
}
