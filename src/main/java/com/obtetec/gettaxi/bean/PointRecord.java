package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One wallet statement ("Statements" entry) of the discount or pre-pay record lists. quota is the
 * amount of the entry, balance what is left of a ticket, ticketId the ticket it belongs to.
 */
public class PointRecord implements Serializable {
    private String date;
    private String type;
    private String title;
    private String memo;
    private int quota;
    private int balance;
    private String ticketId;

    /**
     * Missing keys give "" and 0.
     */
    public PointRecord(JSONObject jsonObject) {
        date = jsonObject.optString("Date");
        type = jsonObject.optString("Type");
        title = jsonObject.optString("Title");
        memo = jsonObject.optString("Memo");
        quota = jsonObject.optInt("Quota");
        balance = jsonObject.optInt("Balance");
        ticketId = jsonObject.optString("TicketId");
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public int getQuota() {
        return quota;
    }

    public int getBalance() {
        return balance;
    }

    public String getTicketId() {
        return ticketId;
    }
}
