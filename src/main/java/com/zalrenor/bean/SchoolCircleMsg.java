/*
 * Mutable record for one post. It holds author fields (uid, nick, avatar, sex, schoolName), body
 * and attachment text (content, annex), and counters (browses, comment, like, share_num). It also
 * stores the time as text and as a long stamp, plus two nested lists: comments of type ConmentMsg
 * and likes of type ConmentLikes. Counters start at 0 and both lists start as null until set, so
 * readers must check them before iterating. Nothing here keeps the counters in step with the list
 * sizes.
 */
package com.zalrenor.bean;

import java.util.ArrayList;

public class SchoolCircleMsg {

    private String annex;
    /**
     * The setter stores the reference passed in, and getArrayList_con returns that same list, so
     * changes made through either show in the record.
     */
    private ArrayList<ConmentMsg> arrayList_con;
    private String avatar;
    private int browses;
    private int cid;
    private int comment;
    private String content;
    private String creatTime;
    /**
     * like is only the counter; the people who liked live in arrayList_likes, and the two are set
     * separately.
     */
    private int like;
    private String nick;
    private String schoolName;
    /**
     * timeStamp sits beside the text creatTime, and the class does not derive one from the other.
     */
    private long timeStamp;
    private int uid;
    /**
     * Shared the same way as the comment list: setter and getter pass the list reference, not a
     * copy.
     */
    private ArrayList<ConmentLikes> arrayList_likes;
    private String caddress;
    private String ctail;
    private int incecode;
    private String likeTime;
    private int sex;
    private int share_num;
    private String sl_sid;
    private int state;

    public String getAnnex() {
        return annex;
    }

    public void setAnnex(String annex) {
        this.annex = annex;
    }

    public ArrayList<ConmentMsg> getArrayList_con() {
        return arrayList_con;
    }

    public void setArrayList_con(ArrayList<ConmentMsg> arrayList_con) {
        this.arrayList_con = arrayList_con;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBrowses() {
        return browses;
    }

    public void setBrowses(int browses) {
        this.browses = browses;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public ArrayList<ConmentLikes> getArrayList_likes() {
        return arrayList_likes;
    }

    public void setArrayList_likes(ArrayList<ConmentLikes> arrayList_likes) {
        this.arrayList_likes = arrayList_likes;
    }

    public void setCaddress(String caddress) {
        this.caddress = caddress;
    }

    public void setCtail(String ctail) {
        this.ctail = ctail;
    }

    public void setIncecode(int incecode) {
        this.incecode = incecode;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public void setSl_sid(String sl_sid) {
        this.sl_sid = sl_sid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
