/*
 * Holds a single hasUser value, kept as a String, behind plain accessors.
 */
package com.norrilix.tg.pojo.model;

public class HasUserData {
    private String hasUser;

    public String getHasUser() {
        return hasUser;
    }

    public void setHasUser(String hasUser) {
        this.hasUser = hasUser;
    }
}
