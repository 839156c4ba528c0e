/*
 * Holds only the period's subject name, read through its getter.
 */
package com.welnonex.royalkids.model;

/** One period of a class timetable day. */
public class Days {

    private String subject;

    public String getSubject() {
        return subject;
    }
}
