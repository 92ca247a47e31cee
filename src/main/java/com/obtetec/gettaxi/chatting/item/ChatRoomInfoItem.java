package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;

/**
 * One chat room in the history list, kept per wid (and agent flag) by ChatPreferences.
 */
public class ChatRoomInfoItem implements Serializable {

    private String wid;
    private boolean isAgent;
    private int status;                 // CHAT_STATUS_ of ChatManager
    private String publish;             // publish topic
    private String subscribe;           // subscribe topic
    private String username;            // peer's display name
    private String message = "";        // last message shown in the list
    private long timestamp;             // time of the last message, in seconds
    private boolean read = true;
    private boolean isBook;             // booking chat, not an immediate call
    private String bookTime = "";       // booking use time, "" for an immediate call
    private String originAddress = "";
    private long workEndTime;           // seconds; 0 when not set

    public ChatRoomInfoItem(String wid, boolean isAgent) {
        this.wid = wid;
        this.isAgent = isAgent;
    }

    public String get_wid() {
        return wid;
    }

    public boolean get_isAgent() {
        return isAgent;
    }

    public int get_status() {
        return status;
    }

    public void set_status(int status) {
        this.status = status;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public String get_username() {
        return username;
    }

    public void set_username(String username) {
        this.username = username;
    }

    public String get_message() {
        return message;
    }

    public void set_message(String message) {
        this.message = message;
    }

    public long get_timestamp() {
        return timestamp;
    }

    public void set_timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean get_read() {
        return read;
    }

    public void set_read(boolean read) {
        this.read = read;
    }

    public boolean isBook() {
        return isBook;
    }

    public void setBook(boolean isBook) {
        this.isBook = isBook;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public long getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(long workEndTime) {
        this.workEndTime = workEndTime;
    }
}
