/*
 * Holds a user's verification details as text: school and college names, school_id, sname, scname,
 * scpname, special, and a sex int. MyApproveActivity reads sname, scname, scpname and school_id
 * from the instance in Const. Strings default to null until set.
 */
package com.zalrenor.bean;

public class ApproveMsg {

    private String school;
    private String sname;
    private String college;
    /**
     * school_id is a String, so leading zeros and non-digit characters are kept exactly as given.
     */
    private String school_id;
    private String scname;
    private String scpname;
    private int sex;
    private String special;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getScname() {
        return scname;
    }

    public void setScname(String scname) {
        this.scname = scname;
    }

    public String getScpname() {
        return scpname;
    }

    public void setScpname(String scpname) {
        this.scpname = scpname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSpecial(String special) {
        this.special = special;
    }
}
