/*
 * Pairs a category's id with its name; both are read-only strings.
 */
package com.welnonex.royalkids.model;

/** A monitoring category. */
public class MonitorCategory {

    private String monm_id;
    private String monm_name;

    public String getMonm_id() {
        return monm_id;
    }

    public String getMonm_name() {
        return monm_name;
    }
}
