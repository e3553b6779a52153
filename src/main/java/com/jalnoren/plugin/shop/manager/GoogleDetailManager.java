/*
 * Answers SKU queries with a map from SKU to the JSON of an EshopComInfoBean. querySkuDetails
 * first tries InAppGoodsManager's cache. If every SKU is cached, the map goes to the callback on
 * the UI thread. Otherwise the whole list is sent to GooglePlayPurchasesPao, and SkuDetailObserver
 * and SkuDetailsUpdater finish and deliver the same, partly filled map. toComInfoBean and
 * formatPrice turn Play data into display values.
 */
package com.jalnoren.plugin.shop.manager;

import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.eshop.bean.EshopComInfoBean;
import com.ralbetec.jalnoren.utils.HandlerUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts Google Play SKU details into shop beans and answers SKU queries, either from
 * InAppGoodsManager's cache or from a fresh Play query.
 */
public class GoogleDetailManager {

    private static volatile GoogleDetailManager instance;
    /**
     * Matches from the first run of digits to the last with anything in between, e.g.
     * "US$1,234.56" yields "1,234.56".
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+.+\\d+");
    private static final String TAG = "GoogleDetailManager";

    public static GoogleDetailManager getInstance() {
        if (instance == null) {
            synchronized (GoogleDetailManager.class) {
                if (instance == null) {
                    instance = new GoogleDetailManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将谷歌的DetailInfo转换成对应的EshopComInfoBean
     *
     * @param skuDetailBean DetailInfo
     * @return EshopComInfoBean
     */
    public static EshopComInfoBean toComInfoBean(SkuDetailBean skuDetailBean) {
        BBLogUtil.e("Halden", JsonUtil.toJson(skuDetailBean));
        EshopComInfoBean eshopComInfoBean = new EshopComInfoBean();
        eshopComInfoBean.setOriginPrice(skuDetailBean.getOriginalPrice());
        // The display price is computed from the micros amount rather than taken from Play's
        // formatted price; the raw micros are also kept.
        eshopComInfoBean.setPrice(formatPrice(skuDetailBean.getPriceAmountMicros()));
        eshopComInfoBean.setPriceTag(skuDetailBean.getPriceTag());
        eshopComInfoBean.setName(skuDetailBean.getName());
        eshopComInfoBean.setDes(skuDetailBean.getDesc());
        eshopComInfoBean.setPriceAmountMicros(skuDetailBean.getPriceAmountMicros());
        BBLogUtil.e("Halden", JsonUtil.toJson(eshopComInfoBean));
        return eshopComInfoBean;
    }

    /**
     * 格式化价格
     *
     * @param priceAmountMicros 微美分
     * @return String
     */
    public static String formatPrice(long priceAmountMicros) {
        // Example: 5000000 micros gives 5.0, which differs from its rounding by 0, so the result
        // is "5". 4990000 gives 4.99, a difference of 0.01, so the result is "4.99".
        double priceDouble = priceAmountMicros / 1000000.0d;
        double value = Math.round(priceDouble) - priceDouble;
        if (value == 0.0) {
            return String.valueOf((long) priceDouble);
        } else {
            // The fixed locale keeps the decimal separator a dot whatever the device locale is.
            return String.format(Locale.CHINESE, "%.2f", priceDouble);
        }
    }

    /**
     * 提取数字
     *
     * @param text 传入的文本
     * @return String
     */
    private static String extractDigits(String text) {
        try {
            StringBuffer buffer = new StringBuffer();
            Matcher matcher = DIGITS_PATTERN.matcher(text);
            while (matcher.find()) {
                buffer.append(matcher.group());
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on an exception, e.g. null text, and then the input is returned unchanged.
        return text;
    }

    /**
     * 查询商品信息
     *
     * @param skus     商品的sku列表
     * @param callback 结果回调
     */
    public void querySkuDetails(final List<String> skus, final Consumer<Map<String, String>> callback) {
        try {
            if (skus != null && !skus.isEmpty()) {
                final Map<String, String> result = new HashMap<>(4);
                boolean needQuery = false;
                for (String sku : skus) {
                    // One cache miss ends the scan and the full SKU list is queried. Entries added
                    // before the miss stay in result and travel with it to the observer.
                    SkuDetailBean skuDetailBean = InAppGoodsManager.getInstance().getSkuDetailCache().get(sku);
                    if (skuDetailBean == null) {
                        needQuery = true;
                        break;
                    } else {
                        result.put(sku, JsonUtil.toJson(toComInfoBean(skuDetailBean)));
                    }
                }
                if (!needQuery) {
                    LogUtil.d(TAG, "有缓存，返回" + JsonUtil.toJson(result));
                    // The cached answer is also posted to the UI thread, so callers get the same
                    // threading as the Play path. A throwing callback is only printed.
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.accept(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                GooglePlayPurchasesPao.INSTANCE.getSkuDetails(skus, new SkuDetailObserver(this, callback, result));
            } else {
                LogUtil.d(TAG, "sku是空的");
                // A null or empty list gets an empty map synchronously on the caller's thread, not
                // the UI thread.
                callback.accept(new HashMap<String, String>(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
