/*
 * Pairs a section id with its display name, both read-only strings.
 */
package com.welnonex.royalkids.model;

/** A section of the school, as listed in ClassSectionModel. */
public class Section {

    private String secid;
    private String secname;

    public String getSecid() {
        return secid;
    }

    public String getSecname() {
        return secname;
    }
}
