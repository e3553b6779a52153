/*
 * Races a load result against a countdown so that a subclass hears only one outcome: onFail,
 * onLoad or onTimeout. The timer task and the two synchronized entry points each check and set
 * mHasReturn under this handler's monitor, and each stops the timer. onFail and onLoad run on the
 * caller's thread, while onTimeout is handed to ThreadHelper.postUiThread. setRequestId should
 * come before the countdown ends, because the timeout reports whatever mRequestId holds when it
 * runs.
 */
package com.ralbetec.jalnoren.ad.strategy.type.splash;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:广告加载回调
 */
//监听成功 失败 以及 是否超时
public abstract class SplashLoadHandler {
    Timer mTimer;
    /**
     * Set by whichever outcome comes first; every later result or timeout is then dropped.
     */
    boolean mHasReturn = false;
    String mRequestId;
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The countdown is over: its timer thread ends with this run.
            mTimer.cancel();
            synchronized (SplashLoadHandler.this) {
                if (!mHasReturn) {
                    mHasReturn = true;
                    ThreadHelper.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mRequestId is read when the posted runnable runs, so it is null if
                            // setRequestId was never called.
                            onTimeout(mRequestId);
                        }
                    });
                }
            }
        }
    };

    public synchronized void onAdFail(AdError adError) {
        // Cancelling stops a pending timeout; if the task is already running, mHasReturn still
        // lets only one result through.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mHasReturn) {
            mHasReturn = true;
            onFail(adError);
        }
    }

    public synchronized void onAdLoad(AdParam.Base base,
                  AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeBeanList) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mHasReturn) {
            mHasReturn = true;
            onLoad(base, adUnit, adNativeBeanList);
        }
    }

    public abstract void onFail(AdError adError);

    public abstract void onLoad(AdParam.Base base,
                                AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeBeanList);

    public abstract void onTimeout(String requestId);

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * A zero delay fires the timeout almost at once, and a negative one makes Timer.schedule
     * throw.
     */
    public void startCountDown(int timeInMillis) {
        if (mTimer == null) {
            mTimer = new Timer("ExampleAd_SplashLoad");
        }
        mTimer.schedule(mTimerTask, timeInMillis);
    }
}
