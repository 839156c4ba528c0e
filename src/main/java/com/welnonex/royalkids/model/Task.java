/*
 * Read-only task record holding ten strings: id, who gave it, who it is alloted to, when it was
 * alloted and when it is due, the last comment, the status, an image flag and link, and the
 * subject. Because all ten are strings, the dates, the status and hasimage are never parsed here.
 * hasimage and imageurl are separate fields, and nothing here makes them agree.
 */
package com.welnonex.royalkids.model;

/** A task given to the user. */
public class Task {

    private String taskid;
    private String givenby;
    private String allotedto;
    private String allotedon;
    private String tobecompleted;
    private String lastcomment;
    private String status;
    private String hasimage;
    private String imageurl;
    private String subject;

    public String getTaskid() {
        return taskid;
    }

    public String getGivenby() {
        return givenby;
    }

    public String getAllotedto() {
        return allotedto;
    }

    public String getAllotedon() {
        return allotedon;
    }

    public String getTobecompleted() {
        return tobecompleted;
    }

    public String getLastcomment() {
        return lastcomment;
    }

    public String getStatus() {
        return status;
    }

    public String getHasimage() {
        return hasimage;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getSubject() {
        return subject;
    }
}
