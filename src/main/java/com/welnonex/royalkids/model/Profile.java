/*
 * Read-only record of one student's name, standard, section, register number, father's name and
 * contact number. No constructor or setter writes these fields, so each stays null unless filled
 * reflectively.
 */
package com.welnonex.royalkids.model;

/** A student profile, as the principal's profile list shows it. */
public class Profile {
    private String stud_name;
    private String stud_standard;
    private String stud_section;
    private String stud_regno;
    private String father_name;
    private String contact_no;

    public String getStud_name() {
        return stud_name;
    }

    public String getStud_standard() {
        return stud_standard;
    }

    public String getStud_section() {
        return stud_section;
    }

    public String getStud_regno() {
        return stud_regno;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getContact_no() {
        return contact_no;
    }
}
