/*
 * Local settings row that the xUtils database annotations map to table config_msg, with an int key
 * column id and two boolean flags, auto_login and save_user.
 */
package com.zalrenor.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "config_msg")
public class Config {

    @Column(name = "id",isId = true)
    private int id;
    @Column(name = "auto_login")
    private boolean auto_login;
    @Column(name="save_user")
    private boolean save_user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }



    public boolean isAuto_login() {
        return auto_login;
    }

    public void setAuto_login(boolean auto_login) {
        this.auto_login = auto_login;
    }

    public boolean isSave_user() {
        return save_user;
    }

    public void setSave_user(boolean save_user) {
        this.save_user = save_user;
    }

    @Override
    public String toString() {
        // Renders the three columns in declaration order: for example, id 1 with both flags on
        // gives "id=1, auto_login=true, save_user=true".
        return "id=" + id+", " +
                "auto_login=" + auto_login+", " +
                "save_user=" + save_user;
    }
}
