/*
 * Wraps one code and name pair read from a JSON object. Both are set once in the constructor and
 * become "" when their key is absent.
 */
package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the signing fare "CodeList".
 */
public class SigningFareCode implements Serializable {
    private String code;
    private String name;

    public SigningFareCode(JSONObject jsonObject) {
        code = jsonObject.optString("Code");
        name = jsonObject.optString("Name");
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
