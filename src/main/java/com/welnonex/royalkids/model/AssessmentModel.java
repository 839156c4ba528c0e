package com.welnonex.royalkids.model;

/** A lesson assessment entry. */
public class AssessmentModel {
}
