package com.obtetec.gettaxi.data;

/**
 * The member's authorisation at one e-signing company (authstatus "auth_result").
 */
public class SigningAuth {
    private String comName;
    private String authStatus;
    private String billType;

    public SigningAuth(String comName, String authStatus, String billType) {
        this.comName = comName;
        this.authStatus = authStatus;
        this.billType = billType;
    }

    public String getCompanyName() {
        return comName;
    }

    public String getAuthState() {
        return authStatus;
    }

    /** May be null. */
    public String getBillType() {
        return billType;
    }
}
