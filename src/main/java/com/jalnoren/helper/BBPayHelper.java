/*
 * Answers pay-state questions from JalnorenPayManager and GooglePlayPurchasesPao; isUnionVip
 * returns exactly what isPaid returns.
 */
package com.jalnoren.helper;

import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;

import java.util.List;

/** The user's pay state. */
public final class BBPayHelper {
    private BBPayHelper() {
    }

    /** Whether the user owns any purchase. */
    public static boolean isPaid() {
        List<OwnPurchaseBean> purchases = JalnorenPayManager.INSTANCE.queryPurchases();
        // A null list counts as not paid, the same as an empty one; each call queries the pay
        // plugin again.
        return purchases != null && !purchases.isEmpty();
    }

    /** Whether the user is a member: a VIP subscriber. */
    public static boolean isMembers() {
        return GooglePlayPurchasesPao.INSTANCE.isSubscribeVip();
    }

    /** Whether the user has bought in-app products, whichever. */
    public static boolean isUnionVip() {
        return isPaid();
    }
}
