/*
 * Bundles a year's Class list with a list of Section entries; both lists are returned as held, not
 * copied.
 */
package com.welnonex.royalkids.model;

import java.util.List;

/** The classes and sections of an academic year. */
public class ClassSectionModel {

    private List<Class> classes;
    private List<Section> section;

    public List<Class> getClasses() {
        return classes;
    }

    public List<Section> getSection() {
        return section;
    }
}
