/*
 * Plain mutable holder for four strings: scaddress, scname, scid and sid. Each getter and setter
 * stores or returns its value unchanged, with no checks on null or format.
 */
package com.zalrenor.bean;

public class CollegeMsg {
    private String scaddress;
    private String scname;
    private String scid;
    private String sid;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getScaddress() {
        return scaddress;
    }

    public void setScaddress(String scaddress) {
        this.scaddress = scaddress;
    }

    public String getScname() {
        return scname;
    }

    public void setScname(String scname) {
        this.scname = scname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
