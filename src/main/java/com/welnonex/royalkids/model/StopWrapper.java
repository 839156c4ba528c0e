/*
 * One stop of a bus trip: name, morning and evening times, and status. All are read-only strings
 * that are never parsed here.
 */
package com.welnonex.royalkids.model;

/** One stop of a bus trip: its name, its morning and evening times, and the trip's status there. */
public class StopWrapper {

    private String stopName;
    private String morningTime;
    private String eveningTime;
    private String status;

    public String getStopName() {
        return stopName;
    }

    public String getMorningTime() {
        return morningTime;
    }

    public String getEveningTime() {
        return eveningTime;
    }

    public String getStatus() {
        return status;
    }
}
