/*
 * Mutable holder for one friend request record: request id frid, sender and recipient ids, the
 * other user's nickname, phone, avatar and remarks, plus respon, type, sex, sid and time fields.
 * Ints default to 0 and strings to null until set, and the class does no checking of the codes it
 * stores.
 */
package com.zalrenor.bean;

public class AgreeFriendsMsg {

    private String avatar;
    private int frid;
    private String nick;
    private String phonenumber;
    /**
     * recipient and sender are int ids, so they compare with == and a missing value reads as 0.
     */
    private int recipient;
    private String remarks;
    /**
     * respon and type are raw int codes; this class gives them no meaning or range.
     */
    private int respon;
    private int sender;
    private int type;
    private int sex;
    private String sid;
    /**
     * time is kept as text; no parsing or format check happens in this class.
     */
    private String time;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFrid() {
        return frid;
    }

    public void setFrid(int frid) {
        this.frid = frid;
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

    public int getRecipient() {
        return recipient;
    }

    public void setRecipient(int recipient) {
        this.recipient = recipient;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getRespon() {
        return respon;
    }

    public void setRespon(int respon) {
        this.respon = respon;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
