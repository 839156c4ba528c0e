package com.welnonex.royalkids.model;

/** One fee item of a student. */
public class FeesModel {
}
