package com.welnonex.royalkids.model;

/** A lesson plan entry. */
public class LessonPlanModel {
}
