/*
 * Holds the state of one payment flow in mutable fields: the amounts and ids as text, the chosen
 * method, card, signing and nego beans, and the booking data. toString writes the whole object
 * with Gson, and the String constructor reads such a snapshot back field by field.
 * backFromSelectPaymethod clears only the choices and keeps the amounts and ids. The string fields
 * start as "" except bookingType, which starts null, as do the beans and the map.
 */
package com.obtetec.gettaxi.bean;

import com.google.gson.Gson;
import com.obtetec.gettaxi.data.MPayMethodItem;

import java.util.HashMap;

/**
 * The payment in progress (app.mTmpMpayBean): what is paid (qrId with its encode, sid, amount),
 * how (pay method, card, signing with its nego price, bonus) and for which trip or booking. amt is
 * the amount to pay; oldFare the fare before any discount, paid instead of amt by signing. A
 * snapshot of it is saved as JSON (toString) so that an interrupted payment can be resumed.
 */
public class TmpMpayBean {
    private MPayMethodItem mpayMethod;
    private PayCardBean cardBean;
    private PaySigningBean signingBean;
    private PpeNegoMsgBean negoBean;
    private String encode = "";
    private String qrId = "";
    private String aKey = "";
    private String sid = "";
    private String amt = "";
    private String oldFare = "";
    private String mid = "";
    private String dphwid = "";
    private String payMode = "";
    private String bookingType;
    /**
     * 0 until a booking is set, as int fields default to 0.
     */
    private int bookingOrderId;
    private boolean useBonus;
    private boolean preFare;
    private boolean showChangeCashMsg;
    /**
     * Null until setDynamicParamMap is called; callers must check for null.
     */
    private HashMap<String, String> dynamicParamMap;

    public TmpMpayBean() {
    }

    /**
     * Restores a snapshot made by toString().
     */
    public TmpMpayBean(String json) {
        // Gson fills a temporary instance, using the no-argument constructor so the ""
        // initialisers run first; a key missing from the JSON therefore keeps "". The copy below
        // lists every field, so a newly added field must also be copied here or it is lost on
        // restore. The json must be a snapshot: Gson returns null for empty input, and the next
        // line would then throw.
        TmpMpayBean saved = new Gson().fromJson(json, TmpMpayBean.class);
        mpayMethod = saved.mpayMethod;
        cardBean = saved.cardBean;
        signingBean = saved.signingBean;
        negoBean = saved.negoBean;
        encode = saved.encode;
        qrId = saved.qrId;
        aKey = saved.aKey;
        sid = saved.sid;
        amt = saved.amt;
        oldFare = saved.oldFare;
        mid = saved.mid;
        dphwid = saved.dphwid;
        payMode = saved.payMode;
        bookingType = saved.bookingType;
        bookingOrderId = saved.bookingOrderId;
        useBonus = saved.useBonus;
        preFare = saved.preFare;
        showChangeCashMsg = saved.showChangeCashMsg;
        dynamicParamMap = saved.dynamicParamMap;
    }

    /**
     * The whole bean as JSON, read back by TmpMpayBean(String).
     */
    @Override
    public String toString() {
        // By default Gson leaves out null fields. A String field that was null when saved
        // therefore comes back as "" from its initialiser, while bookingType, the beans and the
        // map come back as null.
        return new Gson().toJson(this);
    }

    /**
     * Leaving the pay method page without paying drops the choices made there: method, card,
     * signing, nego price and bonus.
     */
    public void backFromSelectPaymethod() {
        // Only the choices made on the method page are cleared. amt, oldFare, the ids and the
        // booking data stay, so the payment can go on with another method.
        mpayMethod = null;
        cardBean = null;
        signingBean = null;
        negoBean = null;
        useBonus = false;
    }

    public MPayMethodItem getMpayMethod() {
        return mpayMethod;
    }

    public void setMpayMethod(MPayMethodItem mpayMethod) {
        this.mpayMethod = mpayMethod;
    }

    public PayCardBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(PayCardBean cardBean) {
        this.cardBean = cardBean;
    }

    public PaySigningBean getSigningBean() {
        return signingBean;
    }

    public void setSigningBean(PaySigningBean signingBean) {
        this.signingBean = signingBean;
    }

    public PpeNegoMsgBean getNegoBean() {
        return negoBean;
    }

    public void setNegoBean(PpeNegoMsgBean negoBean) {
        this.negoBean = negoBean;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public String getQrId() {
        return qrId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public String getaKey() {
        return aKey;
    }

    public void setaKey(String aKey) {
        this.aKey = aKey;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOldFare() {
        return oldFare;
    }

    public void setOldFare(String oldFare) {
        this.oldFare = oldFare;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDphwid() {
        return dphwid;
    }

    public void setDphwid(String dphwid) {
        this.dphwid = dphwid;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public int getBookingOrderId() {
        return bookingOrderId;
    }

    public void setBookingOrderId(int bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    public boolean isUseBonus() {
        return useBonus;
    }

    public void setUseBonus(boolean useBonus) {
        this.useBonus = useBonus;
    }

    public boolean isPreFare() {
        return preFare;
    }

    public void setPreFare(boolean preFare) {
        this.preFare = preFare;
    }

    public boolean isShowChangeCashMsg() {
        return showChangeCashMsg;
    }

    public void setShowChangeCashMsg(boolean showChangeCashMsg) {
        this.showChangeCashMsg = showChangeCashMsg;
    }

    public HashMap<String, String> getDynamicParamMap() {
        return dynamicParamMap;
    }

    /**
     * Stored by reference, so any later change the caller makes to the map also shows here and in
     * the next snapshot.
     */
    public void setDynamicParamMap(HashMap<String, String> dynamicParamMap) {
        this.dynamicParamMap = dynamicParamMap;
    }
}
