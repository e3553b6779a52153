/*
 * Runs on the UI thread after Play returns SKU details. It adds each bean to the shared result map
 * and to InAppGoodsManager's cache, then calls the callback once.
 */
package com.jalnoren.plugin.shop.manager;

import com.jalnoren.bean.SkuDetailBean;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.List;

class SkuDetailsUpdater implements Runnable {
    final SkuDetailObserver observer;
    final List<SkuDetailBean> skuDetails;

    SkuDetailsUpdater(SkuDetailObserver observer, List<SkuDetailBean> list) {
        this.observer = observer;
        skuDetails = list;
    }

    @Override
    public void run() {
        try {
            LogUtil.d("GoogleDetailManager", "谷歌返回的数据：" + JsonUtil.toJson(skuDetails));
            for (SkuDetailBean bean : skuDetails) {
                // Play results are keyed by bean id, while cache hits were keyed by the requested
                // SKU string.
                observer.result
                        .put(bean.getId(), JsonUtil.toJson(GoogleDetailManager.toComInfoBean(bean)));
                // Caching by SKU lets later querySkuDetails calls for this SKU skip Play.
                InAppGoodsManager.getInstance().cacheSkuDetail(bean.getSku(), bean);
            }
            // Any exception, including one thrown by the callback, is printed and not rethrown.
            observer.callback.accept(observer.result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
