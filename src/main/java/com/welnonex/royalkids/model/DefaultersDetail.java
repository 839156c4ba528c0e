/*
 * Holds one recorded entry: the header's name and type, remarks, date and rempoint, all as
 * strings.
 */
package com.welnonex.royalkids.model;

/** One recorded defaulter entry of a student. */
public class DefaultersDetail {

    private String default_name;
    private String default_type;
    private String remarks;
    private String date;
    /**
     * rempoint is text, so any arithmetic on it needs parsing first.
     */
    private String rempoint;

    public String getDefault_name() {
        return default_name;
    }

    public String getDefault_type() {
        return default_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDate() {
        return date;
    }

    public String getRempoint() {
        return rempoint;
    }
}
