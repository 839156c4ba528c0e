/*
 * Read-only question record: sublesson, type code, question text, answer and four choice strings.
 * questiontype is kept and compared as text, so its codes are the strings "0" to "3" and not
 * numbers.
 */
package com.welnonex.royalkids.model;

/**
 * A question of the question bank. questiontype: "0" multi choice, "1" true or false, "2" fill up,
 * "3" question and answer; the choices are used by the first two.
 */
public class Question {

    private String sublesson;
    private String questiontype;
    private String question;
    private String answer;
    /**
     * The four choices are independent strings, and nothing here ties the answer to any one of
     * them.
     */
    private String choiceone;
    private String choicetwo;
    private String choicethree;
    private String choicefour;

    public String getSublesson() {
        return sublesson;
    }

    public String getQuestiontype() {
        return questiontype;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getChoiceone() {
        return choiceone;
    }

    public String getChoicetwo() {
        return choicetwo;
    }

    public String getChoicethree() {
        return choicethree;
    }

    public String getChoicefour() {
        return choicefour;
    }
}
