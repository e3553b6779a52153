/*
 * Asks BBPayHelper on every call and caches no membership state here.
 */
package com.ralbetec.jalnoren.account.base.base;

import com.jalnoren.helper.BBPayHelper;

/** The user's membership. */
public class MemberData {
    public boolean isMembers() {
        return BBPayHelper.isMembers();
    }
}
