package com.welnonex.royalkids.model;

/** One row of an exam timetable. */
public class ExamTimeTableModel {
}
