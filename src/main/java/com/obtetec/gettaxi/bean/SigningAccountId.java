package com.obtetec.gettaxi.bean;

/**
 * A signing company id with the member's account id at that company (SigningDb row).
 */
public class SigningAccountId {
    private String companyId;
    private String accountId;

    public SigningAccountId(String companyId, String accountId) {
        this.companyId = companyId;
        this.accountId = accountId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getAccountId() {
        return accountId;
    }
}
