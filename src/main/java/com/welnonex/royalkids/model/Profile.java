package com.welnonex.royalkids.model;

/** A student profile. */
public class Profile {
}
