/*
 * A student's id, register number, name and total, together with a list of Mark entries. The total
 * is a string held apart from the list, and nothing here checks it against the marks.
 */
package com.welnonex.royalkids.model;

import java.util.List;

/** A student's marks in an exam. */
public class StudentMarkModel {

    private String studentId;
    private String studentRegNo;
    private String studentName;
    private String studentTotal;
    /**
     * getMarks hands out this list itself, so a caller's changes reach the model. The list is null
     * unless it was filled.
     */
    private List<Mark> marks;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentRegNo() {
        return studentRegNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentTotal() {
        return studentTotal;
    }

    public List<Mark> getMarks() {
        return marks;
    }
}
