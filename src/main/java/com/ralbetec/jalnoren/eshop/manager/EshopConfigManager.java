/*
 * A process-wide holder: one part of the app sets each bean and the pages read it. The volatile
 * fields make a set visible to reads on other threads, but nothing waits for a value, so a get
 * before the matching set returns null. Beans are shared, not copied, so setLocalBgPath on the
 * stored home bean is seen by every reader.
 */
package com.ralbetec.jalnoren.eshop.manager;

import com.ralbetec.jalnoren.eshop.bean.EshopHomeConfigBean;
import com.ralbetec.jalnoren.eshop.bean.EshopVipConfigBean;

/** The shop's remote configs that its pages show: the home page's and the VIP one. */
public final class EshopConfigManager {
    private static final EshopConfigManager INSTANCE = new EshopConfigManager();

    private volatile EshopHomeConfigBean homeConfigBean;
    private volatile EshopVipConfigBean vipConfigBean;

    private EshopConfigManager() {
    }

    public static EshopConfigManager get() {
        return INSTANCE;
    }

    public EshopHomeConfigBean getHomeConfigBean() {
        return homeConfigBean;
    }

    public void setHomeConfigBean(EshopHomeConfigBean homeConfigBean) {
        this.homeConfigBean = homeConfigBean;
    }

    public EshopVipConfigBean getVipConfigBean() {
        return vipConfigBean;
    }

    public void setVipConfigBean(EshopVipConfigBean vipConfigBean) {
        this.vipConfigBean = vipConfigBean;
    }
}
