/*
 * Holds one holiday date and its reason as strings, with getters only.
 */
package com.welnonex.royalkids.model;

/** A holiday and its reason. */
public class HolidayModel {

    private String date;
    private String reason;

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }
}
