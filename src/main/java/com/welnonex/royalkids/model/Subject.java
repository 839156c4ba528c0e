/*
 * Pairs an exam subject's id with its name, both read-only strings.
 */
package com.welnonex.royalkids.model;

/** A subject of an exam. */
public class Subject {

    private String subject_id;
    private String subject_name;

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
