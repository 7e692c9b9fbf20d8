/*
 * Holder of six fields that are public as well as wrapped by getters and setters, so code can
 * write them directly and skip the setters.
 */
package com.zalrenor.bean;

public class MsgDataListBean {
    public String user_name;
    /**
     * msg_num defaults to 0 and time is kept as a String, so no parsing or counting happens here.
     */
    public int msg_num;
    public String time;
    public String heading_url;
    public String msg_con;
    public String school;
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public int getMsg_num() {
        return msg_num;
    }
    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getHeading_url() {
        return heading_url;
    }
    public void setHeading_url(String heading_url) {
        this.heading_url = heading_url;
    }
    public String getMsg_con() {
        return msg_con;
    }
    public void setMsg_con(String msg_con) {
        this.msg_con = msg_con;
    }
    public String getSchool() {
        return school;
    }
    public void setSchool(String school) {
        this.school = school;
    }
}
