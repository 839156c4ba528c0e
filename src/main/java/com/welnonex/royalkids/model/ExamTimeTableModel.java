/*
 * Holds the exam name, date, subject and time of one timetable row as plain strings.
 */
package com.welnonex.royalkids.model;

/** One row of an exam timetable. */
public class ExamTimeTableModel {

    private String examname;
    /**
     * The date and time are text, so ordering rows by them needs parsing.
     */
    private String examdate;
    private String subject;
    private String examtime;

    public String getExamname() {
        return examname;
    }

    public String getExamdate() {
        return examdate;
    }

    public String getSubject() {
        return subject;
    }

    public String getExamtime() {
        return examtime;
    }
}
