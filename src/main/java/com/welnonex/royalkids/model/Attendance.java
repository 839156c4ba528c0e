/*
 * Holds one day's date with its in and out times, all as strings with getters only.
 */
package com.welnonex.royalkids.model;

/** One day of a monthly attendance record. */
public class Attendance {

    private String date;
    private String intime;
    private String outtime;

    public String getDate() {
        return date;
    }

    public String getIntime() {
        return intime;
    }

    public String getOuttime() {
        return outtime;
    }
}
