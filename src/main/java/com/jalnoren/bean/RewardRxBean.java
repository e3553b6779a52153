/*
 * Immutable event carrying one flag, whether the rewarded video paid out, read through isReward.
 */
package com.jalnoren.bean;

/** The end of a rewarded video, posted on RxBus under TAG: whether the reward was earned. */
public class RewardRxBean {
    public static final String TAG = "RewardRxBean";

    private final boolean reward;

    public RewardRxBean(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
