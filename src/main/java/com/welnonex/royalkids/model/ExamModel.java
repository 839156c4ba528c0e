/*
 * Pairs an exam's id with its name; both are read-only strings.
 */
package com.welnonex.royalkids.model;

/** An exam of an academic year. */
public class ExamModel {

    private String examId;
    private String examName;

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }
}
