/*
 * Pairs a homework's id, date, subject and message with one student's id, name and status.
 */
package com.welnonex.royalkids.model;

/**
 * One homework record of a list: the homework (date, subject, message) and, for one student, whether
 * it is done (status "1") or not ("0").
 */
public class HWListModel {

    private String homeid;
    private String date;
    private String subject;
    private String message;
    private String stud_id;
    private String stud_name;
    /**
     * Status is the only field with a setter, so a row's done flag can be changed in place while
     * the other fields stay fixed. The value is text and is compared as "1" or "0".
     */
    private String status;

    public String getHomeid() {
        return homeid;
    }

    public String getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getStud_id() {
        return stud_id;
    }

    public String getStud_name() {
        return stud_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
