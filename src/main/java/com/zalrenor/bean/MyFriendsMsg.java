/*
 * Holds one friend-list entry: friend id fid, nickname, remarks, avatar, plus accid, cid and an
 * int intimacy value. avatar, fid, nick and remarks have getters; every field is private with a
 * setter, and unset strings are null and ints zero.
 */
package com.zalrenor.bean;

public class MyFriendsMsg {

    private String avatar;
    private int fid;
    private String nick;
    private String remarks;
    private String accid;
    private int cid;
    private int intimacy;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }
}
