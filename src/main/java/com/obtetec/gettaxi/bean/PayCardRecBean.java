package com.obtetec.gettaxi.bean;

/**
 * A trip's card pay record (PayDB CreditCardRec table) joined with its basic record.
 */
public class PayCardRecBean extends PayBasicBean {
    private String tradeDate;
    private String tradeState;
    private String amt;
    private String cardNum;

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
