/*
 * Holds an event's start date, name and description as strings; only getters are provided.
 */
package com.welnonex.royalkids.model;

/** A school event. */
public class EventModel {

    private String startdate;
    private String name;
    private String description;

    public String getStartdate() {
        return startdate;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
