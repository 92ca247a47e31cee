package com.obtetec.gettaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One in-car pay method. mType: 0 cash, 1 credit card, 2 other (code "mpoint", "discount"...),
 * 3 and 6 signing. mCode names the method ("credit", "signing", "mpoint", "reimburse"...).
 */
public class MPayMethodItem implements Serializable {
    private String mCode;
    private String mTitle;
    private int mType;
    private int mNoDiscount;

    private MPayMethodItem(String code, String title, int type) {
        mCode = code;
        mTitle = title;
        mType = type;
    }

    public MPayMethodItem(JSONObject json) {
        mCode = json.optString("code");
        mTitle = json.optString("title");
        mType = json.optInt("type");
        mNoDiscount = json.optInt("noDiscount");
    }

    /** Paying the driver in cash. */
    public static MPayMethodItem MPayMethodItemCash() {
        return new MPayMethodItem("cash", "", 0);
    }

    /** A card payment through a third pay (the card comes from the pay settings). */
    public static MPayMethodItem tmpThirdPayMPayMethodItem() {
        return new MPayMethodItem("credit", "", 1);
    }

    public String getmCode() {
        return mCode;
    }

    public String getmTitle() {
        return mTitle;
    }

    public int getmType() {
        return mType;
    }

    /** 1 when no coupon or discount may be used with this method. */
    public int getmNoDiscount() {
        return mNoDiscount;
    }
}
