/*
 * A student or staff entry with read-only identity fields and two writable ones: remarks, which
 * starts as an empty string, and type_id.
 */
package com.welnonex.royalkids.model;

/** A student or staff member of a list; remarks are entered on the device and start empty. */
public class StudentModel {

    private String id;
    private String name;
    private String regno;
    private String std;
    private String sec;
    private String photo;
    /**
     * Starts as "" rather than null, so callers can compare or append to it without a null check.
     * This holds unless setRemarks is later given null.
     */
    private String remarks = "";
    private String type_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegno() {
        return regno;
    }

    public String getStd() {
        return std;
    }

    public String getSec() {
        return sec;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getType_id() {
        return type_id;
    }

    /**
     * type_id has a setter, so code can tag an entry after it is built. No value passed to it is
     * checked here.
     */
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
