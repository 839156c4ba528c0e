package com.welnonex.royalkids.model;

/** The profile shown in the menu header. */
public class User {

    private String stud_name;
    private String stud_standard;
    private String stud_section;
    private String stud_image;

    public String getStud_name() {
        return stud_name;
    }

    public String getStud_standard() {
        return stud_standard;
    }

    public String getStud_section() {
        return stud_section;
    }

    public String getStud_image() {
        return stud_image;
    }
}
