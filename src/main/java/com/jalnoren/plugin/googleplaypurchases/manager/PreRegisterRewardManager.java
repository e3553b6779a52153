/*
 * Tracks a pre-registration reward as one int in SpUtil under KEY, with three states: none (0),
 * pending (1) and rewarded (2). Both mark methods move the state to pending unless it is already
 * rewarded, claimReward pays out only from pending, and reset returns the state to none.
 */
package com.jalnoren.plugin.googleplaypurchases.manager;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googleplaypurchases.R;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * 预注册奖励管理器
 *
 */
public class PreRegisterRewardManager {

    private final static String KEY = "PRE-REGISTER-REWORD";

    private final static String REGISTER_EVENT_ID = "M18756E41_96CB_4333_BE77_D64C885FB6BA";

    private final static int STATE_NONE = 0;
    private final static int STATE_PENDING = 1;
    private final static int STATE_REWARDED = 2;

    /**
     * 标记注册成功
     */
    public static void markRegistered() {
        // This guard keeps a reward that was already given from being armed again, so marking
        // after a claim does nothing.
        if (SpUtil.getInt(KEY, STATE_NONE) != STATE_REWARDED) {
            SpUtil.putInt(KEY, STATE_PENDING);
        }
    }

    /**
     * 标记注册成功
     */
    public static void markRegisteredOnLaunch() {
        if (SpUtil.getInt(KEY, STATE_NONE) != STATE_REWARDED) {
            SpUtil.putInt(KEY, STATE_PENDING);
        }
    }

    /**
     * 标记已奖励
     */
    public static void claimReward() {
        // Checking for pending makes the state change, event and toast happen once per pending
        // mark; a second call finds rewarded and does nothing.
        if (SpUtil.getInt(KEY, STATE_NONE) == STATE_PENDING) {
            SpUtil.putInt(KEY, STATE_REWARDED);
            AiolosAnalysisManager.getInstance().recordEvent(REGISTER_EVENT_ID);
            ToastUtil.showToastShort(App.get().getString(R.string.google_purchases_pre_register));
        }
    }

    /**
     * 重置预注册奖励状态
     */
    public static void reset() {
        // After this, a later mark can arm the reward again, even if it was already claimed.
        SpUtil.putInt(KEY, STATE_NONE);
    }
}
