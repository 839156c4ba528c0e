/*
 * Holds a subject id and name, readable through getters only.
 */
package com.welnonex.royalkids.model;

/** A subject for homework and the question bank. */
public class HWSubject {

    private String subj_id;
    private String subj_name;

    public String getSubj_id() {
        return subj_id;
    }

    public String getSubj_name() {
        return subj_name;
    }
}
