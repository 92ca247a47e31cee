/*
 * Holds three message texts and six key texts from a reply, read once in the constructor and
 * exposed through getters. optString with an empty default means each value starts non-null, and
 * clear() later sets them all to null.
 */
package com.obtetec.gettaxi.ws;

import org.json.JSONObject;

public class GetOnCarHelperResp {
    private String mMessageOne;
    private String mMessageTwo;
    private String mMessageThree;
    private String mkeyOne;
    private String mkeyTwo;
    private String mkeyThree;
    private String mkeyFour;
    private String mkeyFive;
    private String mkeySix;

    public GetOnCarHelperResp(JSONObject json){
        // optString never throws, so no try blocks are needed here and a missing key yields "".
        mMessageOne = json.optString("messageOne","");
        mMessageTwo = json.optString("messageTwo","");
        mMessageThree = json.optString("messageThree","");
        mkeyOne = json.optString("keyOne","");
        mkeyTwo = json.optString("keyTwo","");
        mkeyThree = json.optString("keyThree","");
        mkeyFour = json.optString("keyFour","");
        mkeyFive = json.optString("keyFive","");
        mkeySix = json.optString("keySix","");
    }

    /**
     * After this call every getter returns null, so code that reads values later must check for
     * null.
     */
    public void clear(){
        mMessageOne = null;
        mMessageTwo = null;
        mMessageThree = null;
        mkeyOne = null;
        mkeyTwo = null;
        mkeyThree = null;
        mkeyFour = null;
        mkeyFive = null;
        mkeySix = null;
    }

    public String getmMessageOne() {
        return mMessageOne;
    }

    public String getmMessageTwo() {
        return mMessageTwo;
    }

    public String getmMessageThree() {
        return mMessageThree;
    }

    public String getMkeyOne() {
        return mkeyOne;
    }

    public String getMkeyTwo() {
        return mkeyTwo;
    }

    public String getMkeyThree() {
        return mkeyThree;
    }

    public String getMkeyFour() {
        return mkeyFour;
    }

    public String getMkeyFive() {
        return mkeyFive;
    }

    public String getMkeySix() {
        return mkeySix;
    }
}
