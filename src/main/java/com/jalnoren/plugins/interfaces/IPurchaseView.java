package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.paymethod.PayMethodData;

import rx.Observer;

/** The purchase chooser screen: buy the product, or unlock it by watching a video. */
public interface IPurchaseView {
    /** Opens the screen for detail; observer hears the unlock ("1" video, "5" free) or "cancel". */
    void show(PayMethodData data, SkuDetailBean detail, Observer<String> observer);
}
