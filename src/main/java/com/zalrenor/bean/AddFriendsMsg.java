/*
 * Mutable holder for one user's profile fields: id, nickname, phone, avatar, signature, sex, and
 * school-related names and ids. Fields are private, set through setters and read through getters
 * where present. Only the default constructor exists, so unset strings stay null and unset ints
 * stay zero.
 */
package com.zalrenor.bean;

public class AddFriendsMsg {

    private String avatar;
    /**
     * id is a primitive int, so a record never given an id reads as 0 rather than null.
     */
    private int id;
    private String nick;
    private String phonenumber;
    /**
     * sex is stored as a plain int code with no range check.
     */
    private int sex;
    private String signature;
    private String sname;
    private String name;
    /**
     * The school ids scid, scpid and sid are kept as strings, so any leading zeros survive as
     * given.
     */
    private String scid;
    private String scname;
    private String scpid;
    private String scpname;
    private String sid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setScname(String scname) {
        this.scname = scname;
    }

    public void setScpid(String scpid) {
        this.scpid = scpid;
    }

    public void setScpname(String scpname) {
        this.scpname = scpname;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
