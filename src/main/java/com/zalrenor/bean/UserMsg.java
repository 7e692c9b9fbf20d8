package com.zalrenor.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "user_msg")
public class UserMsg {
    /**
     * db_id is the row key with autoGen set, so the database layer assigns its value. It is
     * separate from ser_id, which is an ordinary int column.
     */
    @Column(name = "id" ,isId = true,autoGen = true)
    private int db_id;
    /**
     * gold and balance are stored as strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    @Column(name = "gold")
    private String gold;
    @Column(name = "salt")
    private String salt;
    @Column(name = "balance")
    private String balance;
    @Column(name = "sex")
    private int sex;
    @Column(name = "phonenumber")
    private String phonenumber;
    @Column(name = "ser_id")
    private int ser_id;
    @Column(name = "username")
    private String username;
    /**
     * token, mitoken and accid are independent string columns; nothing here ties them together.
     */
    @Column(name = "token")
    private String token;
    @Column(name="friends")
    private String friends;
    @Column(name = "signature")
    private String signature;
    @Column(name = "push_id")
    private String push_id;
    @Column(name="nick")
    private String nick;
    @Column(name = "mitoken")
    private String mitoken;
    @Column(name = "accid")
    private String accid;
    /**
     * The field is named avatar but maps to column head_url, and toString also prints it under
     * head_url. Changing the column name in the annotation points the field at a different stored
     * column.
     */
    @Column(name = "head_url")
    private String avatar;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getSer_id() {
        return ser_id;
    }

    public void setSer_id(int ser_id) {
        this.ser_id = ser_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMitoken() {
        return mitoken;
    }

    public void setMitoken(String mitoken) {
        this.mitoken = mitoken;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Joins all sixteen fields in declaration order, including salt and token. Unset strings
        // print as null and ints as 0, so a fresh object's output starts "dbid=0, gold=null,
        // salt=null".
        return "dbid="+db_id+", " +
                "gold="+gold+", " +
                "salt="+salt+", " +
                "balance="+balance+", " +
                "sex="+sex+", " +
                "phonenumber="+phonenumber+", " +
                "ser_id="+ser_id+", " +
                "username="+username+", " +
                "token="+token+", " +
                "friends="+friends+", " +
                "signature="+signature+", " +
                "push_id="+push_id+", " +
                "nick="+nick+", " +
                "mitoken="+mitoken+", " +
                "accid="+accid+", " +
                "head_url="+avatar;
    }
}
