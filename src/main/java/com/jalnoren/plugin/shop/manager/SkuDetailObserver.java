/*
 * Receives the Play SKU query result and moves its handling to the UI thread. It holds the
 * callback and the partly filled result map, so the posted runnables can reach them.
 */
package com.jalnoren.plugin.shop.manager;

import com.jalnoren.bean.SkuDetailBean;
import com.ralbetec.jalnoren.utils.HandlerUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import rx.Observer;

class SkuDetailObserver implements Observer<List<SkuDetailBean>> {
    final GoogleDetailManager manager;
    final Consumer<Map<String, String>> callback;
    final Map<String, String> result;

    SkuDetailObserver(GoogleDetailManager manager, Consumer<Map<String, String>> consumer, Map<String, String> map) {
        this.manager = manager;
        callback = consumer;
        result = map;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are not passed to the callback from here; the ErrorNotifier built from this
        // observer runs on the UI thread.
        HandlerUtil.runOnUiThread(new ErrorNotifier(this));
    }

    @Override
    public void onNext(List<SkuDetailBean> list) {
        HandlerUtil.runOnUiThread(new SkuDetailsUpdater(this, list));
    }
}
