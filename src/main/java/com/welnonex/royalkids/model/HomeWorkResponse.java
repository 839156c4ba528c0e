/*
 * Holds one subject and its homework text; both are read-only strings with no setters.
 */
package com.welnonex.royalkids.model;

/** One homework row of a day: its subject and what is to be done. */
public class HomeWorkResponse {

    private String subject;
    private String homework;

    public String getSubject() {
        return subject;
    }

    public String getHomework() {
        return homework;
    }
}
