package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "feeItem" of GetCallFlagFee. serviceFeeMsg is the notice shown before calling a car; ""
 * means there is none.
 */
public class ServiceFee implements Serializable {
    private String serviceFeeMsg;

    public ServiceFee(JSONObject jsonObject) {
        serviceFeeMsg = jsonObject.optString("serviceFeeMsg");
    }

    public String getServiceFeeMsg() {
        return serviceFeeMsg;
    }
}
