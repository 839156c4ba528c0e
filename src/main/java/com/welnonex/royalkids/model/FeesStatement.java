package com.welnonex.royalkids.model;

/** One fee collection of the fees statement. */
public class FeesStatement {

    private String fede_packdetails;
    private String fede_packpaid;
    private String fede_paymentype;

    public String getFede_packdetails() {
        return fede_packdetails;
    }

    public String getFede_packpaid() {
        return fede_packpaid;
    }

    public String getFede_paymentype() {
        return fede_paymentype;
    }
}
