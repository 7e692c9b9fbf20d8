/*
 * Plain mutable holder for five strings: scid, sid, scpname, scpaddress and scpid. Each accessor
 * pair sets and returns its value unchanged. The class shares the field names scid and sid with
 * CollegeMsg, but nothing here links the two classes.
 */
package com.zalrenor.bean;

public class SpecialMsg {
    private String scid;
    private String sid;
    private String scpname;
    private String scpaddress;
    private String scpid;

    public String getScpid() {
        return scpid;
    }

    public void setScpid(String scpid) {
        this.scpid = scpid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getScpname() {
        return scpname;
    }

    public void setScpname(String scpname) {
        this.scpname = scpname;
    }

    public String getScpaddress() {
        return scpaddress;
    }

    public void setScpaddress(String scpaddress) {
        this.scpaddress = scpaddress;
    }
}
