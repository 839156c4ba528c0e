/*
 * Read-only holder of one payment reply's result string, filled from outside since nothing here
 * writes it.
 */
package com.welnonex.royalkids.model;

/** The result of a defaulter entry or payment. */
public class PaymentResult {

    private String result;

    public String getResult() {
        return result;
    }
}
