/*
 * Pairs a phone number with its password string, both kept as plain text fields; PhonesAdapter
 * displays only the phone.
 */
package com.zalrenor.bean;

public class PhoneMsg {

    private String phone;
    private String psw;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
