/*
 * Models one stored pay card row as mutable fields. Two factories map a server ThirdPay onto that
 * row shape: one builds a fresh row and the other refreshes an existing row in place. isExpired
 * turns the MM/YY limit date into a month count relative to today.
 */
package com.obtetec.gettaxi.bean;

import com.obtetec.gettaxi.data.ThirdPay;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A stored pay card (PayDB credit card table). Third pays are rows with CardType "ThirdPay" and
 * the pay id as CardNum.
 */
public class PayCardBean implements Serializable {
    private String id;
    private String cardType;
    private String cardNum;
    private String cardLimitDate;   // MM/YY
    private String cardAuthNum;
    private String encodeNum;
    private String memoInfo;    // column CardMemo
    private String bankName;
    private int bonus;
    private int sorting;
    private String cardPass;
    private boolean is3dChecked;
    private String cardKey;
    private String cardToken;
    private boolean isEnabled;
    private int filterMode;
    private String payMethod;

    /**
     * A new ThirdPay row: the pay id as card number, its title as memo and seq as sorting.
     */
    public static PayCardBean newThirdPayCardBean(ThirdPay thirdPay) {
        // id, bonus, filterMode and payMethod are not set here, so id and payMethod stay null and
        // the ints stay 0 until the caller assigns them.
        PayCardBean bean = new PayCardBean();
        bean.setCardType("ThirdPay");
        bean.setCardNum(thirdPay.getPayId());
        // The card-only text columns get empty strings rather than null, so each of them has a
        // value.
        bean.setCardLimitDate("");
        bean.setCardAuthNum("");
        bean.setEncodeNum("");
        bean.setCardPass("");
        bean.setMemoInfo(thirdPay.getTitle());
        bean.setBankName("");
        bean.setSorting(thirdPay.getSeq());
        // is3dChecked is set true for every third pay row, which also has no card token or key.
        bean.setIs3dChecked(true);
        bean.setCardToken("");
        bean.setCardKey("");
        bean.setIsEnabled(thirdPay.isEnable());
        return bean;
    }

    /**
     * Copies the server's title, seq and show state onto the stored row and returns the same
     * object.
     */
    public static PayCardBean updateThirdPayCardBean(PayCardBean dbCardBean, ThirdPay thirdPay) {
        // Only these three columns follow the server. The type, the card number (the pay id) and
        // every other column of the stored row are left as they are.
        dbCardBean.setMemoInfo(thirdPay.getTitle());
        dbCardBean.setSorting(thirdPay.getSeq());
        dbCardBean.setIsEnabled(thirdPay.isEnable());
        return dbCardBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardLimitDate() {
        return cardLimitDate;
    }

    public void setCardLimitDate(String cardLimitDate) {
        this.cardLimitDate = cardLimitDate;
    }

    public String getCardAuthNum() {
        return cardAuthNum;
    }

    public void setCardAuthNum(String cardAuthNum) {
        this.cardAuthNum = cardAuthNum;
    }

    public String getEncodeNum() {
        return encodeNum;
    }

    public void setEncodeNum(String encodeNum) {
        this.encodeNum = encodeNum;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * The int is boxed, so the Integer returned is never null.
     */
    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    /**
     * Months since the card ran out: above 0 when expired, 0 in its last valid month, below 0
     * before that. A limit date that is not MM/YY (third pays have "") counts as not expired (-1).
     */
    public int isExpired() {
        // Every non-digit is stripped first, so "05/27" and "0527" both give "0527". A null limit
        // date becomes "" and takes the -1 branch.
        String digits = cardLimitDate == null ? "" : cardLimitDate.replaceAll("[^0-9]", "");
        // Only exactly four digits are read as MMYY, so "5/27" (three digits) or "" returns -1.
        // Because only digits remain, the parseInt calls below cannot throw.
        if (digits.length() != 4) {
            return -1;
        }
        int month = Integer.parseInt(digits.substring(0, 2));
        // Two-digit years are placed in 2000 to 2099.
        int year = 2000 + Integer.parseInt(digits.substring(2));
        Calendar now = Calendar.getInstance();
        // Both sides are counted in months, and Calendar.MONTH is zero-based, hence the +1. For
        // example, limit "05/27" is 2027*12+5. In June 2027 the current side is 2027*12+6, so the
        // result is 1 (expired). In May it is 0, and in April it is -1.
        return (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) - (year * 12 + month);
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public String getCardPass() {
        return cardPass;
    }

    public void setCardPass(String cardPass) {
        this.cardPass = cardPass;
    }

    public boolean is3dChecked() {
        return is3dChecked;
    }

    public void setIs3dChecked(boolean is3dChecked) {
        this.is3dChecked = is3dChecked;
    }

    public String getCardKey() {
        return cardKey;
    }

    public void setCardKey(String cardKey) {
        this.cardKey = cardKey;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
}
