/*
 * Holds a class's id and name as strings, readable through getters only.
 */
package com.welnonex.royalkids.model;

/** A class of the school, as listed in ClassSectionModel. */
public class Class {

    private String classid;
    private String classname;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }
}
