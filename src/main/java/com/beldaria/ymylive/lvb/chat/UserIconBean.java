/*
 * Holds one user's id, a view-type code and an icon path for UserIconAdapter, which uses type as
 * the row's view type and loads iconpath with Glide.
 */
package com.beldaria.ymylive.lvb.chat;

import java.io.Serializable;

public class UserIconBean implements Serializable {

    private int uid;

    private int type;

    private String iconpath;

    public UserIconBean() {

    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public  int getType() {
        return type;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getIconpath() {
        return iconpath;
    }

}
