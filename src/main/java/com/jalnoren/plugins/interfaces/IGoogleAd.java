package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.WeMediaData;

import java.util.List;

/** The Google ad plugin, as the other modules reach it through GoogleAdPao. */
public interface IGoogleAd {
    /** Reports that the more-games wall showed these apps. */
    void showNineLogoRecommend(List<? extends WeMediaData> list);

    /** Reports a tap on the wall's app with this key and opens that app's link. */
    void clickNineLogoRecommend(String appKey);
}
