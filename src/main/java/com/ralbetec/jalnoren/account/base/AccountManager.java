/*
 * Holds one BaseUserData and one MemberData, created when the class loads and never replaced, so
 * every caller shares the same instances. Membership itself is read from BBPayHelper on each
 * query.
 */
package com.ralbetec.jalnoren.account.base;

import com.ralbetec.jalnoren.account.base.base.BaseUserData;
import com.ralbetec.jalnoren.account.base.base.MemberData;

/**
 * The user's account. The app has no sign-in: the user is a guest, with empty user data, and a
 * member while subscribed to VIP.
 */
public final class AccountManager {
    private static final BaseUserData USER_DATA = new BaseUserData();
    private static final MemberData MEMBER_DATA = new MemberData();

    private AccountManager() {
    }

    public static BaseUserData getUserData() {
        return USER_DATA;
    }

    public static MemberData getMemberData() {
        return MEMBER_DATA;
    }
}
