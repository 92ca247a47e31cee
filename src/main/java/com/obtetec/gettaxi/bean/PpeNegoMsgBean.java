package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A negotiated fixed price of a signing ("ppe_nego_msg" pkt_json entry): the route from on_addr to
 * of_addr for price, with the company's and the driver's notes.
 */
public class PpeNegoMsgBean implements Serializable {
    private String ppe_comid;
    private String on_addr;
    private String of_addr;
    private String price;
    private String nego_memo;
    private String drv_memo;

    /**
     * optString gives "" for a missing key, so every getter returns non-null text.
     */
    public PpeNegoMsgBean(JSONObject jsonObject) {
        ppe_comid = jsonObject.optString("ppe_comid");
        on_addr = jsonObject.optString("on_addr");
        of_addr = jsonObject.optString("of_addr");
        price = jsonObject.optString("price");
        nego_memo = jsonObject.optString("nego_memo");
        drv_memo = jsonObject.optString("drv_memo");
    }

    public String getPpe_comid() {
        return ppe_comid;
    }

    public String getOn_addr() {
        return on_addr;
    }

    public String getOf_addr() {
        return of_addr;
    }

    public String getPrice() {
        return price;
    }

    public String getNego_memo() {
        return nego_memo;
    }

    public String getDrv_memo() {
        return drv_memo;
    }
}
