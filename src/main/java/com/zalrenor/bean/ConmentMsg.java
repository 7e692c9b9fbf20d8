/*
 * Mutable holder for one comment record with seven int fields, seven String fields and one long
 * field. Every accessor stores or returns its value unchanged, so no field is checked against
 * another.
 */
package com.zalrenor.bean;

public class ConmentMsg {
    private int dcid;
    private int cid;
    private int uid;
    /**
     * dctime and ctimeStamp are held independently, so setting one never updates the other. A
     * caller that fills only one leaves the other null or 0.
     */
    private String dctime;
    private long ctimeStamp;
    private String dcontent;
    private String dannex;
    /**
     * reply_dcid defaults to 0 when unset, so a 0 here cannot be told apart from a value that was
     * never filled.
     */
    private int reply_dcid;
    private String u_nick;
    /**
     * The reply_ fields pair with the u_ fields only by name. Nothing here keeps them consistent
     * or clears them when isreply is 0.
     */
    private String reply_nick;
    private String u_avatar;
    private String reply_avatar;
    /**
     * type, isreply and state are bare ints with no range check; any value, including a negative
     * one, is stored as given.
     */
    private int type;
    private int isreply;
    private int state;

    public int getDcid() {
        return dcid;
    }

    public void setDcid(int dcid) {
        this.dcid = dcid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDctime() {
        return dctime;
    }

    public void setDctime(String dctime) {
        this.dctime = dctime;
    }

    public long getCtimeStamp() {
        return ctimeStamp;
    }

    public void setCtimeStamp(long ctimeStamp) {
        this.ctimeStamp = ctimeStamp;
    }

    public String getDcontent() {
        return dcontent;
    }

    public void setDcontent(String dcontent) {
        this.dcontent = dcontent;
    }

    public String getDannex() {
        return dannex;
    }

    public void setDannex(String dannex) {
        this.dannex = dannex;
    }

    public int getReply_dcid() {
        return reply_dcid;
    }

    public void setReply_dcid(int reply_dcid) {
        this.reply_dcid = reply_dcid;
    }

    public String getU_nick() {
        return u_nick;
    }

    public void setU_nick(String u_nick) {
        this.u_nick = u_nick;
    }

    public int getIsreply() {
        return isreply;
    }

    public void setIsreply(int isreply) {
        this.isreply = isreply;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReply_nick() {
        return reply_nick;
    }

    public void setReply_nick(String reply_nick) {
        this.reply_nick = reply_nick;
    }

    public String getU_avatar() {
        return u_avatar;
    }

    public void setU_avatar(String u_avatar) {
        this.u_avatar = u_avatar;
    }

    public String getReply_avatar() {
        return reply_avatar;
    }

    public void setReply_avatar(String reply_avatar) {
        this.reply_avatar = reply_avatar;
    }
}
