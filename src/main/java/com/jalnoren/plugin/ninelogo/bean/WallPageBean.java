/*
 * Wraps one page's slice of wall apps; explore passes the whole slice to GoogleAdPao's exposure
 * report in one call.
 */
package com.jalnoren.plugin.ninelogo.bean;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.plugins.pao.GoogleAdPao;

import java.util.List;

/** The apps of one page of the paged wall. */
public class WallPageBean {
    private final List<WeMediaData> list;

    public WallPageBean(List<WeMediaData> list) {
        this.list = list;
    }

    public List<WeMediaData> getList() {
        return list;
    }

    /** Reports the page's apps as shown. */
    public void explore() {
        GoogleAdPao.INSTANCE.showNineLogoRecommend(list);
    }
}
