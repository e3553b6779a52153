/*
 * Holds a phone field that is exposed only through its getter.
 */
package com.ralbetec.jalnoren.account.base.base;

/** The signed-in user's data. */
public class BaseUserData {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
