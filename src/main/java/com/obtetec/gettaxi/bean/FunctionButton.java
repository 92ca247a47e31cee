package com.obtetec.gettaxi.bean;

import org.json.JSONObject;

/**
 * A button of the help page or the personal page. action is a page action number as text (for
 * example "5"), target its argument; a non-empty alertContent is confirmed before the action runs.
 */
public class FunctionButton {
    private String name = "";
    private String icon = "";
    private String action = "";
    private String target = "";
    private String alertTitle = "";
    private String alertContent = "";

    /**
     * A null entry leaves every field "", and such a button does nothing when tapped.
     */
    public FunctionButton(JSONObject jsonObject) {
        if (jsonObject != null) {
            name = jsonObject.optString("Name");
            icon = jsonObject.optString("Icon");
            action = jsonObject.optString("Action");
            target = jsonObject.optString("Target");
            alertTitle = jsonObject.optString("AlertTitle");
            alertContent = jsonObject.optString("AlertContent");
        }
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertContent() {
        return alertContent;
    }
}
