/*
 * Holds a student id and a mark with setters only; this class has no getters for them.
 */
package com.welnonex.royalkids.model;

/** A mark posted for one student. */
public class MarkEntryModel {

    private String student_id;
    private String mark;

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
