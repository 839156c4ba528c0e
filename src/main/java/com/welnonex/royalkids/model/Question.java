package com.welnonex.royalkids.model;

/** A question of the question bank. */
public class Question {
}
