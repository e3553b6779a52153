/*
 * Keeps the shop's in-app goods: the product list from the e-shop data source, Play SKU details
 * joined with that product data, and what the user owns. loadInAppGoods fetches the products,
 * stores them in productDetails and hands them to fetchSkuDetails. fetchSkuDetails queries Play,
 * copies each product's marks and free config onto the matching SKU bean, caches the bean and
 * returns the list. getOwnPurchases maps purchased SKUs to module IDs through productDetails, so
 * its answer depends on an earlier load. The account listener is not added in the international
 * app.
 */
package com.jalnoren.plugin.shop.manager;

import android.text.TextUtils;

import com.jalnoren.bean.GoodsFreeConfigBean;
import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.shop.PluginShop;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.ApkUtil;
import com.ralbetec.jalnoren.account.base.AccountCallback;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.account.base.base.BaseUserData;
import com.ralbetec.jalnoren.account.base.interfaces.IAccountListener;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.eshop.bean.EshopGoodsPriceInfo;
import com.ralbetec.jalnoren.eshop.bean.InAppProductBean;
import com.ralbetec.jalnoren.eshop.bean.ProductDetailBean;
import com.ralbetec.jalnoren.eshop.data.factory.AccountDataFactory;
import com.ralbetec.jalnoren.eshop.data.factory.InAppDataFactory;
import com.ralbetec.jalnoren.eshop.data.inapp.InAppDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import rx.Observer;

/**
 * Holds the SKU detail cache (SKU to Play detail), the product list from InAppDataSource, and the
 * account listener that reloads goods on login changes.
 */
