/*
 * Pairs a subject name with the mark text; both are read-only strings.
 */
package com.welnonex.royalkids.model;

/** A student's mark in one subject. */
public class Mark {

    private String subjectName;
    private String marks;

    public String getSubjectName() {
        return subjectName;
    }

    public String getMarks() {
        return marks;
    }
}
