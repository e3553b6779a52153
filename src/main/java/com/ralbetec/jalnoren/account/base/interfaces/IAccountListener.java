/*
 * An abstract class rather than an interface, so a listener overrides only the callbacks it needs;
 * these are the objects AccountCallback stores.
 */
package com.ralbetec.jalnoren.account.base.interfaces;

import com.ralbetec.jalnoren.account.base.base.BaseUserData;

/** Hears account changes; each method does nothing unless overridden. */
public abstract class IAccountListener {
    public void loginStateChange(boolean isLogin, boolean dataLoadingDone) {
    }

    public void onChangeInAppOrder() {
    }

    public void onChangeUserData(BaseUserData userData) {
    }
}
