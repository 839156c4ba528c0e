/*
 * Holds the class teacher's name and number apart from the list of Staff entries. getStaffs hands
 * out the list itself, not a copy.
 */
package com.welnonex.royalkids.model;

import java.util.List;

/** The class teacher and the teachers of a class. */
public class TeachersModel {

    private String classteach;
    private String clasteacherno;
    private List<Staff> staffs;

    public String getClassteach() {
        return classteach;
    }

    public String getClasteacherno() {
        return clasteacherno;
    }

    public List<Staff> getStaffs() {
        return staffs;
    }
}
