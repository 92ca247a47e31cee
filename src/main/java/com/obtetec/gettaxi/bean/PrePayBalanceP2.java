package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A wallet balance reply (pre-pay, discount or one discount ticket). success means Status "Ok";
 * pendingBalance is the part not yet usable.
 */
public class PrePayBalanceP2 implements Serializable {
    private boolean success;
    private String statusMessage = "";
    private int balance;
    private int pendingBalance;

    /**
     * An empty balance: 0, not successful, no message.
     */
    public PrePayBalanceP2() {
    }

    /**
     * Missing keys give 0 and "".
     */
    public PrePayBalanceP2(JSONObject jsonObject) {
        success = "Ok".equals(jsonObject.optString("Status"));
        statusMessage = jsonObject.optString("StatusMessage");
        balance = jsonObject.optInt("Balance");
        pendingBalance = jsonObject.optInt("PendingBalance");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getBalance() {
        return balance;
    }

    public int getPendingBalance() {
        return pendingBalance;
    }
}
