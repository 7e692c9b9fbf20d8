/*
 * Holds a school's identity and location fields, all strings: sid, sname, saddress, scode and
 * szipcode. Only sid and sname can be read back through getters, and every field starts null.
 */
package com.zalrenor.bean;

public class SchoolMsg {

    private String sid;
    private String sname;
    private String saddress;
    private String scode;
    private String szipcode;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setSaddress(String saddress) {
        this.saddress = saddress;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public void setSzipcode(String szipcode) {
        this.szipcode = szipcode;
    }
}
