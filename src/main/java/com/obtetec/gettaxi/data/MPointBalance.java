/*
 * Holds an m-point balance, with errMsg never null: the no-argument and JSON constructors set it
 * to "", and the error constructor turns null into "".
 */
package com.obtetec.gettaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The member's m-point wallet balance. A failed query carries only errMsg.
 */
public class MPointBalance implements Serializable {
    private int balance;
    private String errMsg;

    public MPointBalance() {
        errMsg = "";
    }

    public MPointBalance(JSONObject json) {
        this();
        // A missing "Balance" gives 0.
        balance = json.optInt("Balance");
    }

    public MPointBalance(String errMsg) {
        this.errMsg = errMsg == null ? "" : errMsg;
    }

    public int getBalance() {
        return balance;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
