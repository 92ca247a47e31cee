package com.obtetec.gettaxi.data;

/**
 * An e-signing company the member can join: its code and name, whether its bill is monthly (type
 * "2") and whether it has advanced settings.
 */
public class SigningCompanyInfo {
    private String id;
    private String name;
    private boolean billType;
    private boolean advanced;

    public SigningCompanyInfo(String id, String name, boolean billType, boolean advanced) {
        this.id = id;
        this.name = name;
        this.billType = billType;
        this.advanced = advanced;
    }

}
