package com.welnonex.royalkids.model;

/** One accounts entry (payment, expense or advance) of the fees statement. */
public class AccountReport {

    private String acc_cashtype;
    private String acc_amount;

    public String getAcc_cashtype() {
        return acc_cashtype;
    }

    public String getAcc_amount() {
        return acc_amount;
    }
}
