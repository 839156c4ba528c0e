/*
 * Holds an academic year's id and display value as strings, with getters only and no setters.
 */
package com.welnonex.royalkids.model;

/** An academic year offered at login and in the marks screens. */
public class AcademicYearModel {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
