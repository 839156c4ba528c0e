/*
 * Pairs a lesson's id with its name as read-only strings.
 */
package com.welnonex.royalkids.model;

/** A lesson of a subject. */
public class Lesson {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
