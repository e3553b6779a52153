/*
 * Reward video base helper. load records the param and listener and gives the param to BaseHelper,
 * and show plays the loaded ad in an activity. The callbacks pass each event on with the provider
 * type and a new BAdInfo; besides load, show, click and close there are verify, for the earned
 * reward, and complete.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;

public abstract class BaseRewardVideoHelper extends BaseHelper {
    protected AdParam.RewardVideo mParam;
    protected IAdListener.RewardVideoListener mListener;

    public BaseRewardVideoHelper(Context context) {
        super(context);
    }

    /**
     * Stores state only; the network request belongs to subclasses, and the setBaseParam call here
     * is what getPlacementId reads.
     */
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        mParam = param;
        mListener = listener;
        setBaseParam(param);
    }

    /**
     * Implementations can screen the activity and load state with checkShowLimit before playing.
     */
    public abstract boolean show(Activity activity, AdNativeBean adNativeBean);

    public void callbackRewardVideoLoad(AdParam.Base param, IAdListener.RewardVideoListener listener) {
        listener.onLoad(param.getAdProviderType(), adInfo());
    }

    public void callbackRewardVideoShow(AdParam.Base param, IAdListener.RewardVideoListener listener) {
        listener.onShow(param.getAdProviderType(), adInfo());
    }

    public void callbackRewardVideoClick(AdParam.Base param, IAdListener.RewardVideoListener listener) {
        listener.onClick(param.getAdProviderType(), adInfo());
    }

    public void callbackRewardVideoClose(AdParam.Base param, IAdListener.RewardVideoListener listener) {
        listener.onClose(param.getAdProviderType(), adInfo());
    }

    /**
     * The user earned the reward.
     */
    public void callbackRewardVideoVerify(AdParam.Base param, IAdListener.RewardVideoListener listener) {
        listener.onVerify(param.getAdProviderType(), adInfo());
    }

    /**
     * Reported apart from onVerify; neither callback here ever triggers the other.
     */
    public void callbackRewardVideoComplete(AdParam.Base param, IAdListener.RewardVideoListener listener) {
        listener.onComplete(param.getAdProviderType(), adInfo());
    }
}
