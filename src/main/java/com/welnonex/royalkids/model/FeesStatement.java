/*
 * Holds one collection's package details, amount paid, payment type, student name, receipt number
 * and date as strings.
 */
package com.welnonex.royalkids.model;

/** One fee collection of the fees statement. */
public class FeesStatement {

    private String fede_packdetails;
    /**
     * The paid amount and date are text; totals or ordering across entries need parsing.
     */
    private String fede_packpaid;
    private String fede_paymentype;
    private String fede_studname;
    private String fede_receiptno;
    private String fede_date;

    public String getFede_packdetails() {
        return fede_packdetails;
    }

    public String getFede_packpaid() {
        return fede_packpaid;
    }

    public String getFede_paymentype() {
        return fede_paymentype;
    }

    public String getFede_studname() {
        return fede_studname;
    }

    public String getFede_receiptno() {
        return fede_receiptno;
    }

    public String getFede_date() {
        return fede_date;
    }
}
