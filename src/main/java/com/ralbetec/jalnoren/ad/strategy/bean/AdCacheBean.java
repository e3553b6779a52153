/*
 * Holds one cached ad load: its helper, its parameters, its native ad objects, a ratio, and the
 * time window in which the load counts as usable. checkLoaded combines that window with the
 * helper's own loaded state.
 */
package com.ralbetec.jalnoren.ad.strategy.bean;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdCacheBean {

    private float ratio;
    private BaseHelper helper;
    /**
     * Both times are compared with System.currentTimeMillis in checkLoaded. Left at 0, they make
     * every check expire.
     */
    private long cacheTime;
    private long updateTime;
    private AdParam.Base base;

    /**
     * Starts as an empty list, but setAdObjects can replace it with any list, including null.
     */
    private List<AdNativeBean> adObjects = new ArrayList<>();

    public List<AdNativeBean> getAdObjects() {
        return adObjects;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setBase(AdParam.Base base) {
        this.base = base;
    }

    public void setHelper(BaseHelper helper) {
        this.helper = helper;
    }

    public void setAdObjects(List<AdNativeBean> adObjects) {
        this.adObjects = adObjects;
    }

    public boolean checkLoaded(String logTAG) {
        // The entry expires once updateTime + cacheTime falls below now: with updateTime 1000 and
        // cacheTime 500, the check still passes at 1500 and fails at 1501.
        boolean overTime = updateTime + cacheTime < System.currentTimeMillis();
        if (overTime) {
            // Log messages are built in lambdas, so the strings are only formed when LogUtil calls
            // the supplier.
            LogUtil.iP(logTAG, "SDK", () -> "AdCacheBean isLoaded overTime is true, updateTime:" + updateTime + ",cacheTime:" + cacheTime);
            return false;
        }
        // Within the window, the result rests on the helper: a null helper or one that is not
        // loaded gives false.
        boolean isLoaded = helper != null && helper.isLoaded();
        if (!isLoaded) {
            LogUtil.iP(logTAG, "SDK", () -> "AdCacheBean isLoaded overTime is false:" + (helper == null ? "baseHelper == null" : ("baseHelper.isLoaded() is false, baseHelper:" + helper.getClass().getSimpleName())));
        }
        return isLoaded;
    }


    public BaseHelper getHelper() {
        return helper;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public AdParam.Base getBase() {
        return base;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public String toString() {
        return "AdCacheBean{" +
                ", baseHelper=" + helper +
                ", cacheTime=" + cacheTime +
                ", updateTime=" + updateTime +
                ", adObjectList=" + adObjects +
                '}';
    }
}
