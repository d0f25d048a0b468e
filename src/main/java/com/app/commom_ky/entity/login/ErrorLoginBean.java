/*
 * Records a failed password login for one user name. The error time and the validation flag can be
 * changed in place.
 */
package com.app.commom_ky.entity.login;

/**
 * A failed password login of one user name; records are equal when their user names are.
 */
public class ErrorLoginBean {

    private String userName;
    private long lastErrorTime;
    private int show_validate;

    public ErrorLoginBean(String userName, long lastErrorTime, int show_validate) {
        this.userName = userName;
        this.lastErrorTime = lastErrorTime;
        this.show_validate = show_validate;
    }

    public String getUserName() {
        return userName;
    }

    public void setLastErrorTime(long lastErrorTime) {
        this.lastErrorTime = lastErrorTime;
    }

    public void setShow_validate(int show_validate) {
        this.show_validate = show_validate;
    }

    @Override
    public boolean equals(Object o) {
        // Only userName counts, so a list lookup with a new record for the same name finds the
        // stored one, whatever its time or flag.
        return o instanceof ErrorLoginBean && java.util.Objects.equals(userName, ((ErrorLoginBean) o).userName);
    }

    @Override
    public int hashCode() {
        // Matches equals; a null userName hashes to 0.
        return java.util.Objects.hashCode(userName);
    }
}
