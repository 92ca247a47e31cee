/*
 * Static helpers for the chat code: conversion between Date and timestamp strings counted in
 * seconds, picking the second "/" segment out of MQTT topics, and deleting the temp.jpg file in
 * app storage.
 */
package com.obtetec.gettaxi.chatting.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ChatUtils {

    private static final String TAG = "[CU]";

    /**
     * Treats the string as whole seconds, so "90" gives a Date 90000 ms after the epoch. A null or
     * empty string gives null, and a non-numeric one throws NumberFormatException.
     */
    public static Date getDateFromTimeStamp(String timeStamp) {
        Date date = null;
        if(timeStamp != null && timeStamp.length() > 0) {
            date = new Date(Long.parseLong(timeStamp) * 1000);
        }
        return date;
    }

    /**
     * Drops sub-second precision, so 90500 ms gives "90"; a null date gives an empty string rather
     * than null.
     */
    public static String getTimeStampFromDate(Date date) {
        String timeStamp = "";
        if (date != null) {
            long millis = date.getTime();
            timeStamp = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
        }
        return timeStamp;
    }

    /**
     * Keeps only the part before the first literal dot, so "12.5" gives "12"; a string with no dot
     * is returned unchanged.
     */
    private static String removeDecimalPoint(String msg_id) {
        String s = msg_id;
        String[] parts = null;

        if(s != null){
            parts = s.split("\\.");
            if (parts != null && parts.length >= 1) {
                s = parts[0];
            }
        }
        return s;
    }

    /**
     * Needs at least four segments, so "chat/W1/C/user.P" gives "W1", while "chat/W1/x" gives
     * null.
     */
    public static String getWidFromTopic(String topic){

        if(topic != null){
            String[] s = topic.split("/");

            if(s != null && s.length >= 4){
                return s[1];
            }
        }

        return null;
    }

    /**
     * Needs only two segments, so "a/b" gives "b".
     */
    public static String getUidFromPostTopic(String topic){

        if(topic != null){
            String[] s = topic.split("/");

            if(s != null && s.length >= 2){

                return s[1];
            }
        }

        return null;
    }

    /**
     * Does nothing if the file is absent; a failed delete is only logged.
     */
    public static void removeTempFile(Context context){
        String filedir = context.getFilesDir().toString();
        File file = new File(filedir, "temp.jpg");
        if(file.exists()){
            boolean deleteSuccess = file.delete();
            if(deleteSuccess){
                Log.d(TAG, "removeTempFile, ok");
            }else{
                Log.d(TAG, "removeTempFile, failed");
            }
        }
    }
}
