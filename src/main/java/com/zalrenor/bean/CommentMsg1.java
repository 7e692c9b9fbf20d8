/*
 * Mutable holder for one comment entry with five String fields, three int counters and a long
 * time. Every value is read and written through plain getters and setters with no validation.
 */
package com.zalrenor.bean;

public class CommentMsg1 {
	private String fromSchool;
	private String userNick;
	private String heading;
	private String commentCon;
	private String imgUrl;

    public String getFromSchool() {
        return fromSchool;
    }

    public void setFromSchool(String fromSchool) {
        this.fromSchool = fromSchool;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getCommentCon() {
        return commentCon;
    }

    public void setCommentCon(String commentCon) {
        this.commentCon = commentCon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The numeric fields behind this and the following accessors are declared at the bottom of the
     * class. Java allows that, and an unset int or long reads as 0.
     */
    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getBrowseTimes() {
        return browseTimes;
    }

    public void setBrowseTimes(int browseTimes) {
        this.browseTimes = browseTimes;
    }

    /**
     * time is held as a long and stored exactly as given; no conversion to or from text happens
     * here.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    private int good;
	private int browseTimes;
    private long time;
    private int commentTimes;
}
