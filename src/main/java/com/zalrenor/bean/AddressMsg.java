/*
 * Holds one address record: the address text, its int id aid, a creation time kept as a string,
 * and the owning uid; unset fields default to null or 0.
 */
package com.zalrenor.bean;

public class AddressMsg {

    private String address;
    private int aid;
    private String ctime;
    private int uid;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
