/*
 * Holds the category name, activity name and recorded value of one student entry as strings.
 */
package com.welnonex.royalkids.model;

/** One monitoring entry of a student. */
public class MonitorView {

    private String monm_name;
    private String mona_name;
    private String value;

    public String getMonm_name() {
        return monm_name;
    }

    public String getMona_name() {
        return mona_name;
    }

    public String getValue() {
        return value;
    }
}
