/*
 * Holds one fee item's name, amount, paid sum, balance and due date, all as strings.
 */
package com.welnonex.royalkids.model;

/** One fee item of a student: the package, its amount, what was paid and what is due. */
public class FeesModel {

    private String fees_name;
    private String fees_amount;
    private String fees_paid;
    /**
     * The balance is stored as given, not computed from amount and paid, so nothing here keeps the
     * three consistent.
     */
    private String fees_balance;
    private String fees_duedate;

    public String getFees_name() {
        return fees_name;
    }

    public String getFees_amount() {
        return fees_amount;
    }

    public String getFees_paid() {
        return fees_paid;
    }

    public String getFees_balance() {
        return fees_balance;
    }

    public String getFees_duedate() {
        return fees_duedate;
    }
}
