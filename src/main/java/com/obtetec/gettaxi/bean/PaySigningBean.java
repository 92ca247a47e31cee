/*
 * Reads one signing from a server JSON object. The constructor copies each key into a field and
 * builds two nested structures: a quota map with Integer keys and a list of SigningTask objects.
 * Afterwards, signingNo, department, memo, projectId, reason, memName and emCode can still be
 * changed by setters. signingTask starts null until setSigningTask stores the chosen task. The
 * getters hand out the stored map and list themselves rather than copies, so changes made through
 * them show up in the bean.
 */
package com.obtetec.gettaxi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An electronic signing (company voucher) of the member. mode is the bill type ("2" pre-paid,
 * "3", "4", "5" ...). A new-version signing carries tasks; the chosen one is signingTask.
 */
public class PaySigningBean implements Serializable {
    private String signingNo;
    private String companyId;
    private String companyName;
    private String mode;
    private String department;
    private String memo;
    private boolean memoFlag;
    private String projectId;
    private String reason;
    private String dynamic_flag;
    private String dynamic_flag_flag;
    private String cond;
    private String cond_flag;
    private String discountPercent;
    private String lmtgrp;
    private String memName;
    private String emCode;
    private String appEntry;
    /**
     * newVersion is read on its own; the constructor does not tie it to whether a task array was
     * present.
     */
    private boolean newVersion;
    private boolean rideTime;
    private String rideTimeMsg;
    private boolean returnRiderInfo;
    private boolean carpool;
    private boolean qrPaper;
    private boolean nego;
    private HashMap<Integer, Integer> quota;    // quota by task id, -1 for the whole signing
    private ArrayList<SigningTask> task;
    private SigningTask signingTask;

    /**
     * Missing keys give "", false and 0. quota and task stay null when their keys are absent.
     */
    public PaySigningBean(JSONObject jsonObject) {
        // Field names differ from the JSON keys: pp_id feeds signingNo, ppe_comid feeds companyId,
        // ppe_name feeds companyName, bill_type feeds mode and depno feeds department.
        signingNo = jsonObject.optString("pp_id");
        companyId = jsonObject.optString("ppe_comid");
        companyName = jsonObject.optString("ppe_name");
        mode = jsonObject.optString("bill_type");
        department = jsonObject.optString("depno");
        memo = jsonObject.optString("pp_memo");
        // optBoolean gives true for a JSON true or the string "true" in any case. It gives false
        // otherwise, including when the key is missing.
        memoFlag = jsonObject.optBoolean("memo_flag");
        projectId = jsonObject.optString("prj_id");
        reason = jsonObject.optString("reason");
        dynamic_flag = jsonObject.optString("dynamic_flag");
        dynamic_flag_flag = jsonObject.optString("dynamic_flag_flag");
        cond = jsonObject.optString("dispatch_cond");
        cond_flag = jsonObject.optString("dispatch_cond_flag");
        discountPercent = jsonObject.optString("discount_percent");
        lmtgrp = jsonObject.optString("lmtgrp");
        memName = jsonObject.optString("mem_name");
        emCode = jsonObject.optString("em_code");
        appEntry = jsonObject.optString("app_entry");
        newVersion = jsonObject.optBoolean("isNewVersion");
        rideTime = jsonObject.optBoolean("ride_time");
        rideTimeMsg = jsonObject.optString("ride_time_msg");
        returnRiderInfo = jsonObject.optBoolean("return_rider_info");
        carpool = jsonObject.optBoolean("carpool");
        qrPaper = jsonObject.optBoolean("qr_paper");
        nego = jsonObject.optBoolean("nego");

        // optJSONObject returns null when "quota" is absent or not an object. quota then stays
        // null rather than empty, so readers must check for null.
        JSONObject quotaObj = jsonObject.optJSONObject("quota");
        if (quotaObj != null) {
            quota = new HashMap<>();
            Iterator<String> keys = quotaObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each key must be integer text such as "-1" or "12"; Integer.valueOf throws
                // NumberFormatException on any other key, and the constructor then fails. A value
                // that is not a number is stored as 0 by optInt.
                quota.put(Integer.valueOf(key), quotaObj.optInt(key));
            }
        }
        // The same rule applies as for quota: no "task" array leaves task null, while an empty
        // array gives an empty list.
        JSONArray taskArray = jsonObject.optJSONArray("task");
        if (taskArray != null) {
            task = new ArrayList<>(taskArray.length());
            for (int i = 0; i < taskArray.length(); i++) {
                // Entries keep their array order, so a position in the JSON array is also the
                // index for getTask(int). An entry that is not an object is passed to SigningTask
                // as null.
                task.add(new SigningTask(taskArray.optJSONObject(i)));
            }
        }
    }

    public String getSigningNo() {
        return signingNo;
    }

    public void setSigningNo(String signingNo) {
        this.signingNo = signingNo;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMode() {
        return mode;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isMemoFlag() {
        return memoFlag;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDynamic_flag() {
        return dynamic_flag;
    }

    public String getDynamic_flag_flag() {
        return dynamic_flag_flag;
    }

    public String getCond() {
        return cond;
    }

    public String getCond_flag() {
        return cond_flag;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getLmtgrp() {
        return lmtgrp;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getEmCode() {
        return emCode;
    }

    public void setEmCode(String emCode) {
        this.emCode = emCode;
    }

    public String getAppEntry() {
        return appEntry;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public boolean isRideTime() {
        return rideTime;
    }

    public String getRideTimeMsg() {
        return rideTimeMsg;
    }

    public boolean isReturnRiderInfo() {
        return returnRiderInfo;
    }

    public boolean isCarpool() {
        return carpool;
    }

    public boolean isQRPaper() {
        return qrPaper;
    }

    public boolean isNego() {
        return nego;
    }

    public HashMap<Integer, Integer> getQuota() {
        return quota;
    }

    public ArrayList<SigningTask> getTask() {
        return task;
    }

    /**
     * Requires task to be non-null and index to be in 0..size-1; otherwise the list access throws.
     */
    public SigningTask getTask(int index) {
        return task.get(index);
    }

    public SigningTask getSigningTask() {
        return signingTask;
    }

    /**
     * The value is not checked against task, so any SigningTask, or null, is accepted.
     */
    public void setSigningTask(SigningTask signingTask) {
        this.signingTask = signingTask;
    }
}
