/*
 * Read-only profile of the logged-in user: twelve strings covering the student's name, standard,
 * section, image and blood group, the parents' contacts, the address and remarks. There is no
 * constructor or setter, so every field stays null unless filled reflectively. The menu header and
 * profile screen must therefore allow for any of these values being null.
 */
package com.welnonex.royalkids.model;

/** The logged-in user's profile: the menu header and the profile screen. */
public class User {

    private String stud_name;
    private String stud_standard;
    private String stud_section;
    /**
     * stud_image is kept as a plain string, and nothing here loads or checks it.
     */
    private String stud_image;
    private String blood_group;
    private String father_name;
    private String father_mail;
    private String father_mobile;
    private String mother_mobile;
    private String contact_no;
    private String res_address;
    private String remarks;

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

    public String getBlood_group() {
        return blood_group;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getFather_mail() {
        return father_mail;
    }

    public String getFather_mobile() {
        return father_mobile;
    }

    public String getMother_mobile() {
        return mother_mobile;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getRes_address() {
        return res_address;
    }

    public String getRemarks() {
        return remarks;
    }
}
