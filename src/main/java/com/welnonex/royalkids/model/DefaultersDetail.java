package com.welnonex.royalkids.model;

/** One recorded defaulter entry of a student. */
public class DefaultersDetail {
}
