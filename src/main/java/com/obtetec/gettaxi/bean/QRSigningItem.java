package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A paper (QR) signing of the member, from the "UnuseList" or "UsedList" of the signing-by-phone
 * reply. taskId 0 means no task; the nego fields are "" without a fixed price.
 */
public class QRSigningItem implements Serializable {
    private String ppId;
    private String ppeComId;
    private String ppeName;
    private int taskId;
    private String taskName;
    private String negoOnAddr;
    private String negoOFAddr;
    private String negoPrice;

    /**
     * Missing keys give "" and 0.
     */
    public QRSigningItem(JSONObject jsonObject) {
        ppId = jsonObject.optString("PpId");
        ppeComId = jsonObject.optString("PpeComId");
        ppeName = jsonObject.optString("PpeName");
        taskId = jsonObject.optInt("TaskId");
        taskName = jsonObject.optString("TaskName");
        negoOnAddr = jsonObject.optString("NegoOnAddr");
        negoOFAddr = jsonObject.optString("NegoOfAddr");
        negoPrice = jsonObject.optString("NegoPrice");
    }

    public String getPpId() {
        return ppId;
    }

    public String getPpeComId() {
        return ppeComId;
    }

    public String getPpeName() {
        return ppeName;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getNegoOnAddr() {
        return negoOnAddr;
    }

    public String getNegoOFAddr() {
        return negoOFAddr;
    }

    public String getNegoPrice() {
        return negoPrice;
    }
}
