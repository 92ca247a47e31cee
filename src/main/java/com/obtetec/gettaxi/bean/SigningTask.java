/*
 * Reads a task's limit settings from one JSON object in the constructor and exposes them only
 * through getters, with no setters and no checks. The key spellings are taken exactly as the
 * server sends them: taskId is camel case, Name is capitalised, and the rest are lower case with
 * underscores. An absent or non-numeric value becomes 0, false or "".
 */
package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A task (amount limit rule) of a new-version signing. The JSON keys are the ones the booking and
 * estimate requests send back.
 */
public class SigningTask implements Serializable {
    private int taskId;
    private String name;
    private boolean corideFlag;
    private boolean accumQuotaFlag;
    private int taskQuota;
    private String aidMode;
    private String aidPeriod;
    private int aidMaxAmt;
    private int aidPercent;
    private int aidDeductible;
    private boolean tripLimit;
    private int tripNo;
    private String tripPeriod;
    private String carType;
    private int shPaxQuote;
    private int shMaxPax;
    private String totalPeriod;
    private boolean locLimit;

    /**
     * Missing keys give 0, "" and false.
     */
    public SigningTask(JSONObject jsonObject) {
        // This key is camel case, unlike the rest. A change in its spelling gives 0 with no error.
        taskId = jsonObject.optInt("taskId");
        name = jsonObject.optString("Name");
        corideFlag = jsonObject.optBoolean("coride_flag");
        accumQuotaFlag = jsonObject.optBoolean("accum_quota_flag");
        // The key task_quote, not "quota", fills taskQuota. Changing either spelling on its own
        // breaks the mapping silently, leaving 0.
        taskQuota = jsonObject.optInt("task_quote");
        aidMode = jsonObject.optString("aid_mode");
        aidPeriod = jsonObject.optString("aid_period");
        aidMaxAmt = jsonObject.optInt("aid_maxamt");
        // Read as a whole number: optInt truncates a decimal, so 12.5 is read as 12.
        aidPercent = jsonObject.optInt("aid_percent");
        aidDeductible = jsonObject.optInt("aid_deductible");
        tripLimit = jsonObject.optBoolean("trip_limit");
        tripNo = jsonObject.optInt("trip_no");
        tripPeriod = jsonObject.optString("trip_period");
        carType = jsonObject.optString("car_type");
        shPaxQuote = jsonObject.optInt("sh_pax_quote");
        shMaxPax = jsonObject.optInt("sh_max_pax");
        totalPeriod = jsonObject.optString("total_period");
        locLimit = jsonObject.optBoolean("loc_limit");
    }

    public int getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public boolean isCorideFlag() {
        return corideFlag;
    }

    public boolean isAccumQuotaFlag() {
        return accumQuotaFlag;
    }

    public int getTaskQuota() {
        return taskQuota;
    }

    public String getAidMode() {
        return aidMode;
    }

    public String getAidPeriod() {
        return aidPeriod;
    }

    public int getAidMaxAmt() {
        return aidMaxAmt;
    }

    public int getAidPercent() {
        return aidPercent;
    }

    public int getAidDeductible() {
        return aidDeductible;
    }

    public boolean isTripLimit() {
        return tripLimit;
    }

    public int getTripNo() {
        return tripNo;
    }

    public String getTripPeriod() {
        return tripPeriod;
    }

    public String getCarType() {
        return carType;
    }

    public int getShPaxQuote() {
        return shPaxQuote;
    }

    public int getShMaxPax() {
        return shMaxPax;
    }

    public String getTotalPeriod() {
        return totalPeriod;
    }

    public boolean isLocLimit() {
        return locLimit;
    }
}
