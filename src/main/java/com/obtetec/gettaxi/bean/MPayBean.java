/*
 * Mutable holder of payment flags, codes, amounts and related text, with a getter and setter per
 * field and no logic of its own. Nothing here parses or validates, so the code that fills it
 * decides what each value means. Setters accept null and overwrite without checks.
 */
package com.obtetec.gettaxi.bean;

public class MPayBean {
    /**
     * Boolean fields start false; their setters drop the "is" prefix, as in setPayment and
     * setAndoridPay.
     */
    private boolean isPayment;
    private boolean isAndoridPay;
    /**
     * These strings start as null until set, unlike the later string fields that start as "".
     */
    private String code;
    private String sid;
    private String encode;
    private String qrid;
    /**
     * The amount is kept as text, so no arithmetic, rounding or formatting happens in this class.
     */
    private String amount;
    private String url;
    /**
     * Both int fields start at 0; onCarPayType is given 0 explicitly, the same value Java would
     * give it.
     */
    private int urlFirst;
    private int onCarPayType = 0;
    private boolean isBonus;
    private boolean couponAllow;
    private boolean signingAllow;
    private int noDiscount;
    /**
     * These four start as "", so reading one before its setter runs gives an empty string rather
     * than null.
     */
    private String akey = "";
    private String chk_sum = "";
    private String enc_idno = "";
    private String token = "";
    /**
     * Starts as null, like the first group of strings.
     */
    private String ntd;

    /**
     * The ppe_, driver_text and nego_fee strings start as "", except ppe_cond, which stays null
     * until set.
     */
    private String ppe_nego = "";
    private String ppe_depno = "";
    private String ppe_memo = "";
    private String driver_text = "";
    private String nego_fee = "";
    private String ppe_cond;

    public boolean isPayment() {
        return isPayment;
    }

    public void setPayment(boolean payment) {
        isPayment = payment;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlFirst() {
        return urlFirst;
    }

    public void setUrlFirst(int urlFirst) {
        this.urlFirst = urlFirst;
    }

    public int getOnCarPayType() {
        return onCarPayType;
    }

    public void setOnCarPayType(int onCarPayType) {
        this.onCarPayType = onCarPayType;
    }

    public boolean isBonus() {
        return isBonus;
    }

    public void setBonus(boolean bonus) {
        isBonus = bonus;
    }

    public boolean isCouponAllow() {
        return couponAllow;
    }

    public void setCouponAllow(boolean couponAllow) {
        this.couponAllow = couponAllow;
    }

    public boolean isSigningAllow() {
        return signingAllow;
    }

    public void setSigningAllow(boolean signingAllow) {
        this.signingAllow = signingAllow;
    }

    public int getNoDiscount() {
        return noDiscount;
    }

    public void setNoDiscount(int noDiscount) {
        this.noDiscount = noDiscount;
    }

    public String getPpe_nego() {
        return ppe_nego;
    }

    public void setPpe_nego(String ppe_nego) {
        this.ppe_nego = ppe_nego;
    }

    public String getPpe_depno() {
        return ppe_depno;
    }

    public void setPpe_depno(String ppe_depno) {
        this.ppe_depno = ppe_depno;
    }

    public String getPpe_memo() {
        return ppe_memo;
    }

    public void setPpe_memo(String ppe_memo) {
        this.ppe_memo = ppe_memo;
    }

    public String getDriver_text() {
        return driver_text;
    }

    public void setDriver_text(String driver_text) {
        this.driver_text = driver_text;
    }

    public String getNego_fee() {
        return nego_fee;
    }

    public void setNego_fee(String nego_fee) {
        this.nego_fee = nego_fee;
    }

    public String getPpe_cond() {
        return ppe_cond;
    }

    public void setPpe_cond(String ppe_cond) {
        this.ppe_cond = ppe_cond;
    }

    public String getAkey() {
        return akey;
    }

    public void setAkey(String akey) {
        this.akey = akey;
    }

    public String getChk_sum() {
        return chk_sum;
    }

    public void setChk_sum(String chk_sum) {
        this.chk_sum = chk_sum;
    }

    public String getEnc_idno() {
        return enc_idno;
    }

    public void setEnc_idno(String enc_idno) {
        this.enc_idno = enc_idno;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNtd() {
        return ntd;
    }

    public void setNtd(String ntd) {
        this.ntd = ntd;
    }

    public boolean isAndoridPay() {
        return isAndoridPay;
    }

    public void setAndoridPay(boolean andoridPay) {
        isAndoridPay = andoridPay;
    }
}
