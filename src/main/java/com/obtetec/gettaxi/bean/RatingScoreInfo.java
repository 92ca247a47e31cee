/*
 * Turns the getscorepermit reply into read-only values, all set once in the constructor. There are
 * three texts for the prompt and its two buttons, a survey event and url, and two flags that
 * choose an in-app or a store review. Nothing is validated.
 */
package com.obtetec.gettaxi.bean;

import org.json.JSONObject;

/**
 * Reply of getscorepermit: whether and where to ask for a review after a rating.
 */
public class RatingScoreInfo {
    private String content;
    private String buttonCancel;
    private String buttonGo;
    private String surveyEvent;
    private String surveyUrl;
    private boolean showInApp;
    private boolean showStore;

    /**
     * Missing keys give "" and false.
     */
    public RatingScoreInfo(JSONObject jsonObject) {
        content = jsonObject.optString("Content");
        buttonCancel = jsonObject.optString("ButtonCancel");
        buttonGo = jsonObject.optString("ButtonGo");
        surveyEvent = jsonObject.optString("SurveyEvent");
        surveyUrl = jsonObject.optString("SurveyUrl");
        // optBoolean also accepts the strings "true" and "false" in any letter case; any other
        // value gives false, the same as a missing key.
        showInApp = jsonObject.optBoolean("ShowInApp");
        showStore = jsonObject.optBoolean("ShowStore");
    }

    public String getContent() {
        return content;
    }

    public String getButtonCancel() {
        return buttonCancel;
    }

    public String getButtonGo() {
        return buttonGo;
    }

    public String getSurveyEvent() {
        return surveyEvent;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public boolean isShowInApp() {
        return showInApp;
    }

    public boolean isShowStore() {
        return showStore;
    }
}
