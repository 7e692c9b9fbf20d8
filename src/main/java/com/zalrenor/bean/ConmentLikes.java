/*
 * One like entry, as stored in SchoolCircleMsg's like list: who liked (uid, avatar, nice), the
 * item cid, the like id lid, and the time both as text and as a long stamp. uid is the only field
 * with a getter; every field has a setter.
 */
package com.zalrenor.bean;

public class ConmentLikes {

    private String avatar;
    private int cid;
    private String creatTime;
    private int lid;
    /**
     * The stamp is a long, unlike the int ids, so large time values fit without overflow.
     */
    private long ltimeStamp;
    private String nice;
    private int state;
    private int type;
    private int uid;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public void setLtimeStamp(long ltimeStamp) {
        this.ltimeStamp = ltimeStamp;
    }

    public void setNice(String nice) {
        this.nice = nice;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