public class InAppGoodsManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile InAppGoodsManager instance;

    /**
     * Created in the constructor; loadInAppGoods recreates it if it is null, while getOwnPurchases
     * uses it directly.
     */
    private InAppDataSource dataSource;
    /**
     * ConcurrentHashMap rejects null keys and values, so caching a bean with a null SKU throws.
     * Entries are only overwritten, never removed.
     */
    private Map<String, SkuDetailBean> skuDetailCache;
    /**
     * Null until the first product answer arrives; set by the loadInAppGoods callback and by the
     * load that getOwnPurchases starts, and read by getOwnPurchases.
     */
    private List<ProductDetailBean> productDetails;
    /**
     * Stays null in the international app, where registration returns before creating it.
     */
    private IAccountListener accountListener;

    private InAppGoodsManager() {
        dataSource = InAppDataFactory.get().create();
        skuDetailCache = new ConcurrentHashMap<>();
        // The first getInstance call registers the account listener.
        registerAccountListener();
    }

    /**
     * Returns the live map rather than a copy, so callers see later puts and can write to it.
     */
    public Map<String, SkuDetailBean> getSkuDetailCache() {
        return skuDetailCache;
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from building two managers.
     */
    public static InAppGoodsManager getInstance() {
        if (instance == null) {
            synchronized (InAppGoodsManager.class) {
                if (instance == null) {
                    instance = new InAppGoodsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取商品名称
     */
    public String getSkuName(String skuId) {
        // Returns an empty string for an empty id or for a SKU not cached yet; names appear only
        // after fetchSkuDetails has cached that SKU's bean.
        if (TextUtils.isEmpty(skuId)) {
            return "";
        }
        SkuDetailBean bean = skuDetailCache.get(skuId);
        if (bean != null) {
            return bean.getName();
        }
        return "";
    }

    /**
     * 加载商城资源
     */
    public void loadInAppGoods(boolean forceRefresh, Function1<List<SkuDetailBean>, Void> callback) {
        if (dataSource == null) {
            dataSource = InAppDataFactory.get().create();
        }
        dataSource.getInAppGoods(new Function1<InAppProductBean, Void>() {
            @Override
            public Void invoke(InAppProductBean inAppProductBean) {
                // With a null callback, as the account listener passes, the answer is dropped:
                // productDetails is not updated and Play is not queried.
                if (inAppProductBean != null && callback != null) {
                    InAppGoodsManager.this.productDetails = inAppProductBean.getInAppGoodsInfoList();
                    fetchSkuDetails(inAppProductBean, callback);
                }
                return null;
            }
        }, forceRefresh);
    }

    /**
     * 获取已购买的商品列表
     */
    public List<OwnPurchaseBean> getOwnPurchases() {
        List<OwnPurchaseBean> result = new ArrayList<>();
        // Purchased SKUs come from the account data source and the manager list comes from
        // JalnorenPayManager; both are read on every call.
        List<String> purchasedList = AccountDataFactory.get().create().getPurchasedList();

        List<OwnPurchaseBean> managerList = JalnorenPayManager.INSTANCE.queryPurchases();

        LogUtil.e("Halden", "谷歌已购买模块列表：" + JsonUtil.toJson(purchasedList));
        // 没有已购买商品
        if (purchasedList == null || purchasedList.isEmpty()) {
            // With no purchased SKUs the answer is the manager list alone, or an empty list when
            // that is null.
            return managerList != null ? managerList : new ArrayList<>();
        }

        if (productDetails == null || productDetails.isEmpty()) {
            // Products are not loaded yet: an asynchronous load starts and the raw purchased SKUs
            // are returned instead of module IDs. The manager list is left out in this case.
            dataSource.getInAppGoods(new Function1<InAppProductBean, Void>() {
                @Override
                public Void invoke(InAppProductBean inAppProductBean) {
                    if (inAppProductBean != null) {
                        productDetails = inAppProductBean.getInAppGoodsInfoList();
                    }
                    return null;
                }
            }, false);
            // Once the background load has set productDetails, a later call takes the module-ID
            // path below.
            result.add(new OwnPurchaseBean("", purchasedList));
            return result;
        }
        try {
            // 拿到所有已购买的订单对应的商品组
            List moduleList = new ArrayList<>();
            for (ProductDetailBean productDetail : productDetails) {
                // Only goods of type 1 contribute module IDs.
                if (productDetail.getGoodsType() != 1) {
                    continue;
                }
                // For a product whose main SKU is a and whose price-list SKUs are b and c, the
                // list is a, b, c, so buying c alone marks the product as bought.
                List<String> skuInDetailList = getAllSkus(productDetail);
                // A product counts as purchased if its main SKU or any price-list SKU was bought.
                if (containsAny(skuInDetailList, purchasedList)) {
                    if (productDetail.getModuleIDList() != null) {
                        LogUtil.e("Halden", "已购买的商品是：" + JsonUtil.toJson(productDetail));
                        moduleList.addAll(productDetail.getModuleIDList());
                    }
                }
            }

            LogUtil.e("Halden", "已购买模块列表：" + JsonUtil.toJson(moduleList));
            // The module bean comes first, then the manager's entries; an empty module list still
            // adds a bean.
            result.add(new OwnPurchaseBean("", moduleList));
            if (managerList != null) {
                result.addAll(managerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 注册账户监听
     */
    public void registerAccountListener() {
        // The international app gets no account listener, so this class never reloads its goods on
        // login changes.
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        if (accountListener == null) {
            accountListener = new IAccountListener() {
                @Override
                public void loginStateChange(boolean isLogin, boolean dataLoadingDone) {
                    super.loginStateChange(isLogin, dataLoadingDone);
                    // Forced reload with no callback, then a refresh of every shop item.
                    loadInAppGoods(true, null);
                    PluginShop.refresh(PluginShop.REFRESH_ALL);
                }

                // The other two callbacks only call the base behaviour.
                @Override
                public void onChangeInAppOrder() {
                    super.onChangeInAppOrder();
                }

                @Override
                public void onChangeUserData(BaseUserData userData) {
                    super.onChangeUserData(userData);
                }
            };
        }
        AccountCallback.INSTANCE.addAccountListener(accountListener);
    }

    /**
     * The field is kept after removal, so a later registerAccountListener adds the same instance
     * again. Removal errors are swallowed.
     */
    public void unregisterAccountListener() {
        if (accountListener != null) {
            try {
                AccountCallback.INSTANCE.removeAccountListener(accountListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取商品的详情
     *
     * @param inAppProductBean InAppProductBean
     */
    private void fetchSkuDetails(InAppProductBean inAppProductBean, Function1<List<SkuDetailBean>, Void> callback) {
        if (inAppProductBean == null) {
            if (callback != null) {
                callback.invoke(new ArrayList<>());
            }
            return;
        }
        // A null or empty product list answers the callback with an empty list and queries
        // nothing.
        if (inAppProductBean.getInAppGoodsInfoList() != null && !inAppProductBean.getInAppGoodsInfoList().isEmpty()) {
            List<String> skus = new ArrayList<>();
            List<SkuDetailBean> skuDetails = new ArrayList<>();
            // Maps each Play product ID to its product, so Play's answers, which carry only the
            // SKU, can be joined back to shop data.
            final Map<String, ProductDetailBean> detailMap = new HashMap<>(4);
            for (ProductDetailBean productDetail : inAppProductBean.getInAppGoodsInfoList()) {
                skus.add(productDetail.getInAppProductID());
                // A repeated product ID keeps the last product in detailMap, while skus contains
                // the ID twice.
                detailMap.put(productDetail.getInAppProductID(), productDetail);
            }
            if (!skus.isEmpty()) {
                // The Play query answers through onNext. onError and onCompleted are empty, so a
                // failed query never invokes the callback and caches nothing.
                GooglePlayPurchasesPao.INSTANCE.getSkuDetails(skus, new Observer<List<SkuDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<SkuDetailBean> skuDetailBeans) {
                        // Play results whose SKU matches no product are skipped: they are neither
                        // cached nor passed to the callback.
                        for (SkuDetailBean skuDetailBean : skuDetailBeans) {
                            ProductDetailBean productDetail = detailMap.get(skuDetailBean.getSku());
                            if (productDetail != null) {
                                // Each matched Play bean is changed in place with the product's
                                // corner mark, goods type, recommend and default flags, user type
                                // and goods ID.
                                skuDetailBean.setCornerDesc(productDetail.getCornerMark());
                                skuDetailBean.setGoodsType(productDetail.getGoodsType());
                                skuDetailBean.setRecommend(productDetail.isRecommend());
                                skuDetailBean.setDefault(productDetail.isDefault());
                                skuDetailBean.setUserType(String.valueOf(productDetail.getUserType()));
                                skuDetailBean.setGoodsId(String.valueOf(productDetail.getGoodsID()));

                                if (productDetail.getGoodsFreeConfig() != null) {
                                    // Copies the eshop page free config into the app-level
                                    // GoodsFreeConfigBean type stored on the SKU bean.
                                    GoodsFreeConfigBean config = new GoodsFreeConfigBean();
                                    config.setEndDate(productDetail.getGoodsFreeConfig().getEndDate());
                                    config.setStartDate(productDetail.getGoodsFreeConfig().getStartDate());
                                    config.setUserTag(productDetail.getGoodsFreeConfig().getUserTag());
                                    config.setFreeType(productDetail.getGoodsFreeConfig().getFreeType());
                                    config.setFreeConfig(productDetail.getGoodsFreeConfig().getFreeConfig());
                                    // limitFree is computed once at fetch time; a cached bean is
                                    // not recomputed when the free window opens or closes.
                                    skuDetailBean.setLimitFree(isFreeNow(productDetail.getGoodsFreeConfig()));
                                    skuDetailBean.setGoodsFreeConfig(config);
                                }
                                // Each matched bean is returned and cached under its SKU,
                                // replacing any earlier bean for that SKU.
                                skuDetails.add(skuDetailBean);
                                skuDetailCache.put(skuDetailBean.getSku(), skuDetailBean);
                            }
                        }
                        if (callback != null) {
                            // skuDetails holds only this call's matched beans, in the order of
                            // Play's answer.
                            callback.invoke(skuDetails);
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.invoke(new ArrayList<>());
            }
        }
    }

    /**
     * 判断是否是免费期间
     *
     * @param goodsFreeConfig goodsFreeConfig
     * @return boolean
     */
    private boolean isFreeNow(com.ralbetec.jalnoren.eshop.page.shop.bean.GoodsFreeConfigBean goodsFreeConfig) {
        if (goodsFreeConfig == null) {
            return false;
        }
        // Only free type 0 is handled; any other type is never free by this check.
        if (goodsFreeConfig.getFreeType() != 0) {
            return false;
        }
        long curTimeStamp = System.currentTimeMillis();
        long startTimeStamp = goodsFreeConfig.getStartDate();
        long endTimeStamp = goodsFreeConfig.getEndDate();
        // The bounds are compared directly with currentTimeMillis and both are inclusive. With a
        // start of 1000 and an end of 2000, the times 1000 and 2000 are free, while 999 and 2001
        // are not.
        if (curTimeStamp < startTimeStamp || curTimeStamp > endTimeStamp) {
            // 不在活动时间内
            return false;
        }
        // A tag outside 0 to 2 falls through to false; tags 1 and 2 read the member state at the
        // moment of the call.
        switch (goodsFreeConfig.getUserTag()) {
            case 0:
                // 全用户
                return true;
            case 1:
                // 非付费用户
                return !AccountManager.getMemberData().isMembers();
            case 2:
                // 付费用户
                return AccountManager.getMemberData().isMembers();
        }
        return false;
    }

    /**
     * Throws if sku or bean is null, because the cache is a ConcurrentHashMap.
     */
    public void cacheSkuDetail(String sku, SkuDetailBean bean) {
        // An entry put here can be replaced by the next fetchSkuDetails for the same SKU.
        skuDetailCache.put(sku, bean);
    }

    /**
     * 获取商品中的sku列表
     *
     * @param goodsDetail detailinfo
     * @return List<String>
     */
    private List<String> getAllSkus(ProductDetailBean goodsDetail) {
        List<String> skuList = new ArrayList<>();
        if (goodsDetail == null) {
            return skuList;
        }
        try {
            // 主id
            skuList.add(goodsDetail.getInAppProductID());
            // 副id
            List<EshopGoodsPriceInfo> priceList = goodsDetail.getPriceList();
            // A null or empty price list leaves only the main ID in the list; a null main ID is
            // still added.
            if (priceList != null && !priceList.isEmpty()) {
                for (EshopGoodsPriceInfo priceInfo : priceList) {
                    skuList.add(priceInfo.getInAppProductID());
                }
            }
        } catch (Exception e) {
            // An exception while reading the price list returns the IDs gathered so far.
            e.printStackTrace();
        }
        LogUtil.e("Halden", "getAllSkuInDetail：" + JsonUtil.toJson(skuList));
        return skuList;
    }

    /**
     * Null lists give false. Entries are matched with equals through List.contains, which scans
     * the list for every source entry.
     */
    private boolean containsAny(List<String> source, List<String> target) {
        if (source == null || target == null) {
            return false;
        }
        // Returns at the first shared entry. For source a, b and target c, b, it checks a, then b,
        // and returns true on b.
        for (String tempSource : source) {
            if (target.contains(tempSource)) {
                return true;
            }
        }
        return false;
    }
}
