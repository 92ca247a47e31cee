/*
 * Parses a JSON object into a type string, several display texts and an optional list of buttons.
 * Each button in turn carries text, business and cond strings, a tip flag and a tip value. A null
 * JSON object leaves every field null. Both classes implement Serializable so instances can be
 * passed whole.
 */
package com.obtetec.gettaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoCarSwitch implements Serializable{
    private String type;
    private String title;
    private String message;
    private String failMessage;
    private String textClose;
    private ArrayList<Button> buttonList;

    public NoCarSwitch(JSONObject jsonObject) {
        if(jsonObject != null){
            // optString returns "" for missing keys, so only a null input leaves these strings
            // null.
            this.type = jsonObject.optString("type");
            this.title = jsonObject.optString("title");
            this.message = jsonObject.optString("msg");
            this.failMessage = jsonObject.optString("failmsg");
            this.textClose = jsonObject.optString("text_close");
            JSONArray buttonArr = jsonObject.optJSONArray("button");
            // buttonList stays null, not empty, when the array is missing or has no entries, so
            // callers must check for null.
            if(buttonArr != null && buttonArr.length() > 0){
                this.buttonList = new ArrayList<>();
                for(int i = 0; i < buttonArr.length(); i++){
                    // optJSONObject yields null for an entry that is not an object, and the
                    // resulting Button then keeps null strings, false and 0.
                    buttonList.add(new Button(buttonArr.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * As a non-static inner class, each Button holds a reference to its NoCarSwitch, which is
     * serialized along with it.
     */
    public class Button implements Serializable {
        private String text;
        private String business;
        private String cond;
        private boolean isTipAction;
        private int tipValue;

        /**
         * Unlike the JSON constructor given null, this one leaves strings as "" instead of null.
         */
        public Button(){
            text = "";
            business = "";
            cond = "";
            isTipAction = false;
            tipValue = 0;
        }

        public Button(JSONObject jsonObject){
            if(jsonObject != null){
                this.text = jsonObject.optString("text");
                this.business = jsonObject.optString("business");
                this.cond = jsonObject.optString("cond");
                // Absent keys give false and 0.
                this.isTipAction = jsonObject.optBoolean("tip");
                this.tipValue = jsonObject.optInt("tip_value");
            }
        }

        public String getText() {
            return text;
        }

        public String getBusiness() {
            return business;
        }

        public String getCond() {
            return cond;
        }

        public int getTipValue() {
            return tipValue;
        }

        public boolean isTipAction() {
            return isTipAction;
        }
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public String getTextClose() {
        return textClose;
    }

    public ArrayList<Button> getButtonList() {
        return buttonList;
    }
}
