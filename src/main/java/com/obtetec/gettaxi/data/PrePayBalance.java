package com.obtetec.gettaxi.data;

/**
 * The member's discount wallet balance, with the points not yet validated.
 */
public class PrePayBalance {
    private boolean success;
    private int balance;
    private int unalidated_opts;

    public boolean isSuccess() {
        return success;
    }

    public int getBalance() {
        return balance;
    }

    public int getUnalidated_opts() {
        return unalidated_opts;
    }
}
