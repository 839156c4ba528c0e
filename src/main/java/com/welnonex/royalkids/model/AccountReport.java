/*
 * Carries one accounts entry as four strings: cash type, amount, date and description.
 */
package com.welnonex.royalkids.model;

/** One accounts entry (payment, expense or advance) of the fees statement. */
public class AccountReport {

    private String acc_cashtype;
    /**
     * The amount is text, so a caller must parse it before any sum or comparison.
     */
    private String acc_amount;
    private String acc_date;
    private String acc_description;

    public String getAcc_cashtype() {
        return acc_cashtype;
    }

    public String getAcc_amount() {
        return acc_amount;
    }

    public String getAcc_date() {
        return acc_date;
    }

    public String getAcc_description() {
        return acc_description;
    }
}
